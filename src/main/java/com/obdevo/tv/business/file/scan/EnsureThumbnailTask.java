/*
 * Task that asks the MediaScanner singleton to ensure a thumbnail for one path, on that path's
 * volume and for ScanType.ALL. FileScanner.startScan runs it together with StartTimerCallback.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.FileUtils;

class EnsureThumbnailTask implements TaskSource {
	final FileScanner scanner;
	final String path;
	
	EnsureThumbnailTask(FileScanner scanner, String path) {
		this.scanner = scanner;
		this.path = path;
	}
	
	@Override
	public Object produce() {
		return MediaScanner.getInstance().ensureThumbnail(FileUtils.getVolumePathFor(path), path, ScanType.ALL);
	}

}
