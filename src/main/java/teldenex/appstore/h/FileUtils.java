package teldenex.appstore.h;

import android.os.Environment;

/** Where the live player keeps its cache on external storage. */
public class FileUtils {
	public static String getCacheDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qipotv/cache";
	}
}
