/*
 * A TextView meant to show the time of day, driven by a Handler and a ticker runnable.
 * Construction creates the Calendar, registers an observer on the system-settings URI and its
 * descendants, and picks a format string. Attaching creates the Handler and runs the ticker once
 * immediately. Detaching sets the detached flag and unregisters the observer.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class MyDigitalClock extends TextView 
{    
	
	Calendar calendar;
	String format;
	private ClockCallback callback;
	Handler handler;
	Runnable ticker;
	/**
	 * Mirrors window attachment: it is true from onDetachedFromWindow until the next
	 * onAttachedToWindow.
	 */
	boolean detached = false;


	private SettingsObserver settingsObserver;


	public MyDigitalClock(Context context) {
		super(context);
		initClock();
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock();
	}

	private void initClock()
	{
		if (calendar == null) 
		{
			calendar = Calendar.getInstance();
		}
		
		settingsObserver = new SettingsObserver(this);
		
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true,
				settingsObserver);
		updateFormat();		
	}


	@Override
	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();
		// A new Handler is made on every attach and is bound to the Looper of the thread running
		// this callback.
		handler = new Handler();

		ticker = new ClockTicker(this);
		ticker.run();  
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		if(callback != null) 
		{
		}
		if (settingsObserver!=null) {
			getContext().getContentResolver().unregisterContentObserver(
					settingsObserver);
		}
	}

	final void updateFormat() {
		if (DateFormat.is24HourFormat(getContext())) {
			format = "k:mm";
		} else {
			format = "k:mm";
		}
	}
}
