/*
 * Passes a click on to the remote activity's showEmpty method.
 */
package com.obdevo.tv.view;

import android.view.View;

class RemoteClickListener implements View.OnClickListener {
    final RemoteActivity activity;

    RemoteClickListener(RemoteActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showEmpty();
    }
}
