package com.obdevo.tv.bean.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A recommended app (common.db). */
@DatabaseTable(tableName = "app_info")
public class AppInfoBean {
    @DatabaseField(id = true, columnName = "PACKAGE_NAME")
    private String packageName;
    @DatabaseField(columnName = "APP_NAME")
    private String appName;
    @DatabaseField(columnName = "ICON")
    private String icon;
    @DatabaseField(columnName = "DOWNLOAD_URL")
    private String downloadUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
