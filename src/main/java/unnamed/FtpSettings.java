package unnamed;

import android.content.Context;

/** Defaults of the FTP server. */
public class FtpSettings {
    /** Port tried first (2121, as ports below 1024 need root); the next 9 are tried after it. */
    public static final int DEFAULT_PORT = 2121;

    public static int getDefaultMaxLogSize() {
        return 40;
    }

    public static int getMaxLogSize() {
        return getDefaultMaxLogSize();
    }

    public static String getPrefsName() {
        return "ftp_server";
    }

    public static int getPrefsMode() {
        return Context.MODE_PRIVATE;
    }
}
