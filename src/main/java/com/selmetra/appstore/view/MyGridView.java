/*
 * GridView that swallows touch move events so the grid cannot be scrolled by dragging, while other
 * touch actions reach it as usual.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 屏蔽滑动事件的GridView
 * 
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true marks the move as handled without passing it to GridView; down and up
            // events still go through, so taps on items keep working.
            return true;//禁止Grid滑动
        }
        return super.dispatchTouchEvent(ev);
    }
}
