/*
 * Carries one app or video tile: names, image URLs, package, source slug, tag, type and score.
 * These are read and written through public fields or plain getters and setters. clone() yields a
 * field-for-field copy with fresh string objects.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class MiniApkInfoItem implements Serializable, Cloneable {
    public String appIcon;
    public String appName;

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
     * Copies all fields through super.clone(), then replaces nine string fields with fresh copies.
     * appIcon and appName do not pass through copyString, so they keep the same String references;
     * because strings are immutable, these still compare equal. The explicit type and score
     * assignments repeat values super.clone() already copied.
     */
    protected Object clone() {
        MiniApkInfoItem apkInfo = null;
        try {
            apkInfo = (MiniApkInfoItem) super.clone();
            apkInfo.url = copyString(url);
            apkInfo.imageUrl = copyString(imageUrl);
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
     * Returns null for null, otherwise a new String object with the same characters.
     */
    private String copyString(String str) {
        if (str == null) {
            return null;
        }
        return new String(str);
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * Exposes mPackage under a different name; setPackageName writes the same field.
     */
    public String getPackageName() {
        return mPackage;
    }

    public String getSubTag() {
        return subTag;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceSlug(String sourceSlug) {
        this.sourceSlug = sourceSlug;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void setPackageName(String packageName) {
        this.mPackage = packageName;
    }
}
