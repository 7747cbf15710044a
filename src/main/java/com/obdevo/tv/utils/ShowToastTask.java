/*
 * Runnable that shows its message as a short toast, using the application context, when it runs.
 */
package com.obdevo.tv.utils;

import android.widget.Toast;

import com.obdevo.tv.AppInitializer;

final class ShowToastTask implements Runnable {

    final String message;

    ShowToastTask(final String msg) {
        message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(AppInitializer.appContext, message, Toast.LENGTH_SHORT).show();
    }
}
