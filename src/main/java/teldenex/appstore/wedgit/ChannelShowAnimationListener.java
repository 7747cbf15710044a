package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Channel wheel back in: title and focus frame shown, middle row focused. */
class ChannelShowAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	ChannelShowAnimationListener(MediaControllerTV controller) {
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
		controller.titleBar.setVisibility(View.VISIBLE);
		controller.focusImage.setVisibility(View.VISIBLE);
		controller.channelWheel.focusCenter();
	}
}
