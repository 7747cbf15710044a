/*
 * Draws a rounded vertical scroll thumb whose top and length come from updateScroll, which
 * DetailsScrollView calls as it scrolls. setColor must run before the first draw, because it
 * creates the paint. setmTotalHeight sets the bound the thumb is clipped to.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LogUtil;
import unnamed.ScreenUtil;

public class DetailsScollBar  extends View{
    private static final String tag= DetailsScollBar.class.getSimpleName();
    private float  scrollMoveY;
    private float  visibleHeight;
    private int color;
    private int totalHeight = 0;
    private int totalNum = 0;
    private Paint paint;
    private float barWidth;
    private Context context;

    public DetailsScollBar(Context context) {
        this(context,null);
    }

    public DetailsScollBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public DetailsScollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    /**
     * 设置滚动条总长度
     */
    public void setmTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }
    public int getmTotalHeight() {
        return totalHeight;
    }

    /**
     * 设置总数
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum ;
    }


    /**
     * color is a color resource id, resolved through getResources().getColor in initPaint.
     */
    public void setColor(int color) {
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(this.color));
        //设置画笔风格为填充
        paint.setStyle(Paint.Style.FILL);
        //设置画笔为抗锯齿
        paint.setAntiAlias(true);
        // Thumb width is 9 passed through ScreenUtil.scaleWidth and cast to int before it is
        // stored as a float.
        barWidth= (int) ScreenUtil.scaleWidth(9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb runs from x 0 to barWidth and from scrollMoveY down by visibleHeight. Corner
        // radii are 5, scaled the same way.
        RectF rectf = new RectF(0, scrollMoveY, barWidth, scrollMoveY + visibleHeight);
        LogUtil.info(tag,"----->>onDraw scollbarMoveY="+scrollMoveY);
        canvas.drawRoundRect(rectf, (int) ScreenUtil.scaleWidth(5), (int) ScreenUtil.scaleWidth(5), paint);
    }

    public void updateScroll(float scorllY, float visibleHeight) {
        // Clips the thumb so it ends at totalHeight: total 400, top 350 and length 80 give length
        // 50.
        if (scorllY + visibleHeight > totalHeight) {
            visibleHeight = totalHeight - scorllY;
        }
        //代表了在延绵高度的一个位置，也就是当前所处位置的相对所有高度的距离
        scrollMoveY = scorllY;

        this.visibleHeight = visibleHeight;
        LogUtil.info(tag, ",proportionVisibleHeight:"+scorllY);
        invalidate();
    }
}
