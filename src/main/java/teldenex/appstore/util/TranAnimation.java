package teldenex.appstore.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class TranAnimation {
	/**
	 * 组合转场动画
	 * @param fromXDelta 起始水平位置
	 * @param toXDelta 结束水平位置
	 * @param fromYDelta 起始垂直位置
	 * @param toYDelta 结束垂直位置
	 * @param fromAlpha 起始透明度
	 * @param toAlpha 结束透明度
	 * @param i 速度控制
	 * @param fillAfter 停在最后
	 * @return 组合动画
	 */
	public static AnimationSet getAnimationSet(float fromXDelta,float toXDelta,float fromYDelta,float toYDelta,float fromAlpha,float toAlpha,int duration,Interpolator i,boolean fillAfter){
		// Passing true makes the set's interpolator apply to every child animation.
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation tran = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		set.setFillAfter(fillAfter);
		set.setDuration(duration);
		
		set.setInterpolator(i);
		
		// Alpha is added only when it changes, so equal values give a translation alone.
		if(fromAlpha!=toAlpha){
			AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
			set.addAnimation(alpha);
		}
		
		set.addAnimation(tran);
		return set;
	}
}
