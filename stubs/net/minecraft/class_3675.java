// Stand-in for the game's InputUtil (Minecraft is served by no registry here).
package net.minecraft;

public class class_3675 {
    /** InputUtil.Type */
    public enum class_307 {
        field_1668
    }
}
