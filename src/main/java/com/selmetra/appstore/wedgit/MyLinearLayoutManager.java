/*
 * LinearLayoutManager that, on left or right, scrolls the next item into view before the default
 * focus search runs, and keeps focus on the current item at either end of the list.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import unnamed.LogUtil;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int itemCount = getItemCount();

        int pos = getPosition(focused);
        int lastVisiblePos = findLastVisibleItemPosition();
        // Other directions leave pos unchanged, so they reach the default search while the focused
        // item is in range.
        switch (direction){
            case View.FOCUS_LEFT:
                pos-=1;
                break;
            case View.FOCUS_RIGHT:
                pos+=1;
                break;
            default:
                break;
        }

        LogUtil.info("dev_user","onInterceptFocusSearch"+pos+" "+itemCount);
        if(pos>= 0 && pos<itemCount) {
            // Example: with 10 items, last visible 4 and focus on 4, right gives 5, so the list
            // scrolls to 5 first; right from 9 gives 10, and focus stays.
            if(pos>lastVisiblePos){
                scrollToPosition(pos);
            }
            return super.onInterceptFocusSearch(focused, direction);
        }else{
            return focused;
        }
    }

}
