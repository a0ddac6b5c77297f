// Stand-in for the game's SoundManager (Minecraft is served by no registry here): sounds are printed.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1113 sound) {
        class_310.method_1551().print("sound: " + sound);
    }
}
