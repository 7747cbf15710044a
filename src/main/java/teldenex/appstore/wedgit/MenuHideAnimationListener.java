package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Menu out. */
class MenuHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	MenuHideAnimationListener(MediaControllerTV controller) {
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
		controller.menuTypeWheel.setVisibility(View.GONE);
		controller.menuLayout.setVisibility(View.GONE);
	}
}
