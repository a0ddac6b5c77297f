// Stand-in for the game's ClickableWidget (Minecraft is served by no registry here).
package net.minecraft;

public abstract class class_339 implements class_364 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Empty here, unlike the game, so widgets record no draws.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** What the stand-in host prints for this widget. */
    @Override
    public String toString() {
        return "\"" + message.getString() + "\" at " + x + "," + y + " " + width + "x" + height;
    }
}
