// Stand-in for the game's MinecraftClient (Minecraft is served by no registry here). The stand-in host
// creates it, runs its queued tasks each tick and prints what it reports.
package net.minecraft;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_309 field_1774 = new class_309();
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_1041 window;
    private final int width;
    private final int height;
    private final PrintStream out;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(class_1041 window, int width, int height, PrintStream out) {
        this.window = window;
        this.width = width;
        this.height = height;
        this.out = out;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Runs the task on the game thread, at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void print(String line) {
        out.println(line);
        out.flush();
    }
}
