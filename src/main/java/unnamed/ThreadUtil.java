package unnamed;

public class ThreadUtil {
    /** Sleeps, ignoring an interrupt. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
