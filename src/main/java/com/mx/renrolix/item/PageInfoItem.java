/*
 * Describes one page of an app listing: the page count, the next page link, and the ApkInfoItem
 * entries on it.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class PageInfoItem {
    /**
     * pageNums is stored as given and not derived from apkList, which stays null until set.
     */
    private int pageNums;//页数
    private String nextPageUrl;//链接
    private ArrayList<ApkInfoItem> apkList;

    public int getPageNums() {
        return pageNums;
    }

    public void setPageNums(int pageNums) {
        this.pageNums = pageNums;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public ArrayList<ApkInfoItem> getApkList() {
        return apkList;
    }

    public void setApkList(ArrayList<ApkInfoItem> apkList) {
        this.apkList = apkList;
    }
}
