package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Option wheel closed with the menu. */
class MenuChannelCloseAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	MenuChannelCloseAnimationListener(MediaControllerTV controller) {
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
		controller.hideMenuTypes();
	}
}
