package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** Screens that follow the FTP server's state register their Handler here. */
public class EventRegistry {
    private static final List<Handler> handlers = new ArrayList<Handler>();

    public static synchronized void register(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregister(Handler handler) {
        handlers.remove(handler);
    }

    /** Tells every registered screen (message 0) that the server state changed. */
    static synchronized void notifyHandlers() {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(0);
        }
    }
}
