/*
 * Bound service that returns an UpdateBinder. Calling startUpdateCheck saves the caller's context
 * in appContext and then starts an UpdateCheckThread. Destroying the service stops the AppManager
 * singleton.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import teldenex.appstore.h.AppManager;

public class CheckMyAppUpdateService extends Service{
	Context appContext = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new UpdateBinder(this);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		AppManager.getInstance().stop();
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	
	public final void startUpdateCheck(Context context) {
		appContext = context;	
		new UpdateCheckThread(this).start();
	}

}
