package teldenex.appstore.wedgit;

import android.view.View;

/** Touch above the wheel: one row up. */
class HeaderClickListener implements View.OnClickListener {
	private final MediaControllerTV controller;

	HeaderClickListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.scrollBackward(1);
	}
}
