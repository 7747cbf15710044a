/*
 * A RelativeLayout built from XML attributes into a stacked tile: an inner image centred at a
 * scaled size, a background image stretched over the whole layout, and a score label pinned
 * bottom-right. Sizes and margins read from three styleables pass through ScreenUtil scaling. The
 * first onMeasure writes the scaled width, height and margins into the layout params, once.
 * setScore and setInsideImageRes change the label and the inner image after inflation.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import unnamed.ImageCache;
import unnamed.ScreenUtil;

public class VideoRelativeLayout extends RelativeLayout {

	private TextView scoreView;
	private ImageView insideImage;
	private int width = 0;
	private int height = 0;

	/**
	 * Builds no children, so scoreView and insideImage stay null. setScore then does nothing and
	 * setInsideImageRes throws.
	 */
	public VideoRelativeLayout(Context context) {
		super(context);
	}

	public VideoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	public VideoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);

	}

	private boolean initialized = false;

	private boolean layoutApplied = false;

	private void initFromAttributes(Context context, AttributeSet attrs) {
		if (!initialized) {
			initialized = true;
			// Views gives width and height at indices 1 and 2 and the background resource at 0.
			// RobustImageView index 0 is the inner image. ImageViewRelativeLayout gives the inner
			// size (0, 1), the score right and bottom margins (2, 5) and the score size (6, 7).
			// Missing values read as 0.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Views);
			this.width = array.getDimensionPixelSize(1, 0);
			this.height = array.getDimensionPixelSize(2, 0);

			int background = array.getResourceId(0, 0);
			array.recycle();
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
			int imageRes = typedArray.getResourceId(0, 0);
			typedArray.recycle();

			TypedArray temArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
			int imageWidth = temArray.getDimensionPixelSize(0, 0);
			int imageHeight = temArray.getDimensionPixelSize(1, 0);
			int scoreRightMargin = temArray.getDimensionPixelSize(2, 0);
			int scoreBottomMargin = temArray.getDimensionPixelSize(5, 0);
			int scoreWidth = temArray.getDimensionPixelSize(6, 0);
			int scoreHeight = temArray.getDimensionPixelSize(7, 0);
			scoreWidth = (int) ScreenUtil.scaleWidth(scoreWidth);
			scoreHeight = (int) ScreenUtil.scaleHeight(scoreHeight);
			imageWidth = (int) ScreenUtil.scaleWidth(imageWidth);
			imageHeight = (int) ScreenUtil.scaleHeight(imageHeight);
			temArray.recycle();
			width = (int) ScreenUtil.scaleWidth(width);
			height = (int) ScreenUtil.scaleHeight(height);

			insideImage = new ImageView(context);
			ImageView imageView = new ImageView(context);
			insideImage.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A resource id of 0 is skipped, leaving that ImageView empty.
			if (background > 0) {
				imageView.setImageBitmap(ImageCache.loadBitmap(getContext(), background, Bitmap.Config.ARGB_8888));
			}
			if (imageRes > 0) {
				insideImage.setImageBitmap(ImageCache.loadBitmap(getContext(), imageRes, Bitmap.Config.ARGB_8888));
			}
			LayoutParams relativeParams = new LayoutParams(imageWidth, imageHeight);
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Child order sets drawing order: insideImage goes first, so the full-size background
			// view added next is drawn over it.
			this.addView(insideImage, relativeParams);
			this.addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			scoreView = new TextView(context);
			scoreView.setTextColor(getResources().getColor(R.color.film_score));
			ScreenUtil.setTextSizeScaled(scoreView, 23);

			// The label width is a fixed 50 scaled by width, and its height comes from the styled
			// score height. Its margins are scaled here, once, from the raw values.
			LayoutParams scoreParam = new LayoutParams((int) ScreenUtil.scaleWidth(50), scoreHeight);
			scoreParam.rightMargin = (int) ScreenUtil.scaleWidth(scoreRightMargin);
			scoreParam.bottomMargin = (int) ScreenUtil.scaleHeight(scoreBottomMargin);
			scoreParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			scoreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			scoreView.setGravity(Gravity.CENTER_VERTICAL);
			scoreView.setSingleLine();
			this.addView(scoreView, scoreParam);
		}
	}

	public void setScore(String score) {
		if (scoreView != null) {
			scoreView.setText(score);
		}
	}

	/**
	 * Loads the bitmap through ImageCache on each call. It needs insideImage, which only the
	 * attribute constructors create.
	 */
	public void setInsideImageRes(int res) {
		insideImage.setImageBitmap(ImageCache.loadBitmap(getContext(), res, Bitmap.Config.ARGB_8888));
	}

	public ImageView getInsideImage() {
		return insideImage;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs one pass only, because later measures would scale the already scaled margins again.
		// A width or height of 0 keeps the value from XML.
		if (!layoutApplied) {
			layoutApplied = true;
			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			if ((localLayoutParams != null)
					&& (localLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
				adjustMargins((ViewGroup.MarginLayoutParams) localLayoutParams);
				if (width > 0)
					localLayoutParams.width = width;
				if (height > 0)
					localLayoutParams.height = height;
			}
			setLayoutParams(localLayoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void adjustMargins(
			ViewGroup.MarginLayoutParams params) {
		params.bottomMargin = (int) ScreenUtil
				.scaleHeight(params.bottomMargin);
		params.topMargin = (int) ScreenUtil
				.scaleHeight(params.topMargin);
		params.leftMargin = (int) ScreenUtil
				.scaleWidth(params.leftMargin);
		params.rightMargin = (int) ScreenUtil
				.scaleWidth(params.rightMargin);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
	

}
