/*
 * Orders entries of the same kind newest first: the later modification time minus the earlier one,
 * reduced to -1, 0 or 1.
 */
package com.obdevo.tv.business.file;

class DateComparator extends BaseFileComparator {
	final FileSorter sorter;
	
	DateComparator(FileSorter sorter) {
		super(sorter);
		this.sorter = sorter;
	}

	@Override
	public int compareItems(FileItem entry1, FileItem entry2) {
		return sorter.signOf(entry2.lastModified - entry1.lastModified);
	}
}
