package teldenex.appstore.live;

import android.content.DialogInterface;

/** Played to the end: the message closes. */
class PlayToEndListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	PlayToEndListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
