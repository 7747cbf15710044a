/*
 * Mutable holder for home page data: big, small and collect raw lists, one MiniApkInfoItem kept
 * apart from them, and a key and name. Each setter replaces a reference and each getter returns it
 * as stored.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class HomePageDataItem {
    /**
     * All three lists start null and are raw types.
     */
    private ArrayList bigInfoList = null;
    private ArrayList smallInfoList = null;
    private ArrayList collectInfoList = null;
    /**
     * bigApkInfo has package access, so same-package code can set it without setBigApkInfo; it is
     * null until assigned.
     */
    MiniApkInfoItem bigApkInfo = null;
    private String key = null;
    private String name = null;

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

    public MiniApkInfoItem getBigApkInfo() {
        return bigApkInfo;
    }

    public void setBigApkInfo(MiniApkInfoItem bigApkInfo) {
        this.bigApkInfo = bigApkInfo;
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
