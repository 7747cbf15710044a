/*
 * Writes a throwable's full stack trace to logcat at error level and, when AppConfig.debug is set,
 * also sends that text to Umeng through UmengReporter.reportError.
 */
package com.obdevo.tv.utils;

import android.util.Log;

import com.obdevo.tv.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionLogger {
    private static final String TAG = ExceptionLogger.class.getSimpleName();

    public static void logException(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e(TAG, sw.toString());
            if (AppConfig.debug) {
                UmengReporter.reportError(sw.toString());
            }
        } catch (Exception ex) {
            // A failure while logging, such as a null throwable, is printed here instead of
            // propagating to the caller.
            ex.printStackTrace();
        }
    }
}
