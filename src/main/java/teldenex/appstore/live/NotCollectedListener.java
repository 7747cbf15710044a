package teldenex.appstore.live;

import android.content.DialogInterface;

/** Nothing in the favourites: the message closes. */
class NotCollectedListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	NotCollectedListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
