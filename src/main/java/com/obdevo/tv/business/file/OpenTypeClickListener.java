/*
 * Handles the three-item dialog from showTypeDialog: the first item runs the caller's fallback,
 * and the others retry the open as audio or video.
 */
package com.obdevo.tv.business.file;

import android.app.Activity;
import android.content.DialogInterface;

final class OpenTypeClickListener implements DialogInterface.OnClickListener {
	final Runnable fallback;
	final Activity activity;
	final String path;

	OpenTypeClickListener(Runnable fallback, Activity activity, String path) {
		this.fallback = fallback;
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 to 2 does nothing, and the result of a retry is ignored.
		switch (which) {
		case 0:
			fallback.run();
			break;
		case 1:
			FileOpener.tryOpenWithRelatedApp(activity, path, "audio/*");
			break;
		case 2:
			FileOpener.tryOpenWithRelatedApp(activity, path, "video/*");
			break;
		}
	}
}
