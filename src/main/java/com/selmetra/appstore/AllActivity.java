/*
 * Shows a two-pane app catalogue driven by remote control or touch: a left list of category names,
 * with a search entry put in at index 0, and a three-column grid on the right with the apps of the
 * selected category, sorted by one of three tabs. Category pages are fetched by URL through
 * RequestManager and parsed into pageInfo. Each page is stored per category index in
 * itemsByCategory, pageNums and nextPageUrls. messageHandler message 1 then rebuilds the grid
 * adapter, row counter and scroll bar, and message 3 only hides the loading view. Key listeners
 * move focus between the left list, the tabs and the grid. Pressing DOWN on the last grid row, or
 * swiping up, requests the stored next page.
 */
package com.selmetra.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.ImageSwitcher;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.PageInfoItem;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.selmetra.appstore.wedgit.MyGridLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.ResponseParser;
import unnamed.AppGridAdapter;
import unnamed.CategoryAdapter;
import unnamed.ConfirmDialog;
import unnamed.GlobalConfig;
import unnamed.GridSpacingDecoration;
import unnamed.LogUtil;
import unnamed.RequestCallback;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.ScreenUtil;
import unnamed.GridItemAnimator;

public class AllActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener, OnKeyListener {

    private final static String TAG = AllActivity.class.getSimpleName();
    // 存储每个分类下的对象列表
    private ArrayList<ArrayList<ApkInfoItem>> itemsByCategory = new ArrayList<ArrayList<ApkInfoItem>>();
    /**
     * Backs the grid adapter. Message 1 refills it from itemsByCategory at selectedIndex, and
     * onClick clears it when the category changes.
     */
    private ArrayList<ApkInfoItem> currentItems = new ArrayList<ApkInfoItem>();
    /**
     * Keyed by category index. Holds the next-page URL from that category's last response. A
     * missing or empty value means loadNextPage does nothing.
     */
    private SparseArray<String> nextPageUrls = new SparseArray<String>();
    private AppGridAdapter gridAdapter;
    private final int verticalOrientation = LinearLayoutManager.VERTICAL;
    private final int gridSpanCount = 3;
    /**
     * Message code 2. Its handler keeps retrying, once a second, to focus the selected left-list
     * row.
     */
    private final int loadMoreMessage = 2;
    /**
     * Index into categoryNames, itemsByCategory and pageNums. It is shifted by one after the
     * search entry is put in at 0, so index 0 is the search entry.
     */
    int selectedIndex = 0;
    /**
     * Left-list row that focus goes back to from the tabs or the grid.
     */
    private View lastFocusedView = null;
    /**
     * Last grid cell that had focus. RIGHT from the left list focuses it again.
     */
    private View lastFocusedGridItem = null;
    private PageInfoItem pageInfo = null;
    private RecyclerView leftList = null;
    private RecyclerView rightList = null;
    private DetailsScollBar scrollBar = null;
    private LoadLinearLayout arrowLayout = null;
    private int savedFocusPosition = 0;
    /**
     * Scroll-bar thumb length per grid row. It is the scaled 788-pixel bar height divided by
     * rowCount.
     */
    private float scrollStep = 0;
    /**
     * Event time of the last accepted ACTION_DOWN on a grid cell, used for the 200 ms throttle.
     */
    private long lastKeyTime = 0;
    private Handler loadingHandler = new Handler();
    private String curTitle = "";
    /**
     * Sent as sort_type. The tab click handlers set it to "hot", "new" or "score".
     */
    private String curType = "hot";
    private LoadTextView hotTab, newestTab, scoreTab;
    private LoadRelativeLayout hotLayout, newestLayout, scoreLayout;
    /**
     * Tab layout that gets focus when UP is pressed on the top grid row. It defaults to the hot
     * tab.
     */
    private View lastTab = null;
    /**
     * Set in onCreate so that the first grid load moves focus into the grid. Message 999 clears
     * it, so later loads leave focus where it is.
     */
    private boolean awaitingFirstFocus = false;
    private float touchDownX, touchDownY, touchUpX, touchUpY;
    private ArrayList<String> categoryNames;
    private ArrayList<String> categoryUrls;
    private CategoryAdapter categoryAdapter;
    /**
     * Per-category count from pageInfo.getPageNums(). The code treats it as the total item count:
     * rows are counted as ceil(pageNums / 3), and loading more stops once the adapter holds that
     * many items.
     */
    private int[] pageNums;
    private ImageSwitcher loadingView;
    private LoadTextView pageCountView;
    private LoadTextView typeTitleView;
    private AnimationDrawable loadingAnimation;
    private int rowCount;
    /**
     * URL built by the last loadCategoryData call.
     */
    String url;

