/*
 * Shows a full-screen loading dialog with a logo, a version image and a frame animation, and later
 * closes it with an exit animation. onCreate sizes and centers the three views and queues the
 * start of the frame animation on the handler. endLoading queues a second task that stops the
 * frame animation, plays R.anim.loading on the logo and dismisses the dialog once that animation
 * ends. Because both tasks go through the same handler, the stop always runs after the start,
 * provided the dialog is shown first.
 */
package teldenex.appstore.wedgit;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

public class TVLoadingDialog extends AlertDialog{

	private ImageView logoImageView;
	private ImageView versionImageView;
	private ImageSwitcher imageSwitcher;
	/**
	 * Null until the posted task in onCreate runs; endLoading dereferences it.
	 */
	private AnimationDrawable anim;
	private Context mContext;
	/**
	 * Bound to the constructing thread's Looper, which is where both posted tasks run.
	 */
	private Handler handler = new Handler();
	
	public TVLoadingDialog(Context context) {
		
		super(context,R.style.progress_dialog);
		this.mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_loading);
		
		// Makes the dialog window fill the whole screen instead of wrapping its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		imageSwitcher = (ImageSwitcher)findViewById(R.id.image);

		logoImageView = (ImageView)findViewById(R.id.logo);
		versionImageView = (ImageView)findViewById(R.id.version);
		
		RelativeLayout.LayoutParams logoImageViewPa = (RelativeLayout.LayoutParams) logoImageView.getLayoutParams();
		logoImageViewPa.width = (int) MeasureUtil.getWidthSize(380);
		logoImageViewPa.height = (int) MeasureUtil.getHeightSize(380);
		logoImageViewPa.topMargin = (int) MeasureUtil.getHeightSize(170);
		logoImageViewPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoImageView.setLayoutParams(logoImageViewPa);
		
		RelativeLayout.LayoutParams versionImageViewPa = (RelativeLayout.LayoutParams) versionImageView.getLayoutParams();
		versionImageViewPa.width = (int) MeasureUtil.getWidthSize(480);
		versionImageViewPa.height = (int) MeasureUtil.getHeightSize(620);
		versionImageViewPa.topMargin = (int) MeasureUtil.getHeightSize(550);
		versionImageViewPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
		versionImageView.setLayoutParams(versionImageViewPa);
		
		RelativeLayout.LayoutParams imageSwitcherPa = (RelativeLayout.LayoutParams) imageSwitcher.getLayoutParams();
		imageSwitcherPa.width = (int) MeasureUtil.getWidthSize(182);
		imageSwitcherPa.height = (int) MeasureUtil.getHeightSize(127);
		imageSwitcherPa.topMargin = (int) MeasureUtil.getHeightSize(730);
		imageSwitcherPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageSwitcher.setLayoutParams(imageSwitcherPa);

		// Starting is deferred until after onCreate returns. The cast requires the image
		// switcher's background to be an AnimationDrawable.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				anim = (AnimationDrawable) imageSwitcher.getBackground();
				anim.start();

			}
		}, 0);

	}
	
	public void dismiss() {
		super.dismiss();		
	}	
	
	/**
	 * Call only after show(). The task queues behind the one that assigns anim, so calling it
	 * before the dialog is created leaves anim null.
	 */
	public void endLoading() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
				
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Dismissal waits for the logo animation to finish, so the dialog stays
						// visible during the exit animation.
						dismiss();
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}						
				});

				// The frame animation is stopped before the logo animation starts, so the two
				// never run together.
				anim.stop();
				logoImageView.startAnimation(animation);
			}
		}, 0);		
	}
}
