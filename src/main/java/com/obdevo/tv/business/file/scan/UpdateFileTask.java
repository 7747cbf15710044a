/*
 * Task that indexes one file or directory tree under a volume path through scanFileTree for all
 * media types; scanFile queues it under tag 2.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;

class UpdateFileTask implements TaskSource {
    final MediaScanner scanner;
    final String path;
    final String filePath;

    UpdateFileTask(MediaScanner scanner, String path, String filePath) {
        this.scanner = scanner;
        this.path = path;
        this.filePath = filePath;
    }

    @Override
    public Object produce() {
        scanner.scanFileTree(path, filePath, ScanType.ALL);
        return null;
    }

}
