/*
 * Holds one app entry as public fields and is both serializable and cloneable. clone() gives a
 * copy whose strings are fresh objects, while the primitives and the icon drawable are shared.
 */
package com.selmetra.appstore.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class LocalAppInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = -7943803951433837123L;
    /**
     * Values meant for mIconType; nothing in this class checks that the field holds one of them.
     */
    public static final int ICON_UPDATE = 1;
    public static final int ICON_RECOM = 2;
    public static final int ICON_TOP = 3;
    public int mIconType;
    public long date;
    /**
     * Transient, so it is left out of serialization and comes back null after deserialization.
     */
    public transient Drawable iconBitmap;
    public String iconUrl;
    public String logo;
    public String mPackage;
    public String name;
    public String url;
    public String versionCode;
    public String versionName;

    /**
     * super.clone() here yields a LocalAppInfo, whose string fields are then copied.
     */
    protected Object clone() {
        LocalAppInfo item = null;
        try {
            item = (LocalAppInfo) super.clone();
            item.logo = copyString(logo);
            item.mPackage = copyString(mPackage);
            item.name = copyString(name);
            item.url = copyString(url);
            item.versionName = copyString(versionName);
            item.versionCode = copyString(versionCode);
            return item;
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, super.clone() does not throw here; had it
            // thrown, null would be returned.
            e.printStackTrace();
        }
        return item;
    }

    private String copyString(String str) {
        if (str == null) {
            return null;
        }
        return new String(str);
    }
}
