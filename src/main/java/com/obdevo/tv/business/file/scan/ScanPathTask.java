/*
 * Task that runs an all-type scan of one mount path through MediaScanner.invokeScan, keeping rows
 * that are still current; produce returns null.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;

class ScanPathTask implements TaskSource {

    final MediaScanner scanner;
    final String path;

    ScanPathTask(MediaScanner scanner, String path) {
        this.scanner = scanner;
        this.path = path;
    }

    @Override
    public Object produce() {
        MediaScanner.invokeScan(scanner, path, true, ScanType.ALL);
        return null;
    }
}
