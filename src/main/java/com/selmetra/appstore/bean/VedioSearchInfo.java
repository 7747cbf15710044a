/*
 * Serializable wrapper pairing an int error code, starting at zero, with a VideoSearchBean created
 * up front. getVideoSearchBean returns a bean unless null is set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class VedioSearchInfo  implements Serializable {
	private int errorCode = 0;
	private VideoSearchBean videoSearchBean = new VideoSearchBean();
	private static final long serialVersionUID = 7878733299102201817L;
	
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
