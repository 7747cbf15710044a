package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.business.setting.AppSettings;

/**
 * Toggles the USB-dialog setting's text view through the setting activity and stores the returned
 * flag with setDialogFlag.
 */
class UsbDialogClickListener implements View.OnClickListener {
    final SettingActivity activity;

    UsbDialogClickListener(SettingActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setDialogFlag(activity.toggleSetting(activity.usbDialogText));
    }
}
