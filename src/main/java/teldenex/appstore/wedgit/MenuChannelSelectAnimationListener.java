package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

/** Favourites chosen: the favourite channels shown in the third wheel. */
class MenuChannelSelectAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;
	private final int position;

	MenuChannelSelectAnimationListener(MediaControllerTV controller, int position) {
		this.controller = controller;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.setFavoriteChannels(controller.channelsByType);
		controller.menuProgramWheel.setVisibility(View.VISIBLE);
		controller.menuArrowTwo.setVisibility(View.VISIBLE);
		controller.menuProgramWheel.resetScroll();
		controller.menuProgramWheel.focusCenter();
	}
}
