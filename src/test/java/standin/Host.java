package standin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** One stand-in game host for the whole test run, as the mod is initialized once per game. */
public final class Host {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static GameHost host;
    /**
     * Bytes of OUT already returned, so each call hands back only what came after.
     */
    private static int read;

    private Host() {
    }

    /** Runs the commands and returns what the host printed since the last call returned. */
    public static synchronized String run(String... commands) throws Exception {
        // Started on the first call and then shared by every later call.
        if (host == null) {
            host = GameHost.start(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        }
        for (String command : commands) {
            host.run(command);
        }
        byte[] all = OUT.toByteArray();
        String printed = new String(all, read, all.length - read, StandardCharsets.UTF_8);
        read = all.length;
        return printed;
    }
}
