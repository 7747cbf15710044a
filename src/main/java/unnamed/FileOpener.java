package unnamed;

import android.content.Context;
import android.os.Environment;

import com.obdevo.tv.AppInitializer;

import java.io.File;

/**
 * Holds the file manager's context, the root folder the user opened (also the FTP share) and the
 * current folder inside it.
 */
public class FileOpener {
    private static Context context;
    private static File rootFile = Environment.getExternalStorageDirectory();
    private static File current;

    public static Context getContext() {
        return context != null ? context : AppInitializer.appContext;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    /** A volume was opened: it becomes the root and the current folder. */
    public static void open(File file) {
        rootFile = file;
        current = file;
    }

    public static void setCurrent(File file) {
        current = file;
    }

    /** The current folder; the root when none is set. */
    public static File getCurrent() {
        return current != null ? current : rootFile;
    }

    public static void setCurrentPath(String path) {
        current = path == null ? null : new File(path);
    }

    public static File getRootFile() {
        return rootFile;
    }
}
