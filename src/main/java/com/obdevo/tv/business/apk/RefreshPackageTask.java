/*
 * Background task run on an install event. It reloads that package's entry in InstalledAppManager,
 * may delete the APK file it was installed from, and returns null.
 */
package com.obdevo.tv.business.apk;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.otto.InstallEvent;

class RefreshPackageTask implements TaskSource {
    final InstalledAppManager manager;
    final InstallEvent event;

    RefreshPackageTask(InstalledAppManager manager, InstallEvent event) {
        this.manager = manager;
        this.event = event;
    }
    @Override
    public Object produce() {
        manager.refreshPackage(event.name);
        return null;
    }
}
