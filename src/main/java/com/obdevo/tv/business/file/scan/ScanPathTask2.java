package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.FileUtils;

class ScanPathTask2 implements TaskSource {
	final FileScanner scanner;
	final String path;
	
	ScanPathTask2(FileScanner scanner, String path) {
		this.scanner = scanner;
		this.path = path;
	}
	
	@Override
	public Object produce() {
		// The result goes to StartTimerCallback, so it must be a non-null Boolean.
		return MediaScanner.getInstance().ensureThumbnail(FileUtils.getVolumePathFor(path), path, ScanType.ALL);
	}

}
