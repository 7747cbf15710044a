package teldenex.appstore.wedgit;

import android.view.View;

/** Touch on the number box: take the number at once. */
class NumberClickListener implements View.OnClickListener {
	private final MediaControllerTV controller;

	NumberClickListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.handler.removeMessages(16);
		controller.handler.sendEmptyMessage(16);
	}
}
