/*
 * Shows a two-pane browser: a vertical list of category names from a string array on the left, and
 * a three-column grid of apps for the selected category on the right. loadData either fills the
 * static name-to-PageInfoItem map from the network or reuses it, then posts msgDataLoaded. The
 * handler for that message builds the grid adapter, sets the row indicator and scroll bar, and
 * focuses the first item. Clicking a category row refills the shared apkItems list and refreshes
 * the adapter, while clicking a grid item opens DetailActivity. D-pad focus moves between the
 * panes through rightKeyListener and leftKeyListener, which use focusedTypeView and focusedApkView
 * as targets.
 */
package com.selmetra.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageSwitcher;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.PageInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.view.StarLinearLayout;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.selmetra.appstore.wedgit.FocusGridLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.ResponseParser;
import unnamed.ScreenUtil;
import unnamed.CommonUtils;
import unnamed.NetErrorDialog;
import unnamed.GridSpacingDecoration;
import unnamed.GridItemAnimator;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.RequestCallback;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the click and focus listener for both adapters and branches on view id in onClick and
 * onFocusChange, so every view routed here needs an id this class checks and an Integer tag.
 */
public class NewestActivity extends BaseActivity implements android.view.View.OnClickListener,
        android.view.View.OnFocusChangeListener {

    /**
     * 分类名列表
     */
    public static ArrayList<String> cachedTypeNames = null;


    /**
     * 分类详情列表
     */
    public static Map<String, PageInfoItem> pageItemsByName = new HashMap<String, PageInfoItem>();


    /**
     * 上一次加载的时间
     */
    private static long lastLoadTime = 0;


    /**
     * Message codes for messageHandler. loadData sends msgDataLoaded on both its cached path and
     * its network path.
     */
    private final int msgDataLoaded = 1;
    private final int msgClearList = 2;
    private final int msgHideLoading = 5;
    /**
     * Grid column count. It also turns an item index into a row (index / 3) and marks the first
     * column (index % 3 == 0).
     */
    private final int gridColumns = 3;
    //当前选择的类别
    private int selectedIndex = 0;
    //apkgrid  row height
    private float rowHeight = 0;
    /**
     * The highlighted category row. It is set when the selected row is bound and when another row
     * is clicked, and DPAD_LEFT from the grid's first column sends focus back here.
     */
    private View focusedTypeView = null;
    // last focused apk grid item
    private View focusedApkView = null;
    /**
     * Event time of the last accepted ACTION_DOWN in the grid, used by the 200 ms key throttle in
     * leftKeyListener.
     */
    private long lastKeyTime = 0;
    /**
     * Set in onCreate when more than an hour has passed since lastLoadTime. Because lastLoadTime
     * starts at 0, the first activity created in a process always sets it.
     */
    private boolean needsRefresh = false;
    /**
     * Stays false until msgDataLoaded has filled the grid. Until then, category rows ignore clicks
     * and focus changes.
     */
    private boolean dataLoaded;


    private LoadTextView typeNameView;
    private LoadTextView pageIndicator;
    private RecyclerView typeList;
    private ApkGridAdapter apkAdapter;
    private TypeListAdapter typeAdapter;
    /**
     * Category names from R.array.newest. The presence of typeNames[0] in pageItemsByName is what
     * marks the data as loaded.
     */
    private String[] typeNames;
    /**
     * This same list instance is handed to each ApkGridAdapter, so clearing it, refilling it and
     * then notifying the adapter changes what the grid shows.
     */
    private ArrayList<ApkInfoItem> apkItems = new ArrayList<ApkInfoItem>();
    private DetailsScollBar scrollBar;
    private LoadLinearLayout arrowLayout;
    private RecyclerView apkGrid;

    /**
     * Number of grid rows: the category's getPageNums() rounded up to whole rows of gridColumns.
     */
    private int pageCount;
    private ImageSwitcher loadingSwitcher;
    private AnimationDrawable loadingAnimation;
    /**
     * mainHandler runs the loading-animation and failure UI steps; messageHandler dispatches load
     * results by message code.
     */
    private Handler mainHandler = new Handler();
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgDataLoaded:
                    // Nothing happens until the first category has an entry, so a response without
                    // that entry leaves the loading indicator showing.
                    if (pageItemsByName.get(typeNames[0]) != null) {

                        // The selected index comes from the launching intent. An index outside the
                        // category array throws here. A missing entry for that category makes
                        // pageInfo null and shows an empty grid.
                        PageInfoItem pageInfo = pageItemsByName.get(typeNames[selectedIndex]);


                        // Rebinds every category row, using the size of cachedTypeNames, which is
                        // the list the adapter holds.
                        typeAdapter.notifyItemRangeChanged(0, cachedTypeNames.size());

                        if (apkItems.size() > 0) {
                            apkItems.clear();
                        }

                        if (pageInfo != null && pageInfo.getPageNums() > 0) {
                            if (pageInfo.getApkList() != null) {


                                apkItems.addAll(pageInfo.getApkList());


                            }

                            // Rounds up to whole rows. For example, 7 items give 7 % 3 = 1, so 7 /
                            // 3 + 1 = 3 rows, while 6 items give exactly 2.
                            pageCount = (pageInfo.getPageNums() % gridColumns == 0) ? (pageInfo.getPageNums() / gridColumns)
                                    : (pageInfo.getPageNums() / gridColumns
                                    + 1);

                            // The scaled 788 height is cast to int before the integer division, so
                            // each row gets an equal whole-number share of the scroll bar track.
                            // For example, 788 / 3 = 262.
                            rowHeight = (int) ScreenUtil.scaleHeight(788) / pageCount;
                        } else {
                            pageCount = 0;
                            rowHeight = 0;
                        }

                        // A new adapter is built on every load message and wired to this
                        // activity's click and focus handlers and to the grid key listener.
                        apkAdapter = new ApkGridAdapter(apkItems);
                        apkAdapter.setOnClickListenter(NewestActivity.this);
                        apkAdapter.setOnFocusListener(NewestActivity.this);
                        apkAdapter.setOnLeftKeyListener(leftKeyListener);
                        apkGrid.setAdapter(apkAdapter);
                        // The indicator reads current/total rows, with 0 as the current row for an
                        // empty category.
                        if (pageCount == 0) {
                            pageIndicator.setText("0" + "/" + pageCount + "行");
                        } else {
                            pageIndicator.setText("1" + "/" + pageCount + "行");
                        }
                        scrollBar.updateScroll(0, rowHeight);

                        // Posting defers the focus request until the new adapter's items are laid
                        // out; before that, getChildAt(0) can return null.
                        apkGrid.post(new Runnable() {

                            public void run() {
                                View mViews = apkGrid.getChildAt(0);
                                if (mViews != null) {
                                    mViews.requestFocus();
                                }
                            }
                        });

                        hideLoading();


                        // From here on, category rows respond to clicks and focus.
                        dataLoaded = true;
                    }
                    break;
                case msgClearList:
                    // Clears the grid list only while the first category still has no entry.
                    if (pageItemsByName.get(typeNames[0]) == null && apkItems.size() > 0) {
                        apkItems.clear();
                    }
                    break;
                // Code 3 writes the indicator with a different suffix and 1 as the current value.
                case 3:
                    pageIndicator.setText("1" + "/" + pageCount + "页");
                    break;
                case msgHideLoading:
                    hideLoading();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newest_);

        if (System.currentTimeMillis() - lastLoadTime > 60 * 60 * 1000) {
            needsRefresh = true;
        }


        Intent intent = getIntent();
        // Defaults to the first category when the launching intent has no SELECT_INDEX extra.
        selectedIndex = intent.getIntExtra("SELECT_INDEX", 0);

        RobustImageView arrowView = (RobustImageView) findViewById(R.id.game_page_left_arrow);
        arrowView.setOnClickListener(this);
        pageIndicator = (LoadTextView) findViewById(R.id.activty_newest_page);

        typeNameView = (LoadTextView) findViewById(R.id.activty_newest_type_name);
        typeNameView.setText(getResources().getString(R.string.home_new));
        loadingSwitcher = (ImageSwitcher) findViewById(R.id.loading);
        // The loading indicator, grid, scroll bar and arrow column are sized and placed in
        // ScreenUtil-scaled units set here, not taken from the layout file.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingSwitcher.getLayoutParams();
        lp.width = (int) ScreenUtil.scaleWidth(182);
        lp.height = (int) ScreenUtil.scaleHeight(127);


        lp.topMargin = (int) ScreenUtil.scaleHeight(550);


        loadingSwitcher.setLayoutParams(lp);

        typeList = (RecyclerView) findViewById(R.id.newest_left);


        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {

                // Keeps focus on the first child for FOCUS_UP and on the child at getItemCount()-1
                // for FOCUS_DOWN, so the d-pad cannot move focus out of the list vertically. Other
                // directions use the default search.
                if (direction == View.FOCUS_UP) {

                    return getChildAt(0) == focused ? focused : super.onInterceptFocusSearch(focused, direction);
                } else if (direction == View.FOCUS_DOWN) {

                    return getChildAt(getItemCount() - 1) == focused ? focused : super.onInterceptFocusSearch(focused, direction);
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };

        typeList.setLayoutManager(typeLayoutManager);
        typeList.addItemDecoration(new GridSpacingDecoration(0, 18));

        apkGrid = (RecyclerView) findViewById(R.id.newest_right);


        RelativeLayout.LayoutParams lpGrid = (RelativeLayout.LayoutParams) apkGrid.getLayoutParams();


        lpGrid.topMargin = (int) ScreenUtil.scaleHeight(130);

        lpGrid.leftMargin = (int) ScreenUtil.scaleWidth(11);

        apkGrid.setLayoutParams(lpGrid);
        apkGrid.setPadding((int) ScreenUtil.scaleWidth(22), (int) ScreenUtil.scaleHeight(10), 0, (int) ScreenUtil.scaleHeight(2));
        FocusGridLayoutManager focusGridLayoutManager = new FocusGridLayoutManager(this, gridColumns);
        apkGrid.setLayoutManager(focusGridLayoutManager);
        apkGrid.addItemDecoration(new GridSpacingDecoration(32, 15));

        scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
        scrollBar.setColor(R.color.green);
        // The total track height matches the height that msgDataLoaded and onClick divide among
        // the rows.
        scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(788));

        arrowLayout = (LoadLinearLayout) findViewById(R.id.arrow_linear);


        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowLayout.getLayoutParams();

        arrowParams.height = (int) ScreenUtil.scaleHeight(788);
        arrowParams.width = (int) ScreenUtil.scaleWidth(8);


        typeNames = getResources().getStringArray(R.array.newest);


        // The static name list is rebuilt only on the first creation or once the hour has passed.
        // Otherwise the list built by an earlier instance is reused.
        if (cachedTypeNames == null || needsRefresh) {
            cachedTypeNames = new ArrayList<String>(Arrays.asList(typeNames));
        }


        // The row at selectedIndex is drawn highlighted when it is bound.
        typeAdapter = new TypeListAdapter(cachedTypeNames, selectedIndex);


        typeAdapter.setOnClickListenter(this);


        typeAdapter.setOnRightKeyListener(rightKeyListener);


        typeAdapter.setOnFocusListener(this);


        typeList.setAdapter(typeAdapter);


        apkGrid.setItemAnimator(new GridItemAnimator());


        LoadLinearLayout topView = (LoadLinearLayout) findViewById(R.id.all_page_top_re);
        topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The indicator is shown before loadData, so even a cached load hides it again through
        // msgDataLoaded.
        showLoading();

        loadData();
        // Listens for installed packages for the activity's lifetime; onDestroy unregisters the
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);


        // loadData has already been started at this point. A false network state only hides the
        // indicator and opens the retry dialog.
        boolean isNetworkError = !refreshNetworkState();
        if (isNetworkError) {
            hideLoading();
            showExitDialog();

        }
    }


    private void showLoading() {
        // Acts only when the indicator is INVISIBLE, so repeated calls do not restart the
        // animation.
        if (loadingSwitcher != null && loadingSwitcher.getVisibility() == View.INVISIBLE) {

            loadingSwitcher.setVisibility(View.VISIBLE);
            // Starting the background animation in a posted runnable runs it after the current
            // message (for example, after onCreate returns) rather than during it.
            mainHandler.postDelayed(new Runnable() {

                public void run() {

                    loadingAnimation = (AnimationDrawable) loadingSwitcher.getBackground();

                    loadingAnimation.start();
                }
            }, 0);
        }
    }

    private NetErrorDialog exitDialog = null;

    private void hideLoading() {
        // Mirrors showLoading: it acts only when the indicator is visible, and it stops the
        // animation after the current message.
        if (loadingSwitcher.getVisibility() == View.VISIBLE) {

            loadingSwitcher.setVisibility(View.INVISIBLE);

            mainHandler.postDelayed(new Runnable() {

                public void run() {
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                }
            }, 0);
        }
    }


    /**
     * The dialog is created once and reused. Later calls only show it again when it is not already
     * showing.
     */
    private void showExitDialog() {


        if (exitDialog == null) {
            exitDialog = getStyledDialog();

            exitDialog.setYesClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A retry goes ahead only when the network is reported available; otherwise
                    // the dialog stays open.
                    boolean networkFlag = refreshNetworkState();
                    if (networkFlag) {
                        exitDialog.dismiss();
                        showLoading();
                        loadData();

                    }

                }
            });
            exitDialog.setButtonKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is handled at ACTION_UP and leaves the activity. Other keys are not
                    // consumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {


                        switch (keyCode) {

                            case KeyEvent.KEYCODE_BACK:
                                onBackPressed();
                                return true;

                            default:
                                break;
                        }
                    }

                    return false;
                }
            });

            exitDialog.show();

            setDialogSize(exitDialog, 0, -184);

        } else if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }


    }


    public void onBackPressed() {
        super.onBackPressed();

        // Calls finish after the default back handling.
        finish();
    }

    /**
     * Posted through mainHandler so the indicator and dialog are changed on that handler's looper,
     * whichever thread reports the failure.
     */
    private void onLoadFailed() {
        mainHandler.post(new Runnable() {

            public void run() {
                hideLoading();
                showExitDialog();
            }
        });
    }

    private void loadData() {

        // Requests only when the cache is stale and empty. Any non-empty static map is reused,
        // even if it is older than one hour, and the cached path still posts msgDataLoaded.
        if (needsRefresh && (pageItemsByName.size() <= 0)) {
            // The request result reaches handleResponse through onNext. onSubscribe and onComplete
            // do nothing.
            RequestManager requestManager = RequestManager.getInstance();
            Observable observable = requestManager.getApiService().getByUrl(ApiUrls.myCateAllUrl)
                    .onErrorResumeNext(new ResponseMapper());

            // Failure and error callbacks hide the loading indicator and show the retry dialog.
            requestManager.subscribe((RxFragmentActivity) activity, observable, new RequestCallback() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                protected void onFailure(RequestError error) {
                    onLoadFailed();
                }

                public void handleResponse(ResponseBody response) {


                    // Parses the response into a map keyed by the category names in
                    // cachedTypeNames.
                    Map<String, PageInfoItem> parsedItemsByName = ResponseParser.parsePageInfoMap(response, cachedTypeNames);

                    // A null parse result keeps the previous map. msgDataLoaded is still sent and relies
                    // on its own check of typeNames[0].
                    if (parsedItemsByName != null) {
                        pageItemsByName = parsedItemsByName;
                    }


                    messageHandler.sendEmptyMessage(msgDataLoaded);

                    // Stamped after the message is queued. Activities created within the next hour
                    // reuse the map without making a request.
                    lastLoadTime = System.currentTimeMillis();
                }

                @Override
                public void onError(RequestError error) {
                    onLoadFailed();
                }


                @Override
                public void onNext(Object response) {
                    handleResponse((ResponseBody) response);
                }


                @Override
                public void onComplete() {

                }
            });
        } else {

            messageHandler.sendEmptyMessage(msgDataLoaded);
        }
    }


    /**
     * The body is empty and has no super call, so the framework's saved view state is not restored
     * here.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume() {
        // The analytics agents are notified on resume and on pause, before the superclass call.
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


    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                // Any exception thrown here, such as from a null action or data string, is caught
                // and ignored.
                if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                    String packageName = intent.getDataString();
                    // strip the "package:" prefix
                    packageName = packageName.substring(8, packageName.length());

                    // Removes only the first entry with a matching package name from the
                    // application-wide list. The grid's apkItems list is not changed.
                    ArrayList<ApkInfoItem> myApkInfoItems = TeldenexStoreApplication.apkInfoList;

                    if (myApkInfoItems != null) {
                        for (int i = 0; i < myApkInfoItems.size(); i++) {

                            if (myApkInfoItems.get(i).getPackageName().equals(packageName)) {

                                myApkInfoItems.remove(i);

                                break;

                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    // moves focus from the type list to the apk grid on DPAD_RIGHT
    private View.OnKeyListener rightKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes MENU and DPAD_RIGHT key-down. Every other key, including DPAD_RIGHT key-up,
            // is passed on.
            boolean handled = true;
            if (keyCode != KeyEvent.KEYCODE_MENU) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Returns focus to the last focused grid item if there is one; otherwise it
                    // focuses the first visible child after the next layout pass.
                    if (focusedApkView != null) {
                        focusedApkView.requestFocus();
                    } else {
                        apkGrid.post(new Runnable() {

                            public void run() {
                                View firstChild = apkGrid.getChildAt(0);
                                if (firstChild != null) {
                                    firstChild.requestFocus();
                                }
                            }
                        });
                    }
                } else {
                    handled = false;
                }
            }
            return handled;
        }
    };

    // throttles keys in the apk grid and moves focus back to the type list on DPAD_LEFT in the first column
    private View.OnKeyListener leftKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled;
            // MENU is always consumed.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                handled = true;
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A key-down less than 200 ms after the last accepted one is consumed: with
                    // key-downs at 1000 ms and 1150 ms, the second is dropped. lastKeyTime changes
                    // only for accepted key-downs.
                    if (event.getEventTime() - lastKeyTime < 200) {
                        return true;
                    }
                    lastKeyTime = event.getEventTime();
                    // Key-downs are also swallowed while the grid is scrolling or while the
                    // loading indicator is showing.
                    if (apkGrid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return true;
                    }
                    if (loadingSwitcher.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Tags hold the adapter position, so positions 0, 3, 6 and so on form the
                    // first column. Pressing left there jumps to the highlighted category row.
                    if ((Integer) v.getTag() % gridColumns == 0) {
                        if (focusedTypeView != null) {
                            focusedTypeView.requestFocus();
                        }
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int position = (Integer) v.getTag();
                    // With fewer than three items, itemCount / 3 is 0, so DPAD_DOWN is consumed.
                    if (apkAdapter.getItemCount() / gridColumns == 0) {
                        return true;
                    }
                }
                // Anything not consumed above falls through to normal focus handling.
                handled = false;
            }
            return handled;
        }
    };

    @Override
    protected void onDestroy() {

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(packageReceiver);


        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.game_page_left_arrow:
                finish();
                break;
            case R.id.activty_newest_type_name:
                finish();
                break;
            case R.id.all_page_left_item_bg:

                // Category rows are tagged with their index in the category list.
                int position = (Integer) v.getTag();
                if (selectedIndex == position) {

                    return;
                } else {
                    selectedIndex = position;
                    // Cleared so that the next DPAD_RIGHT lands on the first item of the new
                    // category.
                    focusedApkView = null;
                    PageInfoItem pageInfo = pageItemsByName.get(typeNames[selectedIndex]);
                    if (apkItems.size() > 0) {
                        apkItems.clear();
                    }
                    // Unlike the msgDataLoaded path, this handles a missing entry for a category by
                    // showing an empty grid.
                    if (pageInfo != null && pageInfo.getPageNums() > 0) {

                        if (pageInfo.getApkList() != null) {
                            apkItems.addAll(pageInfo.getApkList());
                        }


                        pageCount = (pageInfo.getPageNums() % gridColumns == 0) ? (pageInfo.getPageNums() / gridColumns)
                                : (pageInfo.getPageNums() / gridColumns + 1);
                        rowHeight = (int) ScreenUtil.scaleHeight(788) / pageCount;
                    } else {
                        pageCount = 0;
                        rowHeight = 0;
                    }
                    // Resets the grid to the top. The existing adapter holds apkItems, so
                    // notifyDataSetChanged shows the refilled list.
                    apkGrid.scrollToPosition(0);
                    // apkAdapter is null until msgDataLoaded runs, and row clicks are ignored
                    // before then.
                    if (apkAdapter != null) {
                        apkAdapter.notifyDataSetChanged();
                    }
                    if (pageCount == 0) {
                        pageIndicator.setText("0" + "/" + pageCount + "行");
                    } else {
                        pageIndicator.setText("1" + "/" + pageCount + "行");
                    }
                    scrollBar.updateScroll(0, rowHeight);
                }

                break;
            case R.id.grid_item_bg:

                // Grid items are tagged with their position in apkItems, the list the adapter
                // reads from.
                int index = (Integer) v.getTag();
                ApkInfoItem apkInfoItem = apkItems.get(index);


                // DetailActivity receives the item's url and package name as the extras "url" and
                // "pkg".
                Intent detailsIntent = new Intent(this, DetailActivity.class);
                detailsIntent.putExtra("url", apkInfoItem.getUrl());
                detailsIntent.putExtra("pkg", apkInfoItem.getPackageName());
                startActivity(detailsIntent);
                break;
            default:

                break;
        }
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {


        // The tag is read before the id is checked, so every view routed here needs an Integer
        // tag, and both adapters set one. Category rows also arrive here but match no case.
        int index = (Integer) view.getTag();

        switch (view.getId()) {
            case R.id.grid_item_bg:

                if (hasFocus) {

                    index = (Integer) view.getTag();

                    // The row shown is index / 3 + 1, so index 4 shows 2/N.
                    pageIndicator.setText((index / gridColumns + 1) + "/" + pageCount + "行");

                    // On the last row, the thumb starts at the row's offset and its length is
                    // computed from the remaining height. For example, with 3 rows of 262 and
                    // index 7, the offset 524 is below 788, so the call is updateScroll(524, 788 -
                    // 262 * 1), which is (524, 526). Other rows get an offset of row * rowHeight
                    // and a length of one row.
                    if ((index) / gridColumns + 1 == pageCount) {
                        if ((rowHeight * (index / gridColumns)) < scrollBar.getmTotalHeight()) {
                            scrollBar.updateScroll(rowHeight * (index / gridColumns), scrollBar.getmTotalHeight() - rowHeight * (index / gridColumns - 1));
                        }
                    } else {
                        scrollBar.updateScroll(rowHeight * (index / gridColumns), rowHeight);
                    }
                    // Remembered as the target for DPAD_RIGHT.
                    focusedApkView = view;
                }
                break;
            default:
                break;
        }

    }


    /**
     * Keeps a reference to the list it is given instead of copying it; a null list becomes an
     * empty one.
     */
    class TypeListAdapter extends RecyclerView.Adapter {


        private ArrayList<String> typeNames = null;
        private Context context = null;
        private int selectedPosition = 0;
        private View.OnClickListener clickListener = null;
        private View.OnKeyListener rightKeyListener = null;
        private View.OnFocusChangeListener focusListener = null;

        public TypeListAdapter(ArrayList<String> typeNameList, int selectedPosition) {
            if (typeNameList != null) {
                this.typeNames = typeNameList;
            } else {
                this.typeNames = new ArrayList<String>();
            }
            this.selectedPosition = selectedPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            // Inflating with a null parent drops the root's layout_ attributes, so rows get the
            // layout manager's default params.
            View typeView = LayoutInflater.from(context).inflate(R.layout.all_page_left_item_, null);
            return new TypeViewHolder(typeView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions beyond the list are left unbound.
            if (position < typeNames.size()) {
                final TypeViewHolder typeHolder = (TypeViewHolder) holder;
                typeHolder.itemView.setTag(position);
                final String typeName = typeNames.get(position);
                typeHolder.nameView.setText(typeName);

                typeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing before data loads or on the row already highlighted.
                        // Otherwise the clicked row is turned white and the previous row, reached
                        // through focusedTypeView, is dimmed before the activity's onClick
                        // switches the category.
                        if (dataLoaded) {
                            if (focusedTypeView != v) {


                                typeHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                                ((MarqueeTextView) (focusedTypeView.findViewById(R.id.all_page_item_name))).setTextColor(context.getResources().getColor(R.color.white_trans));

                                focusedTypeView = v;
                                if (clickListener != null) clickListener.onClick(v);
                            }
                        }
                    }
                });

                typeHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (dataLoaded) {
                            // Gaining focus shows the hover background and notifies the activity;
                            // losing focus only clears the background.
                            if (hasFocus) {

                                v.setBackgroundResource(R.drawable.text_hover_bg);

                                if (focusListener != null)
                                    focusListener.onFocusChange(v, hasFocus);

                            } else {

                                v.setBackgroundResource(R.color.transparent);
                            }
                        }
                    }
                });


                typeHolder.itemView.setOnKeyListener(new View.OnKeyListener() {


                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Delegates to the adapter's own rightKeyListener field, set through
                        // setOnRightKeyListener, which shadows the activity's field of the same
                        // name.
                        if (rightKeyListener != null) {
                            return rightKeyListener.onKey(v, keyCode, event);
                        } else {
                            return false;
                        }
                    }
                });
                // Binding the selected row also updates focusedTypeView. This is why msgDataLoaded
                // rebinds every row once data arrives.
                if (selectedPosition == position) {
                    typeHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                    focusedTypeView = typeHolder.itemView;
                }


            }
        }

        @Override
        public int getItemCount() {
            return (typeNames != null) ? typeNames.size() : 0;
        }

        public void setOnRightKeyListener(View.OnKeyListener listener) {
            this.rightKeyListener = listener;
        }

        public void setOnClickListenter(View.OnClickListener l) {
            this.clickListener = l;
        }

        public void setOnFocusListener(View.OnFocusChangeListener l) {
            this.focusListener = l;
        }


        class TypeViewHolder extends RecyclerView.ViewHolder {

            MarqueeTextView nameView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                nameView = (MarqueeTextView) itemView.findViewById(R.id.all_page_item_name);

            }
        }

    }


    /**
     * Shares its list with the activity's apkItems and gives each item a fixed scaled size of 468
     * by 230 units.
     */
    class ApkGridAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        private ArrayList<ApkInfoItem> apks;
        private int itemHeight = (int) ScreenUtil.scaleHeight(230);

        private int itemWidth = (int) ScreenUtil.scaleWidth(468);
        private View.OnClickListener clickListener = null;
        private View.OnFocusChangeListener focusListener = null;
        private View.OnKeyListener leftKeyListener = null;

        private int lastFocusedIndex;

        public ApkGridAdapter(ArrayList<ApkInfoItem> apkList) {
            if (apkList != null) {
                this.apks = apkList;
            } else {
                this.apks = new ArrayList<ApkInfoItem>();
            }
        }

        public ApkViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View gridItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_grid_item_newest, parent, false);
            gridItem.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            return new ApkViewHolder(gridItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (position < apks.size()) {
                ApkViewHolder apkHolder = (ApkViewHolder) holder;
                // The tag carries the position, used by leftKeyListener's column check and by
                // onClick's item lookup.
                apkHolder.itemView.setTag(position);
                ApkInfoItem apk = apks.get(position);
                apkHolder.iconView.setImageURI(Uri.parse(apk.getIconUrl()));
                apkHolder.nameView.setText(apk.getName());
                apkHolder.nameView.setSelected(false);
                apkHolder.starLayout.setScore(apk.getScore());
                apkHolder.timeView.setText(CommonUtils.formatTimestamp(apk.getUpdateTime()) + "更新");
                if (clickListener != null) apkHolder.itemView.setOnClickListener(clickListener);


                // Gaining focus shows the focus frame, scales the item to 110% over 150 ms and
                // brings it to the front so the enlarged item draws over its neighbours. Losing
                // focus reverses this. In both cases the activity is then notified.
                apkHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {


                        FocusImageView vFocus = (FocusImageView) v.findViewById(R.id.grid_item_hover);
                        if (hasFocus) {
                            lastFocusedIndex = position;

                            vFocus.setBackgroundResource(R.drawable.focus);
                            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
                            v.bringToFront();
                            v.setSelected(true);
                        } else {
                            v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                            if (vFocus != null) {
                                vFocus.setBackgroundResource(0);
                            }
                            v.setSelected(false);
                        }
                        if (focusListener != null) focusListener.onFocusChange(v, hasFocus);
                    }
                });

                if (leftKeyListener != null) apkHolder.itemView.setOnKeyListener(leftKeyListener);


            }

        }

        public void setOnLeftKeyListener(View.OnKeyListener listener) {
            this.leftKeyListener = listener;
        }

        public void setOnClickListenter(View.OnClickListener l) {
            this.clickListener = l;
        }

        public void setOnFocusListener(View.OnFocusChangeListener l) {
            this.focusListener = l;
        }

        @Override
        public int getItemCount() {
            return (apks != null) ? apks.size() : 0;
        }

        /**
         * Clears the icon URI of the recycled holder so it releases the image of the app it last
         * showed.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                SimpleDraweeView view = ((ApkViewHolder) holder).iconView;
                view.destroyDrawingCache();
                view.setImageURI((Uri) null);
            }
        }

        class ApkViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView iconView;
            MarqueeTextView nameView;

            StarLinearLayout starLayout;
            LoadTextView timeView;

            public ApkViewHolder(View itemView) {
                super(itemView);

                // Both the width and the height use scaleWidth(127), so the icon stays square.
                iconView = (SimpleDraweeView) itemView.findViewById(R.id.grid_item_icon);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconParams.width = (int) ScreenUtil.scaleWidth(127);
                iconParams.height = (int) ScreenUtil.scaleWidth(127);
                iconParams.leftMargin = (int) ScreenUtil.scaleHeight(40);
                iconParams.topMargin = (int) ScreenUtil.scaleHeight(51);
                iconView.setLayoutParams(iconParams);
                nameView = (MarqueeTextView) itemView.findViewById(R.id.grid_item_name);
                nameView.setTextSize(21);
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
                nameParams.width = (int) ScreenUtil.scaleWidth(200);
                nameView.setLayoutParams(nameParams);


                nameView.setSelected(true);
                starLayout = (StarLinearLayout) itemView.findViewById(R.id.grid_item_star_linear);
                RelativeLayout.LayoutParams starParams = (RelativeLayout.LayoutParams) starLayout.getLayoutParams();
                starParams.leftMargin = (int) ScreenUtil.scaleHeight(33);

                starParams.topMargin = (int) ScreenUtil.scaleHeight(10);
                starLayout.setLayoutParams(starParams);

                timeView = (LoadTextView) itemView.findViewById(R.id.grid_item_time);
                timeView.setTextSize(17);

            }
        }
    }


}
