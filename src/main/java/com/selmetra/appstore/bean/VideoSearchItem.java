/*
 * Serializable search hit with an icon, title, image URL and a list of SourceInfoItem entries,
 * each null until set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSearchItem implements Serializable{
	private String icon = null;
	private String title = null;
	private ArrayList<SourceInfoItem> sourceList = null;
	private String imageUrl = null;

	private static final long serialVersionUID = 6048162604821760240L;

	public String getIcon() {
		return icon;
	}
	public String getTitle() {
		return title;
	}
	public ArrayList<SourceInfoItem> getSourceList() {
		return sourceList;
	}
	public String getImageUrl() {
		return imageUrl;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Accepts a raw ArrayList without an element check. Callers must pass SourceInfoItem elements,
	 * since getSourceList hands them out under that type and a wrong element fails only when read.
	 */
	public void setSourceList(ArrayList sourceList) {
		this.sourceList = sourceList;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
