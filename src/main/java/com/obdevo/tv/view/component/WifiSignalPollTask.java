/*
 * Timer task invoked every 5 seconds on the timer thread; it only asks the WifiSignal view to post
 * an icon update to the UI thread.
 */
package com.obdevo.tv.view.component;

import java.util.TimerTask;

class WifiSignalPollTask extends TimerTask {
    final WifiSignal signalView;

    WifiSignalPollTask(WifiSignal signalView) {
        this.signalView = signalView;
    }

    @Override
    public void run() {
        signalView.updateSignalIcon();
    }
}
