/*
 * Background task that records an APK file as scanned and then installs it, returning the
 * installer's result to the fetchPackageInfo callback. Recording it first lets the file be found
 * for deletion when the install event arrives.
 */
package com.obdevo.tv.business.apk;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.PackageUtils;

class LoadPackageTask implements TaskSource {
    final InstalledAppManager manager;
    final String packageName;

    LoadPackageTask(InstalledAppManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public Object produce() {
        manager.addScannedPackage(packageName);
        return PackageUtils.installApk(packageName);
    }
}
