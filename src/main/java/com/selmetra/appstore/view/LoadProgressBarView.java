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

	private int forcedWidth = 0;

	private int forcedHeight = 0;

	public LoadProgressBarView(Context paramContext)
	{
		super(paramContext);
	}

	/**
	 * The three-argument constructor does not read attributes, so neither the size nor the margins
	 * are scaled for it.
	 */
	public LoadProgressBarView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}

	public LoadProgressBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context paramContext, AttributeSet paramAttributeSet)
	{
		// Guard so the size is read and scaled only once.
		if (!attrsLoaded)
		{
			attrsLoaded = true;
			TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.Views);
			// Indices 1 and 2 of the Views styleable are width and height; 0 means keep the XML
			// size.
			forcedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			forcedHeight = localTypedArray.getDimensionPixelSize(2, 0);
			localTypedArray.recycle();
			 forcedWidth = (int)(ScreenUtil.scaleWidth(forcedWidth));
			 forcedHeight = (int)(ScreenUtil.scaleHeight(forcedHeight));
		}
	}


	protected void onMeasure(int paramInt1, int paramInt2)
	{
		// Runs on the first measure only, because scaleMargins changes the params in place.
		if (!this.layoutParamsApplied)
		{
			this.layoutParamsApplied = true;
			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			if ((localLayoutParams != null) && ((localLayoutParams instanceof ViewGroup.MarginLayoutParams)))
			{
				ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams)localLayoutParams;
				scaleMargins(localMarginLayoutParams);
				// Only a positive value overrides the size from the layout params.
				if (this.forcedWidth > 0)
					localLayoutParams.width = this.forcedWidth;
				if (this.forcedHeight > 0)
					localLayoutParams.height = this.forcedHeight;
			}
			setLayoutParams(localLayoutParams);
		}
		super.onMeasure(paramInt1, paramInt2);
	}

	private void scaleMargins(ViewGroup.MarginLayoutParams paramMarginLayoutParams)
	{
		// Vertical margins use the height scale and horizontal margins the width scale.
		paramMarginLayoutParams.bottomMargin = ((int)ScreenUtil.scaleHeight(paramMarginLayoutParams.bottomMargin));
		paramMarginLayoutParams.topMargin = ((int)ScreenUtil.scaleHeight(paramMarginLayoutParams.topMargin));
		paramMarginLayoutParams.leftMargin = ((int)ScreenUtil.scaleWidth(paramMarginLayoutParams.leftMargin));
		paramMarginLayoutParams.rightMargin = ((int)ScreenUtil.scaleWidth(paramMarginLayoutParams.rightMargin));
	}
}