    /**
     * Touches only the children the RecyclerView has attached at the moment. Rows bound later keep
     * whatever focusability their adapter gives them.
     */
    private void setChildrenFocusable(RecyclerView recyclerView, boolean focusable) {
        if (recyclerView != null) {
            int size = recyclerView.getChildCount();
            for (int k = 0; k < size; k++) {
                recyclerView.getChildAt(k).setFocusable(focusable);
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it runs on that thread's looper. Request callbacks talk to the UI only by sending messages
     * here.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case loadMoreMessage:
                LogUtil.info(TAG, "handleMessage ");
                // getChildAt counts attached child views, not adapter positions. If that row is
                // not attached yet or is hidden, the same message is sent again after 1000 ms,
                // until the row can take focus.
                if (leftList.getChildAt(selectedIndex) != null
                        && leftList.getChildAt(selectedIndex).getVisibility() == View.VISIBLE) {
                    LogUtil.info(TAG, "handleMessage requestFocus");
                    leftList.getChildAt(selectedIndex).requestFocus();
                } else {
                    LogUtil.info(TAG, "handleMessage FIRSTFOCUS again");
                    messageHandler.sendEmptyMessageDelayed(loadMoreMessage, 1000);
                }
                break;
            case 999:
                // 让右侧第一个可见项获取焦点
                int firstItemPosition = ((LinearLayoutManager) rightList.getLayoutManager())
                        .findFirstVisibleItemPosition();
                try {
                    rightList.getLayoutManager().getChildAt(0 - firstItemPosition).requestFocus();
                } catch (Exception e) {
                }
                awaitingFirstFocus = false;
                break;
            case 1:
                // rowCount is ceil(pageNums / 3). For example, pageNums 10 gives 10 % 3 = 1, so 3
                // + 1 = 4 rows, and the counter reads "1/4行". When pageNums is 0 the counter is
                // hidden. With 1 to 3 apps there is one row, so the counter shows but the bar and
                // arrows are hidden. msg.arg1 is not read here; selectedIndex decides which list
                // is shown.
                if (pageNums[selectedIndex] % gridSpanCount == 0) {
                    rowCount = pageNums[selectedIndex] / gridSpanCount;
                } else {
                    rowCount = pageNums[selectedIndex] / gridSpanCount + 1;
                }
                if ((rowCount != 0) && (rowCount > 1)) {
                    pageCountView.setVisibility(View.VISIBLE);
                    pageCountView.setText("1/" + rowCount + "行");
                    scrollBar.setVisibility(View.VISIBLE);
                    arrowLayout.setVisibility(View.VISIBLE);
                    // The scaled height is cast to int before dividing by rowCount, so this is
                    // integer division. At scale 1 with 3 rows the step is 262, not 262.67.
                    scrollStep = (int) ScreenUtil.scaleHeight(788) / rowCount;
                } else {
                    if (rowCount == 0) {
                        pageCountView.setVisibility(View.GONE);
                    } else {
                        pageCountView.setVisibility(View.VISIBLE);
                        pageCountView.setText("1" + " / " + rowCount + "行");
                    }
                    scrollBar.setVisibility(View.GONE);
                    arrowLayout.setVisibility(View.GONE);
                }
                // Each time a new adapter is built over a fresh copy of the category list, rather
                // than notifying the old adapter.
                currentItems.clear();
                currentItems.addAll(itemsByCategory.get(selectedIndex));
                gridAdapter = new AppGridAdapter(currentItems);
                gridAdapter.setOnClickListenter(AllActivity.this);
                gridAdapter.setOnFocusListener(AllActivity.this);
                gridAdapter.setOnLeftKeyListener(leftKeyListener);
                rightList.setAdapter(gridAdapter);
                if (awaitingFirstFocus) {
                    // Posting waits until the RecyclerView has laid out children for the new
                    // adapter, so that message 999 finds a child to focus.
                    rightList.post(new Runnable() {
                        @Override
                        public void run() {
                            messageHandler.sendEmptyMessage(999);
                        }
                    });
                }
                // Resets the thumb to the top, one row long, to match the "1/N" counter set above.
                scrollBar.updateScroll(0, scrollStep);
                hideLoading();
                break;
            case 3:
                hideLoading();
                break;
            }
        }
    };

