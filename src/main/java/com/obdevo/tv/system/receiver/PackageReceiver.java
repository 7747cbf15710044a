package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.InstallAction;
import com.obdevo.tv.business.otto.InstallEvent;

/**
 * Turns package added/removed broadcasts into InstallEvents for the APK lists and the explorer.
 * An update (remove with EXTRA_REPLACING, then add) is posted as an install only.
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            EventPoster.postEvent(new InstallEvent(packageName, InstallAction.Install));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            EventPoster.postEvent(new InstallEvent(packageName, InstallAction.UnInstall));
        }
    }
}
