/*
 * Shows app entries in a vertical grid that moves one whole view height per swipe. The adapter
 * pads the list to full pages of columns times rows slots, and setAdapter works out the page count
 * from the real entries. Touch handling records the press point. On release it changes page when
 * the swipe is longer than a sixth of the measured height, then scrolls by the gap between that
 * page's top and the offset summed in onScrolled. A PageItemFactory supplies and binds the item
 * views, and the adapter sizes and pads each slot from this view's margins and grid shape.
 */
package com.selmetra.appstore.wedgit;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.appstore.bean.LocalAppInfo;

import java.util.List;

import unnamed.LogUtil;
import unnamed.ScreenUtil;

/**
 * Description: 自定义分页列表
 */

public class PageRecyclerView extends RecyclerView {

    private static final String tag = PageRecyclerView.class.getSimpleName();
    /**
     * context
     */
    private Context context = null;

    /**
     * 列表适配器
     */
    private PageAdapter adapter = null;

    /**
     * 按下时Y坐标
     */
    private float downY = 0;

    /**
     * 滑动的距离
     */
    private float slideDistance = 0;

    /**
     * 滚动的距离
     */
    private float scrolledDistance = 0;

    /**
     * 指定列数（默认3列）
     */
    private int columns = 3;

    /**
     * 指定行数（默认4行）
     */
    private int rows = 4;

    /**
     * 总页数
     */
    private int pageCount = 0;

    /**
     * 当前页
     */
    private int currentPage = 1;

    private int pageMargin = 0;

    /**
     * Gap the adapter adds to each slot's size and to its left and bottom padding; pageMargin is
     * added only to slots at a page edge.
     */
    private int itemMargin = 0;

    /**
     * 翻页所需的最小滑动距离
     */
    private int pageHeight;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 带参数的构造器
     */
    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * 初始化界面
     */
    private void initLayout(Context context) {
        this.context = context;
        // The span count comes from rows, so with the defaults each grid row holds four items
        // across.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, rows, GridLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Recomputed on each measure: a view 720 pixels tall needs a swipe longer than 120 pixels
        // to change page.
        pageHeight = getMeasuredHeight() / 6;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a non-null PageAdapter, because the cast and updatePageCount both
        // depend on it.
        this.adapter = (PageAdapter) adapter;
        updatePageCount();
    }

    /**
     * 更新页数
     */
    private void updatePageCount() {
        int appCount = adapter.appInfos.size();
        // Each page holds columns times rows entries, 12 by default, so 25 apps give ceil(25 / 12)
        // = 3 pages and 0 apps give 0.
        int pageCount = (int) Math.ceil((double) appCount / (columns * rows));
        if (pageCount != this.pageCount) {
            // If the count shrinks while the last page is showing, the current page becomes the
            // new last page and the view scrolls up by one view height.
            if (pageCount < this.pageCount) {
                if (currentPage == this.pageCount) {
                    currentPage = pageCount;
                    smoothScrollBy(0, -getHeight());
                }
            }
            this.pageCount = pageCount;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = true;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point is kept for ACTION_UP and for the last-page check on
                // ACTION_MOVE, and super still receives the event.
                downY = e.getY();
                result = super.onTouchEvent(e);
                break;
            case MotionEvent.ACTION_UP:
                // A positive distance means the finger moved down, which selects the previous
                // page. A negative distance selects the next page, and both stay within
                // 1..pageCount.
                slideDistance = e.getY() - downY;
                LogUtil.info(tag, "slideDistances=" + slideDistance);
                if (Math.abs(slideDistance) > pageHeight) {
                    if (slideDistance > 0) {
                        currentPage = currentPage == 1 ? 1 : currentPage - 1;
                    } else {
                        currentPage = currentPage == pageCount ? pageCount : currentPage + 1;
                    }
                }
                // Snaps to the top of the chosen page, even after a short swipe. With a 600-pixel
                // view, page 3 and 1000 pixels already scrolled, it scrolls by 2 * 600 - 1000 =
                // 200. The release is not passed to super.
                smoothScrollBy(0, (int) ((currentPage - 1) * getHeight() - scrolledDistance));
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // On the last page, a move above the press point is consumed. Any other move falls
                // through to the default case, since there is no break.
                if (currentPage == pageCount && downY - e.getY() > 0) {
                    result = true;
                    break;
                }
            default:
                result = super.onTouchEvent(e);
                break;
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Keeps a running total of vertical scroll, which ACTION_UP subtracts from the target page
        // offset.
        scrolledDistance += dy;
        super.onScrolled(dx, dy);
    }

    /**
     * 列表适配器
     */
    public class PageAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<LocalAppInfo> appInfos;
        private PageRecyclerView.PageItemFactory itemFactory;
        /**
         * Set once, when the first holder is created, and reused for every slot after that.
         */
        private int itemHeight;

        public PageAdapter(List<LocalAppInfo> appInfos, PageRecyclerView.PageItemFactory itemFactory) {
            this.appInfos = appInfos;
            this.itemFactory = itemFactory;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (itemHeight <= 0) {
                LogUtil.info(tag, "parent.getHeight()=" + parent.getMeasuredHeight());
                LogUtil.info(tag, "pageMargin=" + pageMargin);
                itemHeight = (int) ScreenUtil.scaleHeight(287);
            }
            ViewHolder holder = itemFactory.createViewHolder(parent, viewType);
            // Measuring with unspecified specs gives the measured width that onBindViewHolder adds
            // itemMargin to.
            holder.itemView.measure(0, 0);
            holder.itemView.getLayoutParams().width= (int) ScreenUtil.scaleWidth(324);
            holder.itemView.getLayoutParams().height = itemHeight;
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (rows == 1) {
                holder.itemView.getLayoutParams().height = itemHeight + pageMargin * 2;
                holder.itemView.setPadding(0, pageMargin, 0, pageMargin);
            } else if (position % (columns * rows) >= (columns * rows - rows)) {
                // With the defaults, a slot whose index within its page is 12 - 4 = 8 or more also
                // gets pageMargin below. Position 20 qualifies, since 20 % 12 = 8.
                holder.itemView.getLayoutParams().height = itemHeight + pageMargin + itemMargin;
                holder.itemView.getLayoutParams().width = holder.itemView.getMeasuredWidth() + itemMargin;
                holder.itemView.setPadding(itemMargin, 0, 0, itemMargin + pageMargin);
            } else {
                holder.itemView.getLayoutParams().height = itemHeight + itemMargin;
                holder.itemView.getLayoutParams().width = holder.itemView.getMeasuredWidth() + itemMargin;
                holder.itemView.setPadding(itemMargin, 0, 0, itemMargin);
            }
            // Padding slots past the real entries are INVISIBLE, not GONE, so they still hold
            // their grid cell, and the factory never binds them.
            if (position < appInfos.size()) {
                holder.itemView.setVisibility(View.VISIBLE);
                itemFactory.bindViewHolder(holder, position);
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Rounds up to whole pages: 25 entries at 12 per page give 25 + (12 - 1) = 36 slots,
            // while 0 or 24 entries stay as they are.
            return (appInfos.size() % (columns * rows)) == 0 ? appInfos.size() : (appInfos.size() + (columns * rows - appInfos.size() % (columns * rows)));
        }
    }

    /**
     * 项视图工厂接口
     */
    public interface PageItemFactory {

        /**
         * 创建视图持有器
         */
        ViewHolder createViewHolder(ViewGroup parent, int viewType);

        /**
         * 绑定视图持有器
         */
        void bindViewHolder(ViewHolder holder, int position);

    }

}
