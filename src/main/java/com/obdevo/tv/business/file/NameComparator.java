/*
 * Orders entries of the same kind by file name, ignoring case, so "apple" comes before "Banana".
 */
package com.obdevo.tv.business.file;

class NameComparator extends BaseFileComparator {
	final FileSorter sorter;
	
	NameComparator(FileSorter sorter) {
		super(sorter);
		this.sorter = sorter;
	}

	@Override
	public int compareItems(FileItem entry1, FileItem entry2) {
		return entry1.fileName.compareToIgnoreCase(entry2.fileName);
	}
}
