/*
 * TextView that shows the current time and redraws it once per second while attached to a window.
 * Construction registers a content observer on system settings that re-runs updateFormat.
 * Attaching starts a Runnable that reposts itself on a Handler. Detaching sets a flag that stops
 * that chain, notifies any DestroyListener and unregisters the observer.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * @Description: 时间
 */
public class MyDigitalClock extends TextView {

	/**
	 * Reused on every tick and set to the current wall-clock time before formatting.
	 */
	Calendar calendar;
	/**
	 * The pattern passed to DateFormat.format on each tick, assigned by updateFormat.
	 */
	String format;

	private Handler tickHandler;
	private Runnable tickRunnable;
	private SettingsObserver settingsObserver;
	private DestroyListener destroyListener;
	/**
	 * Checked by the tick Runnable; once this is true, the Runnable stops reposting itself.
	 */
	private boolean detached = false;

	/**
	 * 类描述：视图从窗口移除时的回调接口
	 */
	public interface DestroyListener {
		void onDetached();
	}

	/**
	 * <p>此方法功能描述：设置视图移除时的监听器.  </p>
	 * @param listener 监听器
	 */
	public void setOnMyDestoryListener(DestroyListener listener) {
		destroyListener = listener;
	}

	public MyDigitalClock(Context context) {
		super(context);
		init(context);
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		settingsObserver = new SettingsObserver();
		// Descendant URIs are included, so a change to any system setting calls
		// SettingsObserver.onChange.
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, settingsObserver);

		updateFormat();
	}

	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();

		// A new Handler and Runnable are created on each attach; the Handler binds to the looper
		// of the thread that attaches the view.
		tickHandler = new Handler();
		tickRunnable = new Runnable() {
			public void run() {
				if (!detached) {
					calendar.setTimeInMillis(System.currentTimeMillis());
					setText(DateFormat.format(format, calendar));
					invalidate();

					// 对齐到下一个整秒
					long now = SystemClock.uptimeMillis();
					// Rounds up to the next whole second of uptime: with now at 12345 ms, 12345 %
					// 1000 is 345, so next is 12345 + 655 = 13000. The alignment is to uptime
					// seconds, not wall-clock seconds.
					long next = now + (1000 - now % 1000);
					tickHandler.postAtTime(tickRunnable, next);
				}
			}
		};
		// Runs the first tick right away, so the text is filled in before the first scheduled
		// post.
		tickRunnable.run();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A tick already queued still runs once, but it sees this flag and does not repost.
		detached = true;
		// 界面销毁时回调销毁方法
		if (destroyListener != null) {
			destroyListener.onDetached();
		}

		if (settingsObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					settingsObserver);
		}
	}

	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	private void updateFormat() {
		if (get24HourMode()) {
			format = "k:mm";
		} else {
			format = "k:mm";
		}
	}

	class SettingsObserver extends ContentObserver {
		public SettingsObserver() {
			// new Handler() delivers onChange on the looper of the thread that builds the
			// observer, which is the thread running init.
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			updateFormat();
		}
	}

}
