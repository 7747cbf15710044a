/*
 * Byte totals for one path, returned by PathUtils.getStorageSpace.
 */
package com.obdevo.tv.utils;

public class SpaceInfo {
	/**
	 * 内存总大小，byte单位
	 */
	public long total;
	/**
	 * 可用容量，byte单位
	 */
	public long available;  

}
