/*
 * Serializable page of video tiles: big, small and collect lists of MiniApkInfoItem, lists of type
 * and URL strings, and a key and name. Fields start null and are stored and returned by reference.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDataItem implements Serializable {
    /**
     * All lists start null rather than empty, so a caller must null-check each getter result
     * before iterating.
     */
    private ArrayList<MiniApkInfoItem> bigInfoList = null;
    private ArrayList<MiniApkInfoItem> smallInfoList = null;
    private ArrayList<String> allTypes = null;
    private ArrayList<String> allUrls = null;
    private ArrayList<MiniApkInfoItem> collectInfoList = null;
    private String key = null;
    private String name = null;

    private static final long serialVersionUID = -6143773391740635306L;

    public ArrayList<MiniApkInfoItem> getBigInfoList() {
        return bigInfoList;
    }

    public ArrayList<MiniApkInfoItem> getSmallInfoList() {
        return smallInfoList;
    }

    public ArrayList<String> getAllTypes() {
        return allTypes;
    }

    public ArrayList<String> getAllUrls() {
        return allUrls;
    }

    public void setBigInfoList(ArrayList<MiniApkInfoItem> bigInfoList) {
        this.bigInfoList = bigInfoList;
    }

    public void setSmallInfoList(ArrayList<MiniApkInfoItem> smallInfoList) {
        this.smallInfoList = smallInfoList;
    }

    /**
     * The setter name does not follow the getter: setallTypesList pairs with getAllTypes, and
     * setallUrlsList pairs with getAllUrls.
     */
    public void setallTypesList(ArrayList<String> allTypes) {
        this.allTypes = allTypes;
    }

    public void setallUrlsList(ArrayList<String> allUrls) {
        this.allUrls = allUrls;
    }

    public ArrayList<MiniApkInfoItem> getCollectInfoList() {
        return collectInfoList;
    }

    public void setCollectInfoList(ArrayList<MiniApkInfoItem> collectInfoList) {
        this.collectInfoList = collectInfoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
