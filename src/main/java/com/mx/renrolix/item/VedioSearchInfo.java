/*
 * Pairs an int error code with a VideoSearchBean result.
 */
package com.mx.renrolix.item;

public class VedioSearchInfo {
    /**
     * Starts at 0 with an empty VideoSearchBean, so an unset result reads code 0, total 0 and no
     * items.
     */
    private int errorCode = 0;
    private VideoSearchBean videoSearchBean = new VideoSearchBean();

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public VideoSearchBean getVideoSearchBean() {
        return videoSearchBean;
    }

    public void setVideoSearchBean(VideoSearchBean videoSearchBean) {
        this.videoSearchBean = videoSearchBean;
    }
}
