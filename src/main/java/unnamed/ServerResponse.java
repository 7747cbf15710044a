package unnamed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text (JSON) response of the embedded HTTP server.
 */
public class ServerResponse extends yg {
    public ServerResponse() {
        setContentType("application/json; charset=utf-8");
    }

    public void setBody(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        setBody(new ByteArrayInputStream(bytes));
        setContentLength(bytes.length);
    }
}
