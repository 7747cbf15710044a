/*
 * A single-line TextView that scrolls overlong text as a marquee, with its text size, declared
 * size and margins passed through ScreenUtil. The code-only constructor only sets up the marquee.
 * The attribute constructors go through applyAttributes, which stores the scaled size, sends the
 * text size through the overridden setTextSize and then sets up the marquee. The first onMeasure
 * writes the stored size and the scaled margins into the layout params.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.util.ScreenUtil;

/**
 * 指定大小的textview, 适配不同尺寸的手机屏幕
 */
public class MarqueeTextView
        extends TextView
{

    /**
     * Makes applyAttributes run its body at most once per instance.
     */
    private boolean initialized = false;

    private boolean measured = false;

    private int fixedWidth = 0;

    private int fixedHeight = 0;

    public MarqueeTextView(Context context)
    {
        super(context);

        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs)
    {
        if (!initialized)
        {
            initialized = true;

            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.sizedView);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            a.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            // getTextSize returns pixels, and that value is fed back through the override so
            // ScreenUtil sizes the text declared in the layout.
            setTextSize(this.getTextSize());
            setupMarquee();
        }
    }

    private void setupMarquee()
    {
        // Marquee ellipsizing applies only to single-line text, so setSingleLine comes first.
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat indefinitely.
        this.setMarqueeRepeatLimit(-1);
        // TextView scrolls a marquee only while the view is selected or focused, so the text stays
        // still until a caller selects the view.
        this.setSelected(false);
    }

    @Override
    public void setTextSize(float size)
    {
        ScreenUtil.setTextSize(this, size);
    }

    @Override
    protected void onMeasure(int wspec, int hspec)
    {
        // Margins are scaled in place, so the guard stops later measure passes from scaling them
        // again. A stored size of 0 keeps the layout's own value.
        if (!measured)
        {
            measured = true;

            ViewGroup.LayoutParams lps = this.getLayoutParams();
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
            this.setLayoutParams(lps);
        }
        super.onMeasure(wspec, hspec);
    }
}
