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
public class yi extends ArrayList<yi.Listener> {
    private volatile yf handler;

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
        public String b() {
            return host;
        }

        /** Port. */
        public int c() {
            return port;
        }

        @Override
        public Response serve(IHTTPSession session) {
            ye request = new ye(session);
            yf h = handler;
            if (h != null) {
                h.a(request);
            }
            return request.response != null ? request.response
                    : NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
        }
    }

    /** The listener at index. */
    public Listener a(int index) {
        return get(index);
    }

    /** Adds a listener on the bind address and port; false when the port is taken. */
    public boolean b(int port) {
        try {
            ServerSocket probe = new ServerSocket(port, 1, InetAddress.getByName(ym.host));
            probe.close();
        } catch (IOException e) {
            return false;
        }
        add(new Listener(ym.host, port));
        return true;
    }

    /** Sets the request handler. */
    public void a(yf handler) {
        this.handler = handler;
    }

    /** Starts every listener. */
    public void c() throws IOException {
        for (Listener listener : this) {
            listener.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
    }

    /** Stops every listener. */
    public void d() {
        for (Listener listener : this) {
            listener.stop();
        }
    }

    /** Drops the handler. */
    public void a() {
        handler = null;
    }
}
