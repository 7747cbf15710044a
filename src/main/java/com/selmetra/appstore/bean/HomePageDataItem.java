/*
 * Serializable holder for a keyed, named set of three raw lists plus one single MiniApkInfoItem,
 * all null until set. Setters store the given references, and list elements must be cast by
 * callers.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageDataItem implements Serializable {

    /**
     * Fixed so previously serialized instances still load; changing it makes deserialization of
     * older data fail.
     */
    private static final long serialVersionUID = 3616035883621246664L;
    private ArrayList bigInfoList = null;
    private ArrayList smallInfoList = null;
    private ArrayList collectInfoList = null;
    /**
     * Package-private single item rather than a list, so same-package code can read it without
     * getBigApkInfo.
     */
    MiniApkInfoItem bigApkInfo = null;
    private String key = null;
    private String name = null;

    public ArrayList getSmallInfoList() {
        return smallInfoList;
    }

    public void setSmallInfoList(ArrayList value) {
        this.smallInfoList = value;
    }

    public ArrayList getBigInfoList() {
        return bigInfoList;
    }

    public void setBigInfoList(ArrayList value) {
        this.bigInfoList = value;
    }

    public ArrayList getCollectInfoList() {
        return collectInfoList;
    }

    public void setCollectInfoList(ArrayList value) {
        this.collectInfoList = value;
    }

    public MiniApkInfoItem getBigApkInfo() {
        return bigApkInfo;
    }

    public void setBigApkInfo(MiniApkInfoItem value) {
        this.bigApkInfo = value;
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
