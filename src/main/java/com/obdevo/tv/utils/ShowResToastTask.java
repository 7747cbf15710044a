/*
 * Runnable that looks up a string resource when run and shows it through ToastUtils.showToast.
 */
package com.obdevo.tv.utils;

import com.obdevo.tv.AppInitializer;

final class ShowResToastTask implements Runnable {

    final int resId;

    ShowResToastTask(final int id) {
        resId = id;
    }

    @Override
    public void run() {
        ToastUtils.showToast(AppInitializer.appContext.getResources().getString(resId));
    }
}
