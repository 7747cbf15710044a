/*
 * Background task that produces the storage volume list from FileListManager.getVolumes.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.view.info.FileItemInfo;

import java.util.List;

class VolumeLoadTask implements TaskSource {
	final FileListManager manager;
	
	VolumeLoadTask(FileListManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Object produce() {
		// Stays null when getVolumes throws. The exception is logged instead of propagated.
		List<FileItemInfo> list = null;
		try {
			list = manager.getVolumes();
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return list;
	}

}
