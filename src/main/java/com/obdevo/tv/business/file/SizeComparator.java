/*
 * Orders entries of the same kind by file size, smallest first.
 */
package com.obdevo.tv.business.file;

class SizeComparator extends BaseFileComparator {
	final FileSorter sorter;
	
	SizeComparator(FileSorter sorter) {
		super(sorter);
		this.sorter = sorter;
	}

	@Override
	public int compareItems(FileItem entry1, FileItem entry2) {
		long file1Size = entry1.fileSize;
		long file2Size = entry2.fileSize;
		// Sizes 10 and 3 give signOf(7) = 1, so the 3-byte entry comes first.
		return sorter.signOf(file1Size - file2Size);
	}
}
