/*
 * Action run after the user confirms stopping a download from ChooserDialog. It resets the item's
 * state to Normal and asks ApkManager to cancel the download by its URL. It then swaps the item
 * view back from the progress bar to the app name. It changes views, so it must run on the UI
 * thread, as it does from a click listener.
 */
package com.obdevo.tv.view.dialog;

import android.view.View;

import com.obdevo.tv.R;
import com.obdevo.tv.business.apk.ApkManager;
import com.obdevo.tv.business.apk.AppItem;
import com.obdevo.tv.business.apk.DownloadState;

class CancelDownloadRunnable implements Runnable {
    final ChooserDialog outerDialog;
    final AppItem appInfo;
    final View itemView;

    CancelDownloadRunnable(ChooserDialog owner, AppItem appItem, View itemView) {
        outerDialog = owner;
        this.appInfo = appItem;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        // The state is reset first, so the next click on this item starts a download instead of
        // asking about cancelling again.
        appInfo.downloadState = DownloadState.Normal;
        ApkManager.getInstance().cancelDownload(appInfo.downloadUrl);

        itemView.findViewById(R.id.download_progress).setVisibility(View.GONE);
        itemView.findViewById(R.id.item_name).setVisibility(View.VISIBLE);
    }
}
