/*
 * Runs on the UI thread and sets the view's background to the icon for the current Wi-Fi level.
 * When the level is 0 and NetworkUtil reports a mobile connection, the wired icon replaces it.
 */
package com.obdevo.tv.view.component;

import com.obdevo.tv.utils.NetworkUtil;

class WifiSignalIconUpdater implements Runnable {
    final WifiSignal signalView;

    WifiSignalIconUpdater(WifiSignal signal) {
        signalView = signal;
    }

    @Override
    public void run() {
        int signalLevel = signalView.getSignal();
        signalView.setBackgroundResource(WifiSignal.signalIcons[signalLevel]);

        if (signalLevel == 0 && NetworkUtil.isMobileConnected()) {
            signalView.setBackgroundResource(WifiSignal.wiredIcon);
        }
    }
}
