/*
 * Measures wall-clock durations: take a start from getCurrentTime, then logElapsedTime logs and
 * returns the milliseconds since.
 */
package com.obdevo.tv.utils;

import android.util.Log;

public class TimeUtils {
	
	
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
	
	public static long logElapsedTime(String tag, long begin) {
		long elapsedTime = System.currentTimeMillis() - begin;
		Log.e("SpeedLogUtils", tag + " run time = " + elapsedTime);
		return elapsedTime;
	}
	

}
