/*
 * LinearLayout that scales its own size and margins through ScreenUtil and can show a bitmap
 * background loaded from a resource id. The attribute constructors read the Views styleable once
 * into forcedWidth, forcedHeight and sourceId, and set the background. onMeasure applies the
 * scaled sizes and margins on the first pass only. setSourceId later swaps the background and
 * recycles the previous bitmap.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.ScreenUtil;
import unnamed.ImageCache;
import com.selmetra.appstore.R;

/**
 * <pre>
 * 带缩放功能的线性布局容器，宽高和边距按比例缩放
 * 
 * </pre>
 */

public class LoadLinearLayout extends LinearLayout {

	/** 图片资源id */
	protected int sourceId = 0; 

	/** 图片资源 */
	protected Bitmap sourceBitmap = null;

	/** 设定的宽度，默认为0 */
	private int forcedWidth = 0;

	/** 设定的高度，默认为0 */
	private int forcedHeight = 0;

	/** 资源属性是否加载 */
	private boolean attrsLoaded = false;

	/** 布局参数是否应用 */
	private boolean layoutParamsApplied = false;

	/**
	 * Code-only construction skips readAttributes, so no background is set and forcedWidth and
	 * forcedHeight stay 0; onMeasure then only scales the margins.
	 */
	public LoadLinearLayout(Context context) {
		super(context);
	}

	@SuppressWarnings("ResourceType")
	public LoadLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(context, attrs);
	}

	public LoadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
	}

	@SuppressWarnings("ResourceType")
	private void readAttributes(Context context,
			AttributeSet attrs) {
		// The guard keeps the attributes from being read, and the background from being loaded,
		// more than once per instance.
		if (!attrsLoaded) {
			attrsLoaded = true;

			// 读取Views属性：宽、高、背景资源
			TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);
			forcedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			forcedHeight = localTypedArray.getDimensionPixelSize(2, 0); 
			// Index 0 holds the background resource, 1 the width and 2 the height, each defaulting
			// to 0.
			sourceId = localTypedArray.getResourceId(0, 0);
			localTypedArray.recycle();

			// 换算单位
			forcedWidth = (int) (ScreenUtil.scaleWidth(forcedWidth));
			forcedHeight = (int) (ScreenUtil.scaleHeight(forcedHeight));

			// 应用图片资源
			if (sourceId > 0) {
				// The bitmap is kept in sourceBitmap so that setSourceId can recycle it when the
				// background changes.
				sourceBitmap = ImageCache.loadBitmap(getContext(), sourceId,Bitmap.Config.ARGB_8888);
				setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
			}
		}
	}
	
	/** 获取当前图片资源id */
	public int getSourceId(){
		return sourceId;
	}

	/** 设置图片资源 */
	public void setSourceId(int resId) {
		// Passing the current id does nothing; for example, setSourceId(getSourceId()) loads no
		// bitmap.
		if (resId != this.sourceId) { // 资源id发生改变
			this.sourceId = resId;

			// Unlike readAttributes, there is no resId > 0 check here, so any new id, including 0,
			// is passed to ImageCache.loadBitmap.
			if (sourceBitmap == null || sourceBitmap.isRecycled()) { // 还没有来源
				 Bitmap newSource = ImageCache.loadBitmap(getContext(), resId, Bitmap.Config.ARGB_8888);
				 setBackgroundDrawable(new BitmapDrawable(newSource));

				sourceBitmap = newSource; // 修改source
			} else {
				 // The new background is installed before the old bitmap is recycled, so the view
				 // no longer holds the old bitmap when it is recycled.
				 Bitmap newSource =  ImageCache.loadBitmap(getContext(), resId, Bitmap.Config.ARGB_8888);
				 setBackgroundDrawable(new BitmapDrawable(newSource));
				 
				sourceBitmap.recycle(); // 回收旧bitmap
				sourceBitmap = newSource; // 修改source
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Margins are scaled in place, so this block runs only on the first measure pass; later
		// passes would compound the scaling.
		if (!layoutParamsApplied) {
			// 设置layout
			layoutParamsApplied = true;

			ViewGroup.LayoutParams localLayoutParams = this.getLayoutParams();
			if ((localLayoutParams != null)
					&& (localLayoutParams instanceof MarginLayoutParams)) {
				MarginLayoutParams localMarginLayoutParams = (MarginLayoutParams) localLayoutParams;

				// 拉伸
				scaleMargins(localMarginLayoutParams);
				// Only a positive scaled size overrides the width or height from the parent's
				// layout params.
				if (forcedWidth > 0) {
					localLayoutParams.width = forcedWidth;
				}
				if (forcedHeight > 0) {
					localLayoutParams.height = forcedHeight;
				}
			}

			// Setting the params again requests a new layout, so the parent picks up the changed
			// values.
			setLayoutParams(localLayoutParams);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 换算单位 */
	private void scaleMargins(MarginLayoutParams params) {
		params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
		params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
		params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
		params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

}
