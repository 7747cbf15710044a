/*
 * GridView that remaps child drawing order around the selected item and records its measured and
 * laid-out heights on each measure pass.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AppPageGridView extends GridView {

    private float measuredHeight;
    private float viewHeight;

    /**
     * Does not enable custom drawing order, so getChildDrawingOrder is not consulted for instances
     * built this way.
     */
    public AppPageGridView(Context context) {
        super(context);
     
    }

    public AppPageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }


    public AppPageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = this.getMeasuredHeight();
        // getHeight is the size from the last layout, so during the first measure it is still 0.
        viewHeight = this.getHeight();

    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // 选中项与最后绘制的项交换顺序，使选中项绘制在最上层
        if (getSelectedItemPosition() != -1) {
            // Swaps two slots: with childCount 6, first visible 10 and selected 12, slot 2 (the
            // selected child) returns 5 and slot 5 returns 2, while every other slot keeps its
            // index.
            if (getFirstVisiblePosition() + drawingPosition == getSelectedItemPosition()) {
                drawingPosition = childCount - 1;
            } else if (drawingPosition == childCount - 1) {
                drawingPosition = getSelectedItemPosition() - getFirstVisiblePosition();
            }
        }
        return drawingPosition;
    }
}
