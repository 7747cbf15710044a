/*
 * Clears a volume's tables and thumbnails, then rescans it for all types; clearing first makes
 * every file be inserted again.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskSource;

class ScanAndClearTask implements TaskSource
{

	final String path;

	final MediaScanner scanner;

	ScanAndClearTask(MediaScanner scanner, String path)
	{
		this.scanner = scanner;
		this.path = path;
	}

	@Override
	public Object produce()
	{
		scanner.deleteDatabase(path);
		MediaScanner.invokeScan(scanner, path, true, ScanType.ALL);
		return null;
	}
}
