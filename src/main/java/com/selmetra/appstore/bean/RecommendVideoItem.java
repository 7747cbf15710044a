/*
 * Serializable collection of VideoAllInfo entries under a name. The name starts as an empty string
 * and the list starts empty, so neither getter returns null unless a setter passes null.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendVideoItem implements Serializable {

    private String collectName = "";
    private ArrayList<VideoAllInfo> infoList = new ArrayList<VideoAllInfo>();

    private static final long serialVersionUID = -431361399765459390L;

    public String getCollectName() {
        return collectName;
    }

    public void setCollectName(String collectName) {
        this.collectName = collectName;
    }

    public ArrayList<VideoAllInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<VideoAllInfo> infoList) {
        this.infoList = infoList;
    }
}
