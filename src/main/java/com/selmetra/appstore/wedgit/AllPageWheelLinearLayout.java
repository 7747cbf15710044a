/*
 * Builds a horizontal row from the all_page_linear layout and passes work to the
 * PageWheelLinearLayout found inside it. setAdapter forwards the adapter to that wheel, and
 * getLinearLayout hands the wheel to callers. computeScroll moves this view's own scroll offset by
 * following the Scroller, one step per frame.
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

/**
 * Horizontal row holding one inflated page: a left LoadLinearLayout and a right
 * PageWheelLinearLayout that carries the main content. Only the two-argument (XML) constructor
 * builds the children; both constructors build the Scroller.
 */
public class AllPageWheelLinearLayout extends LinearLayout {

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
     * Adds no children and leaves rightWheel null, so setAdapter and getLinearLayout only work on
     * instances built by the two-argument constructor.
     */
    public AllPageWheelLinearLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public AllPageWheelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        scroller = new Scroller(context);

        this.setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with a null root drops any layout params on the layout's root, so the params
        // built next decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.all_page_linear, null);
        // Width is the fixed 2248 passed through ScreenUtil.scaleWidth. Height takes
        // all_page_left_height, already in pixels, and passes it through ScreenUtil.scaleHeight.
        LayoutParams params = new LayoutParams((int) ScreenUtil.scaleWidth(2248),
                (int) ScreenUtil.scaleHeight(this.context.getResources().getDimensionPixelSize(R.dimen.all_page_left_height)));
        this.addView(view, params);
        // Both lookups cast by id, so the layout must hold a PageWheelLinearLayout and a
        // LoadLinearLayout under these ids.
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
    /**
     * 配合Scroller实现平滑滚动，每次绘制时滚动一小段，直到滚动结束。
     */
    @Override
    public void computeScroll() {
        // 调用computeScrollOffset更新scroller类的数据状态，并判断当前滚动是否已经完成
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
