/*
 * Static helpers that sort paths into SMB or local storage and check whether a path exists on
 * either. They also build a FileItem from a local file, giving folders a count of the media
 * entries they contain.
 */
package com.obdevo.tv.business.file;

import android.text.TextUtils;

import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.utils.PathUtils;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtils {
	
	/**
	 * UNKNOWN paths, including null or empty ones, always report false.
	 */
	public static boolean isExistingPath(String path) {
		if (StorageType.SD == getStorageType(path)) {
			return new File(path).exists();
		} else if (StorageType.SMB == getStorageType(path)) {
			return existsOnSmb(path);
		}
		
		return false;
	}
	
	public static StorageType getStorageType(String path) {
		if (TextUtils.isEmpty(path)) {
			return StorageType.UNKNOWN;
		} else if (path.startsWith("smb://")) {
			return StorageType.SMB;
		} else {
			return StorageType.SD;
		}
	}

	/**
	 * Returns false when SmbFileServer has no helper for this path.
	 */
	private static boolean existsOnSmb(String path) {
		SmbHelper smb = SmbFileServer.getInstance().getSmbHelper(path);
		if (null == smb) {
			return false;
		}
		
		return smb.exists(path);
	}
	
	public static FileItem toFileItem(File file) {
		return toFileItem(file, null);
	}

	/**
	 * Returns null for a null or missing file. A folder gets childCount and keeps fileSize at 0; a
	 * plain file gets its length.
	 */
	public static FileItem toFileItem(File file, FilenameFilter filter) {
		if (file == null || !file.exists()) {
			return null;
		}

		FileItem item = new FileItem();
		item.isReadable = file.canRead();
		item.isWritable = file.canWrite();
		item.isHidden = file.isHidden();
		item.fileName = file.getName();
		item.lastModified = file.lastModified();
		item.isDirectory = file.isDirectory();
		item.filePath = file.getPath();

		if (item.isDirectory) {
			item.childCount = countMediaChildren(file.getPath(), filter);
		} else {
			item.fileSize = file.length();
		}

		return item;
	}

	/**
	 * Counts the entries the filter lets through that also pass isMediaFile; a null filter lets
	 * every entry through. A path that isn't a directory, or a listing that returns null, gives 0.
	 */
	public static int countMediaChildren(String folderPath, FilenameFilter filter) {
		int c = 0;
		File f = new File(folderPath);
		if (f.isDirectory()) {
			File[] files = f.listFiles(filter);
			if (files != null) {
				for (File child : files) {
					if (isMediaFile(child.getPath())) {
						c++;
					}
				}
			}
		}

		return c;
	}

	/**
	 * A path qualifies when it is not in a secure directory and is either visible or
	 * AppSettings.getFileHintFlag() is true.
	 */
	public static boolean isMediaFile(String filePath) {
		return PathUtils.isNotSecureDir(filePath)
				&& (PathUtils.isVisiblePath(filePath) || AppSettings.getFileHintFlag());
	}
}
