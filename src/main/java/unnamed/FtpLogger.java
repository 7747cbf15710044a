package unnamed;

import android.util.Log;

/**
 * Logger of the FTP server and its screen; entries also go to the service's recent log.
 */
public class FtpLogger {
    private final String tag;

    public FtpLogger(String tag) {
        this.tag = tag;
    }

    public void log(int level, String message) {
        log(level, message, false);
    }

    /** sysOnly: only to the system log, not to the service's recent log. */
    public void log(int level, String message, boolean sysOnly) {
        Log.println(level, tag, message);
        if (!sysOnly && level >= Log.INFO) {
            com.obdevo.tv.business.ftp.FTPServerService.addLogEntry(level, message);
        }
    }

    public void debug(String message) {
        log(Log.DEBUG, message);
    }

    public void warn(String message) {
        log(Log.WARN, message);
    }
}
