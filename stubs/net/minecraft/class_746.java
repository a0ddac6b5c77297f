// Stand-in for the game's ClientPlayerEntity (Minecraft is served by no registry here).
package net.minecraft;

public class class_746 {
}
