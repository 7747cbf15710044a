/*
 * Applies each app list from AppListRefreshTask to the owning ChooserDialog's adapter and notifies
 * it, so the grid reflects the latest query.
 */
package com.obdevo.tv.view.dialog;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.apk.AppItem;

import java.util.List;

class AppListRefreshTaskCallback implements ResultCallback<List<AppItem>> {
    final AppListRefreshTask refreshTask;

    AppListRefreshTaskCallback(AppListRefreshTask task) {
        refreshTask = task;
    }

    @Override
    public void onResult(List<AppItem> result) {
        refreshTask.outerDialog.adapter.setItems(result);
        refreshTask.outerDialog.adapter.notifyDataSetChanged();
    }
}
