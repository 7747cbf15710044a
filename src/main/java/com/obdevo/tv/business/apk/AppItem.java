/*
 * Describes an app, installed or offered for download, with its display data and a download state.
 * The state is refreshed from the installed-app cache and DownloadManager.
 */
package com.obdevo.tv.business.apk;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.obdevo.tv.business.download.DownloadManager;

public class AppItem {
    public String packageName;
    public String label;
    public AppSource source = AppSource.Normal;
    public DownloadState downloadState = DownloadState.Normal;
    public int versionCode;
    public boolean installed = true;
    public boolean enabled;
    public String iconPath;
    public Drawable icon;
    public String iconUrl;
    public String downloadUrl;
    public int downloadProgress;

    public AppItem() {
    }

    /**
     * Builds a not-yet-installed Preference entry, as collectPlayerApps does for the watched
     * player packages.
     */
    public AppItem(String label, String packageName, String iconUrl, String downloadUrl) {
        this.label = label;
        this.packageName = packageName;
        this.source = AppSource.Preference;
        this.iconUrl = iconUrl;
        this.installed = false;
        this.downloadUrl = downloadUrl;
    }

    /**
     * A package found installed resets the state to Normal and marks the item installed. A
     * finished download then overrides the state with Downloaded; an active one sets Downloading
     * and copies the current progress. Otherwise the earlier fields are kept.
     */
    public void refreshState() {
        AppItem appItem = InstalledAppManager.getInstance().findPackage(packageName);
        if (appItem != null) {
            this.downloadState = DownloadState.Normal;
            this.installed = true;
        }

        if (this.downloadUrl != null && !TextUtils.isEmpty(this.downloadUrl)) {
            if (DownloadManager.getInstance().isDownloaded(this.downloadUrl)) {
                this.downloadState = DownloadState.Downloaded;
            } else if (DownloadManager.getInstance().isDownloading(this.downloadUrl)) {
                this.downloadState = DownloadState.Downloading;
                this.downloadProgress = ApkManager.getInstance().getDownloadProgress(this.downloadUrl);
            }
        }
    }
}
