package teldenex.appstore.live;

import android.content.DialogInterface;

/** Back dialog, Cancel: stay in the player. */
class MenuCancelListener implements DialogInterface.OnClickListener {
	private final VideoPlayerActivity activity;

	MenuCancelListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
