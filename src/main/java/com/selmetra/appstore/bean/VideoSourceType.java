/*
 * Public-field record of a video source app; every field starts as an empty string.
 */
package com.selmetra.appstore.bean;

public class VideoSourceType {
    public String packageName = "";
    public String appName = "";
    public String appInfoUrl = "";
    public String tagName = "";
    public String icon = "";
}
