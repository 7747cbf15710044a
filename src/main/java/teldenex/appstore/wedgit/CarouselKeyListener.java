package teldenex.appstore.wedgit;

import android.view.KeyEvent;
import android.view.View;

/** Carousel keys: left/right step through the carousel's entries. */
class CarouselKeyListener implements View.OnKeyListener {
	private final MediaControllerTV controller;

	CarouselKeyListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			controller.previousCarousel();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			controller.nextCarousel();
			return true;
		}
		return false;
	}
}
