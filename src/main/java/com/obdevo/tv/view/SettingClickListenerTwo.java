package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.setting.AppSettings;

/**
 * Toggles the small-image setting and saves the new value that toggleSetting returns to
 * AppSettings.
 */
class SettingClickListenerTwo implements View.OnClickListener {
    final SettingActivity activity;

    SettingClickListenerTwo(SettingActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setImageCacheFlag(activity.toggleSetting(activity.smallImageText));
    }
}
