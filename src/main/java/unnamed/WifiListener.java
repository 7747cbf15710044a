package unnamed;

import com.obdevo.tv.business.ftp.FTPServerService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts FTP connections on the service's listening socket; each one gets a SessionThread.
 */
public class WifiListener extends Thread {
    private final ServerSocket listenSocket;
    private final FTPServerService service;
    private final FtpLogger logger = new FtpLogger(getClass().getName());

    public WifiListener(ServerSocket listenSocket, FTPServerService service) {
        this.listenSocket = listenSocket;
        this.service = service;
    }

    /** Closes the listening socket, which ends accept(). */
    public void stopListening() {
        try {
            listenSocket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket client = listenSocket.accept();
                logger.debug("New connection, spawned thread");
                SessionThread session = new SessionThread(client, FileOpener.getRootFile());
                session.start();
                service.registerSession(session);
            }
        } catch (IOException e) {
            logger.debug("WifiListener exiting: " + e.getMessage());
        }
    }
}
