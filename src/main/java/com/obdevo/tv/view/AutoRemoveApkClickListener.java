/*
 * Handles a click on the auto-remove-APK setting by toggling its text view through the setting
 * activity and storing the returned flag with setApkFlag.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.setting.AppSettings;

class AutoRemoveApkClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AutoRemoveApkClickListener(SettingActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setApkFlag(activity.toggleSetting(activity.autoRemoveApkText));
    }
}
