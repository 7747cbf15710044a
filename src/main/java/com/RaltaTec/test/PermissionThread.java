package com.RaltaTec.test;

import android.content.Intent;

/**
 * Asks the permission server whether this box may use an app; answers
 * "com.guozitv.server.getpermissionforapp" (returnvalue true only for "permissionok").
 */
class PermissionThread extends Thread {
	private final TestServer server;
	private final String appId;

	PermissionThread(TestServer server, String appId) {
		this.server = server;
		this.appId = appId;
	}

	@Override
	public void run() {
		String result = "";
		try {
			result = Utils.getData(Constacts.GET_PERMISSIONFORAPP + "appid=" + appId + "&key="
					+ server.androidId + "@" + server.macAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.guozitv.server.getpermissionforapp");
		intent.putExtra("name", appId);
		intent.putExtra("returnvalue", "permissionok".equals(result));
		server.context.sendBroadcast(intent);
	}
}
