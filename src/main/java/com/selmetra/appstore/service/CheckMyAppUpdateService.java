/*
 * Bound service that returns itself through LocalBinder so a caller can run startCheck, which
 * starts a thread with its own Looper that initialises the UpdateManager singleton in silent mode,
 * runs checkUpdate and then loops. onDestroy dismisses UpdateManager's dialogs and quits the
 * looper of every recorded thread.
 */
package com.selmetra.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.UpdateManager;

public class CheckMyAppUpdateService extends Service {
	public class LocalBinder extends Binder {
        public CheckMyAppUpdateService getService() {
        	return CheckMyAppUpdateService.this;
        }
    }
	
	/**
	 * Shared by all threads and replaced on each startCheck; get() can return null once the
	 * context is reclaimed.
	 */
	SoftReference<Context> contextRef = null;
	
	private final List<UpdateThread> updateThreads = new ArrayList<UpdateThread>();
	
	public CheckMyAppUpdateService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public void onDestroy() {
		UpdateManager.getInstance().dismissDialogs();
		synchronized (updateThreads) {
			for (UpdateThread th : updateThreads) {
				th.quitLooper();
			}
			updateThreads.clear();
		}
	}
	
	class UpdateThread extends Thread {
		private boolean silent = false;
		private Looper looper = null;
		private boolean quit = false;
		public UpdateThread(boolean silent){
			this.silent = silent;
		}
		
		/**
		 * The flag is set under the same lock as run's looper setup, so a quit that comes before
		 * the looper exists makes run return early.
		 */
		void quitLooper() {
			synchronized (this) {
				quit = true;
				if (looper != null) {
					looper.quit();
				}
			}
		}
		
		@Override
		public void run() {
			// The Looper lets UpdateManager use handlers on this thread. loop() blocks until
			// the service is destroyed.
			Looper.prepare();
			synchronized (this) {
				if (quit) {
					return;
				}
				looper = Looper.myLooper();
			}
			super.run();
			UpdateManager mng = UpdateManager.getInstance();
			// Uses whichever context the latest startCheck stored.
			mng.init(contextRef.get(), silent);
			mng.checkUpdate();
	        Looper.loop();
		}		
	}
	
	public void startCheck(Context context) {
		contextRef= new SoftReference<Context>(context);
		UpdateThread thread = new UpdateThread(true);
		synchronized (updateThreads) {
			updateThreads.add(thread);
		}
		thread.start();
	}
}
