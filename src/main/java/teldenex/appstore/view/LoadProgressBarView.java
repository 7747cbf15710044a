/*
 * A ProgressBar whose size and margins come from layout attributes and are passed through
 * ScreenUtil's width and height scaling. The two-argument constructor reads the declared width and
 * height once and stores the scaled values. The first onMeasure then scales the margins, replaces
 * the layout width or height with any positive stored size, and reapplies the params before the
 * normal measure runs.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.util.ScreenUtil;

public class LoadProgressBarView
        extends ProgressBar
{
    /**
     * Scaled sizes from the layout. A value of 0 means no size was declared, and onMeasure then
     * leaves that side of the layout params as it is.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    private boolean initialized = false;
    private boolean measured = false;

    public LoadProgressBarView(Context context)
    {
        super(context);
    }

    public LoadProgressBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!initialized)
        {
            initialized = true;
            // Index 1 of sizedView is read as the width and index 2 as the height; a missing
            // attribute yields 0.
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.sizedView);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            a.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
        }
    }

    /**
     * This constructor reads no attributes, so both sizes stay 0 and onMeasure only scales the
     * margins.
     */
    public LoadProgressBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Margins are scaled in place on the params object, so this guard keeps later measure
        // passes from scaling the already-scaled values again.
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
