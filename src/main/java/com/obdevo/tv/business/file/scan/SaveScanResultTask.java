/*
 * Task that asks the MediaScanner to remove stale database entries for one path and its parent,
 * for ScanType.ALL. A SQLException is logged and swallowed, and the result is always null.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.ExceptionLogger;

import java.sql.SQLException;

class SaveScanResultTask implements TaskSource {
	final MediaScanner outer;
	final String path;
	final String parentPath;
	
	SaveScanResultTask(MediaScanner scanner, String path, String parentPath) {
		this.outer = scanner;
		this.path = path;
		this.parentPath = parentPath;
	}
	
	@Override
	public Object produce() {
		try {
            outer.removeStaleEntries(path, parentPath, ScanType.ALL);
        } catch (SQLException e) {
        	ExceptionLogger.logException(e);
        }
        

		return null;
	}

}
