package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Menu in: title and focus frame shown, middle row focused. */
class MenuShowAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	MenuShowAnimationListener(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.menuTitleBar.setVisibility(View.VISIBLE);
		controller.menuFocusImage.setVisibility(View.VISIBLE);
		controller.menuTypeWheel.focusCenter();
	}
}
