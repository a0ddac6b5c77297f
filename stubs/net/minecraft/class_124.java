// Stand-in for the game's Formatting (Minecraft is served by no registry here).
package net.minecraft;

public enum class_124 {
    field_1080(0xAAAAAA);

    public final int color;

    class_124(int color) {
        this.color = color;
    }
}
