/*
 * Timer task that reports MediaScanner progress as IntValueEvents. While a scan task exists it
 * posts the running code on each tick; otherwise it stops the scanner's timer and posts the
 * finished code.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.IntValueEvent;

import java.util.TimerTask;

class ScanStatusPollTask extends TimerTask {
	final MediaScanner scanner;
	
	ScanStatusPollTask(MediaScanner scanner) {
		this.scanner = scanner;
	}
	
    @Override
    public void run() {
        // 1: scan still running, 2: scan finished
        if (scanner.hasScanTask()) {
            EventPoster.postEvent(new IntValueEvent(1));
        } else {
        	scanner.stopTimer();
            EventPoster.postEvent(new IntValueEvent(2));
        }
    }
    
}
