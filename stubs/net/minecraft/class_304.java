// Stand-in for the game's KeyBinding (Minecraft is served by no registry here).
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    /** Consumes one queued press. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /**
     * Key code only; the game also matches by scancode.
     */
    public boolean method_1417(class_11908 input) {
        return input.key() == code;
    }

    /** Counts a press of this binding's key (called by the stand-in host when no screen is open). */
    public void press(int key) {
        if (key == code) {
            timesPressed++;
        }
    }

    @Override
    public String toString() {
        return translationKey;
    }

    /** KeyBinding.Category */
    public record class_11900(class_2960 comp_4713) {
    }
}
