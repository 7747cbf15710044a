package teldenex.appstore.live;

import android.content.DialogInterface;

/** No network at start, OK: leave the player. */
class NetErrorConfirmListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	NetErrorConfirmListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
