/*
 * Shows an app's screenshots one at a time from the URL list and start index passed in the
 * "image_url" and "position" intent extras, with a row of point indicators marking the current
 * one. D-pad left/right on the focused image, the previous/next buttons and horizontal swipes all
 * step the shared position circularly: clear the old point, move position, load the new URL,
 * select the new point. The back key or a touch outside the window closes the activity.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import unnamed.ScreenUtil;

/**
 * App截图界面
 */
public class ImageShowActivity extends Activity implements View.OnClickListener, View.OnKeyListener {
	private SimpleDraweeView appImage;
	private LinearLayout pointLayout;
	private ArrayList<String> imageUrls;
	/**
	 * Index of the image on screen; it also picks which child of pointLayout is highlighted.
	 */
	private int position = 0;
	private Button lastButton;
	private Button nextButton;
	private LinearLayout imagesLayout;
	private RelativeLayout imageContainer;
	/**
	 * Coordinates of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_images);
		Intent intent = getIntent();

		imageUrls = intent.getStringArrayListExtra("image_url");
		position = intent.getIntExtra("position", 0);
		// initViews reads imageUrls and position, so both extras are read first.
		initViews();
		setFinishOnTouchOutside(true);
	}

	private void initViews() {
		lastButton = (Button) findViewById(R.id.button_last);
		LinearLayout.LayoutParams lastParam = (LinearLayout.LayoutParams) lastButton.getLayoutParams();
		// Heights are scaled by the width factor too, so each button keeps its proportions on any
		// screen.
		lastParam.width = (int) ScreenUtil.scaleWidth(67);
		lastParam.height = (int) ScreenUtil.scaleWidth(115);
		lastParam.leftMargin = (int) ScreenUtil.scaleWidth(119);
		lastParam.rightMargin = (int) ScreenUtil.scaleWidth(124);
		lastButton.setLayoutParams(lastParam);

		nextButton = (Button) findViewById(R.id.button_next);
		LinearLayout.LayoutParams nextParam = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
		nextParam.width = (int) ScreenUtil.scaleWidth(67);
		nextParam.height = (int) ScreenUtil.scaleWidth(115);
		nextParam.leftMargin = (int) ScreenUtil.scaleWidth(124);
		nextButton.setLayoutParams(nextParam);

		imagesLayout = (LinearLayout) findViewById(R.id.linear_images);
		LinearLayout.LayoutParams imagesParam = (LinearLayout.LayoutParams) imagesLayout.getLayoutParams();
		imagesParam.width = (int) ScreenUtil.scaleWidth(1340);
		imagesParam.height = (int) ScreenUtil.scaleWidth(744);
		imagesLayout.setLayoutParams(imagesParam);

		imageContainer = (RelativeLayout) findViewById(R.id.rel_images);
		LinearLayout.LayoutParams imageContainerParam = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
		imageContainerParam.width = (int) ScreenUtil.scaleWidth(1300);
		imageContainerParam.height = (int) ScreenUtil.scaleWidth(710);
		imageContainer.setLayoutParams(imageContainerParam);

		appImage = (SimpleDraweeView) findViewById(R.id.app_image);
		RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) appImage.getLayoutParams();
		imageParam.width = (int) ScreenUtil.scaleWidth(1300);
		imageParam.height = (int) ScreenUtil.scaleWidth(710);
		appImage.setLayoutParams(imageParam);
		appImage.setFocusable(true);
		appImage.setFocusableInTouchMode(true);
		// The image takes focus and the key listener so D-pad presses reach onKey without the user
		// first moving focus.
		appImage.requestFocus();
		appImage.setOnKeyListener(this);
		appImage.setImageURI(Uri.parse(imageUrls.get(position)));
		pointLayout = (LinearLayout) findViewById(R.id.point_linear);
		nextButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		// The points must exist before selectCurrentPoint looks up the child at position.
		initPoints();
		selectCurrentPoint();
	}

	private void initPoints() {
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) ScreenUtil
					.scaleWidth(110), (int) ScreenUtil.scaleHeight(69));
			// Only the gaps between points get a margin, so the last point has none on its right.
			if (i < imageUrls.size() - 1) {
				param.rightMargin = (int) ScreenUtil.scaleWidth(20);
			}
			point.setLayoutParams(param);
			point.setImageDrawable(getResources().getDrawable(R.drawable.unselect_point));
			pointLayout.addView(point);
		}
	}

	/**
	 * 监听按键事件
	 * 
	 * @param keyCode
	 *            按下按键的keyCode值
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Right steps forward and wraps: with 3 images, position 2 becomes 3, equals the size and
		// is reset to 0.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The old point is cleared before position changes because clearPointSelection reads
			// position.
			clearPointSelection();
			position++;
			if (position == imageUrls.size()) {
				position = 0;
			}
			appImage.setImageURI(Uri.parse(imageUrls.get(position).toString()));
			selectCurrentPoint();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
			clearPointSelection();
			// Left steps back and wraps: from 0 it jumps to size - 1, which is 2 with 3 images.
			if (position > 0) {
				position--;
			} else {
				position = imageUrls.size() - 1;
			}
			appImage.setImageURI(Uri.parse(imageUrls.get(position).toString()));
			selectCurrentPoint();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back finishes with the dialog animations but still returns false, as do key-up
			// events and other keys.
			finish();
			overridePendingTransition(R.anim.dialog_in, R.anim.dialog_out);
		}
		return false;
	}

	private void showPrevious() {
		clearPointSelection();
		if (position > 0) {
			position--;
		} else {
			position = imageUrls.size() - 1;
		}
		appImage.setImageURI(Uri.parse(imageUrls.get(position).toString()));
		selectCurrentPoint();
	}

	private void showNext() {
		clearPointSelection();
		position++;
		if (position == imageUrls.size()) {
			position = 0;
		}
		appImage.setImageURI(Uri.parse(imageUrls.get(position).toString()));
		selectCurrentPoint();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = ev.getX();
			upY = ev.getY();
			// A rightward drag longer than the threshold shows the previous image and a leftward
			// one the next; for example, down at x 100 and up at x 400 gives 300. Shorter moves
			// fall through as normal taps.
			if (upX - downX > ScreenUtil.getHorizontalSwipeThreshold()) {
				showPrevious();
				// Returning true keeps this ACTION_UP from the child views, so a swipe that starts
				// on a button does not also click it.
				return true;
			} else if (downX - upX > ScreenUtil.getHorizontalSwipeThreshold()) {
				showNext();
				return true;
			}
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Both helpers index pointLayout by position, so callers clear before moving position and
	 * select after.
	 */
	private void clearPointSelection() {
		ImageView point = (ImageView) pointLayout.getChildAt(position);
		point.setImageResource(R.drawable.unselect_point);
	}

	private void selectCurrentPoint() {
		ImageView point = (ImageView) pointLayout.getChildAt(position);
		point.setImageResource(R.drawable.select_point);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the displayed image and drops the URL list when the activity ends.
		appImage.setImageURI((Uri) null);
		if (imageUrls != null) {
			imageUrls.clear();
			imageUrls = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_last:
			showPrevious();
			break;
		case R.id.button_next:
			showNext();
			break;
		}
	}
}
