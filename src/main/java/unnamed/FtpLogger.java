package unnamed;

import android.util.Log;

import com.obdevo.tv.business.ftp.FTPServerService;

/** Logger of the FTP server; entries also go to the server's recent log. */
public class FtpLogger {
    private final String tag;

    public FtpLogger(String tag) {
        this.tag = tag;
    }

    public void log(int level, String message) {
        Log.println(level, tag, message);
    }

    /** Also keeps the entry in the server's recent log when recent is set. */
    public void log(int level, String message, boolean recent) {
        log(level, message);
        if (recent) {
            FTPServerService.addLogEntry(level, message);
        }
    }

    public void debug(String message) {
        log(Log.DEBUG, message);
    }

    public void warn(String message) {
        log(Log.WARN, message);
    }
}
