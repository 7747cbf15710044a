/*
 * Static helpers that find this device's first non-loopback IPv4 address, build http URLs and icon
 * paths from it, hand-assemble the install and upload result JSON strings, and read APK archive
 * files (icon, label, metadata) through PackageManager without installing them. getInstallResult
 * builds its icon_url from Constant.IP_ADDRESS, Constant.PORT and getLocalIconPath, so the URL
 * ends in the same relative path that getApkIconPath returns for the same package and version
 * name. The archive readers each call getPackageArchiveInfo and then point the ApplicationInfo at
 * the archive file so that label and icon resources can be loaded from it.
 */
package com.selmetra.appstore.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public abstract class Utils {
    /**
     * True for null or zero length only; a string of spaces counts as not empty.
     */
    static boolean strIsEmpty(final String str) {
        return str == null || str.equals("");
    }

    /**
     * Keeps the array's order; an empty array gives an empty list, while a null array throws
     * NullPointerException in the for-each.
     */
    static ArrayList<File> toArrayList(final File[] files) {
        final ArrayList<File> list = new ArrayList<File>();
        for (final File f : files) {
            list.add(f);
        }
        return list;
    }

    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * address that is both non-loopback and IPv4, as dotted text; IPv6 and loopback addresses are
     * skipped. Returns null when none is found or when enumeration fails, in which case the stack
     * trace is printed.
     */
    static String getLocalIPAddress() {
        Enumeration<NetworkInterface> interfaces = null;

        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress address = addrs.nextElement();
                    if (!address.isLoopbackAddress()) {
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress().toString();
                        }
                    }

                }
            }
        }
        return null;
    }


    static String getHttpAddress(String scheme, String ipAddress, int port) {
        StringBuffer address = new StringBuffer();
        address.append(scheme).append("://").append(ipAddress).append(":")
                .append(port);
        return address.toString();
    }

    static String getIconAddress(String scheme, String ipAddress, String iconPath, int port) {
        StringBuffer address = new StringBuffer();
        address.append(scheme).append("://").append(ipAddress).append(":")
                .append(port).append(iconPath);
        return address.toString();
    }

    /**
     * Package and version are joined with no separator, so ("com.example.app", "1.2") gives
     * "/icons/com.example.app1.2.png" when the separator is '/'. A null versionName is appended as
     * the text "null".
     */
    static String getLocalIconPath(String packageName, String versionName) {
        StringBuffer path = new StringBuffer();
        path.append(File.separatorChar).append("icons")
                .append(File.separatorChar).append(packageName).append(versionName).
                append(".png");
        return path.toString();
    }

    /**
     * 生成安装结果JSON字符串
     *
     * @param install_status 安装状态
     * @param app_name       应用名称
     * @param package_name   包名
     * @param space          占用空间
     * @param version_name   版本号
     * @param action         未使用
     * @param available_space 可用空间
     * @param fail_id        失败id
     */

    public static String getInstallResult(int install_status, String app_name, String package_name,
                                    String space,String version_name, int action,int available_space, int fail_id) {
        // String values go between quotes exactly as given; install_status, available_space and
        // fail_id are written as bare numbers.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("\"install_status\":").append(install_status);
        buffer.append(",\"package_info\":{");
        buffer.append("\"app_name\":\"").append(app_name);
        buffer.append("\", \"package_name\": \"").append(package_name);
        buffer.append("\", \"space\": \"").append(space);
        buffer.append("\", \"version_name\": \"").append(version_name);
        // Points at this host's icon for the package over http, using the shared address and port
        // constants.
        buffer.append("\", \"icon_url\": \"").append(getIconAddress("http",
                Constant.IP_ADDRESS, getLocalIconPath(package_name, version_name),
                Constant.PORT)).append("\"");
        // Closes package_info before available_space, so available_space and fail_id sit at the
        // top level beside install_status.
        buffer.append("},\"available_space\":").append(available_space);
        buffer.append(",\"fail_id\":").append(fail_id);
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * upload_success is written as the quoted string "true" or "false" rather than a JSON boolean,
     * and icon_url is used as passed in.
     */
    public static String getUploadResult(String upload_id, int fail_id, boolean uploadStatus,
                                         String app_name, String packageName, String space, String versionName, String icon_url) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("{");
        buffer.append("\"upload_id\": \"").append(upload_id);
        buffer.append("\",\"fail_id\":").append(fail_id);
        buffer.append(", \"upload_success\": \"").append(uploadStatus);
        buffer.append("\",\"package_info\":{");
        buffer.append("\"app_name\":\"").append(app_name);
        buffer.append("\", \"package_name\": \"").append(packageName);
        buffer.append("\", \"space\": \"").append(space);
        buffer.append("\", \"version_name\": \"").append(versionName);
        buffer.append("\", \"icon_url\": \"").append(icon_url);
        buffer.append("\"}}");
        return buffer.toString();
    }

    /**
     * 将apk图标保存为PNG文件
     */
    public static boolean getApkIcon(Context context, String sourceDir,String filePath) {
        PackageManager pManager = context.getPackageManager();
        // Parses an APK file that need not be installed; a null result means the archive could not
        // be read, and the method returns false.
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            /*指定APK文件路径，以便从中加载资源*/
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
            try {
                // Loads from the archive because of the source paths set just above.
                Drawable apkIcon = appInfo.loadIcon(pManager);
                // Only bitmap icons are saved; any other Drawable type makes the method return
                // false.
                if (apkIcon instanceof BitmapDrawable) {
                    Bitmap bm = ((BitmapDrawable) apkIcon).getBitmap();
                    if (bm != null && !bm.isRecycled()) {
                        // Creates or overwrites filePath; the finally block closes the stream even
                        // if compress throws. PNG is lossless, so the quality value of 100 has no
                        // effect.
                        FileOutputStream out = new FileOutputStream(filePath);
                        try {
                            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                        return true;
                    }
                }
            } catch (OutOfMemoryError | Exception e) {

            }
        }
        return false;
    }

    /**
     *  获取apk包信息
     */
    public static PackageInfo getApkInfo(Context context, String sourceDir) {
        PackageManager pManager = context.getPackageManager();
        // Returns null when the archive cannot be parsed; otherwise the source paths are patched
        // so getApkName can load the label from the file.
        PackageInfo appinfo = pManager.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        if(null != appinfo) {
            ApplicationInfo appInfo = appinfo.applicationInfo;
            /*指定APK文件路径，以便从中加载资源*/
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
        }
        return  appinfo;
    }

    /**
     * 获取apk 名称
     */
    public static String getApkName(Context context, PackageInfo appinfo) {
        // Returns null on any failure, including a null appinfo, because the exception is
        // swallowed.
        String appName = null;
        try{
            appName = appinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {

        }
        return appName;
    }

    /**
     * 获取apk icon路径
     */
    public static String getApkIconPath(Context context, String sourceDir) {
        PackageManager pManager = context.getPackageManager();
        // No icon is written here; the path comes from the manifest's package and version name,
        // not from the file name, and is null if the archive cannot be parsed.
        PackageInfo appinfo = pManager.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        String iconPath = null;
        if(null != appinfo) {
            ApplicationInfo appInfo = appinfo.applicationInfo;
            /*指定APK文件路径，以便从中加载资源*/
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
            iconPath = getLocalIconPath(appInfo.packageName, appinfo.versionName);
        }
        return  iconPath;
    }
    /**
     * 使用原生LOG信息
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void showLog(String tag, String message) {
        // Logs every message at warning level.
        Log.w(tag, message);
    }
}
