/*
 * Receives the app list queried for the chooser's intent, replaces the chooser adapter's items and
 * notifies the adapter so the grid redraws. ChooserDialog passes it to queryApps on each download
 * event.
 */
package com.obdevo.tv.view.dialog;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.apk.AppItem;

import java.util.List;

class AppListRefreshCallback implements ResultCallback<List<AppItem>> {
    final ChooserDialog outerDialog;

    AppListRefreshCallback(ChooserDialog dialog) {
        outerDialog = dialog;
    }

    @Override
    public void onResult(List<AppItem> result) {
        outerDialog.adapter.setItems(result);
        outerDialog.adapter.notifyDataSetChanged();
    }
}
