/*
 * Receives a refreshed listing and shows it in the hub's browser, storing a non-null list as the
 * hub's selectedFiles.
 */
package com.obdevo.tv.view.helper;

import java.util.List;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileItem;

class ReloadListCallback implements ResultCallback {
    final FileInteractionHub host;

    ReloadListCallback(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onResult(Object refreshResult) {
        // A null refresh result passes null to the browser and keeps the old selectedFiles.
        if(refreshResult == null) {
            host.browser.setFiles(null);
        } else {
            host.selectedFiles = (List<FileItem>) refreshResult;
            host.browser.setFiles(host.selectedFiles);
        }
    }
}
