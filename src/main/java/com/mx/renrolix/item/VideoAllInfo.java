/*
 * Flat public record of video and source-app strings; all nine fields start as empty strings, so
 * unset fields read as empty rather than null.
 */
package com.mx.renrolix.item;

public class VideoAllInfo {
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
