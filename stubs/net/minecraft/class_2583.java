// Stand-in for the game's Style (Minecraft is served by no registry here): a colour and a font.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null);

    private final Integer color;
    private final class_11719 font;

    private class_2583(Integer color, class_11719 font) {
        this.color = color;
        this.font = font;
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, font);
    }

    public class_2583 withColor(int color) {
        return new class_2583(color, font);
    }

    /** This style with what it leaves unset taken from the parent. */
    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, font != null ? font : parent.font);
    }

    @Override
    public String toString() {
        String s = color == null ? "" : String.format("#%06X", color & 0xFFFFFF);
        if (font instanceof class_11719.class_11721 f) {
            s += (s.isEmpty() ? "" : " ") + "font=" + f.comp_4693();
        }
        return s;
    }
}
