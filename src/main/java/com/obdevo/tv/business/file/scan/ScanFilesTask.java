/*
 * Task that runs MediaScanner.invokeScan over every volume path in turn for one ScanType, with
 * false as the third argument. It returns null.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.FileUtils;

class ScanFilesTask implements TaskSource {
	final MediaScanner outer;
	final ScanType fileType;
	
	ScanFilesTask(MediaScanner scanner, ScanType type) {
		outer = scanner;
		fileType = type;
	}
	
	@Override
	public Object produce() {
		String[] volPaths = FileUtils.getVolumePaths();
    	for (int i=0; i<volPaths.length; i++) {
    		MediaScanner.invokeScan(outer, volPaths[i], false, fileType);
    	}
    	
		return null;
	}
}
