/*
 * Background task that runs queryCategory with keyword as the location path. It reports the
 * elapsed time under the lower-cased scan type name plus "_t", for example "video_t".
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.utils.ExceptionLogger;

class TimedFileTask implements TaskSource {

	final ScanType scanType;
	final SortType location;
	final FileFilter filter;
	final String keyword;
	final FileCategoryService owner;

	TimedFileTask(FileCategoryService owner, ScanType scanType, SortType location, FileFilter filter,
				  String keyword) {
		this.owner = owner;
		this.scanType = scanType;
		this.location = location;
		this.filter = filter;
		this.keyword = keyword;
	}

	@Override
	public Object produce() {
		long start = System.currentTimeMillis();
		try {
			return owner.queryCategory(scanType, location, filter, keyword);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		} finally {
			// The finally block runs on both success and failure, so the time is always reported;
			// the milliseconds are cast to int.
			long timeCost = System.currentTimeMillis() - start;
			owner.reportCategory(scanType.name().toLowerCase() + "_t", (int)timeCost);
		}

		// Reached only when the query threw.
		return null;
	}
}
