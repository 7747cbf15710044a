/*
 * Holds video search results: a total, a String-keyed map of VideoSourceTypeItem, and a list of
 * VideoSearchItem, each carrying its own SourceInfoItem list.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSearchBean {

    /**
     * Set separately, so it need not match sourceItemList.size().
     */
    private int totalNum;

    /**
     * Both collections start empty, so callers can fill them in place through the getters.
     */
    private HashMap<String, VideoSourceTypeItem> sourceType = new HashMap<>();
    private ArrayList<VideoSearchItem> sourceItemList = new ArrayList<>();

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
