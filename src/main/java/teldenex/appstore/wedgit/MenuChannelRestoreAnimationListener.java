package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Option rows back in place. */
class MenuChannelRestoreAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	MenuChannelRestoreAnimationListener(MediaControllerTV controller) {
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
		controller.menuChannelWheel.focusCenter();
	}
}
