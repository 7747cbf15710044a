/*
 * Groups a type string, two URLs and a list of MiniApkInfo, each reached by a plain getter and
 * setter with no checks.
 */
package teldenex.appstore.bean;

import java.util.ArrayList;

public class DownItemData {
	private String type;
	private String allImageUrl;
	private String allInfoUrl;
	/**
	 * Null until setInfoList is called; getInfoList returns this same list, so changes made
	 * through it show here.
	 */
	private ArrayList<MiniApkInfo> infoList;
	
	public String getAllInfoUrl() {
		return allInfoUrl;
	}
	public void setAllInfoUrl(String allInfoUrl) {
		this.allInfoUrl = allInfoUrl;
	}
	public String getType() {
		return type;
	}
	public ArrayList<MiniApkInfo> getInfoList() {
		return infoList;
	}
	public void setInfoList(ArrayList<MiniApkInfo> infoList) {
		this.infoList = infoList;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAllImageUrl() {
		return allImageUrl;
	}
	public void setAllImageUrl(String allImageUrl) {
		this.allImageUrl = allImageUrl;
	}
}
