/*
 * Toggles the hidden-file setting's text view through the setting activity and stores the returned
 * flag with setFileHintFlag.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.setting.AppSettings;

class HiddenFileClickListener implements View.OnClickListener {
    final SettingActivity activity;

    HiddenFileClickListener(SettingActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setFileHintFlag(activity.toggleSetting(activity.hiddenFileText));
    }
}
