package unnamed;

/**
 * Request handler of the embedded HTTP server (NanoHTTPD through {@link yi}).
 */
public interface yf {
    void a(ye session);
}
