// Stand-in for the game's KeyInput (Minecraft is served by no registry here).
package net.minecraft;

public record class_11908(int key, int scancode, int modifiers) {
}
