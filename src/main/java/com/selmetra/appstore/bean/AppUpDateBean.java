/*
 * Status response carrying a public list of AppPackage entries, each a set of public strings
 * naming and locating one app.
 */
package com.selmetra.appstore.bean;

import java.util.List;

import unnamed.StatusBean;

public class AppUpDateBean extends StatusBean {

    public List<AppPackage> packages;

    public class AppPackage {
        public String app_icon;
        public String apk_url;
        public String app_size;
        public String app_name;
        public String package_name;
        public String version_name;
    }
}
