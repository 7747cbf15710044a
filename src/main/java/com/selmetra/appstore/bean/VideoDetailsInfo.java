/*
 * Serializable, cloneable pair of url and title strings. clone returns a copy holding fresh String
 * objects for both.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class VideoDetailsInfo implements Serializable, Cloneable {
    public String url, title;
    private static final long serialVersionUID = -7943803951433332123L;

    protected Object clone() {
        VideoDetailsInfo videoDetailsInfo = null;
        try {
            videoDetailsInfo = (VideoDetailsInfo) super.clone();
            videoDetailsInfo.url = copyString(url);
            videoDetailsInfo.title = copyString(title);
            return videoDetailsInfo;

        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; if it were, clone would return
            // null.
            e.printStackTrace();
        }
        return videoDetailsInfo;
    }

    private String copyString(String str) {
        if (str == null) {
            return null;
        }
        return new String(str);
    }
}
