/*
 * Shows a list of apps as pages of eight in a four-column grid on the left, with a column of page
 * markers on the right that highlights the current page. The constructor only stores the list and
 * the title. onCreate sizes the views, adds a swipe detector and starts a PageLoadTask, which
 * slices the list into pages in the background and then builds both adapters on the UI thread.
 * prePage and nextPage move currentPage, swap the grid's items, refresh the markers and post a
 * focus request; vertical swipes and D-pad keys at the grid's edges call them. Clicking an app
 * starts that package's launch intent.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.LocalAppInfo;
import com.selmetra.appstore.view.LoadTextView;

import java.util.ArrayList;
import java.util.List;

public class SystemAppDialog extends Dialog {

    private Context context;
    private LoadTextView titleView;
    private RecyclerView leftList;
    private RecyclerView rightList;
    private PageAdapter leftAdapter;
    private PageAdapter rightAdapter;
    private List<LocalAppInfo> apps;
    String title;
    /**
     * Index into pages. prePage and nextPage keep it between 0 and pages.size()-1, and the marker
     * adapter compares it with each marker's position to pick the selected icon.
     */
    private int currentPage;
    /**
     * Maps each page number to a sublist of up to eight apps. loadPages fills keys 0..n-1 with no
     * gaps, so pages.size() is the page count.
     */
    private SparseArray<List<LocalAppInfo>> pages = new SparseArray<List<LocalAppInfo>>();
    /**
     * Holds the page numbers 0..n-1 and serves only as the marker adapter's items, giving one
     * marker per page.
     */
    private List<Integer> pageIndexes;
    private GridLayoutManager gridLayoutManager;

    public SystemAppDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    /**
     * The list is kept until onCreate. loadPages calls apps.size() on it, so it must not be null.
     */
    public SystemAppDialog(Context context, List<LocalAppInfo> list, String title) {
        this(context, R.style.dialog);

        this.apps= list;
        this.title = title;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sysapp_new);
        titleView = (LoadTextView) findViewById(R.id.top_title);
        // Concatenating with an empty string means a null title shows as the text null instead of
        // throwing.
        titleView.setText(""+title);
        leftList = (RecyclerView) findViewById(R.id.left_ryl);

        RelativeLayout.LayoutParams leftListLayoutParams = (RelativeLayout.LayoutParams)leftList.getLayoutParams();
        leftListLayoutParams.width=(int)ScreenUtil.scaleWidth(1030);
        leftList.setLayoutParams(leftListLayoutParams);
        // Detects vertical swipes by recording the touch-down point and comparing it with the
        // touch-up point. The X values are stored but never compared.
        leftList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX=event.getX();
                        downY=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX=event.getX();
                        upY=event.getY();

                        // A finger moving down past the threshold goes to the previous page, and
                        // one moving up goes to the next page. For example, with a threshold of
                        // 100, a press at y=200 and a release at y=350 gives 150 > 100, so
                        // prePage(0) runs. Returning true keeps the list's own touch handling from
                        // also getting the release.
                        if((upY-downY)>(int) ScreenUtil.getVerticalSwipeThreshold())
                        {
                            prePage(0);

                            return true;
                        }

                        if((downY-upY)>(int) ScreenUtil.getVerticalSwipeThreshold())
                        {
                            nextPage(0);
                            return true;
                        }
                        break;
                }

                // Other events, and releases shorter than the threshold, go on to the
                // RecyclerView's normal handling.
                return false;
            }
        });
        rightList = (RecyclerView) findViewById(R.id.right_ryl);

        RelativeLayout.LayoutParams rightListLayoutParams = (RelativeLayout.LayoutParams)rightList.getLayoutParams();
        rightListLayoutParams.leftMargin=(int) ScreenUtil.scaleWidth(105);
        rightList.setLayoutParams(rightListLayoutParams);
        // Pages are built off the UI thread. The adapters exist only after onPostExecute, so
        // paging before then does nothing.
        PageLoadTask task = new PageLoadTask();
        task.execute(new List[]{apps});
    }
    private float downX, downY, upX, upY;
    /**
     * position is the grid slot to focus after the switch. On page 0 currentPage stays 0, so the
     * same page is set again and refocused. The focus request is posted because the new view
     * holders only exist after the next layout, and findViewHolderForAdapterPosition returns null
     * before that.
     */
    private void   prePage(final int position)
    {
        LogUtil.debug("MyAlertDialog_AddSys_ne", "prePage: ");
        if (leftAdapter == null) return;
        if (currentPage > 0) {
            currentPage--;
        }

        leftAdapter.setItems((ArrayList) pages.get(currentPage));
        rightAdapter.notifyDataSetChanged();
        leftList.post(new Runnable() {
            @Override
            public void run() {
                int pos=position;
                // A negative slot is clamped to the first item.
                if (pos<0)pos=0;
                RecyclerView.ViewHolder holder = leftList.findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }
    /**
     * Mirrors prePage. On the last page currentPage stays put and that page is set again.
     */
    private void nextPage(final int position) {
        LogUtil.debug("MyAlertDialog_AddSys_ne", "nextPage: ");
        if (leftAdapter == null) return;

        if (currentPage < pages.size() - 1) {
            currentPage++;
        }

        leftAdapter.setItems((ArrayList) pages.get(currentPage));
        rightAdapter.notifyDataSetChanged();
        leftList.post(new Runnable() {
            @Override
            public void run() {
                int pos=position;
                // Clamps to the last item because the final page can hold fewer than eight apps.
                // For example, D-pad down from slot 6 calls nextPage(2); if the last page has two
                // apps, slot 1 gets focus.
                if (pos>=leftAdapter.getItemCount())pos=leftAdapter.getItemCount()-1;
                RecyclerView.ViewHolder holder = leftList.findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });

    }

    /**
     * A raw AsyncTask. doInBackground runs loadPages off the UI thread, and onPostExecute runs
     * setupViews on the UI thread. pages and pageIndexes are written in the background and read
     * only after that hand-off.
     */
    class PageLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadPages((List<LocalAppInfo>[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            setupViews((String) result);
        }

        /**
         * Cuts apps into consecutive pages of SIZE. With 19 apps: 8<19 gives items 0-7, 16<19
         * gives items 8-15, 24<19 is false so items 16-18 form the last page and the loop stops
         * (three pages). With 16 apps the second test, 16<16, is already false, giving two full
         * pages. An empty list yields one empty page. The parameter array is not read; the apps
         * field is used.
         */
        protected String loadPages(List<LocalAppInfo>... params) {

            pageIndexes = new ArrayList<Integer>();

            int pagesCreated = 0;
            boolean oversize = false;
            // Eight slots match the grid's two rows of four columns. The key listener's fixed
            // slots 0-7 and its row offset of 4 depend on this.
            int SIZE = 8;
            while (oversize == false) {
                List<LocalAppInfo> page = new ArrayList<LocalAppInfo>();

                if ((pagesCreated + 1) * SIZE < apps.size()) {
                    page.addAll(apps.subList(pagesCreated * SIZE, (pagesCreated + 1) * SIZE));
                } else {
                    page.addAll(apps.subList(pagesCreated * SIZE, apps.size()));
                    oversize = true;
                }

                pages.put(pagesCreated, page);
                pageIndexes.add(pagesCreated);

                pagesCreated++;
            }

            return null;
        }

        /**
         * Builds both lists once the pages exist. From here on leftAdapter is non-null, which is
         * the condition prePage and nextPage check.
         */
        protected void setupViews(String result) {
            super.onPostExecute(result);
            gridLayoutManager=new GridLayoutManager(context, 4){

                @Override
                public View onInterceptFocusSearch(View focused, int direction) {

                    int focusInPos = getPosition(focused);
                    int itemCount = getItemCount();

                    int orientation = getOrientation();

                    if (direction == View.FOCUS_RIGHT) {
                        if (getChildAt(getChildCount() - 1) == focused) {
                            focused = getChildAt(getChildCount() - 1);
                        } else {
                            int downIndex = focusInPos + 1;

                            focused = getChildAt(downIndex);
                        }

                        return focused;

                    } else if (direction == View.FOCUS_LEFT) {
                        if (getChildAt(0) == focused) {
                            focused = getChildAt(0);
                        } else {

                            int upIndex = focusInPos - 1;

                            focused = getChildAt(upIndex);
                        }

                        return focused;
                    } else if (direction == View.FOCUS_DOWN) {

                        // The item below sits four slots ahead. If focus is in the top row, a
                        // second row exists, but nothing is directly below (for example six items
                        // with focus on slot 3, so index 7 is missing), focus jumps to the last
                        // child (slot 5). If nothing is below in any other case, focus stays where
                        // it is.
                        int downIndex = focusInPos + 4;
                        View mGridChild = getChildAt(downIndex);

                        if (focusInPos < 4 && getChildCount() > 4) {
                            View lastChild = getChildAt(getChildCount() - 1);
                            if (mGridChild == null) {

                                focused = lastChild;
                                return focused;
                            }
                        } else {
                            if (mGridChild == null) {
                                return focused;
                            }
                        }
                    }

                    // Moving up, and moving down when an item exists below, fall through to the
                    // default focus search.
                    return super.onInterceptFocusSearch(focused, direction);

                }
            };
            leftList.setLayoutManager(gridLayoutManager);

            // currentPage is still 0 here, so the first page is shown.
            leftAdapter = new PageAdapter(context, (ArrayList) pages.get(currentPage), 1);
            // With no item animator, the swaps done by setItems appear at once.
            leftList.setItemAnimator(null);
            leftAdapter.setHasStableIds(true);
            leftList.setAdapter(leftAdapter);


            rightList.setLayoutManager(new LinearLayoutManager(context));
            // Markers use mode 2. getItemCount hides them when there are fewer than two pages.
            rightAdapter = new PageAdapter(context, (ArrayList) pageIndexes, 2);
            rightList.setAdapter(rightAdapter);
            // Focus goes to the first cell after the first layout has created children.
            leftList.post(new Runnable() {
                @Override
                public void run() {
                    View focusView = leftList.getChildAt(0);

                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * In mode 1 the items are LocalAppInfo and are shown as app cells. In mode 2 the items are
     * page numbers; only their positions matter, and they are compared with currentPage. For any
     * other mode, onCreateViewHolder returns null.
     */
    class PageAdapter<T> extends RecyclerView.Adapter {

        ArrayList<T> items;
        Context context;
        int mode;

        public PageAdapter(Context context, ArrayList<T> list, int mode) {
            this.items = list;
            this.context = context;
            this.mode = mode;
        }

        /**
         * Replaces the list reference without copying it and rebinds every row.
         */
        public void setItems(ArrayList<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so after a page swap the same ids refer to different apps.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if (mode == 1) {
                holder = new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.localapp_grid_item_new, parent, false));
            } else if (mode == 2) {
                holder = new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_sysapp_tag, parent, false));
            }

            return holder;
        }

        /**
         * Sizes the icon, label and cell from ScreenUtil-scaled values. The label's selected state
         * follows the cell's focus.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView name;

            public AppViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.sys_icon);

                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) icon.getLayoutParams();
                lp.width=(int) ScreenUtil.scaleWidth(132);
                lp.height=(int) ScreenUtil.scaleHeight(132);
                lp.topMargin=(int)ScreenUtil.scaleHeight(50);
                icon.setLayoutParams(lp);

                name = (TextView) itemView.findViewById(R.id.sys_name);
                ScreenUtil.setTextSizeScaled(name,21);
                RelativeLayout.LayoutParams lp1= (RelativeLayout.LayoutParams) name.getLayoutParams();
                lp1.width=(int) ScreenUtil.scaleWidth(132);
                lp1.topMargin=(int)ScreenUtil.scaleHeight(6);
                name.setLayoutParams(lp1);
                itemView.setLayoutParams(new AbsListView.LayoutParams((int) ScreenUtil.scaleWidth(250), (int) ScreenUtil.scaleHeight(241)));
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            name.setSelected(true);
                        } else {
                            name.setSelected(false);
                        }
                    }
                });

            }
        }

        /**
         * Each marker starts with the unselected icon. onBindViewHolder then picks the real state.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {

            ImageView tagIcon;

            public TagViewHolder(View itemView) {
                super(itemView);

                tagIcon = (ImageView) itemView.findViewById(R.id.right_tag);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)tagIcon.getLayoutParams();
                layoutParams.width=(int) ScreenUtil.scaleWidth(20);
                layoutParams.height=(int) ScreenUtil.scaleHeight(20);
                tagIcon.setLayoutParams(layoutParams);
                tagIcon.setImageResource(R.drawable.tag_unselected);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An empty list or a null slot leaves the holder unbound.
            if (items == null || items.size() == 0 || items.get(position) == null) {
                return;
            }

            if (mode == 1) {
                LocalAppInfo info = (LocalAppInfo) items.get(position);

                AppViewHolder appViewHolder = (AppViewHolder) holder;
                // The position is stored as a tag on each bind, so the key and click listeners
                // read the slot the cell holds when the event happens.
                appViewHolder.itemView.setTag(position);
                ImageCache.setImage(appViewHolder.icon, info.iconBitmap);
                appViewHolder.name.setText(info.name);
                // Moves between pages at the grid's edges. Up from the top row goes to the same
                // column in the previous page's bottom row (slot 2 leads to prePage(6)). Down from
                // the bottom row goes to the next page's top row. Left from slot 0 lands on slot
                // 7, and right from slot 7 lands on slot 0. Returning false lets normal key and
                // focus handling continue.
                appViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        int pos = (int) v.getTag();
                        if (event.getAction() == event.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {//向上
                            if (pos < 4) {
                                if (currentPage > 0) {
                                    prePage(pos+4);
                                }
                            }
                        }
                        else if (event.getAction() == event.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {//向下
                            if (pos >3) {
                                if ( currentPage < pages.size() -1) {
                                    nextPage(pos-4);
                                }
                            }
                        }
                        else if (event.getAction() == event.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//向左
                            if (pos == 0) {
                                if ( currentPage > 0) {
                                    prePage(7);
                                }
                            }
                        }
                        else if (event.getAction() == event.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//向右
                            if (pos == 7) {
                                if (currentPage < pages.size()-1) {
                                    nextPage(0);
                                }
                            }
                        }
                        return false;
                    }
                });

                // Looks up the app in the current items and starts its launch intent. A package
                // with no launch intent is ignored, and an exception from startActivity is caught
                // and printed.
                appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        LocalAppInfo localAppInfo = (LocalAppInfo) items.get(pos);
                        String pn = localAppInfo.mPackage;
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pn);

                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


            } else if (mode == 2) {
                TagViewHolder tagViewHolder = (TagViewHolder) holder;

                // A marker's position is its page number. prePage and nextPage call
                // rightAdapter.notifyDataSetChanged so the highlight moves with the page.
                if (currentPage == position) {
                    tagViewHolder.tagIcon.setImageResource(R.drawable.tag_selected);
                } else {
                    tagViewHolder.tagIcon.setImageResource(R.drawable.tag_unselected);
                }

            }
        }

        @Override
        public int getItemCount() {
            // With a single page the markers are hidden: 8 apps give one page and no markers,
            // while 9 apps give two markers.
            if (mode == 2) {
                if (items != null && items.size() >= 2) {
                    return items.size();
                }
            } else {
                if (items != null) {
                    return items.size();
                }
            }
            return 0;
        }

    }

}
