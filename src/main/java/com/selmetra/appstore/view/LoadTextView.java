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

	public LoadTextView(Context paramContext)
	{
		super(paramContext);
	}

	/**
	 * The three-argument constructor skips readAttributes, so neither the text size nor the
	 * margins are scaled for it.
	 */
	public LoadTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}

	public LoadTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context paramContext, AttributeSet paramAttributeSet)
	{
		// Guard so the text size, which is rescaled from its own current value, is scaled only
		// once.
		if (!attrsLoaded)
		{
			attrsLoaded = true;
			TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.Views);
			forcedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			forcedHeight = localTypedArray.getDimensionPixelSize(2, 0);
			localTypedArray.recycle();
			 forcedWidth = (int)(ScreenUtil.scaleWidth(forcedWidth));
			 forcedHeight = (int)(ScreenUtil.scaleHeight(forcedHeight));
			 // Passes the XML text size back through the scaling override below, once.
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

	protected void onMeasure(int paramInt1, int paramInt2)
	{
		// First measure only, because scaleMargins changes the params in place.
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
