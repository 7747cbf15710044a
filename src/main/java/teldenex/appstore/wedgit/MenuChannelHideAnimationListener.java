package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Option wheel out: back on the menu entries. */
class MenuChannelHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	MenuChannelHideAnimationListener(MediaControllerTV controller) {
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
		controller.menuChannelWheel.setVisibility(View.GONE);
		controller.menuArrowOne.setVisibility(View.GONE);
		controller.menuTypeWheel.focusCenter();
	}
}
