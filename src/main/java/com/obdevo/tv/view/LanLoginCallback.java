/*
 * Handles the result of a LAN login attempt for LanActivity. It first re-enables the login button.
 * It then either shows an error toast and shows the login dialog again, filled with the same ip,
 * user name and password, or closes the dialog and opens the explorer for that ip.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.Flags;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.utils.ToastUtils;

class LanLoginCallback implements ResultCallback<Integer> {
    final LanActivity activity;
    final String ip;
    final String userName;
    final String password;

    LanLoginCallback(final LanActivity activity, final String ip, final String userName, final String password) {
        this.activity = activity;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onResult(Integer result) {
        if (this.activity.loginButton != null) {
            this.activity.loginButton.setEnabled(true);
        }
        // A null result takes the same failure path as Flags.disabledFlag.
        if (result == null || result.equals(Flags.disabledFlag)) {
            ToastUtils.showToastRes(R.string.xbfile_error_user_name_psw);
            // check原来是否为UI弹出
            if (this.activity.loginDialog == null || !this.activity.loginDialog.isShowing()) {
                // 依旧显示
                this.activity.showLoginDialog(this.ip, this.userName, this.password);
            }
        } else {
            // The field is cleared as well as dismissed, so a later failure finds loginDialog null
            // and shows a fresh dialog.
            if (this.activity.loginDialog != null) {
                this.activity.loginDialog.dismiss();
                this.activity.loginDialog = null;
            }
            this.activity.openExplorer(ip);
        }
    }
}
