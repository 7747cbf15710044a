/*
 * A RelativeLayout that adapts to screen size: its declared width, height and margins pass through
 * ScreenUtil scaling. An optional background resource from the same attribute set is decoded into
 * a bitmap and set as the background. Both attribute constructors go through applyAttributes,
 * which stores the scaled sizes; the first onMeasure then scales the margins and writes the stored
 * sizes into the layout params. The key event and drawable state methods only delegate to
 * RelativeLayout.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

/**
 * 指定大小的RelativeLayout, 适配不同尺寸的手机屏幕
 */
public class LoadRelativeLayout
        extends RelativeLayout
{
    /**
     * Resource id read from index 0 of sizedView. getResourceId returns 0 when the attribute is
     * absent, and only a positive id leads to decoding.
     */
    protected int backgroundResId = 0;

    /**
     * Protected field holding the decoded bitmap behind the background drawable; it stays null
     * when no background resource is declared.
     */
    protected Bitmap backgroundBitmap = null;

    private boolean attrsApplied = false;
    private boolean measured = false;
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    public LoadRelativeLayout(Context context)
    {
        super(context);
    }

    public LoadRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public LoadRelativeLayout(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        applyAttributes(ctx, attrs);
    }

    private void applyAttributes(Context ctx, AttributeSet attrs)
    {
        // Both attribute constructors call this method; the flag makes the body run at most once
        // per instance.
        if (!attrsApplied)
        {
            attrsApplied = true;
            TypedArray a = ctx.obtainStyledAttributes(attrs, AppStyleable.sizedView);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            backgroundResId = a.getResourceId(0, 0);
            a.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            if (backgroundResId > 0)
            {
                // The bitmap is decoded as ARGB_8888 and wrapped in a BitmapDrawable, and that
                // drawable replaces any background set by the superclass constructor from the
                // layout.
                backgroundBitmap =
                        BitmapUtil.decodeResource(getContext(), backgroundResId, Bitmap.Config.ARGB_8888);
                setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    protected void onMeasure(int wspec, int hspec)
    {
        // Margins are scaled in place, so this guard stops later measure passes from scaling them
        // again. A stored size of 0 keeps the layout's own width or height.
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
        super.onMeasure(wspec, hspec);
    }

    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
    }

}
