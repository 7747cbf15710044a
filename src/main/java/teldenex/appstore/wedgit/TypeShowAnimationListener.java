package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;
import com.selmetra.appstore.R;

/** Type wheel in: title and focus frame shown, middle row focused. */
class TypeShowAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;

	TypeShowAnimationListener(MediaControllerTV controller) {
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
		controller.menuButton.setText(controller.context.getString(R.string.classify));
		controller.typeWheel.focusCenter();
	}
}
