package teldenex.appstore.live;

import android.content.DialogInterface;

/** The channel did not play: the message closes. */
class ChannelPlayFailedListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	ChannelPlayFailedListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
