/*
 * Keys for FileSorter's comparator map: name, size, modification date or extension.
 */
package com.obdevo.tv.business.file;

/**
 * 排序类型
 *
 */
public enum SortType{
	name, size, date, type
}
