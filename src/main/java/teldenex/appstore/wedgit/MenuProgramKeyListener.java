package teldenex.appstore.wedgit;

import android.view.KeyEvent;
import android.view.View;

/** Favourite rows: OK asks to delete the favourite, left/back closes the wheel. */
class MenuProgramKeyListener implements View.OnKeyListener {
	private final MediaControllerTV controller;

	MenuProgramKeyListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			controller.scrollBackward(1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			controller.scrollForward(1);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			controller.confirmDeleteFavorite((Integer) v.getTag());
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_BACK:
			controller.closeCurrentLevel();
			return true;
		default:
			return false;
		}
	}
}
