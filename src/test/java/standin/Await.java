/*
 * Polls the condition every 20 ms and fails the test if it is still false after 10 seconds.
 */
package standin;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.function.BooleanSupplier;

/** Waits for a condition that a background thread brings about. */
public final class Await {
    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // This throws and ends the loop, but only after the condition was checked once
                // more.
                fail("timed out waiting until " + what);
            }
            Thread.sleep(20);
        }
    }
}
