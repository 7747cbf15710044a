/*
 * Forwards a click to the activity's onBackPressed, so any view can act as the back key.
 */
package com.obdevo.tv.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
