/*
 * Non-serializable grouping of a type label, a list of MiniApkInfoItem entries and two URL
 * strings, all null until their setters run. Setters keep the given references without copying
 * them.
 */
package com.selmetra.appstore.bean;

import java.util.ArrayList;

public class DownItemData {
	private String type;
	private ArrayList<MiniApkInfoItem> infoList;
	private String allInfoUrl;
	private String allImageUrl;

	public String getAllInfoUrl() {
		return allInfoUrl;
	}

	public void setAllInfoUrl(String allInfoUrl) {
		this.allInfoUrl = allInfoUrl;
	}

	public String getType() {
		return type;
	}

	public ArrayList<MiniApkInfoItem> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<MiniApkInfoItem> list) {
		this.infoList = list;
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
