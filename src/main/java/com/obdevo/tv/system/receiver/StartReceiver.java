/*
 * Starts BackgroundService on any broadcast it receives, without reading the intent.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;

/**
 * 开机启动后台服务
 */
public class StartReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// No action extra is set, so onStartCommand reads 0 and matches no case; only
			// onCreate's setup runs, and only if the service was not already running.
			Intent updateService = new Intent(AppInitializer.appContext, BackgroundService.class);
			AppInitializer.appContext.startService(updateService);
		}catch (Throwable e) {
			ExceptionLogger.logException(e);
		}
	}

}
