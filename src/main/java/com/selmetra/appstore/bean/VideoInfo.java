/*
 * Serializable, cloneable video record made of seven strings, the isBreak, isFilm and isVarity
 * flags, a totalSet count, and an outputWay starting at 0.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable, Cloneable {
    public boolean isBreak;//是否断播
    private static final long serialVersionUID = -7943803951433832123L;
    public String iconUrl, name, url, score, date, updateTitle, stepFrom;
    public boolean isFilm;//是否院线
    public boolean isVarity;//是否是综艺
    public int totalSet;
    public int outputWay = 0;

    /**
     * super.clone() already copies every field. This method then replaces the seven strings with
     * fresh String objects and reassigns the primitives with the same values, so the result
     * matches a field-for-field copy.
     */
    protected Object clone() {
        VideoInfo videoinfo = null;
        try {
            videoinfo = (VideoInfo) super.clone();
            videoinfo.stepFrom = copyString(stepFrom);
            videoinfo.iconUrl = copyString(iconUrl);
            videoinfo.name = copyString(name);
            videoinfo.url = copyString(url);
            videoinfo.score = copyString(score);
            videoinfo.date = copyString(date);
            videoinfo.updateTitle = copyString(updateTitle);
            videoinfo.totalSet = totalSet;
            videoinfo.isBreak = isBreak;
            videoinfo.outputWay = outputWay;
            videoinfo.isFilm = isFilm;
            videoinfo.isVarity = isVarity;
            return videoinfo;

        } catch (CloneNotSupportedException e) {
            // Not reached while VideoInfo implements Cloneable; if hit, clone returns null.
            e.printStackTrace();
        }
        return videoinfo;
    }

    private String copyString(String str) {
        if (str == null) {
            return null;
        }
        return new String(str);
    }
}
