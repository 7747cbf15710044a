package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import fi.iki.elonen.NanoHTTPD;

/**
 * Listeners of the embedded HTTP server: one NanoHTTPD per bound port, all passing requests to
 * one handler.
 */
public class yi extends ArrayList<yi.Listener> {
    volatile yf handler;

    public class Listener extends NanoHTTPD {
        private final String host;
        private final int port;

        Listener(String host, int port) {
            super(host, port);
            this.host = host;
            this.port = port;
        }

        public String b() {
            return host;
        }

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
            return request.response;
        }
    }

    public Listener a(int index) {
        return get(index);
    }

    /** Adds a listener on port of the {@link ym} address if that port is free. */
    public boolean b(int port) {
        ServerSocket probe = null;
        try {
            probe = new ServerSocket();
            probe.setReuseAddress(true);
            probe.bind(new InetSocketAddress(ym.host, port));
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (probe != null) {
                    probe.close();
                }
            } catch (IOException ignored) {
            }
        }
        add(new Listener(ym.host, port));
        return true;
    }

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
