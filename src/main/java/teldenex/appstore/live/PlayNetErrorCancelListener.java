package teldenex.appstore.live;

import android.content.DialogInterface;

/** Network lost while playing, Retry: play the current source again. */
class PlayNetErrorCancelListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	PlayNetErrorCancelListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.handler.sendEmptyMessage(5);
	}
}
