/*
 * Shows up to five adapter views in a row. setAdapter moves the DataSetObserver to the new adapter
 * and calls notifyDataSetChanged, whose onChanged runs populateViews to rebuild the children.
 * setCurrentPos focuses a child by index, and computeScroll applies the Scroller each frame.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class HorizontalWheelLinearLayout extends LinearLayout {

    private Scroller scroller;
    private BaseAdapter adapter;
    private int currentPos = 0;
    /**
     * Static, so the five-view limit is shared by every instance.
     */
    private static int visibleCount = 5;
    private int lastPos = 0; // 可视图的末尾位置
    private int offset = 0;
    private DataSetObserver observer;

    public HorizontalWheelLinearLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public HorizontalWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {

        scroller.setFinalX(0);
        this.currentPos = currentPos;
        // currentPos indexes children, not adapter items; a position beyond the shown views finds
        // no child, and nothing takes focus.
        View view = this.getChildAt(currentPos);
        if (view != null) {
            view.requestFocus();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        scroller.setFinalX(0);
        this.currentPos = 0;
        // Unregisters from the previous adapter first, so its later changes no longer rebuild this
        // view.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.offset = 0;
        observer = new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                populateViews();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                // Invalidation only redraws; the current children are kept.
                HorizontalWheelLinearLayout.this.invalidate();
            }
        };
        this.adapter.registerDataSetObserver(observer);
        // Notifies the new observer straight away, and its onChanged fills the row through
        // populateViews.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 设置Item的内容
     */
    public void populateViews() {
        // Clears at once, then the posted runnable clears again before adding, so views added
        // between the two calls are dropped.
        this.removeAllViews();
        // new Handler() binds to the calling thread's Looper, so populateViews must be called on a
        // thread that has one, normally the UI thread; the rebuild runs on that Looper's next
        // pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HorizontalWheelLinearLayout.this.removeAllViews();
                int count = adapter.getCount();
                //总数大于一屏可显示的item数量时只添加一屏
                if (count > visibleCount) {
                    for (int i = 0; i < visibleCount; i++) {
                        // Each view is created fresh, with no convertView and no parent.
                        View view = adapter.getView(i, null, null);

                        HorizontalWheelLinearLayout.this.addView(view, i);
                        lastPos = visibleCount - 1;
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        View view = adapter.getView(i, null, null);
                        HorizontalWheelLinearLayout.this.addView(view, i);
                        lastPos = count - 1;
                    }
                }
            }
        });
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
