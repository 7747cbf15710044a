package com.obdevo.tv.business.file.opt;

import android.util.Log;

/** Trace of the steps of FileOperationManager. */
class TraceLog {
    private static final String TAG = "TraceLog";

    static void trace(String msg) {
        Log.d(TAG, msg);
    }

    static void traceError(String title, String msg) {
        Log.e(TAG, title + ": " + msg);
    }
}
