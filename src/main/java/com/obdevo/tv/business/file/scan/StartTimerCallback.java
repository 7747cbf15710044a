/*
 * Callback that starts FileScanner's end-check timer when it receives true. A null result throws
 * NullPointerException on unboxing.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.ResultCallback;

class StartTimerCallback implements ResultCallback<Boolean> {
	final FileScanner scanner;
	
	StartTimerCallback(FileScanner s) {
		scanner = s;
	}

	@Override
	public void onResult(Boolean result) {
		if (result) {
			scanner.startTimer();
		}
	}

}
