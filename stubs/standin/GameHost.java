// Stand-in game host: does what the game and Fabric Loader do for this mod, no more. It reads
// fabric.mod.json from the classpath, creates the "client" entrypoints (with --datagen, the
// "fabric-datagen" ones), opens a GLFW window, runs 20 ticks and about 60 frames a second, and takes one
// command a line on standard input: join, leave, press KEY, click X Y [BUTTON], scroll X Y AMOUNT,
// type TEXT, wait MS, screen, quit.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

public final class GameHost {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static final long TICK_NANOS = 50_000_000L;
    private static final long FRAME_NANOS = 16_666_667L;

    private final long window;
    private final class_310 client;
    private final BlockingQueue<FutureTask<?>> commands = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private int mouseX;
    private int mouseY;
    private class_332 lastFrame = new class_332();

    private GameHost(PrintStream out) throws Exception {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (is there a display? run under xvfb-run)");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Stand-in game", 0, 0);
        if (window == 0) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        client = new class_310(new class_1041(window), WIDTH, HEIGHT, out);
        // Only "client" entrypoints run here; Fabric Loader runs the "main" ones first on a
        // client, so a mod's common initializer is never called by this host.
        for (String name : entrypoints("client")) {
            ((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
        }
        client.print("started");
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--datagen")) {
            for (String name : entrypoints("fabric-datagen")) {
                FabricDataGenerator generator = new FabricDataGenerator();
                ((DataGeneratorEntrypoint) Class.forName(name).getConstructor().newInstance())
                        .onInitializeDataGenerator(generator);
                System.out.println(name + ": " + generator.packs.size() + " pack(s)");
                for (FabricDataGenerator.Pack pack : generator.packs) {
                    System.out.println("  pack: " + pack.providers.size() + " provider(s) " + pack.providers);
                }
            }
            return;
        }
        GameHost host = new GameHost(System.out);
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null && host.running) {
                    host.run(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            host.run("quit");
        }, "stdin");
        input.setDaemon(true);
        input.start();
        host.loop();
        System.exit(0);
    }

    /** Starts a host whose loop runs on its own thread (as tests do); output goes to out. */
    public static GameHost start(PrintStream out) throws Exception {
        CompletableFuture<GameHost> started = new CompletableFuture<>();
        Thread thread = new Thread(() -> {
            GameHost host;
            try {
                host = new GameHost(out);
            } catch (Throwable e) {
                started.completeExceptionally(e);
                return;
            }
            started.complete(host);
            host.loop();
        }, "game");
        thread.setDaemon(true);
        thread.start();
        return started.get(30, TimeUnit.SECONDS);
    }

    /** Reads every fabric.mod.json on the classpath, loads each mod's language file and lists its entrypoints. */
    private static List<String> entrypoints(String kind) throws Exception {
        List<String> names = new ArrayList<>();
        ClassLoader loader = GameHost.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            URL lang = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang != null) {
                try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                    class_2561.LANGUAGE.putAll(entries);
                }
            }
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has(kind)) {
                for (JsonElement point : points.getAsJsonArray(kind)) {
                    // Each entry must be a plain class name here; Fabric Loader also accepts
                    // objects naming an adapter and values of the form Class::member, which
                    // getAsString or Class.forName would reject.
                    names.add(point.getAsString());
                }
            }
        }
        return names;
    }

    private void loop() {
        long nextTick = System.nanoTime();
        long nextFrame = nextTick;
        while (running) {
            try {
                FutureTask<?> command = commands.poll(1, TimeUnit.MILLISECONDS);
                if (command != null) {
                    command.run();
                }
                long now = System.nanoTime();
                if (now >= nextTick) {
                    client.runTasks();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    nextTick = Math.max(nextTick + TICK_NANOS, now - TICK_NANOS);
                }
                if (now >= nextFrame) {
                    frame();
                    nextFrame = Math.max(nextFrame + FRAME_NANOS, now - FRAME_NANOS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    private void frame() {
        // Events are polled, but this host sets no GLFW callback, so keys and clicks in the window
        // reach no screen; only commands give input, unlike the game.
        GLFW.glfwPollEvents();
        class_332 context = new class_332();
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
        lastFrame = context;
    }

    /** Runs one command on the game thread and returns when it is done; "wait" waits on the caller's thread. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            if (words[0].equals("wait")) {
                Thread.sleep(Long.parseLong(arg.trim()));
                return;
            }
            if (!running) {
                return;
            }
            FutureTask<Void> task = new FutureTask<>(() -> {
                command(words[0], arg);
                return null;
            });
            commands.add(task);
            task.get();
        } catch (Exception e) {
            client.print("error: " + e);
        }
    }

    private void command(String name, String arg) throws Exception {
        String[] args = arg.split("\\s+");
        class_437 screen = client.field_1755;
        switch (name) {
            case "" -> { }
            case "join" -> {
                client.field_1724 = new class_746();
                client.print("joined a world");
            }
            case "leave" -> {
                client.field_1724 = null;
                client.method_1507(null);
                client.print("left the world");
            }
            case "press" -> {
                int key = GLFW.class.getField("GLFW_KEY_" + arg.trim().toUpperCase()).getInt(null);
                if (screen != null) {
                    screen.method_25404(new class_11908(key, 0, 0));
                } else {
                    KeyBindingHelper.BINDINGS.forEach(binding -> binding.press(key));
                }
            }
            case "click" -> {
                mouseX = Integer.parseInt(args[0]);
                mouseY = Integer.parseInt(args[1]);
                frame();
                if (client.field_1755 != null) {
                    int button = args.length > 2 ? Integer.parseInt(args[2]) : 0;
                    // The double-click flag is always false here; the game sets it for a quick
                    // second click.
                    client.field_1755.method_25402(new class_11909(mouseX, mouseY, button), false);
                }
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(args[0]);
                mouseY = Integer.parseInt(args[1]);
                if (screen != null) {
                    screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(args[2]));
                }
            }
            case "type" -> {
                if (screen != null && screen.getFocused() instanceof class_342 field) {
                    // This replaces the field's whole text at once; in the game each typed
                    // character is inserted at the cursor, so a listener here sees one change
                    // instead of one per character.
                    field.method_1852(arg);
                } else {
                    client.print("no text field is focused");
                }
            }
            case "screen" -> {
                client.print("screen: " + (screen == null ? "none" : screen.getClass().getName()));
                if (screen != null) {
                    lastFrame.drawn.forEach(line -> client.print("  " + line));
                    screen.children().forEach(child -> client.print("  " + child));
                }
            }
            case "quit" -> running = false;
            default -> client.print("unknown command: " + name);
        }
    }
}
