/*
 * Builds a vertical column of views from a KeyedListAdapter and lets a caller focus one of them,
 * with a Scroller whose offset computeScroll applies each frame. Setting an adapter replaces its
 * data observer and notifies it at once, so every data change rebuilds the children in a posted
 * task. Up to visibleCount + 1 = 8 children are created, and nowMax records the index of the last
 * one.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import unnamed.KeyedListAdapter;

public class WheelLinearLayout extends LinearLayout {

    private KeyedListAdapter adapter;

    private Scroller scroller;

    private static int visibleCount = 7; //一页显示7个item;

    private int currentPos = 0; //当前获焦view;

    private int nowMax = 0; //现在最大的下标，与visibleCount-1进行比较

    private DataSetObserver dataSetObserver;

    public WheelLinearLayout(Context context) {
        super(context);
        this.scroller = new Scroller(context);
    }

    public WheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors create the scroller used by setCurrentPos and computeScroll.
        this.scroller = new Scroller(context);
        this.setOrientation(VERTICAL);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int pos) {
        // Clears the final Y so later scrolls start from zero, then focuses the child at pos if
        // one exists.
        scroller.setFinalY(0);//重置滚动偏移
        this.currentPos = pos;
        View pagerLinearLayout = getChildAt(currentPos);
        if (pagerLinearLayout != null) {
            pagerLinearLayout.requestFocus();
        }
    }

    public KeyedListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(KeyedListAdapter adapter) {
        // The previous adapter's observer is removed first, so that adapter no longer triggers
        // refreshViews here.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshViews();
            }
            @Override
            public void onInvalidated() {
                super.onInvalidated();
                invalidate();
            }
        };
        this.adapter.registerDataSetObserver(dataSetObserver);
        // Notifying right away fires onChanged, so the children are built when the posted task
        // runs.
        this.adapter.notifyDataSetChanged();
    }

    public void refreshViews() {
        // Children are removed at once. The rebuild is posted to a Handler on the calling thread,
        // which needs a Looper, and it clears again before adding.
        removeAllViews();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                int count = adapter.getCount();
                // With 20 entries this builds 8 children and sets nowMax to 7. With 8 or fewer it
                // builds them all, so 8 entries also give nowMax 7, and 0 entries leave nowMax
                // unchanged.
                if (count > visibleCount + 1) {
                    for (int i = 0; i < visibleCount + 1; i++) {
                        View view = adapter.getView(i, null, null);
                        ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        // Each view must be a ViewGroup. FOCUS_AFTER_DESCENDANTS lets the row take
                        // focus only when none of its descendants takes it.
                        addView(view, i);
                        nowMax = visibleCount;
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        View view = adapter.getView(i, null, null);
                        ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        addView(view, i);
                        nowMax = count - 1;
                    }
                }
            }
        });
    }

    @Override
    public void computeScroll() {
        // Applies the running scroll offset and asks for another frame until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }


}
