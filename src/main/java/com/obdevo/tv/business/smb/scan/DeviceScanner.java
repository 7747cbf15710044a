package com.obdevo.tv.business.smb.scan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.IpUtil;
import com.obdevo.tv.utils.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jcifs.netbios.NbtAddress;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

/**
 * Sweeps the device's subnet (at most a /24 around its address) for hosts with the SMB port open.
 * Each host found becomes a SmbDeviceBean (NetBIOS name, else the address; needAuth when an
 * anonymous share listing is refused) and is reported to the callback as found.
 */
public class DeviceScanner {
    static final int SMB_PORT = 445;

    private final SmbScanCallback callback;
    private int threadCount = 16;
    private int timeout = 200;
    private volatile ExecutorService executor;
    private volatile boolean cancelled;

    public DeviceScanner(SmbScanCallback callback) {
        this.callback = callback;
    }

    /** threads probing in parallel; connect timeout per host in ms. */
    public void setScanParams(int threadCount, int timeout) {
        this.threadCount = threadCount;
        this.timeout = timeout;
    }

    public void cancel() {
        cancelled = true;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** Blocks until the sweep ends; returns the devices found (empty without a network). */
    public List<SmbDeviceBean> scan(Context context) {
        final List<SmbDeviceBean> devices = Collections.synchronizedList(new ArrayList<SmbDeviceBean>());
        long[] range = subnet(context);
        if (range == null) {
            return devices;
        }
        executor = Executors.newFixedThreadPool(threadCount);
        for (long ip = range[0]; ip <= range[1] && !cancelled; ip++) {
            final String host = IpUtil.longToIp(ip);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SmbDeviceBean device = probe(host);
                    if (device != null && !cancelled) {
                        devices.add(device);
                        if (callback != null) {
                            callback.onDeviceFound(device);
                        }
                    }
                }
            });
        }
        executor.shutdown();
        try {
            executor.awaitTermination(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
        return new ArrayList<SmbDeviceBean>(devices);
    }

    /** First and last host address to sweep, from the Wi-Fi DHCP info or the local interface. */
    long[] subnet(Context context) {
        String ip = null;
        int prefix = 24;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            if (dhcp != null && dhcp.ipAddress != 0) {
                ip = Formatter.formatIpAddress(dhcp.ipAddress);
                if (dhcp.netmask != 0) {
                    prefix = IpUtil.netmaskToPrefixLength(Formatter.formatIpAddress(dhcp.netmask));
                }
            } else {
                InetAddress addr = NetworkUtil.getLocalIpv4Address();
                if (addr != null) {
                    ip = addr.getHostAddress();
                    for (InterfaceAddress ia : NetworkInterface.getByInetAddress(addr).getInterfaceAddresses()) {
                        if (ia.getAddress() instanceof Inet4Address && ia.getAddress().equals(addr)) {
                            prefix = ia.getNetworkPrefixLength();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        if (ip == null) {
            return null;
        }
        long address = IpUtil.ipToLong(ip);
        if (prefix >= 31) {
            return new long[]{address, address};
        }
        prefix = Math.max(prefix, 24);
        long mask = (0xffffffffL << (32 - prefix)) & 0xffffffffL;
        long network = address & mask;
        return new long[]{network + 1, (network | ~mask & 0xffffffffL) - 1};
    }

    SmbDeviceBean probe(String host) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, SMB_PORT), timeout);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        SmbDeviceBean device = new SmbDeviceBean();
        device.setIp(host);
        device.setDeviceName(host);
        try {
            NbtAddress[] names = NbtAddress.getAllByAddress(host);
            for (NbtAddress name : names) {
                if (!name.isGroupAddress()) {
                    device.setDeviceName(name.getHostName());
                    break;
                }
            }
        } catch (Exception e) {
            // no NetBIOS name: the address stays as the name
        }
        try {
            new SmbFile("smb://" + host + "/").list();
        } catch (SmbAuthException e) {
            device.setNeedAuth(true);
        } catch (Exception e) {
            // reachable but not listable anonymously for another reason: no login asked
        }
        return device;
    }
}
