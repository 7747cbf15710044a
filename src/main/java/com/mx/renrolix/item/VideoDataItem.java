/*
 * Mutable holder for one video section: key, name, small, big and collect lists typed as
 * MiniApkInfoItem, and allTypes and allUrls typed as String. Fields are private and start null,
 * and setters keep the passed reference.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class VideoDataItem {

    /**
     * Unlike the raw info lists of the education, game, tool and home page items, these are
     * generic, so the compiler checks element types on add and get.
     */
    private ArrayList<MiniApkInfoItem> smallInfoList = null;
    private ArrayList<MiniApkInfoItem> bigInfoList = null;
    private ArrayList<MiniApkInfoItem> collectInfoList = null;
    private ArrayList<String> allTypes = null;
    private ArrayList<String> allUrls = null;
    private String key = null;
    private String name = null;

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
     * Stores the list read back by getAllTypes.
     */
    public void setallTypesList(ArrayList<String> allTypes) {
        this.allTypes = allTypes;
    }

    /**
     * Stores the list read back by getAllUrls.
     */
    public void setallUrlsList(ArrayList<String> allUrls) {
        this.allUrls = allUrls;
    }

    /**
     * Returns null until setCollectInfoList runs.
     */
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
