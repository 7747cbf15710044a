/*
 * Describes one subject entry with name, URL, images, icon, id, tag and an int mark, and is both
 * serializable and cloneable.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class SubjectInfoItem implements Serializable, Cloneable {
	public String name;
	public String url;
	public String bg;
	public int mark;
	public String image;
	public String icon;
	public String id;
	public String tag;
	public String image2;
	public String image3;

	private static final long serialVersionUID = 1947588294853048918L;

	/**
	 * After super.clone() copies every field, only name, url and bg are swapped for fresh String
	 * objects. The other strings keep the same references, and mark is copied as a value.
	 */
	protected Object clone() {
		SubjectInfoItem subjectInfo = null;
		try {
			subjectInfo = (SubjectInfoItem) super.clone();
			subjectInfo.name = copyString(name);
			subjectInfo.url = copyString(url);
			subjectInfo.bg = copyString(bg);
			return subjectInfo;
		} catch (CloneNotSupportedException e) {
			// Not reached while the class implements Cloneable; if it ran, clone would return
			// null.
			e.printStackTrace();
		}
		return subjectInfo;
	}

	/**
	 * Returns null for null input, otherwise a new String with equal content.
	 */
	private String copyString(String str) {
		String string = null;
		if (str == null) {
			return null;
		}
		string = new String(str);
		return string;
	}

	public String getBg() {
		return bg;
	}

	public String getImage() {
		return image;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getUrl() {
		return url;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
