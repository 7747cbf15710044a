/*
 * Describes one page of video results: a page count, the next page link, and a VideoSearchBean
 * with the results.
 */
package com.mx.renrolix.item;

public class VideoInfoItem {
    private int pageNums;//页数
    private String nextPageUrl;//链接
    /**
     * Null until set, unlike the eagerly built bean in VedioSearchInfo.
     */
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

    public void setVideoBean(VideoSearchBean videoBean) {
        this.videoBean = videoBean;
    }
}
