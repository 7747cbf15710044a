package teldenex.appstore.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LocalAppInfo implements Serializable, Cloneable {
	/** 升级图标类型 */
	public static final int ICON_UPDATE = 1;
	/** 推荐图标类型 */
	public static final int ICON_RECOM = 2;
	/** 置顶图标类型 */
	public static final int ICON_TOP = 3;
	private static final long serialVersionUID = -7943803951433837123L;
	/**
	 * 程序图标
	 */
	public transient Bitmap iconBitmap;
	/** 图标url */
	public String logo;
	/**
	 * 程序的包名
	 */
	public String mPackage;
	/**
	 * 程序包的名字
	 */
	public String name;
	/**
	 * 程序包的下载地址
	 */
	public String url;

	/** 版本名称 */
	public String versionName;
	/** 版本号 */
	public String versionCode;
	public long date;

	/** 图标类型 */
	public int mIconType;

	/**
	 * super.clone() returns a LocalAppInfo, whose string fields are then copied. A
	 * CloneNotSupportedException is caught and gives null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		LocalAppInfo appinfo = null;
		try {
			appinfo = (LocalAppInfo) super.clone();

			// The string fields are copied into the clone; iconBitmap, date and mIconType
			// keep the values that super.clone() copied.
			appinfo.logo = copyString(logo);
			appinfo.mPackage = copyString(mPackage);
			appinfo.name = copyString(name);
			appinfo.url = copyString(url);
			appinfo.versionName = copyString(versionName);
			appinfo.versionCode = copyString(versionCode); // 版本号
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return appinfo;
	}

	private String copyString(String str) {
		return str == null ? null : new String(str);
	}
}
