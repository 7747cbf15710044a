package com.selmetra.appstore.bean;

import java.io.Serializable;

/**
 * Clone copies only name, url and bg; the other String fields are shared with the original, which
 * is harmless because Strings are immutable.
 */
public class SubjectInfo implements Serializable, Cloneable {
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
	 * Returns null only if the clone fails.
	 */
	protected Object clone() {
		SubjectInfo subjectInfo = null;
		try {
			subjectInfo = (SubjectInfo) super.clone();
			subjectInfo.name = copyString(name);
			subjectInfo.url = copyString(url);
			subjectInfo.bg = copyString(bg);
			return subjectInfo;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return subjectInfo;
	}

	private String copyString(String str) {
		String string = null;
		if (str == null) {
			return null;
		}
		string = new String(str);
		return string;
	}
}
