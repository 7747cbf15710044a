/*
 * Serializable holder for a single untyped ArrayList that starts null. getInfoList returns null
 * until setInfoList stores a list reference.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendLiveInfoItem implements Serializable {

    private ArrayList infoList = null;
    private static final long serialVersionUID = -5682976727297613281L;

    public RecommendLiveInfoItem() {
    }

    public ArrayList getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList infoList) {
        this.infoList = infoList;
    }
}
