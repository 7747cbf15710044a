/*
 * Timer task that DownloadQueue runs every 500 ms. It copies the current download's progress into
 * the queue's dialog and does nothing while either one is null.
 */
package com.obdevo.tv.business.download;

import java.util.TimerTask;

class QueueTickTask extends TimerTask {

    final DownloadQueue queue;

    QueueTickTask(DownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        if (queue.progressDialog != null) {
            if (queue.currentTask != null) {
                queue.progressDialog.updateProgress(queue.getTaskProgress(queue.currentTask.url));
            }
        }
    }
}
