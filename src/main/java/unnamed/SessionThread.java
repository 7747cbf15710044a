package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One FTP client: access to the shared root (FileOpener's root folder). Commands: USER, PASS,
 * SYST, FEAT, PWD, CWD, CDUP, TYPE, MODE, STRU, NOOP, PASV, PORT, LIST, NLST, RETR, STOR, SIZE,
 * QUIT.
 */
public class SessionThread extends Thread {
    private final Socket socket;
    private final File root;
    private File cwd;
    private PrintWriter out;
    private ServerSocket pasvSocket;
    private InetSocketAddress activeAddress;
    private volatile boolean stopRequested;

    public SessionThread(Socket socket) {
        this.socket = socket;
        this.root = FileOpener.getRootFile();
        this.cwd = root;
    }

    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    /** Closes the connection. */
    public void release() {
        close(pasvSocket);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new PrintWriter(socket.getOutputStream(), true);
            reply("220 FTP server ready");
            String line;
            while (!stopRequested && (line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String cmd = (space < 0 ? line : line.substring(0, space)).toUpperCase(Locale.US);
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                if (!handle(cmd, arg)) {
                    break;
                }
            }
        } catch (IOException e) {
            ServerState.setLastError(e.toString());
        } finally {
            release();
        }
    }

    private boolean handle(String cmd, String arg) throws IOException {
        if (cmd.equals("USER")) {
            reply("331 Send password");
        } else if (cmd.equals("PASS")) {
            reply("230 Logged in");
        } else if (cmd.equals("SYST")) {
            reply("215 UNIX Type: L8");
        } else if (cmd.equals("FEAT")) {
            reply("211 No features");
        } else if (cmd.equals("PWD")) {
            reply("257 \"" + virtualPath(cwd) + "\"");
        } else if (cmd.equals("CWD") || cmd.equals("CDUP")) {
            File dir = cmd.equals("CDUP") ? resolve("..") : resolve(arg);
            if (dir != null && dir.isDirectory()) {
                cwd = dir;
                reply("250 Directory changed");
            } else {
                reply("550 No such directory");
            }
        } else if (cmd.equals("TYPE") || cmd.equals("MODE") || cmd.equals("STRU")
                || cmd.equals("NOOP")) {
            reply("200 OK");
        } else if (cmd.equals("PASV")) {
            close(pasvSocket);
            InetAddress local = socket.getLocalAddress();
            pasvSocket = new ServerSocket(0, 1, local);
            int port = pasvSocket.getLocalPort();
            activeAddress = null;
            reply("227 Entering Passive Mode (" + local.getHostAddress().replace('.', ',') + ","
                    + (port >> 8) + "," + (port & 0xff) + ")");
        } else if (cmd.equals("PORT")) {
            String[] p = arg.split(",");
            InetSocketAddress address;
            try {
                address = new InetSocketAddress(p[0] + "." + p[1] + "." + p[2] + "." + p[3],
                        Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]));
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                reply("501 Bad PORT arguments");
                return true;
            }
            // Data connections go only to the control client's own address.
            if (!socket.getInetAddress().equals(address.getAddress())) {
                reply("501 PORT must name the client's own address");
                return true;
            }
            activeAddress = address;
            reply("200 PORT OK");
        } else if (cmd.equals("LIST") || cmd.equals("NLST")) {
            File dir = arg.startsWith("-") || arg.isEmpty() ? cwd : resolve(arg);
            if (dir == null || !dir.exists()) {
                reply("550 No such directory");
                return true;
            }
            StringBuilder sb = new StringBuilder();
            File[] files = dir.isDirectory() ? dir.listFiles() : new File[] {dir};
            if (files != null) {
                for (File f : files) {
                    sb.append(cmd.equals("NLST") ? f.getName() : listLine(f)).append("\r\n");
                }
            }
            sendData(new java.io.ByteArrayInputStream(sb.toString().getBytes("UTF-8")));
        } else if (cmd.equals("RETR")) {
            File f = resolve(arg);
            if (f == null || !f.isFile()) {
                reply("550 No such file");
                return true;
            }
            sendData(new FileInputStream(f));
        } else if (cmd.equals("STOR")) {
            File f = resolve(arg);
            if (f == null || f.isDirectory()) {
                reply("550 Cannot write file");
                return true;
            }
            receiveData(f);
        } else if (cmd.equals("SIZE")) {
            File f = resolve(arg);
            reply(f != null && f.isFile() ? "213 " + f.length() : "550 No such file");
        } else if (cmd.equals("QUIT")) {
            reply("221 Goodbye");
            return false;
        } else {
            reply("502 Command not implemented");
        }
        return true;
    }

    private void sendData(InputStream data) throws IOException {
        transfer(data, null);
    }

    /** Receives an uploaded file (STOR) into target. */
    private void receiveData(File target) throws IOException {
        transfer(null, target);
    }

    /**
     * Copies from (to the client) or into toFile (from the client) over the data connection;
     * toFile is opened, and so emptied, only once the data connection exists.
     */
    private void transfer(InputStream from, File toFile) throws IOException {
        Socket dataSocket = null;
        OutputStream to = null;
        try {
            if (pasvSocket != null) {
                reply("150 Opening data connection");
                dataSocket = pasvSocket.accept();
            } else if (activeAddress != null) {
                reply("150 Opening data connection");
                dataSocket = new Socket();
                dataSocket.connect(activeAddress, 10000);
            } else {
                reply("425 Use PASV or PORT first");
                return;
            }
            to = toFile != null ? new FileOutputStream(toFile) : null;
            InputStream in = from != null ? from : dataSocket.getInputStream();
            OutputStream os = to != null ? to : dataSocket.getOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
            reply("226 Transfer complete");
        } finally {
            if (from != null) {
                from.close();
            }
            if (to != null) {
                to.close();
            }
            if (dataSocket != null) {
                dataSocket.close();
            }
            close(pasvSocket);
            pasvSocket = null;
        }
    }

    private static String listLine(File f) {
        String date = new SimpleDateFormat("MMM dd HH:mm", Locale.US).format(new Date(f.lastModified()));
        return (f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 owner group "
                + f.length() + " " + date + " " + f.getName();
    }

    /** A client path (absolute from the root, or relative to the current folder), kept in the root. */
    private File resolve(String path) throws IOException {
        File base = path.startsWith("/") ? root : cwd;
        File f = new File(base, path.startsWith("/") ? path.substring(1) : path).getCanonicalFile();
        String rootPath = root.getCanonicalPath();
        if (f.getPath().equals(rootPath) || f.getPath().startsWith(rootPath + File.separator)) {
            return f;
        }
        return path.equals("..") ? root : null;
    }

    private String virtualPath(File dir) throws IOException {
        String p = dir.getCanonicalPath().substring(root.getCanonicalPath().length());
        return p.isEmpty() ? "/" : p;
    }

    private void reply(String line) {
        out.print(line + "\r\n");
        out.flush();
    }

    private static void close(ServerSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
