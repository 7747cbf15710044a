package teldenex.appstore.live;

import android.content.DialogInterface;

/** Back dialog, OK: leave the player. */
class MenuConfirmListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	MenuConfirmListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
