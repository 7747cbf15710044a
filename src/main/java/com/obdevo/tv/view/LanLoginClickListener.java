/*
 * Validates the login dialog input before logging in to the host. An empty username shows a toast;
 * otherwise an empty password shows a different toast. Only when both are present does the login
 * start.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;
import android.view.View;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ToastUtils;

class LanLoginClickListener implements View.OnClickListener {

    final LanActivity activity;
    final String host;

    LanLoginClickListener(LanActivity pActivity, String pHost) {
        activity = pActivity;
        host = pHost;
    }

    @Override
    public void onClick(View v) {
        // Trimming means input made only of spaces counts as empty.
        String username = activity.usernameEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToastRes(R.string.xbfile_empty_user_name);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(R.string.xbfile_empty_user_psw);
        } else {
            activity.loginToDevice(username, password, host);
        }
    }
}
