package com.obdevo.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the file manager's application context (set by ObdeVoAgent.init) and runs work on the
 * main thread.
 */
public class AppInitializer {
    public static Context appContext;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
