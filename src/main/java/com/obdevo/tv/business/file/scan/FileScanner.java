/*
 * Eager singleton that submits thumbnail tasks through its TaskRunner base. When
 * StartTimerCallback receives true, it starts a timer that runs ScanEndCheckTask every second
 * until the runner has no tasks left.
 */
package com.obdevo.tv.business.file.scan;

import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.Timer;

public class FileScanner extends TaskRunner {
	
	private static FileScanner instance = new FileScanner();
	
	public static FileScanner getInstance() {return instance;}
	
	private Timer timer;
	
	/**
	 * 启动对给定路径的媒体扫描
	 */
	public void startScan(final String path) {
		try {
			// Any exception thrown while submitting is logged and dropped, so callers of startScan
			// never see it.
			execute(new EnsureThumbnailTask(this, path), new StartTimerCallback(this));
        } catch (Exception e) {
        	ExceptionLogger.logException(e);
        }
	}
	
	final void startTimer() {
		// At most one timer exists, so a start while one is running does nothing. The check runs
		// at once and then every 1000 ms.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new ScanEndCheckTask(this), 0, 1000);
		}
	}
	
	final void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and the next
			// startTimer builds a new one.
			timer.cancel();
			timer = null;
		}
	}

}
