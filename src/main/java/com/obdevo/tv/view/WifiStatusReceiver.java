/*
 * When a Wi-Fi status broadcast arrives, this logs it at level 3 and calls the remote activity's
 * getActivity, the same call RemoteHandler makes for message 0.
 */
package com.obdevo.tv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStatusReceiver extends BroadcastReceiver {

    final RemoteActivity activity;

    WifiStatusReceiver(RemoteActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.logger.log(3, "Wifi status broadcast received");
        activity.getActivity();
    }
}
