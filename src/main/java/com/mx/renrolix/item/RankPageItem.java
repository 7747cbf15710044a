/*
 * Holds ranking data: a map of String titles and three ApkInfoItem lists, for video, game and soft
 * entries. Unlike most items in this package, every field starts as an empty collection, so
 * getters return non-null until a setter is given null.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;
import java.util.HashMap;

public class RankPageItem {

    /**
     * Getters return the live collections, so callers can add entries in place instead of building
     * and setting new ones.
     */
    private HashMap<String,String> titleMap = new HashMap<>();

    private ArrayList<ApkInfoItem> videoInfoList = new ArrayList<>();
    private ArrayList<ApkInfoItem> gameInfoList = new ArrayList<>();
    private ArrayList<ApkInfoItem> softInfoList = new ArrayList<>();

    public HashMap<String, String> getTitleMap() {
        return titleMap;
    }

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
