/*
 * Marquee TextView without scaling: every constructor applies single-line text, MARQUEE
 * ellipsizing, an unlimited repeat count and an unselected state. forcedWidth and forcedHeight are
 * never assigned, and scaleMargins does nothing, so the one-time pass in onMeasure only sets the
 * existing layout params again.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 类描述：没有缩放效果的跑马灯TextView
 */
public class MarqueeTextView2 extends TextView {

	/** 资源属性是否加载 */
	private boolean attrsLoaded = false;

	/** 布局参数是否应用 */
	private boolean layoutParamsApplied = false;
	
	/** 设定的宽度，默认为0 */
	private int forcedWidth = 0;

	/** 设定的高度，默认为0 */
	private int forcedHeight = 0;

	public MarqueeTextView2(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end; it starts scrolling only once the view is
		// selected or focused.
		setMarqueeRepeatLimit(-1);
		setSelected(false);
	}

	public MarqueeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MarqueeTextView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * No attributes are read and attrs is ignored; only the marquee setup runs, guarded to a
	 * single run.
	 */
	protected void readAttributes(Context context,
			AttributeSet attrs) {
		if (!attrsLoaded) {
			attrsLoaded = true;

			//基本设置
			setSingleLine();
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			setMarqueeRepeatLimit(-1);
			setSelected(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!layoutParamsApplied) {
			// 设置layout
			layoutParamsApplied = true;

			ViewGroup.LayoutParams localLayoutParams = this.getLayoutParams();
			if ((localLayoutParams != null)
					&& (localLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
				ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) localLayoutParams;
				// 拉伸
				scaleMargins(localMarginLayoutParams);
				// Both forced sizes stay 0, so these branches never change the layout params.
				if (forcedWidth > 0) {
					localLayoutParams.width = forcedWidth;
				}
				if (forcedHeight > 0) {
					localLayoutParams.height = forcedHeight;
				}
			}
			// Setting the params again still requests a new layout on the first measure pass.
			setLayoutParams(localLayoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 不换算边距，保持原值 */
	private void scaleMargins(ViewGroup.MarginLayoutParams params) {
	}
}
