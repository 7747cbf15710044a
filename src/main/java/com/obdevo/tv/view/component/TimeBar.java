/*
 * Shows the current time as HH:mm, set at once and then every 30 seconds. A Timer thread runs
 * TimeBarRefreshTask, which calls postTimeUpdate. That hands a TimeTextUpdater to the UI thread,
 * the only thread that may set the text. Refreshing starts from the constructor.
 */
package com.obdevo.tv.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class TimeBar extends TextView {
    private Timer refreshTimer;

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        startRefreshing();
    }

    /**
     * Cancels any earlier timer first, so repeated calls leave a single schedule running.
     */
    public void startRefreshing() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimeBarRefreshTask(this), 0, 30 * 1000);
    }

    /**
     * The cast throws ClassCastException if the view's context is not an Activity.
     */
    final void postTimeUpdate() {
        ((Activity) getContext()).runOnUiThread(new TimeTextUpdater(this));
    }

    /**
     * Does nothing when already stopped.
     */
    public void stopRefreshing() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
