/*
 * Serializable wrapper around one untyped list, null until set, whose elements callers must cast.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppUpdateDataItem implements Serializable {

    private static final long serialVersionUID = -47774454576633855L;
    private ArrayList infoList = null;

    public ArrayList getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList value) {
        this.infoList = value;
    }
}
