/*
 * Serializable page of video search results: a VideoSearchBean plus the page count and next-page
 * URL, all null or zero until set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class VideoInfoItem implements Serializable {
    private String nextPageUrl;
    private int pageNums;

    private static final long serialVersionUID = 2150966772290424345L;
    private VideoSearchBean videoBean;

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

    public VideoSearchBean getVideoBean() {
        return videoBean;
    }

    /**
     * Stores the given bean reference, so changes made through it afterwards show in getVideoBean.
     */
    public void setVideoBean(VideoSearchBean videoBean) {
        this.videoBean = videoBean;
    }
}
