/*
 * Paints a single vertical scroll thumb as a filled rounded rectangle in the details_text color.
 * The thumb has a fixed width. Its top and height come only from setThumbMetrics, which
 * DetailsScrollView calls whenever it scrolls, and each call forces a redraw.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selmetra.appstore.R;

import teldenex.appstore.util.ScreenUtil;

/**
 * 应用详情内容滚动条
 * 
 */
public class DetailsScollBar extends View {
    private Context mContext;
    
    private float thumbTop;
    private float thumbHeight;
    
    private Paint thumbPaint;
    private float barWidth;

    public DetailsScollBar(Context context){
        this(context, null);
    }

    public DetailsScollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailsScollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        
        thumbPaint = new Paint();
        thumbPaint.setColor(getResources().getColor(R.color.details_text));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
        
        // The scaled width of 9 is cut to an int before it is stored as a float.
        barWidth = (int)ScreenUtil.scaleX(9);
        
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Until setThumbMetrics is first called, both top and height are 0, so the rectangle has
        // no height.
        RectF thumbRectF = new RectF(0, thumbTop, barWidth, thumbTop + thumbHeight);
        Log.i("cat", "tracer----->>onDraw scollbarMoveY=" + thumbTop);
        // Both corner radii are 5 after scaling and cut to an int.
        canvas.drawRoundRect(thumbRectF, (int)ScreenUtil.scaleX(5), (int)ScreenUtil.scaleX(5), thumbPaint);
    }
    
    public final void setThumbMetrics(float top, float height){
        this.thumbTop = top;
        this.thumbHeight = height;
        Log.i("TAG", ",proportionVisibleHeight:" + top);
        
        this.invalidate();
    }
}
