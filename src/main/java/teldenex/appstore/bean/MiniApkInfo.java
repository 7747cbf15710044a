/*
 * Serializable, cloneable record of an app entry: URLs, name, score, type, package, source and
 * tag. clone gives each String field its own copy and carries the ints over unchanged.
 */
package teldenex.appstore.bean;

import java.io.Serializable;

public class MiniApkInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = -6945636294664482709L;
	// apk的安装、下载地址
	public String url;
	// apk图标的下载地址
	public String imageUrl;
	// apk的title背景图
	public String bgTitleUrl;
	// apk的背景图
	public String bgUrl;
	// apk的名字
	public String name;
	// 评分
	public int score;
	// apk的类型
	public int type;
	// 包名
	public String mPackage;
	// 渠道来源
	public String sourceSlug;
	// 序列号
	public String subTag;

	/**
	 * super.clone already copies every field, and the copyString calls then put a fresh String in
	 * each. The class is Cloneable, so the caught exception cannot arise; if it did, null would be
	 * returned.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		MiniApkInfo appinfo = null;
		try {
			appinfo = (MiniApkInfo) super.clone();

			appinfo.url = copyString(url);
			appinfo.imageUrl = copyString(imageUrl);
			// Reassigning type and score repeats what super.clone already did.
			appinfo.type = type;
			appinfo.name = copyString(name);
			appinfo.score = score;
			appinfo.bgUrl = copyString(bgUrl);
			appinfo.bgTitleUrl = copyString(bgTitleUrl);
			appinfo.mPackage = copyString(mPackage);
			appinfo.sourceSlug = copyString(sourceSlug);
			appinfo.subTag = copyString(subTag);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return appinfo;
	}

	private String copyString(String str) {
		return str == null ? null : new String(str);
	}
}
