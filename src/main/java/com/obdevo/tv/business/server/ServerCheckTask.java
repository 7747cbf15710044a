/*
 * Heartbeat timer task; each tick runs on the Timer's thread and calls
 * ServerBusiness.checkAndReset.
 */
package com.obdevo.tv.business.server;

import java.util.TimerTask;

class ServerCheckTask extends TimerTask {

    final ServerBusiness business;

    ServerCheckTask(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public void run() {
        business.checkAndReset();
    }
}
