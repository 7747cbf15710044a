package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;
import com.selmetra.appstore.R;

/** Channel wheel out: back on the types. */
class ChannelWheelHideAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	ChannelWheelHideAnimationListener(MediaControllerTV controller) {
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
		controller.channelWheel.setVisibility(View.GONE);
		controller.arrowOne.setVisibility(View.GONE);
		controller.typeImage.setVisibility(View.GONE);
		controller.typeWheel.setVisibility(View.VISIBLE);
		controller.typeWheel.focusCenter();
		controller.menuButton.setText(controller.context.getString(R.string.classify));
	}
}
