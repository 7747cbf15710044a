package unnamed;

import android.util.Log;

import com.obdevo.tv.business.ftp.FTPServerService;

/**
 * Connector to an FTP relay server. FTPServerService keeps it off (proxyEnabled is always false)
 * and this build has no relay address: started anyway, it logs that and ends.
 */
public class ProxyConnector extends Thread {
    private final FtpLogger logger = new FtpLogger(getClass().getName());

    public ProxyConnector(FTPServerService service) {
    }

    @Override
    public void run() {
        logger.log(Log.WARN, "No proxy server configured");
    }

    public void stopConnector() {
        interrupt();
    }
}
