/*
 * Storage kinds that FileUtils.getStorageType assigns to a path.
 */
package com.obdevo.tv.business.file;

public enum StorageType {
	SMB,
	SD,
	UNKNOWN
}
