package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Channel rows settled: middle row focused. */
class ChannelFocusAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;
	private final boolean focus;

	ChannelFocusAnimationListener(MediaControllerTV controller, boolean focus) {
		this.controller = controller;
		this.focus = focus;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (focus) {
			controller.channelWheel.focusCenter();
		}
	}
}
