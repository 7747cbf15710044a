/*
 * Task that calls cleanDatabase on the MediaScanner for each volume path. A single try wraps the
 * loop, so the first exception is logged and the remaining volumes are skipped. It returns null.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;

class ScanRootsTask implements TaskSource {
	final MediaScanner scanner;
	
	ScanRootsTask(MediaScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public Object produce() {
		try {
	    	String[] volPaths = FileUtils.getVolumePaths();
	    	for (int i=0; i<volPaths.length; i++) {
	    		scanner.cleanDatabase(volPaths[i]);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		
		return null;
	}
	
}
