/*
 * Shows a two-pane, D-pad driven browser of topic categories: the left list holds category names
 * from the launching intent, and the right three-column grid holds the items of the selected
 * category. Picking a category fetches that category's URL through RequestManager, parses the
 * response into the per-category lists, and then posts messages to a static handler. The handler
 * refreshes the grid, the scroll bar and the row indicator. Views and paging values are kept in
 * static fields so the static handler and static hideLoading can reach them, and onDestroy resets
 * the paging values. A broadcast receiver drops newly installed packages from the application-wide
 * APK list.
 */
package com.selmetra.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.SubjectInfoItem;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.selmetra.appstore.wedgit.FocusGridLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ResponseParser;
import okhttp3.ResponseBody;
import unnamed.ConfirmDialog;
import unnamed.ScreenUtil;
import unnamed.GridSpacingDecoration;
import unnamed.RequestCallback;
import unnamed.RequestError;
import io.reactivex.disposables.Disposable;
import unnamed.RequestManager;
import io.reactivex.Observable;
import unnamed.ResponseMapper;

public class MoreVideoActivity extends BaseActivity {
    /**
     * Index shared by typeNames, urlList and itemLists; both adapters and the handler read it to
     * pick the current category.
     */
    private static int selectedIndex = 0;
    /**
     * Number of three-item rows in the selected category, recomputed by updatePages; kept at least
     * 1 until data arrives.
     */
    private static int pageCount = 1;
    /**
     * One-based row of the focused grid item, shown in the indicator and used to stop D-pad up and
     * down at the grid edges.
     */
    private static int currentPage = 1;
    /**
     * Scroll bar length for one row, set by the handler whenever the grid data is refreshed.
     */
    private static float scrollStep = 0;
    private static LoadTextView pageIndicator = null;
    private static ImageSwitcher loadingView = null;
    private static DetailsScollBar scrollBar = null;
    private static LoadLinearLayout arrowView = null;
    private static MediaAdapter rightAdapter = null;
    private static RecyclerView rightRecycler = null;
    private static AnimationDrawable loadingAnimation = null;
    /**
     * Set in onCreate so that the first binding of grid position 0 takes focus; cleared once that
     * has happened so later rebinds leave focus alone.
     */
    private boolean needFocusRight = false;
    /**
     * Static handler whose handleMessage reads only static fields, which is why the views it
     * touches are stored statically.
     */
    private static MainHandler handler = new MainHandler();
    /**
     * One list per category name, in the same order as typeNames, so the parser can fill a slot by
     * index.
     */
    private static ArrayList<ArrayList<SubjectInfoItem>> itemLists = null;
    /**
     * Left row to return to when D-pad left leaves the grid's first column.
     */
    private int leftFocusIndex = 0;
    /**
     * Grid position to return to when D-pad right leaves the category list; reset to 0 when the
     * category changes.
     */
    private int rightFocusIndex = 0;

    private Context context = null;
    private View rootView = null;
    private LoadTextView titleView = null;
    private RelativeLayout backView = null;

    private RelativeLayout leftView = null;
    private CategoryAdapter leftAdapter = null;
    private RecyclerView leftRecycler = null;
    private TextView selectedLeftText;

    private ArrayList<String> typeNames = null;
    private ArrayList<String> urlList = null;

