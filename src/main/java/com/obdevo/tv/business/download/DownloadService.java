/*
 * Android service that turns intents into DownloadManager calls, chosen by the integer extra
 * down_action. Action 2 downloads down_url into down_path. Action 3 stops the download and then
 * cancels it, deleting its file; action 4 only cancels with file deletion. Any other value,
 * including the default 1, does nothing.
 */
package com.obdevo.tv.business.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdevo.tv.utils.ExceptionLogger;

public class DownloadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients use startService.
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart may deliver a null intent, which is skipped.
        if (intent != null) {
        	try {
                int act = intent.getIntExtra("down_action", 1);
                switch(act){
                case 2:
                    String url = intent.getStringExtra("down_url");
                    final String path = intent.getStringExtra("down_path");
                    DownloadManager.getInstance().startDownload(url, path);
                    break;
                case 3:
                    url = intent.getStringExtra("down_url");
                    DownloadManager.getInstance().stopDownload(url);
                    DownloadManager.getInstance().cancelDownload(url, true);
                    break;
                case 4: 
                    url = intent.getStringExtra("down_url");
                    DownloadManager.getInstance().cancelDownload(url, true);
                default:
                    break;
                    
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return Service.START_STICKY;
    }
}
