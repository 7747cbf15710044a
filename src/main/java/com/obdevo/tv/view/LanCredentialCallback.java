/*
 * Receives stored credentials for one host, with the username at index 0 and the password at index
 * 1. It logs in straight away when both are non-empty.
 */
package com.obdevo.tv.view;

import android.text.TextUtils;

import com.obdevo.tv.business.ResultCallback;

class LanCredentialCallback implements ResultCallback<String[]> {

    final LanActivity activity;
    final String host;

    LanCredentialCallback(LanActivity pActivity, String pHost) {
        activity = pActivity;
        host = pHost;
    }

    @Override
    public void onResult(String[] pResult) {
        if (pResult != null && pResult.length >= 2) {
            if (!TextUtils.isEmpty(pResult[0]) && !TextUtils.isEmpty(pResult[1])) {
                activity.loginToDevice(pResult[0], pResult[1], host);
            } else {
                // 如果没有用户名密码，显示登录对话框；
                activity.showLoginDialog(host, pResult[0], pResult[1]);
            }
        } else {
            // A null array, or one with fewer than two entries, opens the dialog with empty
            // fields.
            activity.showLoginDialog(host, "", "");
        }
    }
}
