package unnamed;

import com.obdevo.tv.business.ftp.FTPServerService;

/**
 * Connection of the FTP server through a relay host. FtpSettings names no relay host, so the
 * server keeps proxyEnabled off and this thread has nothing to connect to: it ends at once.
 */
public class ProxyConnector extends Thread {
    private final FTPServerService service;

    public ProxyConnector(FTPServerService service) {
        this.service = service;
    }

    public void stopConnector() {
        interrupt();
    }
}
