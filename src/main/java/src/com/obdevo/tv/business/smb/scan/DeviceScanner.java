package com.obdevo.tv.business.smb.scan;

import android.content.Context;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.utils.IpUtil;
import com.obdevo.tv.utils.NetworkUtil;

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

/**
 * Finds SMB hosts on the local subnet: every address of the device's /24 (or smaller) network is
 * probed on port 445, then 139, with the set number of threads and connect timeout.
 */
public class DeviceScanner {
    private final SmbScanCallback callback;
    private int threadCount = 16;
    private int timeout = 200;
    private volatile ExecutorService executor;

    public DeviceScanner(SmbScanCallback callback) {
        this.callback = callback;
    }

    public void setScanParams(int threadCount, int timeoutMillis) {
        this.threadCount = threadCount;
        this.timeout = timeoutMillis;
    }

    public List<SmbDeviceBean> scan(Context context) throws InterruptedException {
        final List<SmbDeviceBean> found = Collections.synchronizedList(new ArrayList<SmbDeviceBean>());
        InetAddress local = NetworkUtil.getLocalIpv4Address();
        if (local == null) {
            return found;
        }
        int prefix = 24;
        try {
            for (InterfaceAddress ia : NetworkInterface.getByInetAddress(local).getInterfaceAddresses()) {
                if (local.equals(ia.getAddress())) {
                    prefix = Math.max(24, ia.getNetworkPrefixLength());
                }
            }
        } catch (Exception ignored) {
        }
        String self = local.getHostAddress();
        long mask = (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        long net = IpUtil.ipToLong(self) & mask;
        long hosts = (~mask) & 0xFFFFFFFFL;
        executor = Executors.newFixedThreadPool(threadCount);
        for (long i = 1; i < hosts; i++) {
            final String ip = IpUtil.longToIp(net + i);
            if (ip.equals(self)) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isSmbHost(ip)) {
                        SmbDeviceBean device = new SmbDeviceBean();
                        device.setIp(ip);
                        device.setDeviceName(ip);
                        found.add(device);
                        if (callback != null) {
                            callback.onDeviceFound(device);
                        }
                    }
                }
            });
        }
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.MINUTES);
        return new ArrayList<SmbDeviceBean>(found);
    }

    private boolean isSmbHost(String ip) {
        for (int port : new int[] {445, 139}) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ip, port), timeout);
                return true;
            } catch (Exception ignored) {
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    public void cancel() {
        ExecutorService e = executor;
        if (e != null) {
            e.shutdownNow();
        }
    }
}
