package teldenex.appstore.wedgit;

import android.view.KeyEvent;
import android.view.View;

/** Option rows of the menu: OK applies the option of the open menu entry (0 decode mode, 1 favourites, 2 source). */
class MenuChannelKeyListener implements View.OnKeyListener {
	private final MediaControllerTV controller;

	MenuChannelKeyListener(MediaControllerTV controller) {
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
			switch (controller.menuTypeWheel.getPosition() - controller.menuTypeWheel.getAdapter().FLAG) {
			case 0:
				controller.toggleDecodeMode(v);
				break;
			case 1:
				controller.scrollMenuChannels(v);
				break;
			default:
				controller.selectSource(v);
				break;
			}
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
