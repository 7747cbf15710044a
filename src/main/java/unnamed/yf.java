package unnamed;

/** Handles a request of the embedded HTTP server. */
public interface yf {
    void a(ye session);
}
