/*
 * An ImageView that, when inflated from XML, loads a bitmap resource through ImageCache and
 * stretches it with FIT_XY. On its first measure it applies a scaled target size and scaled
 * margins to its layout params. setSourceId swaps the image by recycling the held bitmap and
 * loading the new one. onDraw catches OutOfMemoryError and runtime exceptions, so a failed draw is
 * logged instead of propagating.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.ImageCache;
import unnamed.LogUtil;
import unnamed.ScreenUtil;
import com.selmetra.appstore.R;

public class RobustImageView extends ImageView {
	private static final String TAG = RobustImageView.class.getSimpleName();
	protected int sourceId = 0;
	protected Bitmap bitmap = null;
	private boolean initialized = false;
	private boolean layoutApplied = false;

	private int layoutWidth = 0;
	private int layoutHeight = 0;

	public RobustImageView(Context context) {
		super(context);

	}

	public RobustImageView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initFromAttributes(context, attributes);

	}

	public RobustImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);

	}

	/**
	 * Index 0 of R.styleable.RobustImageView is the image resource. Indices 1 and 2 of
	 * R.styleable.Views are width and height; they read as 0 when absent, and onMeasure then keeps
	 * the XML value.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		if (!initialized) {
			initialized = true;
			setScaleType(ScaleType.FIT_XY);
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RobustImageView);
			this.sourceId = a.getResourceId(0, 0);
			a.recycle();

			TypedArray sizeArray = context.obtainStyledAttributes(attrs,
					R.styleable.Views);
			layoutWidth = sizeArray.getDimensionPixelSize(1, 0);
			layoutHeight = sizeArray.getDimensionPixelSize(2, 0);
			sizeArray.recycle();

			// 兼容各种屏幕尺寸
			layoutWidth = (int) ScreenUtil.scaleWidth(layoutWidth);
			layoutHeight = (int) ScreenUtil.scaleHeight(layoutHeight);
			loadSource(this.sourceId);
		}
	}

	protected void loadSource(int sourceId) {
		// Ids of 0 or below load nothing. A live bitmap is reused rather than reloaded, so a new
		// id takes effect only when the bitmap is null or was recycled first, as setSourceId does.
		if (sourceId > 0) {
			if ((this.bitmap == null) || (this.bitmap.isRecycled()))
				this.bitmap = ImageCache.loadBitmap(getContext(), sourceId,
						Bitmap.Config.ARGB_8888);
			setImageDrawable(new BitmapDrawable(this.bitmap));
		}
	}

	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (OutOfMemoryError error) {
			LogUtil.warn(TAG, error.toString());
		} catch (RuntimeException e) {
			LogUtil.warn(TAG, e.toString());
		}
	}

	public int getSourceId() {
		return this.sourceId;
	}

	public void setSourceId(int sourceId) {
		if (sourceId != this.sourceId) {
			this.sourceId = sourceId;
			// Recycling before loadSource is what forces the reload; without it the old bitmap
			// would be shown for the new id.
			if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
				this.bitmap.recycle();
			loadSource(sourceId);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!layoutApplied) {
			// Runs once, because repeating it would rescale margins that are already scaled.
			layoutApplied = true;
			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			if ((localLayoutParams != null)
					&& (localLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
				adjustMargins((ViewGroup.MarginLayoutParams) localLayoutParams);
				if (layoutWidth > 0) {
					localLayoutParams.width = layoutWidth;
				}
				if (layoutHeight > 0) {
					localLayoutParams.height = layoutHeight;
				}
			}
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

	/**
	 * Treats the given width and height as base sizes and scales them; negative values such as
	 * MATCH_PARENT are kept as they are.
	 */
	public void setLayoutParamsAuto(ViewGroup.MarginLayoutParams params) {
		if (params.width >= 0)
			params.width = ((int) ScreenUtil
					.scaleWidth(params.width));
		if (params.height >= 0)
			params.height = ((int) ScreenUtil
					.scaleHeight(params.height));
		// If this runs before the first onMeasure, that pass scales these margins once more, since
		// layoutApplied is still false.
		adjustMargins(params);
		setLayoutParams(params);
	}

	public float getHalfWidth() {

		// Tries an explicit positive layout width first, then the styled width, then the measured
		// width. MATCH_PARENT (-1) and WRAP_CONTENT (-2) skip the first step, and
		// getLayoutParams() must not be null here.
		float width = getLayoutParams().width;
		if (width > 0.0F)
			return width / 2.0F;
		if (layoutWidth > 0)
			return layoutWidth / 2.0F;
		return getWidth() / 2.0F;
	}

	public float getHalfHeight() {
		float height = getLayoutParams().height;
		if (height > 0.0F)
			return height / 2.0F;
		if (layoutHeight > 0)
			return layoutHeight / 2.0F;
		return getHeight() / 2.0F;
	}
}
