package com.obdevo.tv;

/**
 * Build switches of the file manager.
 */
public class AppConfig {
    public static final boolean DEBUG = false;
    public static boolean debug = DEBUG;
    /** Device report to the WeChat service. */
    public static final boolean UPLOAD_ENABLED = true;
    /** HTTP server started with BackgroundService. */
    public static boolean serverEnabled = true;
    /** NetworkReceiver restarts the server when the network comes back. */
    public static boolean networkWatchEnabled = true;
    /** APKs installed with pm when root is available. */
    public static boolean silentInstallEnabled = true;
    public static boolean weixinEnabled = true;
}
