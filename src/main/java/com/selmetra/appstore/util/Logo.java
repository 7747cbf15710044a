package com.selmetra.appstore.util;

import android.util.Log;

import com.selmetra.appstore.preload.BuildConfig;

/**
 * Log wrapper of the legacy store: writes to logcat only when BuildConfig.LOG is on.
 */
public class Logo {

	public static void v(String tag, String msg) {
		if (BuildConfig.LOG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.LOG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
