// Stand-in for the game's TextRenderer (Minecraft is served by no registry here): every character is
// 6 pixels wide, lines wrap at spaces.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }

    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_2583> styles = new ArrayList<>();
        StringBuilder chars = new StringBuilder();
        text.visit((style, s) -> {
            chars.append(s);
            s.chars().forEach(c -> styles.add(style));
        }, class_2583.field_24360);
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        while (start < chars.length()) {
            int end = start;
            int lastSpace = -1;
            // Fit is measured with this stub's fixed width, not with each glyph's own width as in
            // the game's renderer, so lines can break at other places than in game.
            while (end < chars.length() && method_1727(chars.substring(start, end + 1)) <= width) {
                if (chars.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end < chars.length() && lastSpace > start) {
                end = lastSpace + 1;
            }
            end = Math.max(end, start + 1);
            int from = start;
            int to = end;
            lines.add(visitor -> {
                for (int i = from; i < to; i++) {
                    visitor.accept(styles.get(i), String.valueOf(chars.charAt(i)));
                }
            });
            start = end;
        }
        return lines;
    }

    /** The text with each style change marked as {style}, as the stand-in host prints it. */
    public static String styled(class_5348 text) {
        return styled(visitor -> text.visit(visitor, class_2583.field_24360));
    }

    public static String styled(class_5481 line) {
        StringBuilder sb = new StringBuilder();
        String[] last = {""};
        line.visit((style, s) -> {
            String mark = style.toString();
            if (!mark.equals(last[0])) {
                sb.append('{').append(mark).append('}');
                last[0] = mark;
            }
            s.chars().forEach(c -> sb.append(c < 0xE000 ? String.valueOf((char) c) : String.format("\\u%04X", c)));
        });
        return sb.toString();
    }
}
