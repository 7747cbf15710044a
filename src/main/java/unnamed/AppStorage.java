package unnamed;

import android.os.Environment;

import java.io.File;

/** The device's primary storage, whose category data the file manager reads. */
public class AppStorage {
    public static File getStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }
}
