package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Channel chosen: it is played and the list closes. */
class ChannelSelectAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	ChannelSelectAnimationListener(MediaControllerTV controller) {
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
		controller.selectChannel(controller.channelWheel.getChildAt(controller.channelOffset));
		controller.hideTvList(true);
	}
}
