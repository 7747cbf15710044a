/*
 * An ImageView that stretches its image to fill its bounds, takes its source image and size from
 * layout attributes, and stops drawing errors from propagating. applyAttributes, run once from the
 * attribute constructors, decodes the image resource into a bitmap and stores the declared width
 * and height after ScreenUtil scaling. The first onMeasure scales the margins and writes the
 * stored sizes into the existing layout params. onDraw logs an OutOfMemoryError or
 * RuntimeException thrown while ImageView draws instead of letting it escape.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

/**
 * 自适应内存
 */
public class RobustImageView
        extends ImageView
{
    /**
     * Resource id read from index 0 of imageSource. The value 0, the default when the attribute is
     * absent, means no image is set.
     */
    protected int backgroundResId = 0;

    protected Bitmap backgroundBitmap = null;

    private boolean initialized = false;

    private boolean measured = false;

    private int fixedWidth = 0;

    private int fixedHeight = 0;

    public RobustImageView(Context context)
    {
        super(context);
    }

    public RobustImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public RobustImageView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        applyAttributes(ctx, attrs);
    }

    private void applyAttributes(Context ctx, AttributeSet attrs)
    {
        if (!initialized)
        {
            initialized = true;
            // FIT_XY scales the bitmap to the view's bounds on each axis separately, so the
            // image's aspect ratio is not kept.
            setScaleType(ScaleType.FIT_XY);

            // 加载并设置图片
            TypedArray a = ctx.obtainStyledAttributes(attrs, AppStyleable.imageSource);
            backgroundResId = a.getResourceId(0, 0);
            a.recycle();

            a = ctx.obtainStyledAttributes(attrs, AppStyleable.sizedView);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            a.recycle();

            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);

            if (backgroundResId > 0)
            {
                // Decoding is skipped while a usable bitmap is already held; a recycled bitmap is
                // decoded again.
                if (backgroundBitmap == null || backgroundBitmap.isRecycled())
                {
                    backgroundBitmap =
                            BitmapUtil.decodeResource(getContext(), backgroundResId, Bitmap.Config.ARGB_8888);
                }
                setImageDrawable(new BitmapDrawable(backgroundBitmap));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // If ImageView's drawing throws, the error is logged and this draw returns without the
        // rest of that drawing.
        try
        {
            super.onDraw(canvas);
        }
        catch (OutOfMemoryError e)
        {
            Log.w("RobustImageView", e);
        }
        catch (RuntimeException e)
        {
            Log.w("RobustImageView", e);
        }
    }

    @Override
    protected void onMeasure(int wspec, int hspec)
    {
        if (!measured)
        {
            measured = true;
            ViewGroup.LayoutParams lps = getLayoutParams();
            // The margins and size are changed on the params object that getLayoutParams returned.
            // A stored size of 0 keeps the layout's own value, and the guard stops the margins
            // from being scaled twice.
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
        }
        super.onMeasure(wspec, hspec);
    }
}
