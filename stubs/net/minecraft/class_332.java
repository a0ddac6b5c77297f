// Stand-in for the game's DrawContext (Minecraft is served by no registry here). It renders nothing: it
// records the text and textures that a frame draws, at their screen positions, for the stand-in host.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public final List<String> drawn = new ArrayList<>();

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    private String at(int x, int y) {
        Vector2f p = matrices.transformPosition(new Vector2f(x, y));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private void text(String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" at " + at(x, y) + String.format(" #%06X", color & 0xFFFFFF));
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        text(class_327.styled(text), centerX - renderer.method_1727(text.getString()) / 2, y, color);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        text(class_327.styled(text), x, y, color);
    }

    public void method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        text(class_327.styled(text), x, y, color);
    }

    public void method_25290(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        boolean exists = class_332.class.getClassLoader().getResource(id.assetPath()) != null;
        drawn.add("texture " + id + " at " + at(x, y) + " " + width + "x" + height + (exists ? "" : " MISSING"));
    }

    /**
     * This stub fills nothing and records nothing, unlike the game's DrawContext, which fills the
     * rectangle with the colour.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * This stub clips nothing, unlike the game, which limits drawing to this rectangle, so text
     * outside it is still recorded.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        drawn.add("tooltip \"" + text.getString() + "\"");
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        lines.forEach(line -> method_51438(renderer, line, x, y));
    }
}
