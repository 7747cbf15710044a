package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;

import com.selmetra.appstore.R;
import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.ApkInfoItem;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Install, storage, network type, device checks and settings used by the download core and the
 * screens.
 */
public class AppHelper {
    private static final String TAG = AppHelper.class.getSimpleName();

    /** Port of the local push/adb install server; 0 while it is not up. */
    public static int adbStatus = 0;

    /** Network type: 0 none, 1 wifi, 2 mobile, 3 ethernet, 4 other. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 3;
            default:
                return 4;
        }
    }

    /** A TV box (television UI mode) keeps downloads in internal storage. */
    public static boolean isBoxDevice() {
        Context context = TeldenexStoreApplication.getAppContext();
        if (context == null) {
            return false;
        }
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The LK3128B box model. */
    public static boolean isLk3128bDevice() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("lk3128b");
    }

    /** Makes a downloaded file or its folder readable for the package installer. */
    public static boolean setFilePermissions(String path) {
        try {
            return Runtime.getRuntime().exec("chmod 755 " + path).waitFor() == 0;
        } catch (Exception e) {
            LogUtil.warn(TAG, "chmod failed: " + e.getMessage());
        }
        return false;
    }

    /** An int setting of the store (prefs "kantvstore"); 1 when unset. */
    public static int getSetting(String key, Context context) {
        return context.getSharedPreferences("kantvstore", Context.MODE_PRIVATE).getInt(key, 1);
    }

    /** Saves an int setting of the store (the settings dialog's choices). */
    public static void putSetting(String key, int value, Context context) {
        context.getSharedPreferences("kantvstore", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** Hands the downloaded APK to the system installer. */
    public static void installApk(ApkInfoItem item, Context context) {
        File apkFile = new File(item.getFile());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /** Silent install with "pm install -r"; falls back to the system installer when it fails. */
    public static void installApkViaAdb(final ApkInfoItem item, final Context context) {
        boolean ok = false;
        try {
            ok = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", item.getFile()}).waitFor() == 0;
        } catch (Exception e) {
            LogUtil.warn(TAG, "pm install failed: " + e.getMessage());
        }
        if (!ok) {
            installApk(item, context);
        }
    }

    /** MAC address of the first interface that has one, "" when none can be read. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "no mac: " + e.getMessage());
        }
        return "";
    }

    /** Free bytes where downloads go (external storage when mounted, else internal). */
    public static long getAvailableStorage(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isBoxDevice()
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Full-width characters (U+FF01..U+FF5E, ideographic space) to their half-width forms. */
    public static String toHalfWidth(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /** Byte count as a short size text: "512B", "1.5K", "12.3M", "1.2G". */
    public static String formatSizeShort(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.1fK", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format("%.1fM", size / 1024.0 / 1024.0);
        }
        return String.format("%.1fG", size / 1024.0 / 1024.0 / 1024.0);
    }

    /** video: the user name shown for a login name; a "_suffix" the login service appends is cut off. */
    public static String stripVersionSuffix(String name) {
        if (name == null) {
            return "";
        }
        int cut = name.lastIndexOf('_');
        return cut > 0 ? name.substring(0, cut) : name;
    }
}
