/*
 * Matches a separate DetailsScollBar to this ScrollView's position. onMeasure records the content
 * height and the visible height. onScrollChanged turns the scroll position into a thumb height and
 * a thumb top, on a track 395 units long after ScreenUtil.scaleX, and passes them to the bar.
 * setScrollBar has to be called before the first scroll, because the bar is used without a check.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import teldenex.appstore.util.ScreenUtil;

/**
 * 应用详情内容滚动
 * 
 */
public class DetailsScrollView extends ScrollView {
    private Context mContext;

    private DetailsScollBar scrollBar;

    private float realSurfaceHeight;

    private float mTotalHeight;

    public DetailsScrollView(Context context) {
        super(context);
    }

    public DetailsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public DetailsScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child is taken as the whole scrolled content, since a ScrollView holds a
        // single child.
        mTotalHeight = getChildAt(0).getMeasuredHeight();
        // getMeasuredHeight() returns the size from this measure pass.
        realSurfaceHeight = getMeasuredHeight();

    }

    public final void setScrollBar(DetailsScollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        float proportionCurrentHeight = this.getScrollY();
        // This is the fraction of the scroll range covered: 0 at the top and 1 when the bottom of
        // the content reaches the bottom of the view.
        float proportionTotalHeight = proportionCurrentHeight / (mTotalHeight - realSurfaceHeight);

        // The thumb height is the visible share of the content times the track length. Example:
        // content 2000, viewport 500, track 395 gives a thumb of 98.75 and 296.25 of travel. At
        // scrollY 750, out of a range of 1500, the fraction is 0.5, so the thumb top is 148.125.
        float scollbarHeight = realSurfaceHeight / mTotalHeight * (int)ScreenUtil.scaleX(395);
        float scollbarMoveY =(int)ScreenUtil.scaleX(395) - scollbarHeight;
        scollbarMoveY = scollbarMoveY * proportionTotalHeight;

        Log.i("cat", "tracer--->>>proportionTotalHeight  proportionTotalHeight=" + proportionTotalHeight);
        scrollBar.setThumbMetrics(scollbarMoveY, scollbarHeight);
    }
}
