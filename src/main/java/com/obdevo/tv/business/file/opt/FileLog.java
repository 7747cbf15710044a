package com.obdevo.tv.business.file.opt;

import android.util.Log;

/** Log of the file actions. */
class FileLog {
    private static final String TAG = "FileLog";

    static void info(String msg) {
        Log.i(TAG, msg);
    }

    static void error(String title, String msg) {
        Log.e(TAG, title + ": " + msg);
    }
}
