/*
 * Main-thread step, posted by WatchLoopTask on each pass, that calls the hub's updateProgress.
 */
package com.obdevo.tv.view.helper;

class ProgressStep implements Runnable {
    final WatchLoopTask task;

    ProgressStep(WatchLoopTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.host.updateProgress();
    }
}
