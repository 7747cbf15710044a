/*
 * Scrolls a horizontal row sideways by whole pages and reports which item the wheel has selected.
 * The two-argument constructor inflates one wide child view from all_page_linear and keeps three
 * views found in it: a left container that callers fill through addLeftView, a
 * PageWheelLinearLayout, and an arrow image. The arrow gets a PageArrowClickListener built with
 * this layout. scrollPage changes currentPage, queues a Scroller move and swaps the arrow image,
 * and computeScroll applies that move on the next draw pass.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selmetra.appstore.R;

import teldenex.appstore.listener.PageChangeListener;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.LoadLinearLayout;
import teldenex.appstore.view.RobustImageView;

/**
 * 全部应用的带轮控件的LinearLayout 该Layout可以滚动，并包括一个显示上一页/下一页控制的控件（减头控件）
 * 若当前为第一页，则控制为下一页 若当前非第一页，控制变为上一页
 * 
 */
public class AllPageWheelLinearLayout extends LinearLayout {

    /** 当前页面 */
    private int currentPage = 0;

    /** 一共有页面 */
    private int pageCount = 2;

    private Context context;

    /** 页面滚动 */
    private Scroller scroller;

    /** 滚轮 */
    private PageWheelLinearLayout rightWheel;

    /** 减头控件 */
    private RobustImageView arrowView;

    /** 页面切换回调 */
    private PageChangeListener pageChangeListener;

    /** 页面选择回调，用户对轮进行选择 */
    private OnWheelScrollListener pageSelectListener;

    /** 左边的LinearLayout */
    private LoadLinearLayout leftLayout;

    public AllPageWheelLinearLayout(final Context context) {
        super(context);
        // Only the scroller is created here. Nothing is inflated, so rightWheel, arrowView and
        // leftLayout stay null, and every method that uses them needs an instance built by the
        // two-argument constructor.
        scroller = new Scroller(context);
    }

    public AllPageWheelLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context);
        setOrientation(HORIZONTAL);
        // The view is inflated without a parent, so the sizes set on addView below are the ones it
        // gets. The width is 2248 passed through ScreenUtil.scaleX, and the height is the
        // all_page_left_height dimension passed through scaleY.
        View leftLinear = LayoutInflater.from(context).inflate(R.layout.all_page_linear, null);
        LayoutParams params =
                new LayoutParams((int) ScreenUtil.scaleX(2248.0F), (int) ScreenUtil.scaleY(this.context.getResources()
                        .getDimensionPixelSize(R.dimen.all_page_left_height)));
        addView(leftLinear, params);

        rightWheel = (PageWheelLinearLayout) leftLinear.findViewById(R.id.all_page_linear_right_wheel);
        arrowView = (RobustImageView) leftLinear.findViewById(R.id.all_page_linear_arrow);
        // The tag holds the id of the drawable the arrow shows. It starts as the right arrow,
        // which matches page 0.
        arrowView.setTag(R.drawable.all_page_linear_right_arrow);
        arrowView.setOnClickListener(new PageArrowClickListener(this));
        leftLayout = (LoadLinearLayout) leftLinear.findViewById(R.id.all_page_linear_left);
    }

    public final void setPageSelectListener(final OnWheelScrollListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public final void setWheelAdapter(final BaseAdapter adapter) {
        rightWheel.setAdapter(adapter);
    }

    public final PageWheelLinearLayout getRightWheel() {
        return rightWheel;
    }

    /**
     * 添加控件
     * 
     * @param subView
     * @param params
     */
    public final void addLeftView(View subView, LayoutParams params) {
        leftLayout.addView(subView, params);
    }

    public final View getLeftView(int index) {
        return leftLayout.getChildAt(index);
    }

    /**
     * 回调事件，用户在轮中选择了一个元素
     */
    public final void notifyPageSelected() {
        // The listener gets the wheel's getMaxPosition() value, so setPageSelectListener must be
        // called before this.
        pageSelectListener.onWheelScroll(rightWheel.getMaxPosition());
    }

    /**
     * 轮滚到制定位置
     * 
     * @param index
     */
    public final void scrollWheelTo(int index) {
        rightWheel.smoothScrollItems(0, index, false);
    }

    /**
     * 页切换
     * 
     * @param position
     */
    public final void scrollPage(int position) {
        // A positive offset moves forward only while another page exists, and a negative offset
        // moves back only from page 1 or later. With pageCount 2, a zero offset, a repeat forward
        // from page 1 or a back move from page 0 changes nothing, but invalidate still runs.
        if (position > 0 && currentPage + 1 < pageCount) {
            ++currentPage;
            // The move starts from the scroller's final position, so calls add up from the last
            // target. For example, from final X 0, scrollPage(1920) aims at 1920, and a later
            // scrollPage(-1920) aims back at 0. With a duration of 0, the next computeScrollOffset
            // already reports the target.
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), position, 0, 0);
            // Any page past the first shows the left arrow, and the tag is kept equal to the shown
            // image.
            arrowView.setImageResource(R.drawable.all_page_linear_left_arrow);
            arrowView.setTag(R.drawable.all_page_linear_left_arrow);
            if (pageChangeListener != null) {
                PageChangeListener listener = pageChangeListener;
                int page = currentPage;
            }
        } else if (position < 0 && currentPage > 0) {
            --currentPage;
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), position, 0, 0);
            // Moving back restores the right arrow and its tag, which is the state page 0 started
            // with.
            arrowView.setImageResource(R.drawable.all_page_linear_right_arrow);
            arrowView.setTag(R.drawable.all_page_linear_right_arrow);
            if (pageChangeListener != null) {
                PageChangeListener listener = pageChangeListener;
                int page = currentPage;
            }
        }
        // The redraw is what leads to computeScroll, which applies the queued scroll.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller still reports an offset, the view scrolls its content to it and asks
        // for another frame. This repeats until the scroller has finished.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            postInvalidate();
        }
        super.computeScroll();

    }

    /**
     * Pages count from 0, so with two pages this returns 0 or 1.
     */
    public final int getCurrentPage() {
        return currentPage;
    }

}
