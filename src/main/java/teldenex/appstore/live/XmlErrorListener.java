package teldenex.appstore.live;

import android.content.DialogInterface;

/** The channel list could not be read: leave the player. */
class XmlErrorListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	XmlErrorListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
