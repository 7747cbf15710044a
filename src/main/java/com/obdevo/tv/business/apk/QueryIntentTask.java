/*
 * Background task behind queryApps. It collects the watched player apps for the intent's media
 * type and the apps the system lists for the intent, then joins them with mergeApps, which stops
 * adding local apps once the result reaches 12.
 */
package com.obdevo.tv.business.apk;

import android.content.Intent;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.PackageUtils;

import java.util.List;

class QueryIntentTask implements TaskSource {
    final InstalledAppManager manager;
    final Intent intent;

    QueryIntentTask(InstalledAppManager manager, Intent intent) {
        this.manager = manager;
        this.intent = intent;
    }

    @Override
    public Object produce() {
        List<AppItem> restrictedApps = manager.queryFromIntent(intent);
        List<AppItem> localApps = PackageUtils.queryApkInfos(intent);
        return manager.mergeApps(restrictedApps, localApps);
    }
}
