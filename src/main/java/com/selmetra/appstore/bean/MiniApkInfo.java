package com.selmetra.appstore.bean;

import java.io.Serializable;

/**
 * Serialized and cloned; clone copies every reference field, so new String fields should be added
 * to clone too.
 */
public class MiniApkInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = -6945636294664482709L;
    public String bgTitleUrl;
    public String bgUrl;
    public String imageUrl;
    public String mPackage;
    public String name;
    public int score;
    public String sourceSlug;
    public String subTag;
    public int type;
    public String url;

    /**
     * Returns null only if the clone fails; callers must handle that case.
     */
    protected Object clone() {
        MiniApkInfo apkInfo = null;
        try {
            apkInfo = (MiniApkInfo) super.clone();
            apkInfo.url = copyString(url);
            apkInfo.imageUrl = copyString(imageUrl);
            // Primitive fields are already copied by super.clone(); these assignments change
            // nothing.
            apkInfo.type = type;
            apkInfo.name = copyString(name);
            apkInfo.score = score;
            apkInfo.bgUrl = copyString(bgUrl);
            apkInfo.bgTitleUrl = copyString(bgTitleUrl);
            apkInfo.mPackage = copyString(mPackage);
            apkInfo.sourceSlug = copyString(sourceSlug);
            apkInfo.subTag = copyString(subTag);
            return apkInfo;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return apkInfo;
    }

    /**
     * Null stays null; any other value becomes a new String with equal content.
     */
    private String copyString(String str) {
        String string = null;
        if (str == null) {
            return null;
        }
        string = new String(str);
        return string;
    }
}
