package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Program wheel out: back on the channels. */
class ProgramHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	ProgramHideAnimationListener(MediaControllerTV controller) {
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
		controller.programWheel.setVisibility(View.GONE);
		controller.arrowTwo.setVisibility(View.GONE);
		controller.channelWheel.focusCenter();
	}
}
