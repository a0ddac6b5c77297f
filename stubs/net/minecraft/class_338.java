// Stand-in for the game's ChatHud (Minecraft is served by no registry here): each line is printed.
package net.minecraft;

public class class_338 {
    public void method_1812(class_2561 message) {
        class_310.method_1551().print("chat: " + class_327.styled(message));
    }
}
