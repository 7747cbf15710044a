/*
 * Pages a single wide child sideways. The constructor reads a layout and page count from
 * WheelLinearLayout attributes and sizes the child to span all pages. scrollByPage moves one page
 * at a time within 0 to maxNumber − 1 and reports the new page to the listener. computeScroll
 * applies the Scroller's position each frame.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selmetra.appstore.R;

import unnamed.ScreenUtil;
import unnamed.StatusListener;

public class GamePageWheelLinearLayout extends LinearLayout {

    private Scroller scroller;
    private int page = 0;
    private int maxNumber = 2;
    private StatusListener pageChangeListener;

    public GamePageWheelLinearLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public GamePageWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);

        this.setOrientation(LinearLayout.HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelLinearLayout);
        // Index 0 is the child layout (default game_page_linear) and index 1 the page count
        // (default 2).
        int resourceId = a.getResourceId(0, R.layout.game_page_linear);
        maxNumber = a.getInt(1, 2);
        // Null root, so the width set below governs the child's size.
        View childView = LayoutInflater.from(context).inflate(resourceId, null);
        // Child width is page count × game_page_width, scaled. Example: 2 pages of 1000 give 2000
        // design units.
        LayoutParams params = new LayoutParams((int) ScreenUtil.scaleWidth(maxNumber
                * context.getResources().getDimensionPixelSize(R.dimen.game_page_width)),
                LayoutParams.MATCH_PARENT);
        this.addView(childView, params);
    }

    public int getPage() {
        return page;
    }

    /**
     * Changes only the paging limit; the child's width stays as built in the constructor.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    /**
     * The sign of x picks the direction. An x of 0, or a move beyond the first or last page,
     * changes nothing but still invalidates. With maxNumber 2 and page 0, a positive x moves to
     * page 1, and a second one is refused since 2 < 2 fails.
     */
    public void scrollByPage(int x, int y) {
        if (x > 0 && page + 1 < maxNumber) {
            page++;
            // Starts from the Scroller's final position rather than its current one, so
            // back-to-back calls add up from the last target. A duration of 0 means the next
            // computeScroll lands straight on it.
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y, 0);
            if (pageChangeListener != null) {
                pageChangeListener.onStatusChanged(page);
            }
        } else if (x < 0 && page > 0) {
            page--;
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y, 0);
            if (pageChangeListener != null) {
                pageChangeListener.onStatusChanged(page);
            }
        }
        // The redraw leads to computeScroll, which applies the new Scroller target.
        this.invalidate();
    }

    public void setPageChangeLisener(StatusListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            this.postInvalidate();
        }
        super.computeScroll();
    }
    
    

}
