/*
 * Public-field app entry; Gson maps the JSON key "package", a Java keyword, onto packageX.
 */
package com.selmetra.appstore.bean;

import com.google.gson.annotations.SerializedName;

public class HeAppsBean {

    public int appscore;
    public String appname;
    public String appicon;
    public String apk_md5;
    @SerializedName("package")
    public String packageX;
    public String appurl;
    public int appid;
}
