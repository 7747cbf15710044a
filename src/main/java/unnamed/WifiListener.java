package unnamed;

import android.util.Log;

import com.obdevo.tv.business.ftp.FTPServerService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Accepts FTP clients on the server's socket and starts a session for each. */
public class WifiListener extends Thread {
    private final ServerSocket listenSocket;
    private final FTPServerService service;
    private final FtpLogger logger = new FtpLogger("WifiListener");

    public WifiListener(ServerSocket listenSocket, FTPServerService service) {
        this.listenSocket = listenSocket;
        this.service = service;
    }

    public void stopListening() {
        try {
            listenSocket.close();
        } catch (IOException ignored) {
        }
        interrupt();
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Socket client = listenSocket.accept();
                logger.log(Log.INFO, "New connection");
                SessionThread session = new SessionThread(client);
                session.start();
                service.registerSession(session);
            }
        } catch (IOException e) {
            logger.log(Log.DEBUG, "Listener ends: " + e);
        }
    }
}
