/*
 * Serializable, cloneable record of a subject with its name, id, images, tag and mark.
 */
package teldenex.appstore.bean;

import java.io.Serializable;

public class SubjectInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1947588294853048918L;
	public String name;
	public String id;
	public String icon;
	public String url;
	public String image;
	public String tag;
	public String image2;
	public String image3;
	public String bg;
	public int mark;

	/**
	 * Only name, url and bg get fresh String copies. id, icon, image, tag, image2, image3 and mark
	 * keep the references and values that super.clone copied, and a caught exception makes the
	 * result null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		SubjectInfo appinfo = null;
		try {
			appinfo = (SubjectInfo) super.clone();
			appinfo.name = copyString(name);
			appinfo.url = copyString(url);
			appinfo.bg = copyString(bg);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return appinfo;
	}

	private String copyString(String str) {
		return str == null ? null : new String(str);
	}
}
