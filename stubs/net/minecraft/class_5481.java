// Stand-in for the game's OrderedText (Minecraft is served by no registry here): one wrapped line.
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_5481 {
    void visit(BiConsumer<class_2583, String> visitor);
}
