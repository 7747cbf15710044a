package unnamed;

import android.content.Context;

/**
 * Defaults of the FTP server.
 */
public class FtpSettings {
    public static final int DEFAULT_PORT = 2121;
    private static final int MAX_LOG_SIZE = 50;

    public static int getDefaultMaxLogSize() {
        return MAX_LOG_SIZE;
    }

    public static int getMaxLogSize() {
        return MAX_LOG_SIZE;
    }

    public static String getPrefsName() {
        return "ftp_settings";
    }

    public static int getPrefsMode() {
        return Context.MODE_PRIVATE;
    }
}
