package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Favourites wheel out: back on the options. */
class MenuProgramHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	MenuProgramHideAnimationListener(MediaControllerTV controller) {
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
		controller.menuProgramWheel.setVisibility(View.GONE);
		controller.menuArrowTwo.setVisibility(View.GONE);
		controller.menuChannelWheel.focusCenter();
	}
}
