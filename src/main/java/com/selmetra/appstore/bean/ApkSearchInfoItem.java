/*
 * Serializable search result pairing a reported app count with the list of matching ApkInfoItem
 * entries. appTotal is a separate value that need not equal the list size, and the list stays null
 * until set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.List;

public class ApkSearchInfoItem implements Serializable {


    private static final long serialVersionUID = -8973829452110024568L;
    private int appTotal;
    private List<ApkInfoItem> searchApps = null;

    public int getAppTotal() {
        return appTotal;
    }

    public void setAppTotal(int appTotal) {
        this.appTotal = appTotal;
    }

    public List<ApkInfoItem> getSearchApps() {
        return searchApps;
    }

    public void setSearchApps(List<ApkInfoItem> searchApps) {
        this.searchApps = searchApps;
    }

}
