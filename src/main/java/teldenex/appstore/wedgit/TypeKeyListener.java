package teldenex.appstore.wedgit;

import android.view.KeyEvent;
import android.view.View;

/** Type rows: up/down move, OK or right opens the type's channels, left/back closes the list. */
class TypeKeyListener implements View.OnKeyListener {
	private final MediaControllerTV controller;

	TypeKeyListener(MediaControllerTV controller) {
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
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			controller.onTypeClicked(v);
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
