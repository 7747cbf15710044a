package unnamed;

/**
 * FTP server state changes: each reset tells the registered screens to refresh.
 */
public class ServerState {
    public static void reset() {
        EventRegistry.notifyAllHandlers();
    }
}
