/*
 * Ignores the result it receives and starts the background service with action 8, the same request
 * LanDeviceListCallback sends. Any exception from starting the service is logged instead of
 * thrown.
 */
package com.obdevo.tv.view;

import android.content.Intent;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;

class LanStartServiceCallback implements ResultCallback {
    final LanActivity activity;

    LanStartServiceCallback(LanActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onResult(Object o) {
        try {
            Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
            intent.putExtra("action", 8);
            AppInitializer.appContext.startService(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
