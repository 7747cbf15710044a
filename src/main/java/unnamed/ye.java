package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * One request to the embedded HTTP server, over a NanoHTTPD session. The handler "sends" a
 * response by setting it here; NanoHTTPD writes it once the handler returns.
 */
public class ye {
    private final NanoHTTPD.IHTTPSession session;
    NanoHTTPD.Response response;

    ye(NanoHTTPD.IHTTPSession session) {
        this.session = session;
        J();
    }

    /** Request path with its query string. */
    public String B() {
        String query = session.getQueryParameterString();
        return query == null ? session.getUri() : session.getUri() + "?" + query;
    }

    public String z() {
        return session.getMethod().name();
    }

    /** The request body (Content-Length bytes). */
    public byte[] h() throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        new DataInputStream(session.getInputStream()).readFully(body);
        return body;
    }

    /** Sends r; its body stream now belongs to the server. */
    public void a(yg r) {
        InputStream body = r.body == null ? new ByteArrayInputStream(new byte[0]) : r.body;
        NanoHTTPD.Response.IStatus status = NanoHTTPD.Response.Status.lookup(r.statusCode);
        if (status == null) {
            status = NanoHTTPD.Response.Status.OK;
        }
        response = r.contentLength >= 0
                ? NanoHTTPD.newFixedLengthResponse(status, r.contentType, body, r.contentLength)
                : NanoHTTPD.newChunkedResponse(status, r.contentType, body);
        r.body = null;
    }

    /** Empty 200 OK. */
    public void I() {
        response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", "");
    }

    /** Empty 404 Not Found. */
    public void J() {
        response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "");
    }

    /** The connection's stream stays with NanoHTTPD, so none is handed out. */
    public InputStream j() {
        return null;
    }
}
