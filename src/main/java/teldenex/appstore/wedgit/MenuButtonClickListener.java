package teldenex.appstore.wedgit;

import android.view.View;

/** The title button goes back one level of the open wheels. */
class MenuButtonClickListener implements View.OnClickListener {
	private final MediaControllerTV controller;

	MenuButtonClickListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.closeCurrentLevel();
	}
}
