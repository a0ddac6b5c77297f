// Stand-in for the game's Text (Minecraft is served by no registry here). Translatable keys are resolved
// from the language files that the stand-in host loads (assets/<mod id>/lang/en_us.json).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface class_2561 extends class_5348 {
    Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /**
     * Resolved once here; the game re-resolves on use.
     */
    static class_5250 method_43471(String key) {
        return new class_5250(LANGUAGE.getOrDefault(key, key));
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> sb.append(text), class_2583.field_24360);
        return sb.toString();
    }
}
