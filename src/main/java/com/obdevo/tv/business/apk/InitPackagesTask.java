/*
 * Background task that triggers the one-time installed-package load through ensureInitialized and
 * returns no result.
 */
package com.obdevo.tv.business.apk;

import com.obdevo.tv.business.TaskSource;

class InitPackagesTask implements TaskSource {
    final InstalledAppManager manager;

    InitPackagesTask(InstalledAppManager manager) {
        this.manager = manager;
    }

    @Override
    public Object produce() {
        manager.ensureInitialized();
        return null;
    }
}
