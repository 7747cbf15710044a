package teldenex.appstore.live;

import android.content.DialogInterface;

/** Network lost while playing, OK: leave the player. */
class PlayNetErrorConfirmListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	PlayNetErrorConfirmListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
