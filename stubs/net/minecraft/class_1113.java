// Stand-in for the game's SoundInstance (Minecraft is served by no registry here).
package net.minecraft;

public interface class_1113 {
}
