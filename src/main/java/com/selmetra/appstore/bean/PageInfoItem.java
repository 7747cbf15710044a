/*
 * Serializable page of ApkInfoItem entries with a page count and the URL for the next page. All
 * three start at their Java defaults, null or zero, until set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PageInfoItem implements Serializable {
    private String nextPageUrl;
    private int pageNums;

    private static final long serialVersionUID = -292664599405495803L;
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

    /**
     * Stores the given list itself, so later changes by the caller show through getApkList.
     */
    public void setApkList(ArrayList<ApkInfoItem> apkList) {
        this.apkList = apkList;
    }

}
