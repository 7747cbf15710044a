/*
 * Serializable channel record of public fields: strings start as "" and numbers at zero, so unset
 * values are never null, while urlList, urlNameList and p2pList stay null until assigned.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {
	public static final long serialVersionUID = 1L;
	public String numid = "";
	public String img = "";
	public String id = "";
	public String title = "";
	public String url = "";
	public String icon = "";
	public String mark = "";
	public String epg = "";
	public String replay = "";
	public String cid = "";
	public int tn = 0;
	public String type = "";
	public String himg = "";
	public String code = "";
	public boolean isLoop = false;
	public String server = "";
	public String format = "";
	public String tvId = "";
	public String newestContent = "";
	public int prioritySource = 0;//默认为视频源
	public String durcation = "";
	public ArrayList<String> urlList;
	public ArrayList<String> urlNameList;
	public ArrayList<String> p2pList;
}
