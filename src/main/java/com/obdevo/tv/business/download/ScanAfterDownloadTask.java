/*
 * One-shot timer task that DownloadManager schedules 100 ms after a successful APK download; it
 * passes the finished file's path to FileOpener.installApk.
 */
package com.obdevo.tv.business.download;

import com.obdevo.tv.business.file.FileOpener;
import com.obdevo.tv.business.otto.DownloadEvent;

import java.util.TimerTask;

class ScanAfterDownloadTask extends TimerTask {

    ScanAfterDownloadTask(DownloadManager manager, DownloadEvent event) {
        this.manager = manager;
        this.event = event;
    }

    final DownloadManager manager;
    final DownloadEvent event;

    @Override
    public void run() {
        FileOpener.installApk(event.task.getFilePath());
    }

}
