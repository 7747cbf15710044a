/*
 * Plain app entry whose JSON key "package" is mapped onto packageX through Gson.
 */
package com.selmetra.appstore.bean;

import com.google.gson.annotations.SerializedName;

public class AppsBean {

    public int id;
    public String name;
    public String icon;
    public int score;
    @SerializedName("package")
    public String packageX;
    public String url;
    public String dl_url;
}
