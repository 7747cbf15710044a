package com.obdevo.tv.view.info;

import com.obdevo.tv.bean.app.AppInfoBean;

/** A recommended app as shown: label, icon and download URL, with its package. */
public class ViewInfo {
    public String label;
    public String packageName;
    public String iconUrl;
    public String downloadUrl;

    public ViewInfo(String label, String iconUrl, String downloadUrl) {
        this.label = label;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
    }

    public void setAppInfo(AppInfoBean info) {
        this.packageName = info.getPackageName();
    }
}
