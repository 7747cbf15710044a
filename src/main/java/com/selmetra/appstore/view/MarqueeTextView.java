/*
 * Single-line TextView set up to scroll long text as a marquee, with ScreenUtil scaling of its
 * text size, size and margins when inflated from XML. The attribute constructors go through
 * readAttributes, which scales the forced sizes and the text size and then applies the marquee
 * settings. The code-only constructor applies only the marquee settings. onMeasure writes the
 * scaled sizes and margins into the layout params on the first pass.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ScreenUtil;
import com.selmetra.appstore.R;

/**
 * <pre>
 * 跑马灯效果TextView，宽高、边距和文字大小按比例缩放
 * 
 * </pre>
 */

public class MarqueeTextView extends TextView {

	/** 资源属性是否加载 */
	private boolean attrsLoaded = false;

	/** 布局参数是否应用 */
	private boolean layoutParamsApplied = false;
	
	/** 设定的宽度，默认为0 */
	private int forcedWidth = 0;

	/** 设定的高度，默认为0 */
	private int forcedHeight = 0;

	public MarqueeTextView(Context context) {
		super(context);
		//基本设置
		setSingleLine();
		// A marquee needs the single-line mode set just above. A repeat limit of -1 repeats
		// without end, and with setSelected(false) the text does not scroll until the view is
		// selected or focused.
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setSelected(false);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * This method is protected and called from the constructors, so an override in a subclass runs
	 * before that subclass's own field initializers.
	 */
	protected void readAttributes(Context context,
			AttributeSet attrs) {
		// The guard keeps the text size from being scaled a second time.
		if (!attrsLoaded) {
			attrsLoaded = true;

			// 读取Views属性：宽、高
			TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Views);
			forcedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			forcedHeight = localTypedArray.getDimensionPixelSize(2, 0); 
			localTypedArray.recycle();

			// 换算单位
			forcedWidth = (int) (ScreenUtil.scaleWidth(forcedWidth));
			forcedHeight = (int) (ScreenUtil.scaleHeight(forcedHeight));
			
			//应用文字大小
			setTextSize(getTextSize());
			
			//基本设置
			setSingleLine();
			// The marquee settings repeat those of the one-argument constructor, so every
			// constructor ends with the same scrolling setup.
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			setMarqueeRepeatLimit(-1);
			setSelected(false);
		}
	}

	/** 设置文字大小 */
	public void setTextSize(float size) {
		// All text size changes go through ScreenUtil scaling.
		ScreenUtil.setTextSizeScaled(MarqueeTextView.this, size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This runs once per instance, as the margins are scaled in place and would compound on
		// later passes.
		if (!layoutParamsApplied) {
			// 设置layout
			layoutParamsApplied = true;

			ViewGroup.LayoutParams localLayoutParams = this.getLayoutParams();
			if ((localLayoutParams != null)
					&& (localLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
				ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) localLayoutParams;

				// 拉伸
				scaleMargins(localMarginLayoutParams);
				// Only a positive scaled size replaces the width or height from the layout params.
				if (forcedWidth > 0) {
					localLayoutParams.width = forcedWidth;
				}
				if (forcedHeight > 0) {
					localLayoutParams.height = forcedHeight;
				}
			}

			// Setting the params again, even unchanged ones, requests a new layout.
			setLayoutParams(localLayoutParams);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 换算单位 */
	private void scaleMargins(ViewGroup.MarginLayoutParams params) {
		params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
		params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
		params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
		params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
	}

}
