/*
 * Singleton task runner that starts, health-checks and restarts the shared HttpServer. startServer
 * launches the server, schedules a Weixin device fetch two seconds later only when a new thread
 * was launched, and starts a heartbeat. Each heartbeat tick calls checkAndReset, whose
 * ServerResetListener restarts the server when the self-check returns false.
 */
package com.obdevo.tv.business.server;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.utils.NetworkUtil;

import java.util.Timer;

public class ServerBusiness extends TaskRunner {

    private static ServerBusiness instance = new ServerBusiness();

    public static ServerBusiness getInstance() {
        return instance;
    }

    private Timer heartbeatTimer;

    public void checkAlive(ResultCallback<Boolean> callback) {
        final ServerAliveCheck check = new ServerAliveCheck(this);
        executeTagged(check, callback, -1, true);
    }

    public void checkAndReset() {
        // Without a network connection no check is made, so a heartbeat tick then does nothing.
        if (NetworkUtil.isNetworkConnected()) {
            ServerBusiness.getInstance().checkAlive(new ServerResetListener(this));
        }
    }


    /**
     * restart server.
     */
    public void restart() {
        HttpServer.getInstance().restart();

        Timer timer = new Timer();
        // Fetches device info 2000 ms after the restart call, whether or not the new ServerThread
        // has bound by then.
        timer.schedule(new WeixinInitTask(this), 2000);
    }

    /**
     * start server.
     */
    public void startServer() {
        if (HttpServer.getInstance().start()) {
            Timer timer = new Timer();
            timer.schedule(new WeixinDelayTask(this), 2000);
        }
        startHeartbeat();
    }


    private void startHeartbeat() {
        if (AppConfig.weixinEnabled) {
            // heartbeatTimer is never cleared, so only one heartbeat is created and later
            // startServer calls leave it running.
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
                // first check after 10 seconds, then every 5 minutes.
                heartbeatTimer.schedule(new ServerCheckTask(this), 1000 * 10, 1000 * 60 * 5);
            }
        }
    }

}
