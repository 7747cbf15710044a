/*
 * Public-field counterpart of VideoSourceTypeItem whose five strings default to empty rather than
 * null.
 */
package com.mx.renrolix.item;

public class VideoSourceType {
    public String packageName = "";
    public String appName = "";
    public String appInfoUrl = "";
    public String tagName = "";
    public String icon = "";
}
