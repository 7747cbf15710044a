package com.selmetra.appstore.view;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;

/** Told when the clock leaves the window. */
interface ClockCallback {
}

/** Re-reads the time format when system settings change. */
class SettingsObserver extends ContentObserver {
    private final DigitalClock clock;

    SettingsObserver(DigitalClock clock) {
        super(new Handler());
        this.clock = clock;
    }

    @Override
    public void onChange(boolean selfChange) {
        clock.updateTimeFormat();
    }
}

/** Shows the time and schedules itself for the next second until the clock is detached. */
class TickRunnable implements Runnable {
    private final DigitalClock clock;

    TickRunnable(DigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (clock.detached) {
            return;
        }
        clock.calendar.setTimeInMillis(System.currentTimeMillis());
        clock.setText(DateFormat.format(clock.format, clock.calendar));
        clock.invalidate();
        long now = SystemClock.uptimeMillis();
        clock.handler.postAtTime(this, now + (1000 - now % 1000));
    }
}
