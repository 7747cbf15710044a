package com.obdevo.tv.business.file;

import java.util.Comparator;

/**
 * Items of the same kind use compareItems; mixed pairs are split by the shared ascending flag,
 * which only decides whether files or directories come first.
 */
abstract class BaseFileComparator implements Comparator {
	final FileSorter sorter;
	
	BaseFileComparator(FileSorter sorter){
		this.sorter = sorter;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareEntries((FileItem) object1, (FileItem) object2);
	}
	
	public int compareEntries(FileItem a, FileItem b) {
		// Directories and files are kept in separate groups
		int compare;
		if (a.isDirectory == b.isDirectory) {
			compare = compareItems(a, b);
		} else {
			if (sorter.ascending) {
				// Files come before directories
				compare = (a.isDirectory ? 1 : -1);
			} else {
				// Directories come before files
				compare = (a.isDirectory ? -1 : 1);
			}
		}
		return compare;
	}
	
	protected abstract int compareItems(FileItem a, FileItem b);
}
