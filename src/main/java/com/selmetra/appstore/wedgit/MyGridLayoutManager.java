/*
 * Grid layout manager for D-pad focus: onInterceptFocusSearch turns an arrow key into a target
 * adapter position and returns the view there. Out-of-range moves keep the current view, except
 * moving down past the end, which looks up position count. onFocusSearchFailed retries down one
 * row below.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.LogUtil;

public class MyGridLayoutManager extends GridLayoutManager {
    private static final String tag=MyGridLayoutManager.class.getSimpleName();

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    //修改向左、上、下、右移动,自定移动块的位置
    //在RecyclerView中按上下左右时，系统会调用这个方法
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        LogUtil.info(tag,"onInterceptFocusSearch , focused = " + focused + " direction = " + direction);
        int span = getSpanCount();//一行有多少个item项
        int count = getItemCount();//获取总的item项

        int position = getPosition(focused);//获取当前聚焦的item位置
        int fromPos = position;

        switch (direction) {
            // 向上
            case View.FOCUS_UP:
                // Example: with span 4, up from position 6 targets 2.
                fromPos -= span;//上一行同一列的位置
                break;
            // 向左
            case View.FOCUS_LEFT:
                // Steps by one adapter position, so left from the first column lands on the last
                // item of the row above: with span 4, position 4 goes to 3.
                fromPos -= 1;
                break;
            // 向右
            case View.FOCUS_RIGHT:
                fromPos += 1;
                break;
            // 向下
            case View.FOCUS_DOWN:
                // Example: with span 4 and count 10, position 5 goes to 9, while position 7 gives
                // 11, so position 10, one past the last index, is looked up.
                fromPos += span;
                // 超出最后一项时
                if (fromPos >= count) {
                    return findViewByPosition(count);
                }
                break;
            // Other directions keep fromPos at the focused position, so the focused view itself is
            // returned below.
            default:
                break;
        }

        LogUtil.info(tag,"onInterceptFocusSearch , fromPos = " + fromPos + " count = " + count + " span = " + span);

        // 判断fromPos的值是否合法即是否在Item项的总数目范围中
        if (fromPos >= 0 && fromPos < count) {
            //findViewByPosition:寻找对应position位置的item对象
            return findViewByPosition(fromPos);
        }

        // Reached for targets below 0 or at or beyond count; up from 2 with span 4 gives −2, so
        // focus stays.
        return focused;
    }


    //焦点查找失败时的兜底处理：向下时跳到下一行同列的item
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (direction == View.FOCUS_DOWN) {
            // findViewByPosition only searches views currently laid out, so a row that is not
            // attached keeps focus where it is.
            int index = getPosition(focused) + getSpanCount();
            if (findViewByPosition(index) != null) {
                return findViewByPosition(index);
            } else {
                return focused;
            }
        } else {
            return super.onFocusSearchFailed(focused, direction, recycler, state);
        }

    }

}
