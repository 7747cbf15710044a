package teldenex.appstore.live;

import android.content.DialogInterface;

/** No next channel: the message closes. */
class PlayNotNextListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	PlayNotNextListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
