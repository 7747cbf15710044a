/*
 * Serializable video entry of nine public string fields. Each starts as an empty string, so
 * readers see null only if one is assigned.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class VideoAllInfo implements Serializable{
    private static final long serialVersionUID = 6228314549004875170L;
    public String id = "";
    public String packageName = "";
    public String appName = "";
    public String appInfoUrl = "";
    public String tagName = "";
    public String icon = "";
    public String title = "";
    public String linkData = "";
    public String image = "";
}
