package com.RaltaTec.test;

import android.content.Intent;

/**
 * Asks the binding server, while the service lives, which user this box (android id + user
 * code) is bound to, and hands the name on as "com.android.pushname" (empty: not bound).
 */
class BindingThread extends Thread {
	static final long PERIOD = 60 * 1000;
	private final AppService service;

	BindingThread(AppService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (service.alive) {
			String name = service.requestBinding();
			Intent intent = new Intent("com.android.pushname");
			intent.putExtra("name", name == null ? "" : name);
			intent.putExtra("androidId", service.androidId);
			service.sendBroadcast(intent);
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
