package com.RaltaTec.test;

import android.content.DialogInterface;

/**
 * "Cancel" of the buy dialog.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	private final TestServer server;

	NegativeClickListener(TestServer server) {
		this.server = server;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
