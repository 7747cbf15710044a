package com.obdevo.tv.business.server;

import android.text.TextUtils;

import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.NetworkUtil;

import unnamed.yi;
import unnamed.ym;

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
            yi httpHandlers = this.server.getHandlers();
            final String ip = NetworkUtil.getIpAddress();
            if (!TextUtils.isEmpty(ip)) {
                ym.a(ip);
                int portTest = 0;
                while (!httpHandlers.b(port)) {
                    portTest++;
                    if (portTest > 100) {
                        //100种都不行，退出。
                        return;
                    }
                    this.server.setPort(++port);
                }
                httpHandlers.a(this.server);
                httpHandlers.c();
                this.server.running = true;
            }
        } catch (Throwable e) {
            ExceptionLogger.logException(e);
        }
    }
}
