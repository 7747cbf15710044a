/*
 * Carries a search result for apps: a count and the list of ApkInfoItem entries.
 */
package com.mx.renrolix.item;

import java.util.List;

public class ApkSearchInfoItem {
    /**
     * Stored independently of searchApps, so it need not equal searchApps.size(); it is 0 until
     * set.
     */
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
