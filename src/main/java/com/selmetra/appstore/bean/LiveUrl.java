package com.selmetra.appstore.bean;

/**
 * The live app the aggregation page opens: its launch url and package.
 */
public class LiveUrl {
    private String url;
    private String pkg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
