/*
 * Timer task running on the timer thread; each tick only asks its TimeBar to post a text update to
 * the UI thread.
 */
package com.obdevo.tv.view.component;

import java.util.TimerTask;

class TimeBarRefreshTask extends TimerTask {
    final TimeBar barView;

    TimeBarRefreshTask(TimeBar barView) {
        this.barView = barView;
    }

    @Override
    public void run() {
        barView.postTimeUpdate();
    }
}
