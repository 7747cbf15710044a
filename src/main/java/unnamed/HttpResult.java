package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/** A response of the embedded HTTP server: status, type, length and body stream. */
public class HttpResult {
    int statusCode = 200;
    String contentType = "text/plain; charset=utf-8";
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

    /** A text body, sent as UTF-8. */
    public void setBody(String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            this.body = new ByteArrayInputStream(bytes);
            this.contentLength = bytes.length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body stream. */
    public InputStream getBody() {
        return body;
    }
}
