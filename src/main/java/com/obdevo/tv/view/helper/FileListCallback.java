/*
 * Receives a file listing result and hands it to the hub's browser, storing a non-null list in
 * selectedFiles.
 */
package com.obdevo.tv.view.helper;

import java.util.List;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileItem;

class FileListCallback implements ResultCallback {
    final FileInteractionHub host;

    FileListCallback(FileInteractionHub host) {
        this.host = host;
    }

    @Override
    public void onResult(Object queryResult) {
        // On null only the browser is given null; selectedFiles keeps whatever list it held
        // before.
        if(queryResult == null) {
            host.browser.setFiles(null);
        } else {
            host.selectedFiles = (List<FileItem>) queryResult;
            host.browser.setFiles(host.selectedFiles);
        }
    }
}
