/*
 * Main-thread step, posted by OperationWatchTask on each loop pass, that calls the hub's
 * dismissOperationProgress.
 */
package com.obdevo.tv.view.helper;

class OperationWatchStep implements Runnable {
    final OperationWatchTask watch;

    OperationWatchStep(OperationWatchTask watch) {
        this.watch = watch;
    }

    @Override
    public void run() {
        watch.host.dismissOperationProgress();
    }
}
