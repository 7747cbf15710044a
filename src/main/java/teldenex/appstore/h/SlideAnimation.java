package teldenex.appstore.h;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Fades a closing wheel out as it slides away. */
public class SlideAnimation extends Animation {
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.setAlpha(1 - interpolatedTime);
	}
}
