// Stand-in for the game's StyleSpriteSource (Minecraft is served by no registry here).
package net.minecraft;

public interface class_11719 {
    /** StyleSpriteSource.Font */
    record class_11721(class_2960 comp_4693) implements class_11719 {
    }
}
