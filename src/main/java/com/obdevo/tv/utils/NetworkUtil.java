/*
 * Answers network questions for the app: the device's IPv4 address, the active network's SSID
 * text, and whether Wi-Fi, Ethernet, mobile or any network is connected. The Wi-Fi methods take
 * their Context from FileOpener.getContext and throw NullPointerException when it is null, while
 * the others use AppInitializer.appContext and return false or an empty string on a null context
 * or any exception. getIpAddress ties the address methods together, preferring the Wi-Fi address
 * and falling back to the first non-loopback IPv4 interface address.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import com.obdevo.tv.AppInitializer;
import unnamed.FileOpener;

public class NetworkUtil {
    /**
     * Returns null when Wi-Fi is not connected or the connection reports an address of 0.
     */
    public static InetAddress getWifiIpAddress() {
        Context context = FileOpener.getContext();
        if (context == null) {
            throw new NullPointerException("Global context is null");
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        if (NetworkUtil.isWifiConnected()) {
            final int ip = wifiManager.getConnectionInfo().getIpAddress();
            if (ip != 0) return intToAddress(ip);
        }
        return null;
    }

    /** Wi-Fi reports the address as an int in network (little-endian) byte order. */
    private static InetAddress intToAddress(int ip) {
        // The lowest byte becomes the first octet: 0x0A01A8C0 gives 192.168.1.10.
        byte[] b = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(b);
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }

    /**
     * Walks interfaces in enumeration order and returns the first IPv4 address that is not
     * loopback; null when none exists or a SocketException is logged.
     */
    public static InetAddress getLocalIpv4Address() {
        InetAddress addr = null;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                Enumeration<InetAddress> addrs = enumeration.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress tmp = addrs.nextElement();
                    if (!tmp.isLoopbackAddress() && tmp instanceof Inet4Address) {
                        return tmp;
                    }
                }
            }
        } catch (SocketException e) {
            ExceptionLogger.logException(e);
        }
        return addr;
    }

    /**
     * Returns a dotted string, or an empty string when neither the Wi-Fi nor the interface lookup
     * yields an address.
     */
    public static String getIpAddress() {
        String ipAddr = "";
        InetAddress addr = getWifiIpAddress();
        if (addr != null) {
            ipAddr = addr.getHostAddress();
        } else {
            addr = getLocalIpv4Address();
            if (addr != null) {
                ipAddr = addr.getHostAddress();
            }
        }
        return ipAddr;
    }

    /**
     * The value is the active network's extra info, whatever its type, with every double quote
     * removed, so "HomeNet" becomes HomeNet.
     */
    public static String getWifiSsid() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppInitializer.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && !TextUtils.isEmpty(info.getExtraInfo())) {
                return info.getExtraInfo().replace("\"", "");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return "";
    }

    public static boolean isEthernetConnected() {
        try {
            if (AppInitializer.appContext != null) {
                ConnectivityManager connectivity = (ConnectivityManager) AppInitializer.appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    // A device without an Ethernet network gets null info here, which counts as
                    // not connected.
                    NetworkInfo ni = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                    if (ni != null && ni.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkConnected() {
        try {
            if (AppInitializer.appContext != null) {
                ConnectivityManager connectivity = (ConnectivityManager) AppInitializer.appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    // Returns true whenever an active network exists; its isConnected state is not
                    // consulted.
                    return connectivity.getActiveNetworkInfo() != null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs the Wi-Fi radio enabled and the TYPE_WIFI info reporting connected; a disabled radio
     * returns false without querying connectivity.
     */
    public static boolean isWifiConnected() {
        Context context = FileOpener.getContext();
        if (context == null) {
            throw new NullPointerException("Global context is null");
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            if (netInfo != null) {
                return netInfo.isConnected();
            }
        }
        return false;
    }

    public static boolean isMobileConnected() {
        try {
            if (AppInitializer.appContext != null) {
                ConnectivityManager connectivity = (ConnectivityManager) AppInitializer.appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    NetworkInfo ni = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Null mobile info, as on a device without that network type, counts as not
                    // connected.
                    return ni != null && ni.isConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
