/*
 * Timer task that ChooserDialog schedules while a download runs: first after one second, then
 * every second. Each tick re-queries the apps matching the dialog's intent and hands the result to
 * AppListRefreshTaskCallback.
 */
package com.obdevo.tv.view.dialog;

import android.content.Intent;

import com.obdevo.tv.business.apk.InstalledAppManager;

import java.util.TimerTask;

class AppListRefreshTask extends TimerTask {
    final ChooserDialog outerDialog;

    AppListRefreshTask(ChooserDialog owner) {
        this.outerDialog = owner;
    }

    @Override
    public void run() {
        Intent intent = outerDialog.intent;
        InstalledAppManager.getInstance().queryApps(new AppListRefreshTaskCallback(this), intent);
    }
}
