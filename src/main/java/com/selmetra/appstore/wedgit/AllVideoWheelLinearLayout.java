/*
 * Same row as AllPageWheelLinearLayout but sized from 1900: it inflates all_page_linear and keeps
 * the PageWheelLinearLayout inside for setAdapter and getLinearLayout. computeScroll moves this
 * view's own scroll offset from a Scroller on each frame.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.LoadLinearLayout;

import unnamed.ScreenUtil;
import unnamed.StatusListener;

public class AllVideoWheelLinearLayout extends LinearLayout {

    private Context context;
    private Scroller scroller;
    private int currentPos = 0;
    private int maxNumber = 2;
    private StatusListener pageChangeListener;

    private PageWheelLinearLayout rightWheel;
    private LoadLinearLayout leftLayout;
    public interface InitData{
    }

    private InitData initData;

    /**
     * Stores the context and Scroller but adds no children, so rightWheel stays null and
     * setAdapter needs the XML constructor.
     */
    public AllVideoWheelLinearLayout(Context context) {
        super(context);
        this.context = context;
        scroller = new Scroller(context);
    }

    public AllVideoWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        scroller = new Scroller(context);

        this.setOrientation(LinearLayout.HORIZONTAL);
        // With a null root, the layout root's own params are dropped and the LayoutParams below
        // set the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.all_page_linear, null);
        // Width comes from 1900 through ScreenUtil.scaleWidth. Height comes from
        // all_page_left_height, in pixels, through ScreenUtil.scaleHeight.
        LayoutParams params = new LayoutParams((int) ScreenUtil.scaleWidth(1900),
                (int) ScreenUtil.scaleHeight(this.context.getResources().getDimensionPixelSize(R.dimen.all_page_left_height)));
        this.addView(view, params);
        // Casts by id, so the layout must use these view types under these ids.
        rightWheel = (PageWheelLinearLayout) view.findViewById(R.id.all_page_linear_right_wheel);
        leftLayout = (LoadLinearLayout) view.findViewById(R.id.all_page_linear_left);

    }
    public void setInitData(InitData initData){
        this.initData = initData;
    }
    public void setAdapter(BaseAdapter adapter) {
        rightWheel.setAdapter(adapter);
    }

    /**
     * 返回右侧主要内容
     */
    public PageWheelLinearLayout getLinearLayout() {
        return rightWheel;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setPageChangeLisener(StatusListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void computeScroll() {

        // computeScrollOffset both advances the Scroller and reports whether it is still moving;
        // once it returns false, no more redraws are requested and the offset stays where it
        // ended.
        if (scroller.computeScrollOffset()) {
            // 调用scrollTo方法滚动滑动的内容。
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 请求重绘，继续下一步滚动

            this.postInvalidate();
        }
        super.computeScroll();
    }

    public int getCurrentPos() {
        return currentPos;
    }
}
