package unnamed;

/** Handles a request of the embedded HTTP server. */
public interface HttpSessionHandler {
    void handle(HttpSession session);
}
