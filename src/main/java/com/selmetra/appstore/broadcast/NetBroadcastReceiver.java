package com.selmetra.appstore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selmetra.appstore.base.BaseActivity;

import unnamed.AppHelper;

/**
 * Connectivity changes: hands the new network type (AppHelper.getNetworkType) to the most recently
 * created activity (BaseActivity.netCallback).
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetStateListener {
        void onNetworkStateChanged(int state);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int state = AppHelper.getNetworkType(context);
            if (BaseActivity.netCallback != null) {
                BaseActivity.netCallback.onNetworkStateChanged(state);
            }
        }
    }
}
