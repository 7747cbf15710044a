/*
 * Horizontal LinearLayout whose scroll offset follows a Scroller: while the Scroller is moving,
 * computeScroll copies its current point on each frame. Only the XML constructor sets horizontal
 * orientation.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MainHorizontalWheelLinearLayout extends LinearLayout {

    private Scroller scroller;
    private int currentPos = 0;

    public MainHorizontalWheelLinearLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public MainHorizontalWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());

            // Requests another frame so computeScroll runs again until the Scroller stops.
            this.postInvalidate();

        }
        super.computeScroll();
    }


}
