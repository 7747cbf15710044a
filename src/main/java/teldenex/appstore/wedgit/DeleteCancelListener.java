package teldenex.appstore.wedgit;

import android.content.DialogInterface;

/** Delete cancelled: the dialog closes, focus back on the favourites. */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	private final MediaControllerTV controller;

	DeleteCancelListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		controller.menuProgramWheel.focusCenter();
	}
}
