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

/**
 * ImageView that loads its image from a resource id in the XML, scales it to fit, and applies the
 * XML size and margins scaled to the screen.
 */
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

	public RobustImageView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initFromAttributes(paramContext, paramAttributeSet);

	}

	/**
	 * Guarded by initialized so the attributes are read and the image is loaded only once per
	 * instance.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		if (!initialized) {
			initialized = true;
			setScaleType(ScaleType.FIT_XY);
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RobustImageView);
			// Index 0 of RobustImageView is read as the image resource id. A result of 0 means no
			// image, and loadSource then does nothing.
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

	/**
	 * A bitmap is loaded only when none is held or the one held was recycled; otherwise the
	 * current one is shown again.
	 */
	protected void loadSource(int paramInt) {
		if (paramInt > 0) {
			if ((this.bitmap == null) || (this.bitmap.isRecycled()))
				this.bitmap = ImageCache.loadBitmap(getContext(), paramInt,
						Bitmap.Config.ARGB_8888);
			setImageDrawable(new BitmapDrawable(this.bitmap));
		}
	}

	/**
	 * Errors during drawing, including running out of memory, are logged and that frame is skipped
	 * instead of ending the app.
	 */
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

	/**
	 * The old bitmap is recycled before the new one is loaded, so loadSource sees it as recycled
	 * and loads the new id. Setting the same id does nothing.
	 */
	public void setSourceId(int paramInt) {
		if (paramInt != this.sourceId) {
			this.sourceId = paramInt;
			if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
				this.bitmap.recycle();
			loadSource(paramInt);
		}
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		// Runs only on the first measure. Unlike the other views this does not call
		// setLayoutParams, because the params object is changed in place before super measures.
		if (!layoutApplied) {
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
		super.onMeasure(paramInt1, paramInt2);
	}

	private void adjustMargins(
			ViewGroup.MarginLayoutParams paramMarginLayoutParams) {
		paramMarginLayoutParams.bottomMargin = (int) ScreenUtil
				.scaleHeight(paramMarginLayoutParams.bottomMargin);
		paramMarginLayoutParams.topMargin = (int) ScreenUtil
				.scaleHeight(paramMarginLayoutParams.topMargin);
		paramMarginLayoutParams.leftMargin = (int) ScreenUtil
				.scaleWidth(paramMarginLayoutParams.leftMargin);
		paramMarginLayoutParams.rightMargin = (int) ScreenUtil
				.scaleWidth(paramMarginLayoutParams.rightMargin);
	}

	/**
	 * Treats the given width and height as base sizes and scales them; negative values such as
	 * MATCH_PARENT are kept as they are.
	 */
	public void setLayoutParamsAuto(ViewGroup.MarginLayoutParams paramMarginLayoutParams) {
		if (paramMarginLayoutParams.width >= 0)
			paramMarginLayoutParams.width = ((int) ScreenUtil
					.scaleWidth(paramMarginLayoutParams.width));
		if (paramMarginLayoutParams.height >= 0)
			paramMarginLayoutParams.height = ((int) ScreenUtil
					.scaleHeight(paramMarginLayoutParams.height));
		adjustMargins(paramMarginLayoutParams);
		setLayoutParams(paramMarginLayoutParams);
	}

	/**
	 * Takes the first positive of the layout width, the XML width and the measured width. For
	 * example, a layout width of 300 gives 150.
	 */
	public float getHalfWidth() {

		// Throws if the view has no layout params yet.
		float f = getLayoutParams().width;
		if (f > 0.0F)
			return f / 2.0F;
		if (layoutWidth > 0)
			return layoutWidth / 2.0F;
		return getWidth() / 2.0F;
	}

	public float getHalfHeight() {
		float f = getLayoutParams().height;
		if (f > 0.0F)
			return f / 2.0F;
		if (layoutHeight > 0)
			return layoutHeight / 2.0F;
		return getHeight() / 2.0F;
	}
}
