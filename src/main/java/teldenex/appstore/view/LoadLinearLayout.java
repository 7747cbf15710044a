/*
 * LinearLayout that takes its background bitmap and forced size from the viewSizeStyle attributes,
 * and scales the margins given by its parent on the first measure. Index 0 is the background
 * resource and 1 and 2 are the width and height, each scaled through ScreenUtil.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.utils.BitmapUtil;
import teldenex.appstore.utils.ScreenUtil;

public class LoadLinearLayout extends LinearLayout {

	/**
	 * Background resource id from index 0 of viewSizeStyle, kept for subclasses. It stays 0 when
	 * the attribute is missing.
	 */
	protected int				resourceId			= 0;
	/**
	 * Decoded as ARGB_8888 so that transparent areas survive. It stays null when no resource is
	 * given.
	 */
	protected Bitmap			backgroundBitmap	= null;
	private int					maxWidth			= 0;
	private int					maxHeight			= 0;
	private boolean				initialized			= false;
	
	private boolean 			measured = false; 

	/**
	 * This constructor skips init, so no background is loaded and maxWidth and maxHeight stay 0.
	 * Only the margin scaling in onMeasure applies.
	 */
	public LoadLinearLayout(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs) {
		if (!initialized) {
			initialized = true;
			TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.viewSizeStyle);
			maxWidth = typedArray.getDimensionPixelSize(1, 0);
			maxHeight = typedArray.getDimensionPixelSize(2, 0);
			resourceId = typedArray.getResourceId(0, 0);
			typedArray.recycle();
			maxWidth = (int) ScreenUtil.scaleWidth(maxWidth);
			maxHeight = (int) ScreenUtil.scaleHeight(maxHeight);
			// A missing attribute reads as 0, so no bitmap is decoded and the default background
			// stays in place.
			if (resourceId > 0) {
				backgroundBitmap = BitmapUtil.loadBitmap(getContext(), resourceId, Bitmap.Config.ARGB_8888);
				setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Runs once per instance, so the margins are scaled a single time even though
		// setLayoutParams triggers another layout pass.
		if (!measured) {
			measured = true;
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams != null
					&& layoutParams instanceof MarginLayoutParams) {
				MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
				marginLayoutParams.bottomMargin = (int) ScreenUtil
						.scaleHeight(marginLayoutParams.bottomMargin);
				marginLayoutParams.topMargin = (int) ScreenUtil
						.scaleHeight(marginLayoutParams.topMargin);
				marginLayoutParams.leftMargin = (int) ScreenUtil
						.scaleWidth(marginLayoutParams.leftMargin);
				marginLayoutParams.rightMargin = (int) ScreenUtil
						.scaleWidth(marginLayoutParams.rightMargin);


				if (maxWidth > 0) {
					layoutParams.width = maxWidth;
				}
				if (maxHeight > 0) {
					layoutParams.height = maxHeight;
				}
			}
			setLayoutParams(layoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		init(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
}
