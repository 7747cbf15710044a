package com.RaltaTec.test;

import android.content.DialogInterface;

/**
 * "OK" of the buy dialog: pays for the pending app.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	private final TestServer server;

	PositiveClickListener(TestServer server) {
		this.server = server;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		server.takeOffBlance(server.appId, "1");
		dialog.dismiss();
	}
}