    /**
     * Built on first use and then reused, so the retry listeners are attached only once.
     */
    private ConfirmDialog networkDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_theme_activity);
        // Assigned before initViews because readIntentExtras passes context to the analytics call.
        this.context = this;
        this.needFocusRight = true;
        initViews();
    }

    private void initViews() {
        titleView = (LoadTextView) findViewById(R.id.activty_newest_type_name);
        titleView.setText(getIntent().getStringExtra("allkind"));
        pageIndicator = (LoadTextView) findViewById(R.id.all_video_page);
        showLoading();
        backView = (RelativeLayout) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = (ImageSwitcher) findViewById(R.id.loading);
        RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        // Sizes are given in design units and scaled by ScreenUtil to the current screen.
        loadingParams.width = (int) ScreenUtil.scaleWidth(182);
        loadingParams.height = (int) ScreenUtil.scaleHeight(127);
        loadingParams.topMargin = (int) ScreenUtil.scaleHeight(550);
        loadingParams.leftMargin = (int) ScreenUtil.scaleWidth(1000);
        loadingView.setLayoutParams(loadingParams);
        // Must run before the left adapter receives typeNames and before loadCurrentPage reads
        // urlList and selectedIndex.
        readIntentExtras();
        leftView = (RelativeLayout) findViewById(R.id.left_view);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
        leftParams.width = (int) ScreenUtil.scaleWidth(300);
        leftParams.height = (int) ScreenUtil.scaleWidth(1080);
        leftView.setLayoutParams(leftParams);
        leftRecycler = (RecyclerView) findViewById(R.id.left_type);
        leftAdapter = new CategoryAdapter();
        FocusGridLayoutManager leftManager = new FocusGridLayoutManager(this, 1);
        leftRecycler.setLayoutManager(leftManager);
        leftRecycler.addItemDecoration(new GridSpacingDecoration(0, 40));
        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) leftRecycler.getLayoutParams();
        recyclerParams.leftMargin = (int) ScreenUtil.scaleHeight(20);
        recyclerParams.width = (int) ScreenUtil.scaleWidth(300);
        leftRecycler.setLayoutParams(recyclerParams);
        leftAdapter.setData(typeNames);
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler = (RecyclerView) findViewById(R.id.right_medias);
        rightAdapter = new MediaAdapter();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightRecycler.getLayoutParams();
        rightParams.topMargin = (int) ScreenUtil.scaleHeight(120);
        rightParams.rightMargin = (int) ScreenUtil.scaleHeight(110);
        rightParams.width = (int) ScreenUtil.scaleWidth(1500);
        rightParams.height = (int) ScreenUtil.scaleHeight(885);
        rightRecycler.setLayoutParams(rightParams);
        FocusGridLayoutManager rightManager = new FocusGridLayoutManager(this, 3);
        rightRecycler.setLayoutManager(rightManager);
        rightRecycler.addItemDecoration(new GridSpacingDecoration((int) ScreenUtil.scaleWidth(30), (int) ScreenUtil.scaleWidth(20)));
        rightRecycler.setAdapter(rightAdapter);
        scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
        scrollBar.setColor(R.color.green);
        scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(748));
        arrowView = (LoadLinearLayout) findViewById(R.id.arrow_linear);
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        arrowParams.height = (int) ScreenUtil.scaleHeight(748);
        arrowParams.width = (int) ScreenUtil.scaleWidth(8);
        // The first request is sent before the network check; if the check fails, the spinner is
        // hidden and the retry dialog is shown instead of waiting.
        loadCurrentPage();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("com.selmetra.appstore.download.start");
        // One receiver is registered under two filters; the single unregisterReceiver call in
        // onDestroy removes it for both.
        registerReceiver(networkReceiver, intentFilter);
        registerReceiver(networkReceiver, statusIntentFilter);
        if (!refreshNetworkState()) {
            hideLoading();
            showNetworkDialog();
        }
    }

    /**
     * Expects the "alltypes" and "allurls" extras as parallel lists, with "allselect" as a valid
     * index into them; a missing "allselect" selects the first category.
     */
    private void readIntentExtras() {
        typeNames = getIntent().getStringArrayListExtra("alltypes");
        itemLists = new ArrayList<>();

        // Fills one empty list per category so itemLists.get(selectedIndex) has an entry before
        // any response arrives.
        for (int i = 0; i < typeNames.size(); i++) {
            itemLists.add(new ArrayList<SubjectInfoItem>());
        }

        urlList = getIntent().getStringArrayListExtra("allurls");
        selectedIndex = getIntent().getIntExtra("allselect", 0);
        MobclickAgent.onEvent(context, "4_Function", "更多专题");
    }

    /**
     * Fetches the URL of whichever category is currently selected and stores the result under that
     * same index.
     */
    private void loadCurrentPage() {
        loadData(urlList.get(selectedIndex), selectedIndex);
    }

    /**
     * index is captured so the parser stores the response under the category that was requested,
     * even if the selection has changed since. On error the spinner is hidden and the retry dialog
     * is shown.
     */
    private void loadData(String url, final int index){

        RequestManager requestManager = RequestManager.getInstance();
        Observable observable = requestManager.getApiService().getByUrl(url).onErrorResumeNext(new ResponseMapper());
        requestManager.subscribe((RxFragmentActivity) this.activity, observable, new RequestCallback() {
            @Override
            public void onNext(Object data) {
                handleResponse((ResponseBody) data);
            }

            @Override
            public void onSubscribe(Disposable error) {

            }

            public void handleResponse(ResponseBody response){
                // The result goes to the captured index, but updatePages below counts rows for
                // selectedIndex, the category that is current when the response arrives.
                itemLists = ResponseParser.parseSubjects(response, index, itemLists);
                updatePages();
            }

            @Override
            protected void onError(RequestError error) {
                hideLoading();
                showNetworkDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Rows are the ceiling of size / 3: 7 items give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows; 6 items
     * give exactly 2 rows; an empty list gives 0.
     */
    private void updatePages() {
        if (itemLists != null && itemLists.get(selectedIndex) != null) {
            if (itemLists.get(selectedIndex).size() % 3 > 0) {
                pageCount = itemLists.get(selectedIndex).size() / 3 + 1;
            } else {
                pageCount = itemLists.get(selectedIndex).size() / 3;
            }
        }

        // Message 1 refreshes the grid and scroll bar and hides the spinner; message 2 then
        // redraws the row indicator with the new row count.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
        Message rowCountMsg = handler.obtainMessage(2);
        handler.sendMessage(rowCountMsg);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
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

    /**
     * Does nothing while loadingView is null or already visible; starting the animation is posted
     * so it runs from the handler's queue after the view is made visible.
     */
    private void showLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.INVISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingView.getBackground();
                    loadingAnimation.start();

                }
            }, 0);
        }
    }

    /**
     * Static so MainHandler can call it after data arrives; the animation is stopped only if
     * showLoading ever started one.
     */
    private static void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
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
     * On first call it builds the dialog, wires its buttons and shows it; later calls only re-show
     * it if it is hidden.
     */
    private void showNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = getCenterDialog();
            networkDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while the network check still fails; on success it
                    // closes, the spinner returns and the current category is fetched again.
                    if (refreshNetworkState()) {
                        networkDialog.dismiss();
                        showLoading();
                        loadCurrentPage();
                    }
                }
            });
            networkDialog.setNoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the retry leaves the screen through the normal back handling.
                    onBackPressed();
                }
            });
            networkDialog.show();
            // The dialog is sized after show() is called.
            setDialogSize(networkDialog, 850, 500);
        } else if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    /**
     * For a package-added broadcast, it removes the installed package from the app-wide APK list;
     * the download-start action is received but has no effect.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String dataString = intent.getDataString();
                // The data string has the form "package:<name>", and skipping the 8-character
                // scheme prefix leaves the package name.
                String packageName = dataString.substring(
                        8,
                        dataString.length());

                ArrayList<ApkInfoItem> list = TeldenexStoreApplication.apkInfoList;
                if (list != null) {
                    // Only the first entry with a matching package name is removed, and the loop
                    // stops right after the removal, so shifting indices do not matter.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getPackageName().equals(packageName)) {
                            list.remove(i);
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals("com.selmetra.appstore.download.start")) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        // These values are static, so they are reset here to keep paging state from carrying over
        // to the next instance of this screen.
        MoreVideoActivity.currentPage = 1;
        MoreVideoActivity.pageCount = 1;
        MoreVideoActivity.selectedIndex = 0;
        super.onDestroy();
    }

    /**
     * Runs the UI updates that updatePages requests; it depends on rightAdapter, scrollBar,
     * arrowView and pageIndicator having been set by initViews.
     */
    static class MainHandler extends Handler {
        private MainHandler() {}

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    rightAdapter.setData(itemLists);
                    rightAdapter.notifyDataSetChanged();
                    // height of one row on the scroll bar
                    scrollStep = (int) ScreenUtil.scaleHeight(748) / (pageCount == 0 ? 1
                            : pageCount);
                    // As an example, if the scaled height is 748 and there are 3 rows, integer
                    // division gives a step of 249, and the bar starts at offset 0 with that
                    // length; a row count of 0 is treated as 1 to avoid dividing by zero.
                    scrollBar.updateScroll(0, scrollStep);
                    // With a single row (or none), nothing can scroll, so the bar and its arrows
                    // are hidden.
                    if (pageCount > 1) {
                        scrollBar.setVisibility(View.VISIBLE);
                        arrowView.setVisibility(View.VISIBLE);
                    } else {
                        scrollBar.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                    }

                    hideLoading();
                    break;

                case 2:
                    // Shows, for example, "2 / 3行" when the focused item is in row 2 of 3.
                    pageIndicator.setText(currentPage + " / " + pageCount + "行");
                    break;

            }
        }
    }
    /**
     * Grid adapter that shows the list of the selected category and handles focus, paging and
     * opening an item.
     */
    class MediaAdapter extends RecyclerView.Adapter{

        private ArrayList<SubjectInfoItem> items = null;

        private MediaAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MediaViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        /**
         * Points the adapter at the selected category's list; the previously shown list is cleared
         * only when a different list object replaces it.
         */
        public void setData(ArrayList<ArrayList<SubjectInfoItem>> infos) {
            if (items != null && items != infos.get(selectedIndex)) {
                items.clear();
            }
            items = infos.get(selectedIndex);
        }

        public MediaViewHolder inflateItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.more_theme_right_item, null);
            return new MediaViewHolder(itemView);
        }

        public void bindItem(final MediaViewHolder holder, final int position) {
            // The tag holds the adapter position so the focus listener can work out the row.
            holder.itemView.setTag(position);
            holder.itemView.setFocusable(true);
            if (items != null) {
                // Only position 0 can take the initial focus, and only once per activity, through
                // needFocusRight.
                if (position == 0 && needFocusRight) {
                    holder.itemView.animate().scaleX(1.1F).scaleY(1.1F).setDuration(150).start();
                    holder.itemView.requestFocus();
                    needFocusRight = false;
                }
                holder.image.setImageURI(Uri.parse(items.get(position).getImage()));
            }

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Up on the first row is consumed so focus cannot leave the grid
                                // upward; on other rows it falls through to the default focus
                                // search.
                                if (currentPage == 1) {
                                    return true;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down on the last row is consumed in the same way.
                                if (currentPage == pageCount) {
                                    return true;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Only items in the first column (positions 0, 3, 6, and so on)
                                // hand focus to the remembered left row; if that row has no
                                // laid-out holder, the key goes to default handling.
                                if (position % 3 == 0) {
                                    CategoryViewHolder viewHolder = (CategoryViewHolder) leftRecycler.findViewHolderForAdapterPosition(leftFocusIndex);
                                    if (viewHolder != null) {
                                        viewHolder.itemView.requestFocus();
                                        return true;
                                    }
                                }
                                break;
                        }
                    }

                    return false;
                }
            });

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        int index = (int) v.getTag();
                        // Items in the last row use a different second value for the bar: with
                        // step 249, a total of 748 and index 7 in row 2 of 3, the call is
                        // updateScroll(498, 748 - 249 = 499); in other rows it is updateScroll(row
                        // * step, step).
                        if (index / 3 + 1 == pageCount) {
                            if ((scrollStep * ((index) / 3)) < scrollBar.getmTotalHeight()) {
                                scrollBar.updateScroll(scrollStep
                                                * ((index) / 3),
                                        scrollBar.getmTotalHeight()
                                                - ((index) / 3 - 1) * scrollStep);
                            }
                        } else {
                            scrollBar.updateScroll(((index) / 3)
                                    * scrollStep, scrollStep);
                        }
                        // Remembered so D-pad right from the category list returns to this item.
                        rightFocusIndex = position;
                        holder.itemView.animate().scaleX(1.1F).scaleY(1.1F).setDuration(150).start();
                        // For a non-negative position this sets currentPage to position / 3 + 1,
                        // so position 4 gives row 2.
                        if (position + 1 > 0) {
                            currentPage = (position) / 3 + 1;
                        } else {
                            currentPage = (position) / 3;
                        }
                        pageIndicator.setText(currentPage + " / " + pageCount + "行");
                    } else {
                        holder.itemView.animate().scaleX(1).scaleY(1).setDuration(150).start();
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from this adapter's list at click time, so it matches
                    // the items currently displayed.
                    SubjectInfoItem item = items.get(position);
                    if (item != null) {
                        // The detail screen gets the item's URL and background image through the
                        // "infourl" and "bgurl" extras.
                        Intent intent = new Intent(MoreVideoActivity.this, RecommendVideoActivity.class);
                        intent.putExtra("infourl", item.getUrl());
                        intent.putExtra("bgurl", item.getBg());
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // An adapter with no list or an empty list shows no items.
            return (items == null || items.size() == 0)? 0 : items.size();
        }
    }

    /**
     * The item frame is 467 by 277 scaled units and the image is 455 by 265, which leaves a
     * 12-unit border in each direction; both sizes are scaled by screen height.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        SimpleDraweeView image;

        public MediaViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            rootLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        (int) ScreenUtil.scaleHeight(467), (int) ScreenUtil.scaleHeight(277)
                )
            );
            image = (SimpleDraweeView) itemView.findViewById(R.id.right_item_image);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imageParams.width = (int) ScreenUtil.scaleHeight(455);
            imageParams.height = (int) ScreenUtil.scaleHeight(265);
            image.setLayoutParams(imageParams);
        }
    }

    /**
     * Single-column list of category names; clicking a row switches category, and D-pad right
     * jumps back into the grid.
     */
    class CategoryAdapter extends RecyclerView.Adapter{

        private ArrayList<String> names = null;

        private CategoryAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CategoryViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        /**
         * Any previous name list is cleared before the new one replaces it, and then the whole
         * list is redrawn.
         */
        public void setData(ArrayList<String> data) {
            if (names != null) {
                names.clear();
            }
            names = data;
            notifyDataSetChanged();
        }

        public CategoryViewHolder inflateItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.more_theme_left_item, null);
            return new CategoryViewHolder(itemView);
        }

        public void bindItem(final CategoryViewHolder holder, final int position) {
            holder.itemView.setTag(position);

            // Row 0 is drawn in white and recorded as the highlighted row whenever it is bound,
            // whatever selectedIndex is.
            if (position == 0) {
                selectedLeftText = holder.titleView;
                holder.titleView.setTextColor(0xffffffff);
            }

            if (names != null) {
                holder.titleView.setText(names.get(position));
            }

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Records this row as the one to return to, then moves focus to
                                // the last grid item if its holder is laid out; otherwise default
                                // focus search handles the key.
                                leftFocusIndex = position;
                                MediaViewHolder mediaViewHolder = (MediaViewHolder) rightRecycler.findViewHolderForAdapterPosition(rightFocusIndex);
                                if (mediaViewHolder != null) {
                                    mediaViewHolder.itemView.requestFocus();
                                    return true;
                                }
                                break;
                        }
                    }

                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A real change of category resets the row and grid focus and starts a new
                    // fetch; clicking the current category does not fetch again.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        currentPage = 1;
                        rightFocusIndex = 0;
                        showLoading();
                        loadCurrentPage();
                    }

                    // The previous row is dimmed to translucent white, and the clicked row becomes
                    // white and the new highlight.
                    if (selectedLeftText != null) {
                        selectedLeftText.setTextColor(Color.parseColor("#50ffffff"));
                    }

                    holder.titleView.setTextColor(0xffffffff);
                    selectedLeftText = holder.titleView;
                }
            });
        }

        @Override
        public int getItemCount() {
            // With no names the list is empty.
            return names == null? 0 : names.size();
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Row frame is 236 by 80 scaled units, and the title inside is 216 by 65 with 10-unit
            // top and bottom margins.
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            rootLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                     (int) ScreenUtil.scaleHeight(236), (int) ScreenUtil.scaleHeight(80)
                )
            );
            titleView = (TextView) itemView.findViewById(R.id.left_item_title);
            ScreenUtil.setTextSizeScaled(titleView, 25);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.width = (int) ScreenUtil.scaleHeight(216);
            titleParams.height = (int) ScreenUtil.scaleHeight(65);
            titleParams.topMargin = (int) ScreenUtil.scaleHeight(10);
            titleParams.bottomMargin = (int) ScreenUtil.scaleHeight(10);
            titleView.setLayoutParams(titleParams);
        }
    }
}
