/*
 * Mutable data object for one file or folder in a listing. It is filled either from a database
 * record through fromInfo or from a local file by FileUtils.toFileItem; callers then set the
 * storage flags themselves.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.business.file.interfaces.MediaFileItem;

public class FileItem {
	public String fileName;
	public String filePath;
	public boolean isDirectory;
	public boolean isHidden;
	public boolean isReadable;
	public boolean isWritable;
	public boolean isSelected;
	public boolean isRemovable;
	public long lastModified;
	public long fileSize;
	public int childCount;

	/**
	 * 多媒体文件的缩略图路径。
	 */
	public String thumbPath;
	
	/**
	 * 软件包的应用名
	 */
	public String appName;

	public static FileItem fromInfo(com.obdevo.tv.business.file.interfaces.FileItem info) {
		FileItem item = new FileItem();
		item.copyFrom(info);

		return item;
	}

	/**
	 * Copies name, path, size and modified time, and sets isDirectory to false. thumbPath is
	 * copied only from MediaFileItem sources; other sources leave the existing value. The
	 * readable, hidden and selected flags are not changed.
	 */
	public void copyFrom(com.obdevo.tv.business.file.interfaces.FileItem info) {
		fileName = info.getFileName();
		filePath = info.getFilePath();
		fileSize = info.getFileSize();
		isDirectory = false;
		lastModified = info.getDateModify();

		if (info instanceof MediaFileItem) {
			thumbPath = ((MediaFileItem) info).getThumbPath();
		}
	}

	public boolean isSmbFile() {
		return FileUtils.getStorageType(filePath) == StorageType.SMB;
	}
}
