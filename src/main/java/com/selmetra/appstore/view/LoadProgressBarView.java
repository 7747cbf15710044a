/*
 * ProgressBar that, when inflated through the two-argument constructor, reads a width and height
 * from the Views styleable and scales them with ScreenUtil. On its first measure pass it applies
 * them together with scaled margins. The other two constructors skip readAttributes, so those
 * instances get only the margin scaling.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import unnamed.ScreenUtil;
import com.selmetra.appstore.R;

public class LoadProgressBarView extends ProgressBar
{
	/** 资源属性是否加载 */
	private boolean attrsLoaded = false;

	/** 布局参数是否应用 */
	private boolean layoutParamsApplied = false;

	/**
	 * Holds the scaled width from Views index 1; a value of 0 or less leaves the layout's width
	 * alone, and forcedHeight works the same way with index 2.
	 */
	private int forcedWidth = 0;

	private int forcedHeight = 0;

	public LoadProgressBarView(Context context)
	{
		super(context);
	}

	public LoadProgressBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LoadProgressBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		// The flag limits the attribute read to a single run per instance.
		if (!attrsLoaded)
		{
			attrsLoaded = true;
			TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);
			forcedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			forcedHeight = localTypedArray.getDimensionPixelSize(2, 0);
			localTypedArray.recycle();
			 forcedWidth = (int)(ScreenUtil.scaleWidth(forcedWidth));
			 forcedHeight = (int)(ScreenUtil.scaleHeight(forcedHeight));
		}
	}


	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// This runs once, because margins are scaled in place and a second pass would scale them
		// again.
		if (!this.layoutParamsApplied)
		{
			this.layoutParamsApplied = true;
			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			if ((localLayoutParams != null) && ((localLayoutParams instanceof ViewGroup.MarginLayoutParams)))
			{
				ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)localLayoutParams;
				scaleMargins(localMarginLayoutParams);
				// Only positive scaled values replace the width and height from the parent's
				// layout params.
				if (this.forcedWidth > 0)
					localLayoutParams.width = this.forcedWidth;
				if (this.forcedHeight > 0)
					localLayoutParams.height = this.forcedHeight;
			}
			// Params that are not MarginLayoutParams are reapplied unchanged, which still requests
			// a new layout.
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
