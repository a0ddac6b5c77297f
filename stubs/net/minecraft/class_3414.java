// Stand-in for the game's SoundEvent (Minecraft is served by no registry here).
package net.minecraft;

public record class_3414(class_2960 id) {
}
