/*
 * GridLayoutManager that picks the next focused item by position arithmetic: arrow keys move by
 * one item or by one row of span items. Targets outside the list keep focus on the current view,
 * except moving down past the end, which looks up position count. When focus search fails going
 * down, it tries the item one row below and otherwise keeps focus.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.LogUtil;

public class FocusGridLayoutManager extends GridLayoutManager {
    public static final String tag = FocusGridLayoutManager.class.getSimpleName();

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        LogUtil.info(tag, "onInterceptFocusSearch , focused = " + focused + " direction = " + direction);

        int span = getSpanCount();
        int count = getItemCount();

        // Adapter position of the focused item, the base for every step below.
        int position = getPosition(focused);
        int fromPos = position;

        switch (direction) {

            case View.FOCUS_DOWN:
                // Down past the end looks up position count, one past the last index: span 4,
                // count 10 and focused 7 give 11, so position 10 is looked up.
                fromPos += span;

                if (fromPos >= count) {
                    return findViewByPosition(count);
                }

                break;

            // Left and right step by one and wrap across rows: with span 4, left from 4 lands on
            // 3, the end of the row above.
            case View.FOCUS_RIGHT:
                fromPos += 1;
                break;

            case View.FOCUS_UP:
                fromPos -= span;
                break;

            case View.FOCUS_LEFT:
                fromPos -= 1;
                break;

            // Other directions keep fromPos at the focused position, so the focused view itself
            // comes back below.
            default:
                break;
        }
        LogUtil.info(tag, "onInterceptFocusSearch , fromPos = " + fromPos + " count = " + count + " span = " + span);

        // Out-of-range targets, such as up from 2 with span 4 giving −2, return the focused view
        // so focus stays put.
        if (fromPos >= 0 && fromPos < count) {
            return findViewByPosition(fromPos);
        }
        return focused;
    }


    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Down takes the item one row below if it is laid out now and otherwise keeps focus; other
        // directions use the default search.
        if (direction == View.FOCUS_DOWN) {
            int index = getPosition(focused) + getSpanCount();
            if (findViewByPosition(index) != null) {
                return findViewByPosition(index);
            } else {
                return focused;
            }
        } else {
            LogUtil.info(tag, "onFocusSearchFailed " + direction);
            return super.onFocusSearchFailed(focused, direction, recycler, state);
        }

    }
}
