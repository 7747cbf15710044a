package unnamed;

import android.content.Context;
import android.os.Environment;

import com.obdevo.tv.AppInitializer;

import java.io.File;

/**
 * Holds the context and the chosen volume: the file browser opens it and the FTP server serves
 * it as its root.
 */
public class FileOpener {
    private static Context context;
    private static File current = Environment.getExternalStorageDirectory();
    private static String lastError;

    /** The context given to init, else the application's. */
    public static Context getContext() {
        return context != null ? context : AppInitializer.appContext;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void open(File file) {
        setCurrent(file);
    }

    public static void setCurrent(File file) {
        current = file;
    }

    public static File getCurrent() {
        return current;
    }

    public static File getRootFile() {
        return current;
    }

    /** The last start error, cleared (null) before each start. */
    public static void setCurrentPath(String error) {
        lastError = error;
    }
}
