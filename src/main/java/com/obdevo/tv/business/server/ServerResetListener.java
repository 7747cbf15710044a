/*
 * Callback for the alive check that restarts the server, including the delayed Weixin device
 * fetch, when the result is false.
 */
package com.obdevo.tv.business.server;

import android.util.Log;

import com.obdevo.tv.business.ResultCallback;

class ServerResetListener implements ResultCallback<Boolean> {

    final ServerBusiness business;

    ServerResetListener(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public void onResult(Boolean result) {
        // A null result is treated as unknown and causes no restart.
        if (result != null && !result) {
            Log.e("ServerBusiness", "Now need reset server!");
            business.restart();
        }
    }
}
