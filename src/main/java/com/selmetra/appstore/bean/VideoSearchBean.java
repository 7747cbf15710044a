/*
 * Serializable video search result: a total count, a map from string keys to VideoSourceTypeItem,
 * and a list of VideoSearchItem entries. The map and list start empty.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoSearchBean implements Serializable{
	
	public int totalNum;
	/**
	 * Public and also reachable through getters and setters; setting null here makes the matching
	 * getter return null.
	 */
	public HashMap<String, VideoSourceTypeItem> sourceType= new HashMap<String, VideoSourceTypeItem>();
	public ArrayList<VideoSearchItem> sourceItemList = new ArrayList<VideoSearchItem>();
	
 
public int getTotalNum() {
	return totalNum;
}

public void setTotalNum(int totalNum) {
	this.totalNum = totalNum;
}

public HashMap<String, VideoSourceTypeItem> getSourceType() {
	return sourceType;
}

public void setSourceType(HashMap<String, VideoSourceTypeItem> sourceType) {
	this.sourceType = sourceType;
}

public ArrayList<VideoSearchItem> getSourceItemList() {
	return sourceItemList;
}

public void setSourceItemList(ArrayList<VideoSearchItem> sourceItemList) {
	this.sourceItemList = sourceItemList;
}

}
