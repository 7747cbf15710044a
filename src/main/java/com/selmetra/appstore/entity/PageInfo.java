/*
 * Holds paging state as five int counters and two strings, which start at 0 or null, with plain
 * getters and setters.
 */
package com.selmetra.appstore.entity;

import java.io.Serializable;

public class PageInfo implements Serializable {
	/**
	 * No method relates these counters, so nothing keeps pageCurNum within pageTotal or
	 * pageCurItemNum within pageItemTotal; callers must keep them consistent.
	 */
	private int pageTotal, pageCurNum, pageItemNum, pageItemTotal, pageCurItemNum;
	private String pageType, pageUrl;
	/**
	 * Sets the same values the field defaults already give, so a new instance has all counters at
	 * 0 and both strings null.
	 */
	public PageInfo() {
		this.pageType = null;
		this.pageTotal = 0;
		this.pageCurNum = 0;
		this.pageItemNum = 0;
		this.pageItemTotal = 0;
		this.pageCurItemNum = 0;
		this.pageUrl = null;
	}
	public String getPageType() {
		return pageType;
	}
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	public int getPageCurNum() {
		return pageCurNum;
	}
	public void setPageCurNum(int pageCurNum) {
		this.pageCurNum = pageCurNum;
	}
	public int getPageItemNum() {
		return pageItemNum;
	}
	public void setPageItemNum(int pageItemNum) {
		this.pageItemNum = pageItemNum;
	}
	public int getPageItemTotal() {
		return pageItemTotal;
	}
	public void setPageItemTotal(int pageItemTotal) {
		this.pageItemTotal = pageItemTotal;
	}
	public int getPageCurItemNum() {
		return pageCurItemNum;
	}
	public void setPageCurItemNum(int pageCurItemNum) {
		this.pageCurItemNum = pageCurItemNum;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
