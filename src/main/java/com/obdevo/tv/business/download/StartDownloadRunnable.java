/*
 * DownloadQueue posts this to the main thread to start one queued request. On the first request,
 * it creates and shows the progress dialog and starts the tick timer. On later ones, it reuses the
 * open dialog with a new message and resets its progress to 0. It then starts DownloadService with
 * action 2, the URL, and the APK path derived from the URL's hash.
 */
package com.obdevo.tv.business.download;

import android.content.Intent;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.view.dialog.SilentDownloadDialog;

class StartDownloadRunnable implements Runnable {

    StartDownloadRunnable(DownloadQueue owner, QueuedDownload request) {
        this.owner = owner;
        this.request = request;
    }

    final DownloadQueue owner;
    final QueuedDownload request;

    @Override
    public void run() {
        if (owner.progressDialog == null) {
            owner.progressDialog =
                    SilentDownloadDialog.createAndShow(
                            AppInitializer.appContext,
                            String.format(AppInitializer.appContext.getString(R.string.xbfile_silent_down_tip), request.path));
            owner.startTimer();
        } else {
            owner.progressDialog.setMessage(String.format(AppInitializer.appContext.getString(R.string.xbfile_silent_down_tip), request.path));
            owner.progressDialog.setProgress(0);
        }

        final String filePath = owner.getApkPath(request.url);
        final Intent intent = new Intent(AppInitializer.appContext, DownloadService.class);
        intent.putExtra("down_action", 2);
        intent.putExtra("down_url", request.url);
        intent.putExtra("down_path", filePath);
        AppInitializer.appContext.startService(intent);
    }
}
