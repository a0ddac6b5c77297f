// Stand-in for the game's MutableText (Minecraft is served by no registry here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String content) {
        this.content = content;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_54663(int color) {
        return method_10862(style.withColor(color));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_54663(formatting.color);
    }

    @Override
    public void visit(BiConsumer<class_2583, String> visitor, class_2583 parent) {
        class_2583 own = style.withParent(parent);
        if (!content.isEmpty()) {
            visitor.accept(own, content);
        }
        for (class_2561 sibling : siblings) {
            sibling.visit(visitor, own);
        }
    }

    /**
     * This stub gives the plain text, while the game's toString gives a debug form naming the
     * content, style and siblings.
     */
    @Override
    public String toString() {
        return getString();
    }
}
