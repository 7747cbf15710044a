/*
 * One-shot thread that binds the HTTP listener on the device's IP address, trying successive
 * ports, then starts serving and marks the server running.
 */
package com.obdevo.tv.business.server;

import android.text.TextUtils;

import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.NetworkUtil;

import unnamed.HttpListeners;
import unnamed.HttpBindAddress;

/**
 * Http server thread.
 */
class ServerThread extends Thread {

    final HttpServer server;

    ServerThread(HttpServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        int port;
        try {
            port = this.server.getPort();
            HttpListeners httpHandlers = this.server.getHandlers();
            final String ip = NetworkUtil.getIpAddress();
            // With no IP address the thread ends at once, and running stays false.
            if (!TextUtils.isEmpty(ip)) {
                HttpBindAddress.setHost(ip);
                int portTest = 0;
                // Tries up to 101 ports: starting at 48888, the 101st failure, at 48988, makes
                // portTest 101, and the thread returns with running still false.
                while (!httpHandlers.addListener(port)) {
                    portTest++;
                    if (portTest > 100) {
                        //100种都不行，退出。
                        return;
                    }
                    this.server.setPort(++port);
                }
                // The handler is registered before the listeners start, and running is set only if
                // startAll returns without throwing.
                httpHandlers.setHandler(this.server);
                httpHandlers.startAll();
                this.server.running = true;
            }
        } catch (Throwable e) {
            ExceptionLogger.logException(e);
        }
    }
}
