package com.obdevo.tv.bean.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The app remembered for opening a MIME type with a scheme (common.db). */
@DatabaseTable(tableName = "relate_info")
public class RelateInfoBean {
    @DatabaseField(generatedId = true, columnName = "ID")
    private int id;
    @DatabaseField(columnName = "PACKAGE_NAME")
    private String packageName;
    @DatabaseField(columnName = "CLASS_NAME")
    private String className;
    @DatabaseField(columnName = "MIME")
    private String mime;
    @DatabaseField(columnName = "SCHEME")
    private String scheme;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
