/*
 * Holds one raw list of entries; setInfoList stores its argument as infoList, which is null until
 * then.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class MyAppDataItem {
    private ArrayList infoList = null;

    public ArrayList getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList smallInfoList) {
        this.infoList = smallInfoList;
    }
}
