/*
 * Shows a picture in a Fresco SimpleDraweeView, centred and sized from style attributes, with a
 * full-size overlay image on top and a small corner badge at the top right. init builds these
 * three children once and scales all sizes through ScreenUtil. The first onMeasure scales the
 * margins from the parent and applies maxWidth and maxHeight. Callers load the picture through
 * getImageView and pick the badge with setCornerStyle.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.utils.BitmapUtil;
import teldenex.appstore.utils.ScreenUtil;

public class ImageViewRelativeLayout extends RelativeLayout {

	private int					maxWidth			= 0;
	private int					maxHeight			= 0;
	private SimpleDraweeView 					imageView;
	private ImageView			cornerView;
	private boolean				initialized			= false;
	
	/**
	 * Ensures the margins are scaled on the first measure pass only.
	 */
	private boolean 			measured = false; 

	public ImageViewRelativeLayout(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Attribute indices: viewSizeStyle 0 is the overlay resource, and 1 and 2 are the card size.
	 * dimensionStyle 0 and 1 are the picture size. Missing values read as 0.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (!initialized) {
			initialized = true;
			int itemStyle = 0, dimensionStyle = 0;
			TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.viewSizeStyle);
			maxWidth = typedArray.getDimensionPixelSize(1, 0);
			maxHeight = typedArray.getDimensionPixelSize(2, 0);
			itemStyle = typedArray.getResourceId(0, 0);
			typedArray.recycle();

			TypedArray iconArray = context.obtainStyledAttributes(attrs, AppStyleable.iconStyle);
			iconArray.getResourceId(0, 0);
			iconArray.recycle();
			TypedArray dimensionArray = context
					.obtainStyledAttributes(attrs, AppStyleable.dimensionStyle);
			dimensionStyle =  dimensionArray.getDimensionPixelSize(0, 0);
			int heightStyle = dimensionArray.getDimensionPixelSize(1, 0);
			dimensionStyle = (int) ScreenUtil.scaleWidth(dimensionStyle);
			heightStyle=(int) ScreenUtil.scaleHeight( heightStyle);
			dimensionArray.recycle();
			maxWidth = (int) ScreenUtil.scaleWidth(maxWidth);
			maxHeight = (int) ScreenUtil.scaleHeight(maxHeight);
			imageView = new SimpleDraweeView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageView overlayImage = new ImageView(context);
			overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// The item style is used here as the overlay image, not as the background, so it
			// covers the picture and can frame it. ARGB_8888 keeps its transparent window.
			if (itemStyle > 0) {
				overlayImage.setImageBitmap(BitmapUtil.loadBitmap(getContext(), itemStyle,
						Bitmap.Config.ARGB_8888));
			}
			
			
			
			// Children are added in drawing order: the picture first, then the overlay that covers
			// it, then the badge above both.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimensionStyle , heightStyle);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(imageView, params);
			RelativeLayout.LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(overlayImage, overlayParams);
			cornerView = new ImageView(context);
			RelativeLayout.LayoutParams cornerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The badge is 77 by 77 scaled units, inset 29 from the right edge and 28 from the
			// top.
			cornerParams.width = (int) ScreenUtil.scaleWidth(77f);
			cornerParams.height = (int) ScreenUtil.scaleHeight(77f);
			cornerParams.rightMargin = (int) ScreenUtil.scaleWidth(29.0f);
			cornerParams.topMargin = (int) ScreenUtil.scaleHeight(28.0f);
			cornerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(cornerView, cornerParams);
		}
	}
	
	/**
	 * Codes 1 and 11 share one badge and 2 picks another. Any other value, including 0 or a
	 * negative number, falls back to the icon drawable.
	 */
	public final void setCornerStyle(int corner) {
		if (corner == 1 || corner == 11) {
			cornerView.setBackgroundResource(R.drawable.corner_jiang);
		} else if (corner == 2) {
			cornerView.setBackgroundResource(R.drawable.corner_jing);
		} else {
			cornerView.setBackgroundResource(R.drawable.icon);
		}
	}

	/**
	 * Returns the picture view itself. No image is set on it here.
	 */
	public final SimpleDraweeView getImageView() {
		return imageView;
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// First pass only: scales the parent's margins and applies the forced size, so repeated
		// measures do not compound the scaling.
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

	public ImageViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImageViewRelativeLayout(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		init(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
}
