/*
 * Draws its text itself as a marquee moving right to left. setScrollText measures the text and
 * fixes the geometry, and startScroll turns drawing on. Each onDraw then paints the text, advances
 * the offset and invalidates again, so frames keep coming while scrolling is true. When a pass
 * ends, message 71 goes to the optional handler.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selmetra.appstore.TeldenexStoreApplication;

public class AutoScrollTextView extends TextView {
    private float initialX = 0; // 起始位置
    private float textWidth = 0; // 文本宽度
    private float scrollOffset = 0; // 滚动偏移量
    private float baselineY = 0; // 基线Y坐标
    private float viewWidth = 0; // 视图宽度
    private float scrollLimit = 15; // 滚动极限值
    private boolean scrolling = false; // 是否正在滚动
    private Handler handler;
    private Paint paint = null;
    private String text = "";
    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Text to scroll; the width falls back to the screen's while the view is not laid out. */
    public final void setScrollText(android.view.WindowManager wm, String showText) {
        paint = getPaint();
        text = showText;
        textWidth = paint.measureText(showText);
        viewWidth = getWidth();
        if (viewWidth == 0 && wm != null) {
            viewWidth = TeldenexStoreApplication.screenWidth;
        }
        scrollOffset = 0;
        scrollLimit = viewWidth + textWidth;
        baselineY = getTextSize();
    }

    /**
     * Call after setScrollText; onDraw uses the paint and the sizes it sets.
     */
    public final void startScroll() {
        scrolling = true;
        invalidate();
    }

    //onDraw()：主要是用来实现界面绘制,定义画笔属性
    @Override
    protected void onDraw(Canvas canvas) {
        if (scrolling) {
            paint.setARGB(255,200,200,200);
            // x is viewWidth minus the offset, so the text enters at the right edge and moves
            // left.
            canvas.drawText(text, viewWidth - scrollOffset,
                    baselineY, paint);

            // Step scales with screen width: a width of 1920 gives 1920 / 1280 × 3 = 4.5 px per
            // frame.
            scrollOffset += TeldenexStoreApplication.screenWidth / 1280.0F * 3.0F;
            // The limit is viewWidth + textWidth, reached once the text is fully past the left
            // edge. The reset puts the next x at textWidth: with view 400 and text 100, the limit
            // is 500, the offset resets to 300, and x becomes 100.
            if (scrollOffset >= scrollLimit) {
                scrollOffset = viewWidth - textWidth;
                if (handler != null) {
                    handler.sendEmptyMessage(71);
                }
            }
            invalidate();
        }
        super.onDraw(canvas);
    }

}
