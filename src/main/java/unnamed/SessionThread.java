package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One FTP control connection. The served volume is the root ("/"); any user name and password
 * are accepted. Commands: USER, PASS, SYST, TYPE, NOOP, PWD, CWD, CDUP, PASV, LIST, NLST, RETR,
 * STOR, QUIT; data goes over a passive connection.
 */
public class SessionThread extends Thread {
    private static final long HALF_YEAR = 183L * 24 * 3600 * 1000;

    private final Socket socket;
    private final File root;
    private File cwd;
    private ServerSocket pasvSocket;
    private boolean userGiven;
    private boolean loggedIn;
    private Writer out;
    private final FtpLogger logger = new FtpLogger(getClass().getName());

    public SessionThread(Socket socket, File root) {
        this.socket = socket;
        this.root = root;
        this.cwd = root;
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
            reply("220 FTP server ready");
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String verb = (space < 0 ? line : line.substring(0, space)).toUpperCase(Locale.US);
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                if ("QUIT".equals(verb)) {
                    reply("221 Goodbye");
                    break;
                }
                handle(verb, arg);
            }
        } catch (IOException e) {
            logger.debug("Session ended: " + e.getMessage());
        } finally {
            release();
            requestStop();
        }
    }

    private void handle(String verb, String arg) throws IOException {
        if ("USER".equals(verb)) {
            userGiven = true;
            reply("331 Password required");
        } else if ("PASS".equals(verb)) {
            loggedIn = userGiven;
            reply(loggedIn ? "230 Logged in" : "503 Send USER first");
        } else if (!loggedIn) {
            reply("530 Not logged in");
        } else if ("SYST".equals(verb)) {
            reply("215 UNIX Type: L8");
        } else if ("TYPE".equals(verb) || "NOOP".equals(verb)) {
            reply("200 OK");
        } else if ("PWD".equals(verb) || "XPWD".equals(verb)) {
            reply("257 \"" + virtualPath(cwd) + "\"");
        } else if ("CWD".equals(verb) || "CDUP".equals(verb)) {
            File dir = resolve("CDUP".equals(verb) ? ".." : arg);
            if (dir != null && dir.isDirectory()) {
                cwd = dir;
                reply("250 Directory changed");
            } else {
                reply("550 No such directory");
            }
        } else if ("PASV".equals(verb)) {
            pasv();
        } else if ("LIST".equals(verb) || "NLST".equals(verb)) {
            File dir = resolve(arg.startsWith("-") ? "" : arg);
            if (dir == null || !dir.exists()) {
                reply("550 No such file or directory");
                return;
            }
            StringBuilder sb = new StringBuilder();
            File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
            for (File f : files == null ? new File[0] : files) {
                sb.append("LIST".equals(verb) ? listLine(f) : f.getName()).append("\r\n");
            }
            transfer(new java.io.ByteArrayInputStream(sb.toString().getBytes("UTF-8")), null);
        } else if ("RETR".equals(verb)) {
            File file = resolve(arg);
            if (file == null || !file.isFile()) {
                reply("550 No such file");
                return;
            }
            transfer(new FileInputStream(file), null);
        } else if ("STOR".equals(verb)) {
            File file = resolve(arg);
            if (file == null || file.isDirectory()) {
                reply("550 Cannot write file");
                return;
            }
            transfer(null, new FileOutputStream(file));
        } else {
            reply("502 Command not implemented");
        }
    }

    /** Opens the passive data socket on the control connection's address. */
    private void pasv() throws IOException {
        closePasv();
        InetAddress addr = socket.getLocalAddress();
        pasvSocket = new ServerSocket(0, 1, addr);
        int port = pasvSocket.getLocalPort();
        reply("227 Entering Passive Mode (" + addr.getHostAddress().replace('.', ',') + ","
                + (port >> 8) + "," + (port & 0xff) + ")");
    }

    /** Sends from (or receives into) the passive data connection, then closes it. */
    private void transfer(InputStream from, OutputStream to) throws IOException {
        if (pasvSocket == null) {
            if (from != null) {
                from.close();
            }
            if (to != null) {
                to.close();
            }
            reply("425 Use PASV first");
            return;
        }
        reply("150 Opening data connection");
        Socket data = pasvSocket.accept();
        try {
            InputStream in = from != null ? from : data.getInputStream();
            OutputStream os = to != null ? to : data.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            os.flush();
            if (from != null) {
                from.close();
            }
            if (to != null) {
                to.close();
            }
        } finally {
            data.close();
            closePasv();
        }
        reply("226 Transfer complete");
    }

    /** Maps a client path (absolute from the root, or relative to the current dir) to a file inside the root. */
    private File resolve(String path) throws IOException {
        File f = path.startsWith("/") ? new File(root, path) : new File(cwd, path);
        String canonical = f.getCanonicalPath();
        String rootPath = root.getCanonicalPath();
        if (!canonical.equals(rootPath) && !canonical.startsWith(rootPath + File.separator)) {
            return null;
        }
        return new File(canonical);
    }

    private String virtualPath(File dir) throws IOException {
        String path = dir.getCanonicalPath().substring(root.getCanonicalPath().length());
        return path.isEmpty() ? "/" : path.replace(File.separatorChar, '/');
    }

    private static String listLine(File f) {
        long modified = f.lastModified();
        String date = new SimpleDateFormat(
                Math.abs(System.currentTimeMillis() - modified) < HALF_YEAR ? "MMM dd HH:mm" : "MMM dd  yyyy",
                Locale.US).format(new Date(modified));
        return (f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 owner group "
                + f.length() + " " + date + " " + f.getName();
    }

    private void reply(String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }

    private void closePasv() {
        try {
            if (pasvSocket != null) {
                pasvSocket.close();
            }
        } catch (IOException ignored) {
        }
        pasvSocket = null;
    }

    /** Ends the session by closing its control connection. */
    public void requestStop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Frees the data socket. */
    public void release() {
        closePasv();
    }
}
