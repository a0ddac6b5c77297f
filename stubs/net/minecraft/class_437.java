// Stand-in for the game's Screen (Minecraft is served by no registry here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Screen.init(client, width, height): called by setScreen. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
        this.children.clear();
        this.focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_339 widget) {
                widget.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    /**
     * This stub asks no child, unlike the game's screen, which passes the scroll to the element
     * under the mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.method_25405(click.comp_4798(), click.comp_4799())) {
                focused = child;
                return child.method_25402(click, doubled);
            }
        }
        return false;
    }

    /**
     * This stub handles only Escape and closes without asking shouldCloseOnEsc; the game also
     * passes other keys to the focused element.
     */
    public boolean method_25404(class_11908 input) {
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public List<class_364> children() {
        return children;
    }

    public class_364 getFocused() {
        return focused;
    }
}
