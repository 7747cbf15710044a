/*
 * Draws one line of text itself, moving it right to left across the view frame by frame.
 * setScrollText measures the text and sets the start offset, the loop offset, the wrap limit and
 * the baseline, and it must run before startScroll because onDraw uses the paint it sets. While
 * scrolling is on, each onDraw draws the text, moves the offset and calls invalidate again, so the
 * animation keeps running until stopScroll. When the text leaves the left edge, the offset resets
 * so the text enters again from the right, and message 71 is sent to the callback handler if one
 * is set.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import teldenex.appstore.TeldenexStoreApplication;

/**
 * 文字向左滚动的TextView
 * 
 */
public class AutoScrollTextView extends TextView {
    /* 字宽（相对于当前大小） */
    private float textWidth = 0;

    /* 控件宽度 */
    private float viewWidth = 0;

    /* 卷动的偏移量 */
    private float scrollOffset = 0;

    /* 绘制位置Y值 */
    private float baselineY = 0;

    /* 环绕的偏移 */
    private float loopOffset = 0;

    /* 环绕判定的界限 */
    private float wrapLimit = 15;

    /* 是否正在滚动 */
    private boolean scrolling = false;

    /* 绘图用画笔 */
    private Paint textPaint = null;

    /* 卷动文字 */
    private String scrollText = "";

    /* 用于发送Msg */
    private Handler callbackHandler;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * 设置滚动数据
     * 
     * @param wm
     *            不为null时，控件宽度为0则使用屏幕宽度
     * @param showText
     *            滚动的显示文字
     */
    public final void setScrollText(WindowManager wm, String showText) {
        textPaint = getPaint();
        scrollText = showText;
        textWidth = textPaint.measureText(showText);
        viewWidth = getWidth();
        // If the view has not been laid out yet, its width is 0, and the screen width is used
        // instead. The WindowManager is only checked for null.
        if (0f == viewWidth && null != wm) {
            viewWidth = TeldenexStoreApplication.screenWidth;
        }
        // Example: with viewWidth 1280 and textWidth 200, the text is first drawn at x = 1480 -
        // 200 = 1280, which is the right edge. Wrapping happens at 1680, where x = -200 and the
        // text is fully off the left edge.
        scrollOffset = textWidth;
        loopOffset = viewWidth + textWidth;
        wrapLimit = viewWidth + textWidth * 2;
        // The baseline is 115 pixels on a 1080-pixel-tall screen and scales with the screen
        // height.
        baselineY = TeldenexStoreApplication.screenHeight / 1080f * 115f;
    }

    /**
     * 开始滚动
     */
    public final void startScroll() {
        scrolling = true;
        invalidate();
    }

    /**
     * 中断滚动
     */
    public final void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scrolling) {

            textPaint.setARGB(255, 200, 200, 200);
            canvas.drawText(scrollText, loopOffset - scrollOffset, baselineY, textPaint);
            // The step is 3 pixels per frame on a 1280-wide screen and scales with the screen
            // width, so the speed depends on the frame rate.
            scrollOffset += TeldenexStoreApplication.screenWidth / 1280f * 3f;
            if (scrollOffset >= wrapLimit) {
                // Resetting to loopOffset - viewWidth, which is textWidth, puts the text back at
                // the right edge, the same place setScrollText started it.
                scrollOffset = loopOffset - viewWidth;
                if (null != callbackHandler) {
                    callbackHandler.sendEmptyMessage(71);
                }
            }
            invalidate();
        }
        // The TextView's own text is drawn after the scrolling text, so it appears on top of it.
        super.onDraw(canvas);
    }
}
