/*
 * Serializable, cloneable description of a video entry with display texts, episode total,
 * completion flag, output mode and a detail URL. clone gives each String field its own copy.
 */
package teldenex.appstore.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable, Cloneable {

	/**
	 * Serialized instances only deserialize while this value matches, so changing it makes
	 * existing stored data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7943803951433832123L;
	/**
	 * 视频名称
	 */
	public String name;
	/**
	 * 图标
	 */
	public String iconUrl;
	/**
	 * 添加日期
	 */
	public String date;
	/**
	 * 更新日期
	 */
	public String updateTitle;
	/**
	 * 剧情的总集数
	 */
	public int totalSet ;
	/**
	 * 剧情的连载状态(true为已连载完)
	 */
	public boolean isBreak;
	/**
	 * 系列总评分
	 */
	public String score;
	/**
	 * 输出方式(0为列表，1为列表2为复杂视图（一般横撑满输出），默认为0)
	 */
	public int outputWay = 0;
	/**
	 * 详情的链接
	 */
	public String url;
	public String stepFrom;//该数据的从哪个界面传递过去的（这个字段在传递的时候其他项都可以为null）
	public boolean isFilm;//是否是电影（专用于频道返回到头部）
	public boolean isVarity;//是否为综艺（专用于频道返回到头部）


	/**
	 * Every String field is copied and every primitive reassigned, though super.clone has already
	 * copied all of them. outputWay therefore keeps the source's value, not the default 0.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		VideoInfo appinfo = null;
		try {
			appinfo = (VideoInfo) super.clone();

			appinfo.stepFrom = copyString(stepFrom);
			appinfo.iconUrl = copyString(iconUrl);
			appinfo.name = copyString(name);
			appinfo.url = copyString(url);
			appinfo.score = copyString(score);
			appinfo.date = copyString(date);
			appinfo.updateTitle = copyString(updateTitle);
			appinfo.totalSet = totalSet;
			appinfo.isBreak = isBreak;
			appinfo.outputWay = outputWay;
			appinfo.isFilm = isFilm;
			appinfo.isVarity = isVarity;
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return appinfo;
	}
	private String copyString(String str) {
		return str == null? null : new String(str);
	}
}
