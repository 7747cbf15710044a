package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address helper: an IPv4 address packed in an int the way WifiManager/DhcpInfo report it
 * (first octet in the lowest byte).
 */
public class abw {
    public static InetAddress a(int ip) {
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
