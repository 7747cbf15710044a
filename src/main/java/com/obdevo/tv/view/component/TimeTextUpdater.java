/*
 * Runnable posted to the UI thread; it writes the current local time, as 24-hour HH:mm, into the
 * TimeBar.
 */
package com.obdevo.tv.view.component;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeTextUpdater implements Runnable {
    final TimeBar timeBar;

    TimeTextUpdater(TimeBar bar) {
        timeBar = bar;
    }

    @Override
    public void run() {
        // A new formatter on each run means no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        timeBar.setText(formatter.format(new Date()));
    }
}
