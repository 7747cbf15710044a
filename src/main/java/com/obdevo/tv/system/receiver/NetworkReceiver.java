/*
 * Reacts to connectivity broadcasts in two ways. When a network is connected and
 * AppConfig.networkWatchEnabled is set, it starts BackgroundService with action 22, which restarts
 * the server through ServerBusiness. On every connectivity broadcast, connected or not, it posts
 * an EmptyEvent through EventPoster.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.otto.EmptyEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.NetworkUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	// The outer catch logs errors from the network check or the event post rather than letting
    	// them leave onReceive.
    	try{
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtil.isNetworkConnected() && AppConfig.networkWatchEnabled) {
                Log.e("NetworkReceiver", "CONNECTIVITY_ACTION");
                // This inner catch means a failed service start still lets the EmptyEvent below be
                // posted.
                try {
                    Intent restartIntent = new Intent(AppInitializer.appContext, BackgroundService.class);
                    restartIntent.putExtra("action", 22);
                    AppInitializer.appContext.startService(restartIntent);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            EventPoster.post(new EmptyEvent());

        }
    	}catch (Throwable e) {
    		ExceptionLogger.logException(e);
    	}
    }
}
