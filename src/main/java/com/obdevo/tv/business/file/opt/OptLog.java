package com.obdevo.tv.business.file.opt;

import android.util.Log;

/** Log of the operation runner. */
class OptLog {
    private static final String TAG = "OptLog";

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void info(String title, String msg) {
        Log.i(TAG, title + ": " + msg);
    }

    static void error(String title, String msg) {
        Log.e(TAG, title + ": " + msg);
    }
}
