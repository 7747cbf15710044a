/*
 * Turns a media-scanner file broadcast into a start request for BackgroundService with action 4
 * and the file's path. The request carries no volume path, so the service updates that single file
 * through MediaScanner.updateFile.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;

/**
 * Description: 添加媒体文件时的广播
 */
public class MediaScannerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_MEDIA_SCANNER_SCAN_FILE:
                // Any failure is logged instead of escaping onReceive, including a broadcast
                // without data, where getData() is null and getPath() throws.
                try{
                String path = intent.getData().getPath();
                Log.e("", "MediaScannerReceiver scan path = " + path);
                Intent updateService = new Intent(AppInitializer.appContext,
                        BackgroundService.class);
                updateService.putExtra("action", 4);
                updateService.putExtra("scan_path", path);
                AppInitializer.appContext.startService(updateService);
                }catch (Throwable e){
                    ExceptionLogger.logException(e);
                }
                break;
        }
    }
}
