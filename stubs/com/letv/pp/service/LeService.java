/*
 * Stand-in for LeTV's com.letv.pp.service.LeService: the device service that runs the local
 * playback proxy on 127.0.0.1 (the player rewrites letv:// addresses to it). The real one ships
 * inside LeTV's player SDK, which no registry serves. This stand-in only keeps the proxy's port
 * field; no proxy runs, so nothing answers on that port.
 */
package com.letv.pp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LeService extends Service {
	/** Port of the local playback proxy. */
	public static int b = 6990;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
