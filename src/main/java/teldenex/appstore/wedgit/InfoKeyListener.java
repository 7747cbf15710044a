package teldenex.appstore.wedgit;

import android.view.KeyEvent;
import android.view.View;

/** Kept by the controller for its info; set on no view, so keys pass on to the row listeners. */
class InfoKeyListener implements View.OnKeyListener {
	private final MediaControllerTV controller;

	InfoKeyListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
