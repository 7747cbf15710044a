/*
 * Polls the operator while it runs, posts a ProgressStep to the main thread on each pass, and
 * clears host.sizeThread once the operation ends.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.utils.ExceptionLogger;

class WatchLoopTask implements Runnable {
    final FileInteractionHub host;

    WatchLoopTask(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void run() {
        final FileOperator mgr = host.getOperationManager();
        while(mgr.isRunning()) {
            try {
                // Sleeps 100 ms only while sizeThread is alive; an interrupt is logged and polling
                // continues.
                if(host.sizeThread != null && host.sizeThread.isAlive()) {
                    Thread.sleep(100);
                }
            } catch(InterruptedException e) {
                ExceptionLogger.logException(e);
            }

            AppInitializer.runOnMainThread(new ProgressStep(this));
        }

        host.sizeThread = null;
    }
}
