/*
 * A TextView that adapts to screen size: its text size, declared width and height, and margins all
 * pass through ScreenUtil. The two-argument constructor reads and scales the declared size once,
 * then reapplies the current text size through the overridden setTextSize. That override hands
 * every size to ScreenUtil.setTextSize. The first onMeasure scales the margins and applies the
 * stored size to the layout params.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.util.ScreenUtil;

/**
 * 固定大小的TextView, 适配不同大小的手机屏幕
 */
public class LoadTextView
        extends TextView
{
    /**
     * Scaled sizes from the layout. A value of 0 means none was declared, and the layout params
     * then keep their own value for that side.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    private boolean initialized = false;
    private boolean measured = false;

    public LoadTextView(Context context)
    {
        super(context);
    }

    public LoadTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!initialized)
        {
            initialized = true;
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.sizedView);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            a.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            // getTextSize returns pixels. Passing that value back through the override lets
            // ScreenUtil apply its sizing to the text size set in the layout.
            setTextSize(getTextSize());
        }
    }

    /**
     * This constructor reads no attributes, so the text size is never re-routed and both fixed
     * sizes stay 0.
     */
    public LoadTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextSize(float size)
    {
        // Replaces TextView's own handling: every caller's size, including the one this class
        // passes itself, goes to ScreenUtil.setTextSize.
        ScreenUtil.setTextSize(this, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Margins are scaled in place, so the guard keeps them from being scaled again on later
        // measure passes.
        if (!measured)
        {
            measured = true;
            ViewGroup.LayoutParams lps = getLayoutParams();
            if (lps != null && lps instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lps;
                margins.bottomMargin = (int) ScreenUtil.scaleHeight(margins.bottomMargin);
                margins.topMargin = (int) ScreenUtil.scaleHeight(margins.topMargin);
                margins.leftMargin = (int) ScreenUtil.scaleWidth(margins.leftMargin);
                margins.rightMargin = (int) ScreenUtil.scaleWidth(margins.rightMargin);
                if (fixedWidth > 0)
                {
                    lps.width = fixedWidth;
                }
                if (fixedHeight > 0)
                {
                    lps.height = fixedHeight;
                }
            }
            setLayoutParams(lps);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
