package com.obdevo.tv;

import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ViewScaler;

/**
 * Entry of the file manager for the host app: keeps the context, measures the screen, sets up the
 * image loader and starts the background service.
 */
public class ObdeVoAgent {
    private static final ObdeVoAgent instance = new ObdeVoAgent();

    public static ObdeVoAgent getInstance() {
        return instance;
    }

    public void init(Context context) {
        AppInitializer.appContext = context.getApplicationContext();
        ViewScaler.initScreenSize(AppInitializer.appContext);
        // thumbnails and app icons are shown through Universal-Image-Loader
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(AppInitializer.appContext));
        }
        AppInitializer.appContext.startService(
                new Intent(AppInitializer.appContext, BackgroundService.class));
    }
}
