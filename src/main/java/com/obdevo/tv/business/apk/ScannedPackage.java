/*
 * Pairs an APK file path with the package name read from it, so the file can be found for deletion
 * after install.
 */
package com.obdevo.tv.business.apk;

class ScannedPackage {
    public String packageName;
    public String path;
    final InstalledAppManager owner;

    ScannedPackage(InstalledAppManager owner) {
        this.owner = owner;
    }
}
