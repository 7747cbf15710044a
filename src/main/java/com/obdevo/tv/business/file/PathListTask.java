/*
 * Background task that lists media items for a set of bucket paths by calling the service's
 * queryItemsForPaths. The field named location holds the sort type.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.List;

class PathListTask implements TaskSource {

	final ScanType scanType;
	final SortType location;
	final FileFilter filter;
	final String[] paths;
	final FileCategoryService owner;
	
	PathListTask(FileCategoryService owner, ScanType scanType, SortType location, FileFilter filter, String[] paths) {
		this.owner = owner;
		this.scanType = scanType;
		this.location = location;
		this.filter = filter;
		this.paths = paths;
	}

	@Override
	public Object produce() {
		List<FileItem> result = null;
		try {
			// Null or empty paths make the service return the full bucket list. Any exception is
			// logged and leaves null as the result.
			result = owner.queryItemsForPaths(scanType, location, filter, paths);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return result;
	}

}
