package unnamed;

/**
 * Address the embedded HTTP server's listeners bind to.
 */
public class ym {
    static volatile String host;

    public static void a(String ip) {
        host = ip;
    }
}
