package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that show the FTP server state register a Handler here; they get message 0 when the
 * state changes ({@link ServerState#reset}).
 */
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

    static synchronized void notifyAllHandlers() {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(0);
        }
    }
}
