package unnamed;

/** Shared state of the FTP server: the last session error, cleared when the server (re)starts. */
public class ServerState {
    private static volatile String lastError;

    public static void setLastError(String error) {
        lastError = error;
    }

    public static String getLastError() {
        return lastError;
    }

    /** The server (re)started or stopped: clears the error and refreshes the registered screens. */
    public static void reset() {
        lastError = null;
        EventRegistry.notifyHandlers();
    }
}
