/*
 * Background task that produces one folder listing from FileListManager.scanFolder for the stored
 * path, sort type and filter.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.List;

class ListLoadTask implements TaskSource {
	final FileListManager manager;
	final String path;
	final SortType sortType;
	final FileFilter filter;
	
	ListLoadTask(FileListManager manager, String path, 
			SortType sortType, FileFilter filter) {
		this.manager = manager;
		this.path = path;
		this.sortType = sortType;
		this.filter = filter;
	}

	@Override
	public Object produce() {
		// Stays null when scanFolder throws, so consumers can tell a failed load from an empty
		// list, which means no media files were found.
		List<FileItem> list = null;
		try {
			list = manager.scanFolder(path, sortType, filter);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return list;
	}

}
