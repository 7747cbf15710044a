/*
 * Wraps an APK file entry with its package name and an install status, found by comparing the
 * file's version code with the installed app of the same package.
 */
package com.obdevo.tv.business.apk;

import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.business.file.FileItem;

public class ApkFileItem extends FileItem {
    public String packageName;
    public ApkStatus installStatus = ApkStatus.Normal;

    /**
     * For example, a file version of 5 against an installed 3 gives New; an equal version gives
     * Install; a lower one gives Old. When the package isn't installed, the previous status stays,
     * which is Normal by default.
     */
    public void refreshStatus(ApkFileBean apkFileBean) {
        this.copyFrom(apkFileBean);
        this.packageName = apkFileBean.getPackageName();
        AppItem installedApk = InstalledAppManager.getInstance().findPackage(apkFileBean.getPackageName());
        if (installedApk != null) {
            if (apkFileBean.getVersionCode() > installedApk.versionCode) {
                this.installStatus = ApkStatus.New;
            } else if (apkFileBean.getVersionCode() == installedApk.versionCode) {
                this.installStatus = ApkStatus.Install;
            } else {
                this.installStatus = ApkStatus.Old;
            }
        }
    }
}
