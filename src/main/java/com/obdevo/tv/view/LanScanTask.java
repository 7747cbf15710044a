/*
 * Timer task that, on each run, reloads the SMB device history and sends the results to
 * LanScanResultCallback.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.business.smb.SmbDeviceManager;

import java.util.TimerTask;

class LanScanTask extends TimerTask {

    final LanActivity activity;

    LanScanTask(LanActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        SmbDeviceManager.getInstance().loadHistory(new LanScanResultCallback(this));
    }
}
