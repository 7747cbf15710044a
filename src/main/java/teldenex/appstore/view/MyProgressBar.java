/*
 * A View that draws a green bar across its width in proportion to progress, with centered text
 * over it. The constructors set up the paints and read a declared width and height, scaled by
 * ScreenUtil. The first onMeasure writes those sizes and the scaled margins into the layout
 * params. onDraw then reuses the same width and height fields for the view's actual size and keeps
 * requesting redraws while progress is below max.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.appstore.AppStyleable;

import teldenex.appstore.util.ScreenUtil;

/**
 * 进度条
 */
public class MyProgressBar
        extends View
{

    /**
     * Makes the attribute reading in applyAttributes happen at most once per instance.
     */
    private boolean initialized = false;

    private boolean measured = false;

    /**
     * Holds the declared, scaled width until the first draw, when onDraw overwrites it with the
     * real width. Measuring always comes before drawing, so the once-only block in onMeasure has
     * already used the declared value by then.
     */
    private int width = 0;

    private int height = 0;

    private float baseSize = 50.0F;

    private float halfSize = this.baseSize / 2.0F;

    private Paint bgPaint;

    private Paint progressPaint;

    private Paint textPaint;

    private RectF progressRect;

    private RectF boundsRect;

    /**
     * onDraw reads progress as a share of 100; max only decides when the redrawing stops.
     */
    private int progress = 0;

    private int max = 100;

    private int maxValue = 100;

    private String text = "";

    public MyProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs)
    {
        // 进度条的背景色
        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Style.FILL);
        // 进度条的颜色
        progressPaint = new Paint();
        progressPaint.setColor(Color.GREEN);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Style.FILL);
        // 进度文字的颜色
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        // The text size is 40 times ScreenUtil's scale factor, and the text is centered
        // horizontally on the x it is drawn at.
        textPaint.setTextSize(ScreenUtil.getScale() * 40.0F);
        textPaint.setTextAlign(Align.CENTER);
        if (!initialized)
        {
            this.initialized = true;

            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.sizedView);
            // Declared sizes are scaled here and written into the layout by onMeasure; an
            // attribute left out gives 0, and onMeasure then keeps the layout size.
            width = a.getDimensionPixelSize(1, 0);
            height = a.getDimensionPixelSize(2, 0);
            a.recycle();
            width = (int) ScreenUtil.scaleWidth(width);
            height = (int) ScreenUtil.scaleHeight(height);
            Log.i("myprogressbar", "init width=" + width + " height=" + height);
        }
    }

    @Override
    protected void onMeasure(int wspec, int hspec)
    {
        // Margins are scaled in place, so the guard stops later measure passes from scaling them
        // again.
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
                if (this.width > 0)
                {
                    lps.width = this.width;
                }
                if (this.height > 0)
                {
                    lps.height = this.height;
                }
            }
            this.setLayoutParams(lps);
        }
        super.onMeasure(wspec, hspec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        width = this.getWidth();
        height = this.getHeight();
        if (this.progressRect == null)
        {
            this.progressRect = new RectF();
        }
        // Multiplying before dividing keeps integer precision. For example, progress 25 on a
        // 400-pixel-wide view gives 25 * 400 / 100 = 100, so the bar covers the left quarter.
        int currentX = progress * width / 100;
        progressRect.set(0, 0, currentX, height);
        if (this.boundsRect == null)
        {
            boundsRect = new RectF();
            boundsRect.set(0, 0, width, height);
        }

        // The bar is drawn before the text so the text stays on top. The y passed to drawText is
        // the baseline, so the glyphs sit just above the vertical center.
        canvas.drawRect(this.progressRect, this.progressPaint);
        // text starts out empty.
        canvas.drawText(this.text, this.width / 2, this.height / 2, this.textPaint);
        // Calling invalidate inside onDraw schedules another draw, so the view redraws every frame
        // until progress reaches max. With the default progress of 0, this starts from the first
        // draw.
        if (this.progress < this.max)
        {
            this.invalidate();
        }
    }
}
