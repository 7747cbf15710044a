/*
 * Timer task for FileScanner. Each tick posts an IntValueEvent of 4, and when the runner has no
 * tasks left it cancels the timer first, so the event is posted on the stopping tick too.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.IntValueEvent;

import java.util.TimerTask;

class ScanEndCheckTask extends TimerTask {
	final FileScanner scanner;
	
	ScanEndCheckTask(FileScanner s) {
		scanner = s;
	}
	
	@Override
	public void run() {
		if (!scanner.hasTasks()) {
			scanner.stopTimer();
        }
		EventPoster.postEvent(new IntValueEvent(4));
	}
}
