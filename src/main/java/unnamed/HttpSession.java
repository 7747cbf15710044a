package unnamed;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** One request of the embedded HTTP server and the response the handler chose. */
public class HttpSession {
    private final IHTTPSession session;
    Response response;

    HttpSession(IHTTPSession session) {
        this.session = session;
    }

    /** The request URI with its query string (the handlers read their parameters from it). */
    public String getUri() {
        String query = session.getQueryParameterString();
        return query == null ? session.getUri() : session.getUri() + "?" + query;
    }

    /** The request method ("GET", "POST"). */
    public String getMethod() {
        return session.getMethod().name();
    }

    /** The request body. */
    public byte[] getBody() throws IOException {
        String length = session.getHeaders().get("content-length");
        int size = length == null ? 0 : Integer.parseInt(length.trim());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = session.getInputStream();
        while (size > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, size));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            size -= n;
        }
        return out.toByteArray();
    }

    /**
     * Sends result. NanoHTTPD writes it after the handler returns and then closes the body, so the
     * body is taken from result here (the handler's own close finds none).
     */
    public void send(HttpResult result) {
        Status status = Status.lookup(result.statusCode);
        response = NanoHTTPD.newFixedLengthResponse(status == null ? Status.OK : status,
                result.contentType, result.body, result.contentLength);
        result.body = null;
    }

    /** Answers 200 with no body. */
    public void sendOk() {
        response = NanoHTTPD.newFixedLengthResponse(Status.OK, "text/plain", "");
    }

    /** Answers 404. */
    public void sendNotFound() {
        response = NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
    }

    /** The connection's streams stay with NanoHTTPD (it answers on them), so none is handed out. */
    public InputStream getInputStream() {
        return null;
    }
}
