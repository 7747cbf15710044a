/*
 * Background task that asks the service for the folder listing of one media type. Passing a single
 * null path selects that mode in queryItemsForPaths. The field named location holds the sort type.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.List;

class CategoryListTask implements TaskSource {

	final ScanType scanType;
	final SortType location;
	final FileFilter filter;
	final FileCategoryService owner;
	
	CategoryListTask(FileCategoryService owner, ScanType scanType, SortType location, FileFilter filter) {
		this.owner = owner;
		this.scanType = scanType;
		this.location = location;
		this.filter = filter;
	}

	@Override
	public Object produce() {
		List<FileItem> result = null;
		try {
			// Any exception is logged, and the task then returns null.
			result = owner.queryItemsForPaths(scanType, location, filter, new String[] { null });
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return result;
	}

}
