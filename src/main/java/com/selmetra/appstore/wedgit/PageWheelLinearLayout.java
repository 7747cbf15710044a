/*
 * Shows a vertical window of at most five views built from a BaseAdapter, and moves focus through
 * them like a wheel. Binding an adapter registers an observer whose change callback rebuilds the
 * children in a posted task. nowMax holds the adapter index of the last child. smoothScrollBy
 * moves focus one slot up or down. When focus is in the middle slot and more entries exist in that
 * direction, it swaps one child out at one end and a new one in at the other, so the focused slot
 * stays put. Offsets go through a Scroller, which computeScroll applies on each frame.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import unnamed.LogUtil;

public class PageWheelLinearLayout extends LinearLayout {
    private static final String tag = PageWheelLinearLayout.class.getSimpleName();
    private BaseAdapter adapter;
    public Scroller scroller;
    private static int visibleCount = 5; // 一页显示5个item;
    private int currentPos = 0; //当前获焦view的下标;
    private int nowMax = 0; //现在最大的下标，与visibleCount-1进行比较,
    private int scrolledOffset = 0;
    private DataSetObserver dataSetObserver;

    public PageWheelLinearLayout(Context context) {
        super(context);
        this.scroller = new Scroller(context);
    }

    public PageWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(context);
        this.setOrientation(VERTICAL);
    }


    public int getNowMax() {
        return nowMax;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int pos) {
        // Clearing the final Y makes the next startScroll begin from zero offset. The child is
        // made focusable in touch mode so requestFocus can take effect during touch.
        scroller.setFinalY(0);//重置滚动偏移
        this.currentPos = pos;
        View pagerLinearLayout = getChildAt(pos);
        if (pagerLinearLayout != null) {
            pagerLinearLayout.setFocusableInTouchMode(true);
            pagerLinearLayout.setFocusable(true);
            pagerLinearLayout.requestFocus();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        bindAdapter(adapter, false, 0);
    }

    /**
     * The focus flag and index are captured by the new observer and reused on every later data
     * change, not only the first.
     */
    public void bindAdapter(final BaseAdapter adapter, final boolean focus, final int index) {
        scroller.setFinalY(0);//重置滚动偏移
        currentPos = 0;
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        scrolledOffset = 0;
        // Each call replaces the observer registered by the previous call.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshViews(focus, index);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                invalidate();
            }
        };
        this.adapter.registerDataSetObserver(dataSetObserver);
        // Notifying at once fires onChanged, so binding always rebuilds the children through
        // refreshViews.
        this.adapter.notifyDataSetChanged();
    }

    public void refreshViews(final boolean focus, final int index) {
        // Children are removed at once. The rebuild runs later on a Handler for the calling
        // thread, which therefore needs a Looper, and it clears again so it starts from an empty
        // layout.
        removeAllViews();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeAllViews();
                    int count = adapter.getCount();
                    // With 8 entries this builds children 0..4 and sets nowMax to 4. With 3
                    // entries it builds 0..2 and sets nowMax to 2. With none it builds nothing and
                    // leaves nowMax unchanged.
                    if (count > visibleCount) {
                        for (int i = 0; i < visibleCount; i++) {
                            View view = adapter.getView(i, null, null);
                            addView(view, i);
                            nowMax = visibleCount - 1;
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            View view = adapter.getView(i, null, null);
                            addView(view, i);
                            nowMax = count - 1;
                        }
                    }

                    // index selects a child inside the container at currentPos, so that container
                    // must be a ViewGroup. Any exception here, such as a failed cast or a null
                    // child, is caught and dropped.
                    if (focus) {
                        ((ViewGroup) getChildAt(currentPos)).getChildAt(index).setFocusable(true);
                        ((ViewGroup) getChildAt(currentPos)).getChildAt(index).requestFocus();
                        ((ViewGroup) getChildAt(currentPos)).getChildAt(index).setSelected(true);
                        getChildAt(currentPos).requestFocus();
                        getChildAt(currentPos).setSelected(true);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 向上、下滚动
     */
    public void smoothScrollBy(int x, int y) {
        smoothScrollBy(x, y, true);
    }

    /**
     * @param takeFocus 是否获焦
     */
    public void smoothScrollBy(int x, int y, boolean takeFocus) {
        // A positive y moves focus down, and zero or negative moves it up. Once the last adapter
        // entry is loaded, downward focus stops at the last slot.
        if (y > 0) {
            if (nowMax == adapter.getCount() - 1) { //假如底部的时候
                if (currentPos == visibleCount - 1 || currentPos == nowMax) {
                    LogUtil.info(tag,"c ---> smoothScrollBy >>>>>>>>> 111 进来了？");
                    return;
                }
            }
            // In the middle slot with entries left below, the top child is dropped and the next
            // entry appended, nowMax grows by one and currentPos stays 2. With 10 entries and
            // children 0..4, one step shows 1..5.
            if (currentPos == 2) {
                LogUtil.info(tag,"PageWheelLinearLayout ---> 1.1smoothScrollBy >>>>>>>>> currentPos = " + currentPos
                        + "----- getCount : " + adapter.getCount() + "----- nowMax : " + nowMax + "------ this.getChildCount() : " + this.getChildCount());
                if (adapter.getCount() > nowMax + 1) {
                    removeViewAt(0);
                    nowMax++;
                    addView(adapter.getView(nowMax, null, null), visibleCount - 1);
                    // Starting at finalY - y and moving by y with zero duration ends at the same
                    // offset, so the swap leaves the scroll position unchanged.
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY() - y, x, y, 0);
                } else {
                    currentPos++;
                    LogUtil.info(tag,"PageWheelLinearLayout ---> 1.2smoothScrollBy >>>>>>>>> currentPos = " + currentPos);
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y, 0);
                }
            } else {
                currentPos++;
                LogUtil.info(tag,"PageWheelLinearLayout ---> 1.3smoothScrollBy >>>>>>>>> currentPos = " + currentPos);
                // Moving focus shifts the final offset by y, and with zero duration the next
                // computeScroll applies it at once.
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y, 0);
            }
        } else {
            if (currentPos == 0) {
                LogUtil.info(tag,"PageWheelLinearLayout ---> smoothScrollBy >>>>>>>>> 222 进来了？");
                return;
            }
            if (currentPos == 2) {
                // nowMax above four means the first child is not entry 0. The entry before it,
                // nowMax - 5, is inserted on top and the last child removed, so children 1..5 with
                // nowMax 5 go back to 0..4.
                if (nowMax > visibleCount - 1) {
                    LogUtil.info(tag,"-----*** ---> 1.4smoothScrollBy >>>>>>>>> currentPos = " + currentPos);
                    removeViewAt(visibleCount - 1);
                    addView(adapter.getView(nowMax - visibleCount, null, null), 0);
                    nowMax--;
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY() - y, x, y, 0);
                } else {
                    currentPos--;
                    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y, 0);
                }
            } else {
                currentPos--;
                scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), x, y, 0);
            }
        }

        if (takeFocus && getChildAt(currentPos) != null) {
            // Skipped if no child exists at currentPos.
            getChildAt(currentPos).requestFocus();
        }
        LogUtil.info("hehe","PageWheelLinearLayout ---> 2.smoothScrollBy >>>>>>>>> currentPos = " + currentPos
                + "--- adapter.getCount() : " + adapter.getCount() + " b=" + takeFocus);
        // Invalidating leads to computeScroll, which applies the scroller's new offset.
        invalidate();
    }


    @Override
    public void computeScroll() {
        // While the scroller runs, its current offset is applied and another frame is requested;
        // once it stops, nothing moves.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }


}
