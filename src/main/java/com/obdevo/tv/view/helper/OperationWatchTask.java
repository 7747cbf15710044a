/*
 * Polls the operator while it runs, posts an OperationWatchStep to the main thread on each pass,
 * and clears host.refreshThread once the operation stops.
 */
package com.obdevo.tv.view.helper;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.utils.ExceptionLogger;

class OperationWatchTask implements Runnable {
    final FileInteractionHub host;

    OperationWatchTask(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void run() {
        FileOperator opMgr = host.getOperationManager();
        while(opMgr.isRunning()) {
            try {
                // The 100 ms pause happens only while refreshThread is alive; an interrupt is
                // logged and the loop continues.
                if(host.refreshThread != null && host.refreshThread.isAlive()) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                ExceptionLogger.logException(e);
            }

            AppInitializer.runOnMainThread(new OperationWatchStep(this));
        }

        host.refreshThread = null;
    }
}
