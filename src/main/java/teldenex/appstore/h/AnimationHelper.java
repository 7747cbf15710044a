package teldenex.appstore.h;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/** The wheels' slide: a translate and an alpha change run together. */
public class AnimationHelper {
	public static AnimationSet translateAlpha(float fromX, float toX, float fromY, float toY, float fromAlpha,
			float toAlpha, Interpolator interpolator) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setInterpolator(interpolator);
		set.setDuration(200);
		return set;
	}
}