    /**
     * Set on the left category rows through CategoryAdapter. On ACTION_DOWN of RIGHT, it remembers
     * the row and makes the left list unfocusable, so default focus search cannot jump back. It
     * then focuses the last grid cell, or the hot tab when the grid is empty. The key is consumed
     * even while loading, so RIGHT does nothing until the load finishes.
     */
    private OnKeyListener rightKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;

            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                consumed = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    break;
                }
                consumed = true;
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    break;
                }
                lastFocusedView = v;
                LogUtil.info(TAG, "onRightKeyListener RIGHT");
                leftList.setFocusable(false);
                setChildrenFocusable(leftList, false);
                if (currentItems != null && currentItems.size() > 0) {
                    if (lastFocusedGridItem != null) {
                        lastFocusedGridItem.requestFocus();
                    }
                } else {
                    hotLayout.requestFocus();
                }
                break;
            }
            }
            return consumed;

        }
    };

    /**
     * Set on grid cells through AppGridAdapter. The guards below consume any ACTION_DOWN that
     * comes within 200 ms of the last accepted one, or while the grid is scrolling or the loading
     * view is visible. This applies to every key, not only the arrows.
     */
    private OnKeyListener leftKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                consumed = true;
                break;
            }
            default: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 防止长按时大量事件引发动画处理不及时
                    if ((event.getEventTime() - lastKeyTime) < 200) {
                        return true;
                    }
                    lastKeyTime = event.getEventTime();

                    if (rightList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return true;
                    }

                    // 加载过程中不响应
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }

                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        break;
                    }

                    int position = (Integer) v.getTag();
                    LogUtil.info(TAG, "onLeftKeyListener LEFT pos=" + position);
                    // Only first-column cells (positions 0, 3, 6, …) hand focus back to the
                    // selected left row. Other cells return false and let default focus search
                    // move one cell left.
                    if (position % gridSpanCount == 0) {
                        leftList.setFocusable(true);
                        setChildrenFocusable(leftList, true);
                        lastFocusedView = leftList.getLayoutManager().getChildAt(selectedIndex);
                        if (null != lastFocusedView) {
                            lastFocusedView.requestFocus();
                        }
                        consumed = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        break;
                    }

                    int position = (Integer) v.getTag();
                    // With 10 items there are 3 full rows (positions 0–8), and the last full row
                    // is row 2. Position 9 loads, because 9 + 3 ≥ 10. Position 7 loads, because it
                    // is in row 2. Position 4 falls through to normal focus movement. With fewer
                    // than 3 items DOWN is swallowed, and nothing loads once the adapter holds
                    // pageNums items.
                    int fullRows = gridAdapter.getItemCount() / gridSpanCount;
                    LogUtil.info(TAG, "onLeftKeyListener DOWN p=" + position / gridSpanCount + " tp=" + fullRows);
                    if (fullRows == 0) {
                        consumed = true;
                        break;
                    }
                    if (gridAdapter.getItemCount() >= pageNums[selectedIndex]) {
                        break;
                    }
                    if ((position + gridSpanCount) < gridAdapter.getItemCount() && position / gridSpanCount != --fullRows) {
                        break;
                    }
                    loadNextPage(loadMoreMessage);
                    savedFocusPosition = position;
                    consumed = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        break;
                    }
                    // Uses the adapter's last focused position rather than this view's tag. Any
                    // cell in row 0 (position below 3) sends focus to the current tab.
                    if (gridAdapter.getLastFocusedPosition() < gridSpanCount) {
                        lastTab.requestFocus();
                        consumed = true;
                    }
                    break;
                }
                }
            }
            }
            return consumed;

        }
    };
    /**
     * Registered with setOnScrollListener in onCreate. It does nothing beyond the superclass call.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    private ConfirmDialog exitDialog = null;
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form "package:<name>". After the 8-character prefix is cut
            // off, the first entry with the same package name is removed from the shared
            // TeldenexStoreApplication.apkInfoList. The download-start action is received but does
            // nothing here.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                // 去掉 "package:" 前缀
                packageName = packageName.substring(8, packageName.length());
                ArrayList<ApkInfoItem> list = TeldenexStoreApplication.apkInfoList;
                if (list == null) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    String ruPkg = list.get(i).getPackageName();
                    if (ruPkg.equals(packageName)) {
                        list.remove(i);
                        break;
                    }
                }
            } else if (intent.getAction().equals("com.selmetra.appstore.download.start")) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_page);
        showLoading();
        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.all_page_bg);
        bgLayout.setBackgroundResource(R.drawable.bg);

        LoadLinearLayout titleLayout = (LoadLinearLayout) findViewById(R.id.all_page_top_re);
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Makes the grid's first fill pull focus into the grid through message 999.
        awaitingFirstFocus = true;
        pageCountView = (LoadTextView) findViewById(R.id.all_page_page);
        typeTitleView = (LoadTextView) findViewById(R.id.all_page_type_name);

        String typeTitle = getIntent().getStringExtra("allkind");
        typeTitleView.setText(typeTitle);

        hotLayout = (LoadRelativeLayout) findViewById(R.id.hot_rl);
        lastTab = hotLayout;
        hotLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    hotLayout.bringToFront();
            }
        });

        // Returns false even after moving focus to the left list, so the LEFT event is not marked
        // consumed.
        hotLayout.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        setChildrenFocusable(leftList, true);
                        if (lastFocusedView != null) {
                            lastFocusedView.setFocusable(true);
                            lastFocusedView.requestFocus();
                        }
                        break;
                    }
                }
                return false;
            }
        });

        // Each tab click highlights its own tab, resets the other two, stores its sort type and
        // reloads only the current category. Cached lists of other categories keep their earlier
        // sort.
        hotLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hotTab.setBackgroundColor(getResources().getColor(R.color.bg_green));
                newestTab.setBackgroundResource(R.drawable.search_type);
                scoreTab.setBackgroundResource(R.drawable.search_type);
                showLoading();
                lastTab = hotLayout;
                curType = "hot";
                loadCategoryData();
            }

        });
        // Sizes come from design-pixel values scaled by ScreenUtil for the current screen. The
        // same pattern is used for the other tabs, the loading view, the grid and the arrows.
        LayoutParams hotLayoutParams = (LayoutParams) hotLayout.getLayoutParams();
        hotLayoutParams.height = (int) ScreenUtil.scaleHeight(105);
        hotLayoutParams.width = (int) ScreenUtil.scaleWidth(232);
        hotLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(45);
        hotLayout.setLayoutParams(hotLayoutParams);

        hotTab = (LoadTextView) findViewById(R.id.hot);
        LayoutParams hotTabParams = (LayoutParams) hotTab.getLayoutParams();
        hotTabParams.height = (int) ScreenUtil.scaleHeight(57);
        hotTabParams.width = (int) ScreenUtil.scaleWidth(175);
        hotTab.setLayoutParams(hotTabParams);
        hotTab.setBackgroundColor(getResources().getColor(R.color.bg_green));

        newestLayout = (LoadRelativeLayout) findViewById(R.id.newest_rl);
        newestLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    newestLayout.bringToFront();
            }
        });

        newestLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                newestTab.setBackgroundColor(getResources().getColor(R.color.bg_green));
                hotTab.setBackgroundResource(R.drawable.search_type);
                scoreTab.setBackgroundResource(R.drawable.search_type);
                showLoading();
                lastTab = newestLayout;
                curType = "new";
                loadCategoryData();
            }

        });
        LayoutParams newestLayoutParams = (LayoutParams) newestLayout.getLayoutParams();
        newestLayoutParams.height = (int) ScreenUtil.scaleHeight(105);
        newestLayoutParams.width = (int) ScreenUtil.scaleWidth(232);
        newestLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(45);
        newestLayout.setLayoutParams(newestLayoutParams);

        newestTab = (LoadTextView) findViewById(R.id.newest);
        LayoutParams newestTabParams = (LayoutParams) newestTab.getLayoutParams();
        newestTabParams.height = (int) ScreenUtil.scaleHeight(57);
        newestTabParams.width = (int) ScreenUtil.scaleWidth(175);
        newestTab.setLayoutParams(hotTabParams);
        newestTab.setBackgroundResource(R.drawable.search_type);

        scoreLayout = (LoadRelativeLayout) findViewById(R.id.score_rl);
        scoreLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    scoreLayout.bringToFront();
            }
        });

        scoreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                scoreTab.setBackgroundColor(getResources().getColor(R.color.bg_green));
                hotTab.setBackgroundResource(R.drawable.search_type);
                newestTab.setBackgroundResource(R.drawable.search_type);
                showLoading();
                lastTab = scoreLayout;
                curType = "score";
                loadCategoryData();
            }

        });
        LayoutParams scoreLayoutParams = (LayoutParams) scoreLayout.getLayoutParams();
        scoreLayoutParams.height = (int) ScreenUtil.scaleHeight(105);
        scoreLayoutParams.width = (int) ScreenUtil.scaleWidth(232);
        scoreLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(45);
        scoreLayout.setLayoutParams(scoreLayoutParams);

        scoreTab = (LoadTextView) findViewById(R.id.score);
        LayoutParams scoreTabParams = (LayoutParams) scoreTab.getLayoutParams();
        scoreTabParams.height = (int) ScreenUtil.scaleHeight(57);
        scoreTabParams.width = (int) ScreenUtil.scaleWidth(175);
        scoreTab.setLayoutParams(scoreTabParams);
        scoreTab.setBackgroundResource(R.drawable.search_type);

        loadingView = (ImageSwitcher) findViewById(R.id.loading);
        LayoutParams loadingViewParams = (LayoutParams) loadingView.getLayoutParams();
        loadingViewParams.width = (int) ScreenUtil.scaleWidth(182);
        loadingViewParams.height = (int) ScreenUtil.scaleHeight(127);
        loadingViewParams.topMargin = (int) ScreenUtil.scaleHeight(550);
        loadingViewParams.leftMargin = (int) ScreenUtil.scaleWidth(1000);
        loadingView.setLayoutParams(loadingViewParams);
        leftList = (RecyclerView) findViewById(R.id.all_page_left_recycler);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this, verticalOrientation, false);
        leftList.setLayoutManager(leftLayoutManager);
        leftList.addItemDecoration(new GridSpacingDecoration(0, 18));

        rightList = (RecyclerView) findViewById(R.id.all_page_right_recycler);
        RelativeLayout.LayoutParams rightListParams = (LayoutParams) rightList.getLayoutParams();
        rightListParams.topMargin = (int) ScreenUtil.scaleHeight(130);
        rightListParams.leftMargin = (int) ScreenUtil.scaleWidth(11);
        rightList.setLayoutParams(rightListParams);
        rightList.setPadding((int) ScreenUtil.scaleWidth(22), (int) ScreenUtil.scaleHeight(10), 0,
                (int) ScreenUtil.scaleHeight(2));
        MyGridLayoutManager manager = new MyGridLayoutManager(this, gridSpanCount);
        rightList.setLayoutManager(manager);
        rightList.addItemDecoration(new GridSpacingDecoration(32, 15));

        scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
        scrollBar.setColor(R.color.green);
        scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(788));

        arrowLayout = (LoadLinearLayout) findViewById(R.id.arrow_linear);
        RelativeLayout.LayoutParams arrowLayoutParams = (LayoutParams) arrowLayout.getLayoutParams();
        arrowLayoutParams.height = (int) ScreenUtil.scaleHeight(788);
        arrowLayoutParams.width = (int) ScreenUtil.scaleWidth(8);

        showLoading();
        // "allselect" indexes the list before the search entry is put in.
        categoryNames = getIntent().getStringArrayListExtra("alltypes");
        categoryUrls = getIntent().getStringArrayListExtra("allurls");
        selectedIndex = getIntent().getIntExtra("allselect", 0);
        // 将搜索添加进去
        categoryNames.add(0, "搜索");
        categoryUrls.add(0, "");

        // The adapter is given selectedIndex + 1, and then the field itself is incremented, so
        // both refer to the shifted list. For example, allselect 2 becomes index 3.
        categoryAdapter = new CategoryAdapter(categoryNames, selectedIndex + 1);
        selectedIndex++;
        // One empty list per name, the search entry included, so itemsByCategory, pageNums and
        // categoryNames share the same indices.
        for (int i = 0; i < categoryNames.size(); i++) {
            itemsByCategory.add(new ArrayList<ApkInfoItem>());
        }
        categoryAdapter.setOnClickListenter(this);
        categoryAdapter.setOnRightKeyListener(rightKeyListener);
        categoryAdapter.setOnFocusListener(this);
        leftList.setAdapter(categoryAdapter);

        categoryAdapter.setSelectedIndex(selectedIndex);
        rightList.setOnScrollListener(scrollListener);
        rightList.setItemAnimator(new GridItemAnimator());

        MobclickAgent.onEvent(this, "4_Function", categoryNames.get(selectedIndex));
        pageNums = new int[categoryNames.size()];
        curTitle = categoryNames.get(selectedIndex);
        // The initial request for the selected category is sent before the receiver is registered
        // and before the network check.
        loadCategoryData();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        IntentFilter filterStart = new IntentFilter();
        filterStart.addAction("com.selmetra.appstore.download.start");
        registerReceiver(packageReceiver, filterStart);

        // 当网络未连接时
        if (!refreshNetworkState()) {
            hideLoading();
            showExitDialog();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.info(TAG, "onRestoreInstanceState ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only when the view is INVISIBLE. postDelayed with 0 starts the background
     * AnimationDrawable on a later loop pass, after the view has become visible. The drawable is
     * kept so that hideLoading can stop it.
     */
    private void showLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.INVISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
                        loadingAnimation.start();
                    }
                }, 0);
            }
        }

    }

    /**
     * Reads loadingView without a null check, so it must run after onCreate has found the view.
     * Messages 1 and 3 call it.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                }
            }, 0);
        }
    }

    /**
     * The dialog is built once. Yes retries the load only if refreshNetworkState reports a
     * connection, and otherwise leaves the dialog open. No runs onBackPressed. Later calls show
     * the same dialog again if it is not showing.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = getCenterDialog();
            exitDialog.setYesClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshNetworkState()) {
                        exitDialog.dismiss();
                        showLoading();
                        loadCategoryData();
                    }
                }
            });
            exitDialog.setNoClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            exitDialog.show();
            setDialogSize(exitDialog, 850, 500);

        } else if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Six titles get fixed queries: three use mod=gamestyle with category 1, 4 or 2, and three use
     * mod=mycate with a shorter cate_name. Any other title is sent as cate_name as it is, without
     * URL encoding. For example, title "手柄" with the new tab gives
     * "…?mod=gamestyle&category=4&sort_type=new&flag=all&channel=" plus GlobalConfig.channel.
     */
    private void loadCategoryData() {
        LogUtil.info(TAG, "mCurtTitle : " + curTitle + "     mCurType : " + curType);
        if ("遥控器".equals(curTitle)) {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=gamestyle&category=1&sort_type=" + curType + "&flag=" + "all"
                    + "&channel=" + GlobalConfig.channel;
        } else if ("手柄".equals(curTitle)) {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=gamestyle&category=4&sort_type=" + curType + "&flag=" + "all"
                    + "&channel=" + GlobalConfig.channel;
        } else if ("鼠标".equals(curTitle)) {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=gamestyle&category=2&sort_type=" + curType + "&flag=" + "all"
                    + "&channel=" + GlobalConfig.channel;
        } else if ("系统工具".equals(curTitle)) {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=mycate&cate_name=" + "工具" + "&sort_type=" + curType + "&flag="
                    + "all" + "&channel=" + GlobalConfig.channel;
        } else if ("生活服务".equals(curTitle)) {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=mycate&cate_name=" + "生活" + "&sort_type=" + curType + "&flag="
                    + "all" + "&channel=" + GlobalConfig.channel;
        } else if ("资讯阅读".equals(curTitle)) {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=mycate&cate_name=" + "资讯" + "&sort_type=" + curType + "&flag="
                    + "all" + "&channel=" + GlobalConfig.channel;
        } else {
            url = ApiUrls.apiV5InterfaceUrl + "?mod=mycate&cate_name=" + curTitle + "&sort_type=" + curType + "&flag="
                    + "all" + "&channel=" + GlobalConfig.channel;
        }

        LogUtil.info(TAG, "getdata url : " + url);
        // The result fills the slot of the category selected when the request starts.
        requestPage(url, selectedIndex);
    }

    private void requestPage(String url, int nextPageKind) {
        final int pageKind = nextPageKind;
        // An empty URL, such as the one stored for the search entry, skips the network and just
        // hides the loading view through message 3.
        if (TextUtils.isEmpty(url)) {
            messageHandler.sendEmptyMessage(3);
        } else {
            final RequestManager requestManager = RequestManager.getInstance();
            // onErrorResumeNext hands stream errors to ResponseMapper before the callback sees
            // them.
            Observable< ResponseBody> category = requestManager.getApiService().getByUrl(url)
                    .onErrorResumeNext(new ResponseMapper());
            // Failure and error callbacks hide the loading view, so keys respond again and the
            // load can be repeated.
            requestManager.subscribe((RxFragmentActivity) activity, category, new RequestCallback< ResponseBody>() {

                @Override
                public void onSubscribe(Disposable d) {
                }

                public void onFailure(RequestError requestError) {
                    messageHandler.sendEmptyMessage(3);
                }

                @Override
                protected void onError(RequestError requestError) {
                    messageHandler.sendEmptyMessage(3);
                }

                @Override
                public void onComplete(){

                }

                @Override
                public void onNext( ResponseBody apiResponse){
                    handleResponse(apiResponse);
                }

                public void handleResponse( ResponseBody apiResponse){
                    // pageInfo is a shared field, overwritten by each response. handlePageData
                    // reads it at once.
                    pageInfo = ResponseParser.parsePageInfo(apiResponse);
                    handlePageData(pageKind);
                }
            });

        }
    }

    /**
     * pageKind is captured at request time, so a response is stored under the category it was
     * requested for. Message 1 still shows whatever selectedIndex points at when it runs.
     */
    private void handlePageData(int pageKind) {

        final int pageKind_f = pageKind;
        if (pageInfo == null) {
            messageHandler.sendEmptyMessage(3);

        } else {
            // A null pageInfo only hides the loading view. If pageInfo is present but has no app
            // list, the counts and next URL are still stored, but no message is sent, so the
            // loading view stays visible.
            pageNums[pageKind_f] = pageInfo.getPageNums();
            LogUtil.info(TAG, "getData NextPageUrl=" + pageInfo.getNextPageUrl());
            nextPageUrls.put(pageKind_f, pageInfo.getNextPageUrl());
            if (pageInfo.getApkList() != null) {
                LogUtil.info(TAG, "getData page size()=" + pageInfo.getApkList().size());
                {
                    // The category's list is cleared and refilled with this response's apps. A
                    // next-page response therefore replaces the apps stored before it.
                    if (itemsByCategory.get(pageKind_f) != null) {
                        itemsByCategory.get(pageKind_f).clear();
                    }
                    for (int k = 0; k < pageInfo.getApkList().size(); k++) {
                        itemsByCategory.get(pageKind_f).add(pageInfo.getApkList().get(k));
                    }
                }
                {
                    Message msg = messageHandler.obtainMessage(1);
                    msg.arg1 = pageKind_f;
                    messageHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Forwards lifecycle events to the MobclickAgent and TCAgent analytics SDKs before the
        // superclass call.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU: {
            return true;
        }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The tag is cast to Integer before the null check, so every view that reports here must
        // carry an Integer tag.
        int pos = (Integer) v.getTag();
        LogUtil.info(TAG, "onFocusChange hasFocus=" + hasFocus + " pos=" + pos + " v=" + v);
        if (v != null) {
            if (v.getId() == R.id.grid_item_bg) {
                if (hasFocus) {
                    // With rowCount 4, scrollStep 197 and position 5, the row is 1, the counter
                    // reads "2/4行" and the thumb starts at 197 and is 197 long. On the last row,
                    // position 9 (row 3), the thumb starts at 591 and is 788 − 2 × 197 = 394 long.
                    pageCountView.setText((pos / gridSpanCount + 1) + "/" + rowCount + "行");
                    if (pos / gridSpanCount + 1 == rowCount) {
                        if (scrollStep * (pos / gridSpanCount) < scrollBar.getmTotalHeight()) {
                            scrollBar.updateScroll(scrollStep * (pos / gridSpanCount),
                                    (scrollBar.getmTotalHeight() - (pos / gridSpanCount - 1) * scrollStep));
                        }
                    } else {
                        scrollBar.updateScroll(pos / gridSpanCount * scrollStep, scrollStep);
                    }
                    lastFocusedGridItem = v;
                }
            }else if(v.getId() == R.id.all_page_left_item_bg){
                if (hasFocus) {
                    // Records the selected left row as the return target only the first time it
                    // gains focus with no row remembered yet.
                    if(lastFocusedView == null && v == leftList.getChildAt(selectedIndex)){
                        lastFocusedView = v;
                    }
                }
            }
        }
    }

    public void loadNextPage(int SavedFocusPosition) {
        // Uses the URL stored for the selected category. With no URL or an empty one, no request
        // is made and the loading view is not shown.
        if (nextPageUrls.get(selectedIndex) == null || nextPageUrls.get(selectedIndex).equals("")) {
        } else {
            showLoading();
            requestPage(nextPageUrls.get(selectedIndex), selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.info(TAG, "onClick v=" + v);
        if (v != null) {
            // The grid cell's tag is its position in the selected category's stored list. That
            // app's url and package name are passed to DetailActivity.
            if (v.getId() == R.id.grid_item_bg) {
                int position = (Integer) v.getTag();
                ApkInfoItem item = itemsByCategory.get(selectedIndex).get(position);
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("pkg", item.getPackageName());
                startActivity(intent);
            } else if (v.getId() == R.id.all_page_left_item_bg) {
                int select = (Integer) v.getTag();
                LogUtil.info(TAG, "onClick select=" + select);
                // Row 0 is the search entry and opens SearchActivity without changing the
                // selection.
                if (select == 0) {
                    startActivity(new Intent(this, SearchActivity.class));
                } else {
                    showLoading();
                    // Choosing another category empties the grid at once. It then loads from the
                    // network only if that category's list is still empty; otherwise the cached
                    // list is shown again through message 1. Clicking the row that is already
                    // selected only hides the loading view again.
                    if (selectedIndex != select) {
                        selectedIndex = select;
                        if (gridAdapter != null) {
                            // Tells the old adapter that all its current items are removed before
                            // it is dropped and currentItems is cleared.
                            gridAdapter.notifyItemRangeRemoved(0, currentItems.size());
                            gridAdapter = null;
                        }
                        currentItems.clear();
                        curTitle = categoryNames.get(selectedIndex);
                        if (itemsByCategory.get(selectedIndex).size() == 0) {
                            loadCategoryData();
                        } else {
                            Message msg = messageHandler.obtainMessage(1);
                            msg.arg1 = select;
                            messageHandler.sendMessage(msg);
                        }
                        lastFocusedView = v;
                        savedFocusPosition = 0;
                    } else {
                        hideLoading();
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(packageReceiver);
        awaitingFirstFocus = false;
        super.onDestroy();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = event.getX();
            touchDownY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            touchUpX = event.getX();
            touchUpY = event.getY();
            if (touchUpX - touchDownX > ScreenUtil.getHorizontalSwipeThreshold()) {
                // 向右滑动
                return true;
            }
            // 向左滑动
            if (touchDownX - touchUpX > ScreenUtil.getHorizontalSwipeThreshold()) {
                return true;
            }
            // 向上滑动
            // 向下滑动
            if ((touchDownY - touchUpY > ScreenUtil.getVerticalSwipeThreshold())
                    || (touchUpY - touchDownY > ScreenUtil.getVerticalSwipeThreshold())) {
                RecyclerView.LayoutManager manager = rightList.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) manager;
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    LogUtil.info(TAG, "onScrollStateChanged firstItemPosition=" + firstItemPosition
                            + " lastItemPosition=" + lastItemPosition);
                    pageCountView.setText((firstItemPosition / gridSpanCount + 1) + "/" + rowCount + "行");
                    // Finger moved up, so Y decreased. If the last grid item is visible and fewer
                    // than pageNums items are loaded, the next page is requested, the same as
                    // pressing DOWN on the last row.
                    if (touchDownY - touchUpY > ScreenUtil.getVerticalSwipeThreshold() && gridAdapter != null) {
                        // 请求下一页临界判断
                        if (gridAdapter.getItemCount() < pageNums[selectedIndex]
                                && (lastItemPosition == gridAdapter.getItemCount() - 1)) {
                            loadNextPage(loadMoreMessage);
                            savedFocusPosition = firstItemPosition;
                        }
                    }
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}
