package com.obdevo.tv;

import android.content.Context;
import android.content.Intent;

import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ViewScaler;

/**
 * Entry of the file manager for the host app: keeps the context, measures the screen and starts
 * the background service.
 */
public class ObdeVoAgent {
    private static final ObdeVoAgent instance = new ObdeVoAgent();

    public static ObdeVoAgent getInstance() {
        return instance;
    }

    public void init(Context context) {
        AppInitializer.appContext = context.getApplicationContext();
        ViewScaler.initScreenSize(AppInitializer.appContext);
        AppInitializer.appContext.startService(
                new Intent(AppInitializer.appContext, BackgroundService.class));
    }
}
