/*
 * Serializable page holding a string-to-string title map and three ApkInfoItem lists for video,
 * game and software entries. Each starts empty, not null, so the getters return usable collections
 * until a setter replaces them.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RankPageItem implements Serializable {
    private static final long serialVersionUID = -2464034211615692545L;
    /**
     * Created eagerly so callers can add to it through getTitleMap without first calling the
     * setter.
     */
    private HashMap<String, String> titleMap = new HashMap<String, String>();
    private ArrayList<ApkInfoItem> videoInfoList = new ArrayList<ApkInfoItem>();
    private ArrayList<ApkInfoItem> gameInfoList = new ArrayList<ApkInfoItem>();
    private ArrayList<ApkInfoItem> softInfoList = new ArrayList<ApkInfoItem>();

    public HashMap<String, String> getTitleMap() {
        return titleMap;
    }

    /**
     * Setters store the passed reference as-is; passing null makes the matching getter return null
     * afterwards.
     */
    public void setTitleMap(HashMap<String, String> titleMap) {
        this.titleMap = titleMap;
    }

    public ArrayList<ApkInfoItem> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(ArrayList<ApkInfoItem> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    public ArrayList<ApkInfoItem> getGameInfoList() {
        return gameInfoList;
    }

    public void setGameInfoList(ArrayList<ApkInfoItem> gameInfoList) {
        this.gameInfoList = gameInfoList;
    }

    public ArrayList<ApkInfoItem> getSoftInfoList() {
        return softInfoList;
    }

    public void setSoftInfoList(ArrayList<ApkInfoItem> softInfoList) {
        this.softInfoList = softInfoList;
    }
}
