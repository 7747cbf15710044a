/*
 * Reads and writes single string and boolean values in the app's default SharedPreferences,
 * opening them again on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    private static SharedPreferences getPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk asynchronously, so a
     * following getString already sees the new value.
     */
    public static void putString(Context ctx, String key, String obj) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(key, obj);
        editor.apply();
    }

    /**
     * A missing key gives null here, and getBoolean likewise gives false.
     */
    public static String getString(Context ctx, String key) {
        SharedPreferences prefs = getPrefs(ctx);
        return prefs.getString(key, null);
    }

    public static void putBoolean(Context ctx, String key, boolean val) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences prefs = getPrefs(ctx);
        return prefs.getBoolean(key, false);
    }

}
