package com.RaltaTec.test;

import android.content.Intent;

/**
 * Asks the binding server, while the service lives, for this box's user code (by android id and
 * MAC address) and hands it on as "com.android.pushkey"; the user types it on the web site to bind.
 */
class MacBindingThread extends Thread {
	private final AppServiceForMac service;

	MacBindingThread(AppServiceForMac service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (service.alive) {
			String key = service.requestBinding();
			if (key != null && key.length() > 0) {
				Intent intent = new Intent("com.android.pushkey");
				intent.putExtra("key", key);
				service.sendBroadcast(intent);
				return;
			}
			try {
				Thread.sleep(BindingThread.PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
