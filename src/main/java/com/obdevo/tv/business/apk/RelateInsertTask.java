/*
 * Background task run by ApkManager after a catalog app is installed. It inserts the MIME and
 * scheme rows for that package and returns no result.
 */
package com.obdevo.tv.business.apk;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.otto.InstallEvent;

class RelateInsertTask implements TaskSource {
    final ApkManager apkManager;
    final InstallEvent event;

    RelateInsertTask(ApkManager apkManager, InstallEvent event) {
        this.apkManager = apkManager;
        this.event = event;
    }

    @Override
    public Object produce() {
        apkManager.insertRelateInfo(event.name);

        return null;
    }
}
