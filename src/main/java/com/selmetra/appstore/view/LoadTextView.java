/*
 * TextView that scales its text size, its size and its margins through ScreenUtil. The
 * two-argument constructor reads the width and height from the Views styleable and rescales the
 * inflated text size. Every later setTextSize(float) call is also routed through ScreenUtil. On
 * the first measure pass, the scaled sizes and margins are written into the layout params.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ScreenUtil;
import com.selmetra.appstore.R;

public class LoadTextView extends TextView
{
	/** 资源属性是否加载 */
	private boolean attrsLoaded = false;

	/** 布局参数是否应用 */
	private boolean layoutParamsApplied = false;

	private int forcedWidth = 0;

	private int forcedHeight = 0;

	public LoadTextView(Context context)
	{
		super(context);
	}

	public LoadTextView(Context context, AttributeSet attrs, int defStyle)
	{
		// This constructor and the one-argument one skip readAttributes, so the text size from XML
		// or the theme is not rescaled and no forced size is set.
		super(context, attrs, defStyle);
	}

	public LoadTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		if (!attrsLoaded)
		{
			attrsLoaded = true;
			TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);
			forcedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			forcedHeight = localTypedArray.getDimensionPixelSize(2, 0);
			localTypedArray.recycle();
			 forcedWidth = (int)(ScreenUtil.scaleWidth(forcedWidth));
			 forcedHeight = (int)(ScreenUtil.scaleHeight(forcedHeight));
			 // getTextSize returns the size already in pixels, and it is fed back through the
			 // overridden setTextSize so it is scaled once at inflation.
			 setTextSize(getTextSize());
		}
	}

	/**
	 * Every call, including from code, goes through ScreenUtil scaling instead of the plain
	 * TextView setter.
	 */
	public void setTextSize(float size) {
		  ScreenUtil.setTextSizeScaled(LoadTextView.this, size);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// This runs once per instance, because the margins are scaled in place.
		if (!this.layoutParamsApplied)
		{
			this.layoutParamsApplied = true;
			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			if ((localLayoutParams != null) && ((localLayoutParams instanceof ViewGroup.MarginLayoutParams)))
			{
				ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)localLayoutParams;
				scaleMargins(localMarginLayoutParams);
				// A scaled size of 0 or less keeps the width or height already in the layout
				// params.
				if (this.forcedWidth > 0)
					localLayoutParams.width = this.forcedWidth;
				if (this.forcedHeight > 0)
					localLayoutParams.height = this.forcedHeight;
			}
			// Setting the params again requests a new layout so the parent sees the changes.
			setLayoutParams(localLayoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void scaleMargins(ViewGroup.MarginLayoutParams params)
	{
		params.bottomMargin = ((int)ScreenUtil.scaleHeight(params.bottomMargin));
		params.topMargin = ((int)ScreenUtil.scaleHeight(params.topMargin));
		params.leftMargin = ((int)ScreenUtil.scaleWidth(params.leftMargin));
		params.rightMargin = ((int)ScreenUtil.scaleWidth(params.rightMargin));
	}
}
