package com.obdevo.tv.view.info;

/** A volume tile: name, icon, usage and root path. */
public class FileItemInfo {
    public String title;
    public int iconRes;
    public int usedPercent;
    public String usedText;
    public String totalText;
    public String path;
}
