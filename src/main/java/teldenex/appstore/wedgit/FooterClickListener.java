package teldenex.appstore.wedgit;

import android.view.View;

/** Touch below the wheel: one row down. */
class FooterClickListener implements View.OnClickListener {
	private final MediaControllerTV controller;

	FooterClickListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.scrollForward(1);
	}
}
