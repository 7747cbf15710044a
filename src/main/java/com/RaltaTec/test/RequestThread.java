package com.RaltaTec.test;

import android.content.Intent;

/**
 * Sends the TestServer's current request (requestUrl) and hands the server's answer on as the
 * broadcast that the request code stands for:
 * 546/34 app download permission (without/with user key), 102/85 video permission (with/without),
 * 51/68 balance check of an app/video ("true,price" or "false,price"), 119 payment (any other
 * answer than the known words is "payfail"), 136 balance,
 * 17 start of the binding service. A permission answer that is none of the known words (or cannot
 * be had) is a refusal: "nobunding" while the box has no bound user name, else "nopermission".
 */
class RequestThread extends Thread {
	private final TestServer server;
	private final int code;
	private final String url;

	RequestThread(TestServer server, int code) {
		this.server = server;
		this.code = code;
		this.url = server.requestUrl;
	}

	@Override
	public void run() {
		if (code == 17) {
			server.startBindingService(server.key);
			return;
		}
		String result = null;
		try {
			result = Utils.getData(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (code) {
		case 546:
			permission("com.guozitv.server.download.permission", server.appId, result);
			break;
		case 34:
			permission("com.guozitv.server.downloadforuser", server.appId, result);
			break;
		case 85:
			permission("com.guozitv.server.view.permission", server.videoAppId, result);
			break;
		case 102:
			permission("com.guozitv.server.viewforuser", server.videoAppId, result);
			break;
		case 51:
			balance("com.guozitv.server.download.isblance", server.appId, result);
			break;
		case 68:
			balance("com.guozitv.server.view.isblance", server.videoAppId, result);
			break;
		case 119: {
			Intent intent = new Intent("com.guozitv.server.takeoffblance");
			intent.putExtra("id", server.appId);
			intent.putExtra("returnvalue", PAY_ANSWERS.contains(result) ? result : "payfail");
			server.context.sendBroadcast(intent);
			break;
		}
		case 136: {
			Intent intent = new Intent("com.guozitv.server.getblance");
			intent.putExtra("returnvalue", result == null ? "" : result);
			server.context.sendBroadcast(intent);
			break;
		}
		}
	}

	private static final java.util.List<String> ANSWERS = java.util.Arrays.asList("downloadok", "useok",
			"nouser", "noapkid", "noapk", "nopermission", "overtime", "nobunding");

	private static final java.util.List<String> PAY_ANSWERS = java.util.Arrays.asList("payok", "payfail",
			"orderfail", "blanceNotenough", "noapp", "nobinding", "nomachine");

	private void permission(String action, String id, String result) {
		if (result == null || !ANSWERS.contains(result)) {
			String name = server.getName();
			result = (name == null || name.length() == 0) ? "nobunding" : "nopermission";
		}
		if ("nobunding".equals(result) || "nouser".equals(result)) {
			server.waitingPermission = true;
		}
		Intent intent = new Intent(action);
		intent.putExtra("id", id);
		intent.putExtra("returnvalue", result);
		intent.putExtra("key", server.key);
		server.context.sendBroadcast(intent);
	}

	private void balance(String action, String id, String result) {
		String[] parts = result == null ? new String[0] : result.split(",");
		Intent intent = new Intent(action);
		intent.putExtra("id", id);
		intent.putExtra("returnvalue", parts.length > 0 && "true".equals(parts[0].trim()));
		intent.putExtra("price", parts.length > 1 ? parts[1].trim() : "0");
		server.context.sendBroadcast(intent);
	}
}
