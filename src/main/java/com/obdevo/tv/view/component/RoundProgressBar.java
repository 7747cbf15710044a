/*
 * Draws a circular progress indicator: a background ring, then a progress arc or pie slice that
 * starts at the top and sweeps clockwise, then a filled inner disc on top. Colours, ring width,
 * maximum and style are read once from XML attributes in the constructor. setProgress clamps the
 * value and schedules a redraw from any thread. Both centre coordinates come from half the view's
 * width alone.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdevo.tv.R;

public class RoundProgressBar extends View {

    private int cricleColor;
    private int cricleProgressColor;
    private int innerCircleColor;

    private float textSize;// 进度的字体大小
    private float roundWidth;// 圆环的宽度

    private int textColor;
    private int progress;
    private int max;
    private boolean showProgressText;// 是否显示中间的进度

    /**
     * Reused on every draw so onDraw allocates nothing; its bounds are rewritten on each pass.
     */
    private RectF arcRect = new RectF();
    private Paint paint = new Paint();
    private int progressStyle;// 0: 圆环, 1: 扇形

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each attribute is read by its position in R.styleable.RoundProgressBar, so these indices
        // must match that array. Each call also gives a fallback for when the attribute is absent;
        // for example, max falls back to 100.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        cricleColor = mTypedArray.getColor(0, 0xFFFF0000);
        innerCircleColor = mTypedArray.getColor(1, 0xFFFFFF00);
        cricleProgressColor = mTypedArray.getColor(2, 0xFF00FF00);
        textColor = mTypedArray.getColor(4, 0xFF00FF00);
        // Fallbacks passed to getDimension are returned as-is, so 15 and 5 are raw pixels, not dp.
        textSize = mTypedArray.getDimension(5, 15);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(6, 100);
        showProgressText = mTypedArray.getBoolean(7, true);
        progressStyle = mTypedArray.getInt(8, 0);
        mTypedArray.recycle();// 释放资源
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both the x and the y of the centre.
        int centerPoint = getWidth() / 2; // 获取圆心的x坐标
        // Insets by half the stroke, because a stroke is centred on its path and would otherwise
        // spill past the edge. For example, width 100 and ring 10 give centre 50 and radius 45.
        int radius = (int) (centerPoint - roundWidth / 2);
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerPoint, centerPoint, radius, paint);

        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor);
        // The arc bounds match the background circle, so the progress arc lies exactly over the
        // ring.
        arcRect.left = centerPoint - radius; // 左边
        arcRect.top = centerPoint - radius; // 上边
        arcRect.right = centerPoint + radius; // 右边
        arcRect.bottom = centerPoint + radius; // 下边
        switch (progressStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // -90 degrees starts the arc at twelve o'clock. The sweep uses integer maths:
                // progress 25 of max 100 gives 25*360/100 = 90 degrees. A max of 0 draws nothing.
                canvas.drawArc(arcRect, -90, max == 0 ? 0 : progress * 360 / max, false, paint); // 根据进度画圆弧
                break;
            case 1:

                // Style 1 fills a wedge from the centre (useCenter true) instead of stroking along
                // the ring.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A progress of 0 skips the wedge entirely.
                if (progress != 0)
                    canvas.drawArc(arcRect, -90, progress * 360 /
                            max, true, paint); // 根据进度画圆弧
                break;
        }
        // 画内圆
        int innerRadius = (int) (centerPoint - roundWidth);
        // Reset clears the stroke width and style left over from the arc before the disc is
        // filled.
        paint.reset();
        paint.setColor(innerCircleColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // The inner radius is the centre minus the full ring width: 40 in the example above. The
        // disc covers everything inside the ring band, so a style 1 wedge shows only within the
        // ring.
        canvas.drawCircle(centerPoint, centerPoint, innerRadius, paint);
    }

    /**
     * Progress and max accessors are synchronized, so reads and writes from different threads
     * share the view's lock.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * A negative max throws. Zero is allowed and makes the ring style draw no arc. The new value
     * shows on the next redraw.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * A negative value throws, and a value above max is clamped: 150 with max 100 stores 100.
     * postInvalidate lets callers update from a background thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * The colour and size setters only store the value, which takes effect on the next draw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
