package teldenex.appstore.wedgit;

import android.view.KeyEvent;
import android.view.View;

/** Number box: further digits are appended (three at most) and restart the 3 s wait; OK takes the number at once. */
class SelectedNumberKeyListener implements View.OnKeyListener {
	private final MediaControllerTV controller;

	SelectedNumberKeyListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			CharSequence number = controller.selectedNumber.getText();
			if (number.length() < 3) {
				controller.selectedNumber.setText(number.toString() + (keyCode - KeyEvent.KEYCODE_0));
			}
			controller.handler.removeMessages(16);
			controller.handler.sendEmptyMessageDelayed(16, 3000);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			controller.handler.removeMessages(16);
			controller.handler.sendEmptyMessage(16);
			return true;
		}
		return false;
	}
}
