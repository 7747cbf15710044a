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

    public static void reset() {
        lastError = null;
    }
}
