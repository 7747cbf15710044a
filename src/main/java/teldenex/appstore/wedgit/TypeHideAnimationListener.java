package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** List closed from the type level. */
class TypeHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;
	private final boolean finished;

	TypeHideAnimationListener(MediaControllerTV controller, boolean finished) {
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
		controller.typeWheel.setVisibility(View.GONE);
		controller.tvListLayout.setVisibility(View.GONE);
		if (finished) {
			controller.hideBottomBarIfIdle();
		}
	}
}
