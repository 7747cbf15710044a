/*
 * Lets any thread show a toast by posting a task through AppInitializer.runOnMainThread; empty or
 * null text is dropped.
 */
package com.obdevo.tv.utils;

import android.text.TextUtils;

import com.obdevo.tv.AppInitializer;

/**
 * 用于后台处理显示toast
 *
 */
public class ToastUtils {

    public static void showToast(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            AppInitializer.runOnMainThread(new ShowToastTask(msg));
        }
    }

    public static void showToastRes(final int msgId) {
        AppInitializer.runOnMainThread(new ShowResToastTask(msgId));
    }

}
