/*
 * Receives a search result list and shows it in the hub's browser, storing a non-null list as the
 * hub's selectedFiles.
 */
package com.obdevo.tv.view.helper;

import java.util.List;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileItem;

class SearchListCallback implements ResultCallback {
    final FileInteractionHub host;

    SearchListCallback(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onResult(Object searchResult) {
        // A null search result passes null to the browser and keeps the old selectedFiles.
        if(searchResult == null) {
            host.browser.setFiles(null);
        } else {
            host.selectedFiles = (List<FileItem>) searchResult;
            host.browser.setFiles(host.selectedFiles);
        }
    }
}
