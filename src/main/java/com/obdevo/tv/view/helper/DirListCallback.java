/*
 * Receives a directory listing result and shows it in the hub's browser, keeping the list in the
 * hub's selectedFiles.
 */
package com.obdevo.tv.view.helper;

import java.util.List;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileItem;

class DirListCallback implements ResultCallback {
    final FileInteractionHub host;

    DirListCallback(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onResult(Object queryResult) {
        // A null result passes null to the browser and leaves the previously stored selectedFiles
        // unchanged.
        if(queryResult == null) {
            host.browser.setFiles(null);
        } else {
            host.selectedFiles = (List<FileItem>) queryResult;
            host.browser.setFiles(host.selectedFiles);
        }
    }
}
