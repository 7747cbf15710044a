/*
 * Chooses the concrete FileOperation from the operation type and the storage types of source and
 * target, comparing each against StorageType.SD.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.StorageType;

public class FileOperationFactory {
    public static FileOperation create(final OperationType operation,
									   final StorageType sourceType, final StorageType targetType) {
        FileOperation fileOperation = null;
		switch (operation) {
		case COPY:
			// COPY depends on both sides, and its four source/target combinations map to four
			// different classes.
			if (targetType == StorageType.SD) {
				if (sourceType == StorageType.SD) {
					fileOperation = new LocalCopyAction();
				} else
					fileOperation = new LocalFileCopy();
			} else {
				if (sourceType == StorageType.SD) {
					fileOperation = new LocalToRemoteCopyAction();
				} else {
					fileOperation = new SmbFileCopy();
				}
			}
			break;
		case DELETE:
			if (sourceType == StorageType.SD)
				fileOperation = new LocalDeleteAction();
			else
				fileOperation = new SmbFileDelete();
			break;
		// ZIP yields UnzipAction whatever the storage type.
		case ZIP:
			if (sourceType == StorageType.SD)
				fileOperation = new UnzipAction();
			else
				fileOperation = new UnzipAction();
			break;
		case RENAME:
			if (sourceType == StorageType.SD)
				fileOperation = new CopyFileOperation();
			else
				fileOperation = new SmbFileRename();
			break;

		// Any other OperationType throws UnsupportedOperationException instead of returning null.
		default:
			throw new UnsupportedOperationException();
		}

		return fileOperation;
	}
}
