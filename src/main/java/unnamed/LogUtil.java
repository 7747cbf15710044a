/*
 * Gates Android logging by one static threshold: each method writes only when level is at or below
 * its own priority, so with level at Log.ASSERT, which ranks above Log.ERROR, nothing is written.
 */
package unnamed;

import android.util.Log;

public class LogUtil {

    private static int level = Log.ASSERT;

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

}
