package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** List closed from the channel level: channel, program and type parts hidden. */
class ChannelHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;
	private final boolean finished;

	ChannelHideAnimationListener(MediaControllerTV controller, boolean finished) {
		this.controller = controller;
		this.finished = finished;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.channelWheel.setVisibility(View.GONE);
		controller.programWheel.setVisibility(View.GONE);
		controller.programProgressBar.setVisibility(View.GONE);
		controller.arrowOne.setVisibility(View.GONE);
		controller.arrowTwo.setVisibility(View.GONE);
		controller.typeImage.setVisibility(View.GONE);
		controller.tvListLayout.setVisibility(View.GONE);
		if (finished) {
			controller.hideBottomBarIfIdle();
		}
	}
}
