/*
 * Timer task that restart schedules two seconds after restarting the server; run makes the same
 * WeixinManager device-info fetch as WeixinDelayTask.
 */
package com.obdevo.tv.business.server;

import com.obdevo.tv.business.weixin.WeixinManager;

import java.util.TimerTask;

class WeixinInitTask extends TimerTask {

    final ServerBusiness business;

    WeixinInitTask(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public void run() {
        WeixinManager.getInstance().fetchDeviceInfo(true, null);
    }
}
