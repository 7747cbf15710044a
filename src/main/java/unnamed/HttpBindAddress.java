package unnamed;

/** The address the embedded HTTP server binds to. */
public class HttpBindAddress {
    static volatile String host = "0.0.0.0";

    public static void setHost(String ip) {
        host = ip;
    }
}
