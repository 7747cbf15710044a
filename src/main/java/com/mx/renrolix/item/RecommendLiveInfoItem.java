/*
 * Wraps a single raw list of entries, null until setInfoList stores the caller's list.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class RecommendLiveInfoItem {

    private ArrayList infoList = null;

    public ArrayList getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList infoList) {
        this.infoList = infoList;
    }
}
