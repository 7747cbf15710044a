/*
 * A row of five star images, each sized from dimension resources or XML overrides and spaced by a
 * right margin on all but the last. A score on a ten-point scale maps to two points per star, and
 * an odd score ends in a half star. The score constructor draws the stars at once. The other two
 * constructors add five empty ImageViews that setScore fills later.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmetra.appstore.R;

import unnamed.ScreenUtil;

public class StarLinearLayout extends LinearLayout {
	private int starWidth;
	private int starHeight;

	public StarLinearLayout(Context context, int score, int rightMargin) {
		super(context);
		setOrientation(HORIZONTAL);
		starWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
		starHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
		buildStars(context, score, rightMargin, starWidth, starHeight);
	}

	public StarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		starWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
		starHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
		// Index 4 of ImageViewRelativeLayout defaults to 10 before scaling. Views indices 1 and 2
		// override the dimen-based star size, held in local variables that shadow the fields. This
		// constructor calls no setOrientation, so LinearLayout's default applies unless the XML
		// sets one.
		int rightMargin = typedArray.getDimensionPixelSize(4, 10);
		typedArray.recycle();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
		int starWidth = a.getDimensionPixelSize(1, this.starWidth);
		int starHeight = a.getDimensionPixelSize(2, this.starHeight);
		a.recycle();
		buildStarsSimple(context, (int) ScreenUtil.scaleWidth(rightMargin), starWidth, starHeight);
	}

	public StarLinearLayout(Context context, int rightMargin) {
		super(context);
		starWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
		starHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
		setOrientation(HORIZONTAL);
		buildStarsSimple(context, rightMargin, starWidth, starHeight);
	}

	/**
	 * @param context
	 * @param score
	 *            分数 满分10
	 * @param rightMargin
	 *            间距
	 */
	private void buildStars(Context context, int score, int rightMargin, int starWidth, int starHeight) {
		// lightNum is the score halved and rounded up. Score 7 gives 4: stars 0 to 2 are light,
		// star 3 half, star 4 dark. Score 8 gives 4 with stars 0 to 3 light. A score of 0 darkens
		// all five, and scores above 10 light all five.
		boolean chushu = score % 2 != 0;

		int lightNum;

		if (chushu) {
			lightNum = (score / 2) + 1;
		} else {
			lightNum = (score / 2);
		}

		for (int i = 0; i < 5; i++) {
			ImageView star = new ImageView(context);
			star.setScaleType(ImageView.ScaleType.FIT_XY);
			// Both star dimensions go through scaleWidth.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(starWidth),
					(int) ScreenUtil.scaleWidth(starHeight));
			if (i != 4) {
				param.rightMargin = rightMargin;
			}

			if (i < lightNum - 1) {
				star.setImageResource(R.drawable.light_star);
			} else if (i == lightNum - 1) {
				if (chushu) {
					star.setImageResource(R.drawable.half_star);
				} else {
					star.setImageResource(R.drawable.light_star);
				}
			} else {
				star.setImageResource(R.drawable.dark_star);
			}

			addView(star, param);
		}
	}

	/**
	 * @param context
	 * @param rightMargin
	 *            间距
	 */
	private void buildStarsSimple(Context context, int rightMargin, int starWidth, int starHeight) {


		for (int i = 0; i < 5; i++) {
			ImageView star = new ImageView(context);
			star.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(starWidth),
					(int) ScreenUtil.scaleWidth(starHeight));
			if (i != 4) {
				param.rightMargin = rightMargin;
			}


			addView(star, param);
		}
	}
	
	/**
	 * Uses the same mapping as buildStars on existing children. It needs at least five ImageView
	 * children, as either builder leaves; otherwise getChildAt returns null or the cast fails.
	 */
	public void setScore(int score){
		boolean chushu = score % 2 != 0;

		int lightNum;

		if (chushu) {
			lightNum = (score / 2) + 1;
		} else {
			lightNum = (score / 2);
		}
		
		for (int i = 0; i < 5; i++) {

			if (i < lightNum - 1) {
				((ImageView) getChildAt(i)).setImageResource(R.drawable.light_star);
			} else if (i == lightNum - 1) {
				if (chushu) {
					((ImageView) getChildAt(i)).setImageResource(R.drawable.half_star);
				} else {
					((ImageView) getChildAt(i)).setImageResource(R.drawable.light_star);
				}
			} else {
				((ImageView) getChildAt(i)).setImageResource(R.drawable.dark_star);
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

	}

}
