package teldenex.appstore.live;

import android.content.DialogInterface;

/** The channel has one source only: the message closes. */
class OneSourceListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	OneSourceListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
