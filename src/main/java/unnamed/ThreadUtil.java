package unnamed;

public class ThreadUtil {
    /** Sleeps, ending early without an exception when interrupted. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
