/*
 * Mutable holder for one game section with the same set of fields as the education and tool items:
 * key, name, big, small and collect lists, and allTypes and allUrls string lists. Accessors store
 * and return references unchanged.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 * 游戏
 */
public class GameDataItem {
    /**
     * The three info lists are raw ArrayLists, so their elements are untyped, while allTypes and
     * allUrls are typed as String lists; all start null.
     */
    private ArrayList bigInfoList = null;
    private ArrayList smallInfoList = null;

    private ArrayList collectInfoList = null;
    /**
     * These two String lists have package access, so same-package code can read or replace them
     * without the setters.
     */
    ArrayList<String> allTypes = null;
    ArrayList<String> allUrls = null;
    private String key = null;
    private String name = null;

    public ArrayList<String> getAllTypes() {
        return allTypes;
    }

    public ArrayList<String> getAllUrls() {
        return allUrls;
    }

    public void setAllTypes(ArrayList<String> allTypes) {
        this.allTypes = allTypes;
    }

    public void setAllUrls(ArrayList<String> allUrls) {
        this.allUrls = allUrls;
    }

    public ArrayList getSmallInfoList() {
        return smallInfoList;
    }

    public void setSmallInfoList(ArrayList smallInfoList) {
        this.smallInfoList = smallInfoList;
    }


    public ArrayList getBigInfoList() {
        return bigInfoList;
    }

    public void setBigInfoList(ArrayList bigInfoList) {
        this.bigInfoList = bigInfoList;
    }

    public ArrayList getCollectInfoList() {
        return collectInfoList;
    }

    public void setCollectInfoList(ArrayList collectInfoList) {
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
