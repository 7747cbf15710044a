/*
 * Orders entries of the same kind by extension, ignoring case, and breaks ties by base name.
 */
package com.obdevo.tv.business.file;

import com.obdevo.tv.utils.PathUtils;

class TypeComparator extends BaseFileComparator {
	final FileSorter sorter;
	
	TypeComparator(FileSorter sorter){
		super(sorter);
		this.sorter = sorter;
	}

	@Override
	public int compareItems(FileItem entry1, FileItem entry2) {
		// First, compare file extensions
		int compare = PathUtils.getFileExtension(entry1.fileName).compareToIgnoreCase(PathUtils.getFileExtension(entry2.fileName));
		// Example: "b.txt" and "a.TXT" have equal extensions when case is ignored, so the base
		// names decide and "a" comes first.
		if (compare == 0) {
			// If they are the same, compare file name
			compare = PathUtils.getBaseName(entry1.fileName).compareToIgnoreCase(PathUtils.getBaseName(entry2.fileName));
		}
		return compare;
	}
	
}
