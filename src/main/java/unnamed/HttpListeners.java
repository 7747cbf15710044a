package unnamed;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

/** The listeners of the embedded HTTP server (NanoHTTPD), one per bound address and port. */
public class HttpListeners extends ArrayList<HttpListeners.Listener> {
    private volatile HttpSessionHandler handler;

    /** One bound host and port. */
    public class Listener extends NanoHTTPD {
        private final String host;
        private final int port;

        Listener(String host, int port) {
            super(host, port);
            this.host = host;
            this.port = port;
        }

        /** Host. */
        public String getHost() {
            return host;
        }

        /** Port. */
        public int getPort() {
            return port;
        }

        @Override
        public Response serve(IHTTPSession session) {
            HttpSession request = new HttpSession(session);
            HttpSessionHandler h = handler;
            if (h != null) {
                h.handle(request);
            }
            return request.response != null ? request.response
                    : NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
        }
    }

    /** The listener at index. */
    public Listener getListener(int index) {
        return get(index);
    }

    /** Adds a listener on the bind address and port; false when the port is taken. */
    public boolean addListener(int port) {
        try {
            ServerSocket probe = new ServerSocket(port, 1, InetAddress.getByName(HttpBindAddress.host));
            probe.close();
        } catch (IOException e) {
            return false;
        }
        add(new Listener(HttpBindAddress.host, port));
        return true;
    }

    /** Sets the request handler. */
    public void setHandler(HttpSessionHandler handler) {
        this.handler = handler;
    }

    /** Starts every listener. */
    public void startAll() throws IOException {
        for (Listener listener : this) {
            listener.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
    }

    /** Stops every listener. */
    public void stopAll() {
        for (Listener listener : this) {
            listener.stop();
        }
    }

    /** Drops the handler. */
    public void clearHandler() {
        handler = null;
    }
}
