package teldenex.appstore.live;

import android.content.DialogInterface;

/** Playing failed: the message closes. */
class PlayFailedListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	PlayFailedListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
