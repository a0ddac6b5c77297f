// Stand-in for the game's StringVisitable (Minecraft is served by no registry here).
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_5348 {
    /** Hands each piece of text to the visitor with its style, the parent's filling what it leaves unset. */
    void visit(BiConsumer<class_2583, String> visitor, class_2583 parent);
}
