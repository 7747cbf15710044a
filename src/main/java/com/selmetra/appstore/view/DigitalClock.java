/*
 * Extends the platform DigitalClock with its own calendar, settings observer and format string,
 * all set up at construction. Attaching registers the observer on system settings and starts a
 * tick runnable on a new handler; detaching sets the detached flag and unregisters the observer.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;

public class DigitalClock extends android.widget.DigitalClock {

    Handler handler;
    Calendar calendar;
    String format;
    Runnable tickRunnable;
    private ClockCallback clockCallback;
    boolean detached = false;
    private SettingsObserver settingsObserver;

    public DigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        context.getResources();

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // One observer is made per clock and reused on each attach, so registration and
        // unregistration pair up on the same object.
        settingsObserver = new SettingsObserver(this);

        updateTimeFormat();

    }

    @Override
    protected void onAttachedToWindow() {

        detached = false;

        super.onAttachedToWindow();

        // The observer watches all system settings and its subtree while the clock is attached.
        getContext().getContentResolver().registerContentObserver(
        Settings.System.CONTENT_URI, true, settingsObserver);

        // Each attach makes a fresh handler and tick runnable, and the runnable runs once at once
        // instead of waiting to be posted.
        handler = new Handler();

        tickRunnable = new TickRunnable(this);

        tickRunnable.run();

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        detached = true;

        if (clockCallback != null) {

            ClockCallback callback = clockCallback;

        }

        getContext().getContentResolver().unregisterContentObserver(settingsObserver);

    }

    /**
     * The is24HourFormat result is not used; format is set to k:mm in every case.
     */
    final void updateTimeFormat() {
        DateFormat.is24HourFormat(getContext());
        format = "k:mm";
    }
}
