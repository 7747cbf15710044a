/*
 * Scan categories passed to MediaScanner calls. ScanFilesTask takes any value, while the other
 * tasks here pass ALL.
 */
package com.obdevo.tv.business.file.scan;

public enum ScanType {
	    Video,
	    Audio,
	    Image,
	    Apk,
	    ALL
}
