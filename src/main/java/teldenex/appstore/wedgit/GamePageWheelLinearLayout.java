/*
 * Holds one wide view laid out as a strip of pages and scrolls it sideways one page per call. The
 * layout to inflate and the page count come from the game_page_wheel styled attributes. The
 * strip's width is the game_page_width dimension times the page count. scrollToPage keeps
 * currentPage between 0 and pageCount - 1 and queues the Scroller move, and computeScroll applies
 * it when the view is drawn.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.listener.PageChangeListener;
import teldenex.appstore.util.ScreenUtil;

public class GamePageWheelLinearLayout extends LinearLayout {

    /** 当前页面 */
    private int currentPage = 0;

    /** 一共有页面 */
    private int pageCount = 2;

    /** 页面滚动 */
    private Scroller scroller;

    /** 页面切换回调 */
    private PageChangeListener pageChangeListener;


    public GamePageWheelLinearLayout(final Context context) {
        super(context);
        // Only the scroller is set up here. No strip is inflated, and pageCount keeps its default
        // of 2.
        scroller = new Scroller(context);
    }

    public GamePageWheelLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        setOrientation(HORIZONTAL);
        // Attributes are read by position: index 0 is the layout resource, defaulting to
        // game_page_linear, and index 1 is the page count, defaulting to 2.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.game_page_wheel);
        int layoutRID = typedArray.getResourceId(0, R.layout.game_page_linear);
        pageCount = typedArray.getInt(1, 2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRID, null);
        // The width is the page width times pageCount, then scaled. For example, a page width of
        // 1920 with 3 pages gives scaleX(5760). The height fills the parent.
        LayoutParams params =
                new LayoutParams((int) ScreenUtil.scaleX(context.getResources().getDimensionPixelSize(
                        R.dimen.game_page_width)
                        * pageCount), LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void scrollToPage(int offset, int dy) {
        // The sign of offset sets the direction, and a move happens only while a neighbouring page
        // exists. dy is passed through unchanged, and a zero offset moves nothing.
        if (offset > 0 && currentPage + 1 < pageCount) {
            ++currentPage;
            // The move starts from the last target, so calls add up. A duration of 0 jumps to the
            // end on the next computeScroll.
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), offset, dy, 0);
            if (pageChangeListener != null) {
                PageChangeListener listener = pageChangeListener;
                int page = currentPage;
            }
        } else if (offset < 0 && currentPage > 0) {
            --currentPage;
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), offset, dy, 0);
            if (pageChangeListener != null) {
                PageChangeListener listener = pageChangeListener;
                int page = currentPage;
            }
        }
        invalidate();
    }

    public final void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void computeScroll() {
        // While the scroller still has an offset, the content is scrolled to it and another frame
        // is requested.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            postInvalidate();
        }
        super.computeScroll();
    }

}
