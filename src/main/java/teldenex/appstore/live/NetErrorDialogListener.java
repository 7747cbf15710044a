package teldenex.appstore.live;

import android.content.DialogInterface;

/** No network at start, Retry: check again and load. */
class NetErrorDialogListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	NetErrorDialogListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.initDeviceAndLoad(11);
	}
}
