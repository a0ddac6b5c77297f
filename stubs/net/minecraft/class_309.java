// Stand-in for the game's Keyboard (Minecraft is served by no registry here): the clipboard is printed.
package net.minecraft;

public class class_309 {
    public String clipboard = "";

    public void method_1455(String text) {
        clipboard = text;
        class_310.method_1551().print("clipboard: " + text);
    }
}
