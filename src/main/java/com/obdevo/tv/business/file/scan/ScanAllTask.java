/*
 * Task that scans every volume from FileUtils.getVolumePaths in turn, for all media types with
 * updateThumbnail true; produce returns null.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.FileUtils;

class ScanAllTask implements TaskSource{

    final MediaScanner scanner;

    ScanAllTask(MediaScanner scanner){
        this.scanner = scanner;
    }

    @Override
    public Object produce() {
        String[] paths = FileUtils.getVolumePaths();
        for (int i = 0; i < paths.length; ++i) {
            MediaScanner.invokeScan(scanner, paths[i], true, ScanType.ALL);
        }
        return null;
    }

}
