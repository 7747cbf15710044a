package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.setting.AppSettings;

/**
 * Toggles the small-image setting's text view through the setting activity and stores the returned
 * flag with setImageCacheFlag.
 */
class SmallImageClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SmallImageClickListener(SettingActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setImageCacheFlag(activity.toggleSetting(activity.smallImageText));
    }
}
