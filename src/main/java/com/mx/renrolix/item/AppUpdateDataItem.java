/*
 * Wraps one raw ArrayList of update entries, null until setInfoList stores the caller's list.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

/**
 *更新信息
 */
public class AppUpdateDataItem {
    private ArrayList infoList = null;


    public ArrayList getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList infoList) {
        this.infoList = infoList;
    }
}
