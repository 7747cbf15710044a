/*
 * Mutable holder for one tool section: key, name, small, big and collect lists, and allTypes and
 * allUrls lists, the same field set as the education and game items. Accessors only store and
 * return references.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class ToolDataItem {
    /**
     * Every list is a raw ArrayList, so element types are unchecked, and each field is null until
     * its setter runs; unlike the education and game items, all fields here are private.
     */
    private ArrayList smallInfoList = null;
    private ArrayList bigInfoList = null;
    private ArrayList collectInfoList = null;
    private ArrayList allTypes = null;
    private ArrayList allUrls = null;
    private String key = null;
    private String name = null;

    public ArrayList getAllTypes() {
        return allTypes;
    }

    public void setAllTypes(ArrayList allTypes) {
        this.allTypes = allTypes;
    }

    public ArrayList getAllUrls() {
        return allUrls;
    }

    public void setAllUrls(ArrayList allUrls) {
        this.allUrls = allUrls;
    }

    public ArrayList getCollectInfoList() {
        return collectInfoList;
    }

    public void setCollectInfoList(ArrayList collectInfoList) {
        this.collectInfoList = collectInfoList;
    }

    public ArrayList getBigInfoList() {
        return bigInfoList;
    }

    public void setBigInfoList(ArrayList bigInfoList) {
        this.bigInfoList = bigInfoList;
    }

    public ArrayList getSmallInfoList() {
        return smallInfoList;
    }

    public void setSmallInfoList(ArrayList smallInfoList) {
        this.smallInfoList = smallInfoList;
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
