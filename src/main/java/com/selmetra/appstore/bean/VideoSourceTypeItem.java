/*
 * Serializable getter and setter form of the same five video source strings. Unlike the
 * public-field record, every field starts as null, not empty, so a reader must null-check any
 * value that was never set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class VideoSourceTypeItem implements Serializable {

    /**
     * A fixed serialization id keeps instances written earlier readable, as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = -5756684713907604741L;

    private String packageName = null;
    private String appName = null;
    private String appInfoUrl = null;
    private String tagName = null;
    private String icon = null;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppInfoUrl() {
        return appInfoUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public String getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppInfoUrl(String appInfoUrl) {
        this.appInfoUrl = appInfoUrl;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


}
