/*
 * Handles the four-item type dialog from showOpenTypeDialog by retrying the open with the MIME
 * type for the chosen item.
 */
package com.obdevo.tv.business.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class OpenMimeClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final String path;

	OpenMimeClickListener(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String mime;
		switch (which) {
		case 0:
			mime = "text/plain";
			break;
		case 1:
			mime = "audio/*";
			break;
		case 2:
			mime = "video/*";
			break;
		case 3:
			mime = "image/*";
			break;
		default:
			mime = "*/*";
		}
		// The context must be an Activity for this cast. The boolean result is ignored, so a
		// failed retry does nothing further.
		FileOpener.tryOpenWithRelatedApp((Activity) context, path, mime);
	}
}
