package unnamed;

/** The address the embedded HTTP server binds to. */
public class ym {
    static volatile String host = "0.0.0.0";

    public static void a(String ip) {
        host = ip;
    }
}
