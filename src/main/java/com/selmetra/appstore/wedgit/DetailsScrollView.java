/*
 * ScrollView that mirrors its position onto a DetailsScollBar. onMeasure records its child's
 * height and its own. Each scroll change turns these into a thumb top and length on a fixed track
 * of 395 scaled by ScreenUtil.scaleWidth, then passes them to updateScroll.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import unnamed.LogUtil;
import unnamed.ScreenUtil;

public class DetailsScrollView  extends ScrollView {
    private static final String tag= DetailsScrollView.class.getSimpleName();
    private Context context;
    private DetailsScollBar scrollBar;
    private  float viewHeight;
    private  float childHeight;
    public DetailsScrollView(Context context) {
        super(context);
    }

    public DetailsScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public DetailsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads child 0, so the view must hold a child by its first measure; both heights feed
        // onScrollChanged.
        View view= getChildAt(0);
        childHeight= view.getMeasuredHeight();
        viewHeight=getMeasuredHeight();
    }

    public void setScrollBar(DetailsScollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The float fields make this floating-point. Child 2000, view 500 and track 395 give a
        // thumb of 98.75; scrollY 750 gives fraction 0.5 and top 0.5 × (395 − 98.75) = 148.125.
        float proportionTotalHeight= getScrollY()/(childHeight-viewHeight);
        float thumbLength=viewHeight/childHeight*(int) ScreenUtil.scaleWidth(395);
        float thumbTop=proportionTotalHeight*((int) ScreenUtil.scaleWidth(395)-thumbLength);
        LogUtil.info(tag,"--->>>proportionTotalHeight  proportionTotalHeight="+proportionTotalHeight);
        // setScrollBar must be called before the first scroll change.
        scrollBar.updateScroll(thumbTop, thumbLength);
    }
}
