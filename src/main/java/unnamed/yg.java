package unnamed;

import java.io.InputStream;

/**
 * Response of the embedded HTTP server: status, content type and length, body stream. Sending it
 * through {@link ye#a(yg)} hands the body stream over to the server, which closes it when sent.
 */
public class yg {
    int statusCode = 200;
    String contentType = "text/plain";
    long contentLength = -1;
    InputStream body;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setBody(InputStream body) {
        this.body = body;
    }

    /** The body stream, or null once sent. */
    public InputStream j() {
        return body;
    }
}
