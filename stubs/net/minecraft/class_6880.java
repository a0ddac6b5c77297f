// Stand-in for the game's RegistryEntry (Minecraft is served by no registry here).
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    /** RegistryEntry.Reference */
    record class_6883<T>(T comp_349) implements class_6880<T> {
    }
}
