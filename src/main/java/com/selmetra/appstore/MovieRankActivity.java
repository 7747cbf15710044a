/*
 * Shows three ranking columns fetched from the server and lets the user pick a playback app for a
 * ranked title. onCreate scales the layout, starts the loading animation and sends the request.
 * The result is stored as rankPage plus the parallel outerItemLists and typeLists. fillRankLists
 * copies up to seven entries per column, and messageHandler then binds a RankAdapter to each list.
 * Rows and the trailing footer send focus to onFocusChange, which moves the shared hoverView, and
 * clicks to onClick, which posts a VideoHistoryEvent or opens a source-app dialog whose choice is
 * handled by itemClickListener.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.bean.MovieRankBean;
import com.selmetra.appstore.bean.MovieRankInfo;
import com.selmetra.appstore.bean.RankPageItem;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.bean.VideoSourceTypeItem;
import com.selmetra.appstore.bean.eventbus.VideoHistoryEvent;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.RankListVew;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.view.StarLinearLayout;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ResponseParser;
import unnamed.CommonUtils;
import unnamed.ImageLoader;
import unnamed.MenuAppDialog;
import unnamed.NetErrorDialog;
import unnamed.ObjectConverter;
import unnamed.RequestCallback;
import unnamed.RequestError;
import io.reactivex.disposables.Disposable;
import unnamed.RequestManager;
import io.reactivex.Observable;
import unnamed.ResponseMapper;
import unnamed.ScreenUtil;
import unnamed.VideoLauncher;
import unnamed.ViewLayoutHelper;
import unnamed.GlobalConfig;

/**
 * Implements both listeners so each adapter row, footer included, can point its focus and click
 * handling at the activity itself.
 */
public class MovieRankActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Each list's tag holds its scaled left offset as a Float, set in onCreate and read back in
     * onFocusChange to place the hover frame.
     */
    private RankListVew videoListView,gameListView,softwareListView;

    /**
     * One highlight frame shared by all three lists; it stores the last target position and view
     * so the next focus change can animate from there.
     */
    private FocusImageView hoverView;
    private SimpleDraweeView iconView1, iconView2, iconView3;
    private TextView titleView1, titleView2, titleView3;

    private AnimationDrawable loadingAnimation;
    private ImageSwitcher loadingView;

    /**
     * Display copies of the three ranking lists, each capped at seven entries; their sizes also
     * mark the footer position checked in onClick.
     */
    private ArrayList<ApkInfoItem> videoItems, gameItems, softwareItems;

    /**
     * Replaced wholesale by fillRankLists and read under the keys rank1_name to rank3_name for the
     * column headings.
     */
    private HashMap<String, String> titleMap = new HashMap<>();

    /**
     * Rebuilt on every row click in the order of selectedItem's source list, so a position in the
     * source dialog is also an index into that source list.
     */
    private ArrayList<MiniApkInfoItem> sourceItems = new ArrayList<MiniApkInfoItem>();

    /**
     * Set by onClick and read later by itemClickListener, so it must still refer to the clicked
     * title when a source is chosen.
     */
    private VideoSearchItem selectedItem;
    private HashMap<String, VideoSourceTypeItem> selectedTypeMap;

    private final int typeOne = 1;
    private final int typeTwo = 2;

    //聚合榜数据
    private RankPageItem rankPage = new RankPageItem();
    /**
     * Indexes 0, 1 and 2 are paired with videoListView, gameListView and softwareListView in
     * onClick, and each inner list is indexed by row position, so its order must match the rows
     * built from rankPage.
     */
    private ArrayList<ArrayList<VideoSearchItem>> outerItemLists;
    /**
     * Per-column maps from a source slug to the app entry for that source; onClick looks up every
     * slug of the chosen title here.
     */
    private ArrayList<HashMap<String, VideoSourceTypeItem>> typeLists;

    /**
     * The loading view must be found before showLoading runs, since showLoading only acts on a
     * non-null, invisible loading view.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rank_movie);

        RobustImageView rivLeftArrow = (RobustImageView) findViewById(R.id.activty_rank_left_arrow);
        rivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieRankActivity.this.finish();
            }
        });
        LoadTextView ltvRankName = (LoadTextView) findViewById(R.id.activty_rank_type_name);
        ltvRankName.setText(getResources().getString(R.string.aggregation_rank));
        ltvRankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieRankActivity.this.finish();
            }
        });

        RelativeLayout rlBg = (RelativeLayout) findViewById(R.id.activty_rank_bg);
        rlBg.setBackgroundResource(R.drawable.bg);
        videoListView = (RankListVew) findViewById(R.id.activty_rank_video_listview);
        gameListView = (RankListVew) findViewById(R.id.activty_rank_game_listview);
        softwareListView = (RankListVew) findViewById(R.id.activty_rank_software_listview);

        hoverView = (FocusImageView) findViewById(R.id.activty_rank_hover);

        // All three lists receive this one params object, so the top and left margins set here
        // apply to every list, and a later change to it affects all of them.
        RelativeLayout.LayoutParams rllpVideoListView = (RelativeLayout.LayoutParams) videoListView.getLayoutParams();
        rllpVideoListView.topMargin = (int) ScreenUtil.scaleHeight(78);
        rllpVideoListView.leftMargin = (int) ScreenUtil.scaleWidth(13);
        videoListView.setLayoutParams(rllpVideoListView);
        gameListView.setLayoutParams(rllpVideoListView);
        softwareListView.setLayoutParams(rllpVideoListView);
        videoItems = new ArrayList<ApkInfoItem>();
        gameItems = new ArrayList<ApkInfoItem>();
        softwareItems = new ArrayList<ApkInfoItem>();

        // Column offsets of 127, 705 and 1283 design units; onFocusChange adds a row's x to this
        // value to get the hover frame's x.
        videoListView.setTag(ScreenUtil.scaleWidth(127));

        gameListView.setTag(ScreenUtil.scaleWidth(705));
        softwareListView.setTag(ScreenUtil.scaleWidth(1283));

        LinearLayout linearLayout01 = (LinearLayout) findViewById(R.id.ll_image1);
        RelativeLayout.LayoutParams rllpLinearLayout01 = (RelativeLayout.LayoutParams) linearLayout01.getLayoutParams();
        rllpLinearLayout01.height = (int) ScreenUtil.scaleHeight(82);
        linearLayout01.setLayoutParams(rllpLinearLayout01);

        LinearLayout linearLayout02 = (LinearLayout) findViewById(R.id.ll_image2);
        RelativeLayout.LayoutParams rllpLinearLayout02 = (RelativeLayout.LayoutParams) linearLayout01.getLayoutParams();
        rllpLinearLayout02.height = (int) ScreenUtil.scaleHeight(82);
        linearLayout02.setLayoutParams(rllpLinearLayout02);

        LinearLayout linearLayout03 = (LinearLayout) findViewById(R.id.ll_image3);
        RelativeLayout.LayoutParams rllpLinearLayout03 = (RelativeLayout.LayoutParams) linearLayout01.getLayoutParams();
        rllpLinearLayout03.height = (int) ScreenUtil.scaleHeight(82);
        linearLayout03.setLayoutParams(rllpLinearLayout03);

        iconView1 = (SimpleDraweeView) findViewById(R.id.image1);
        LinearLayout.LayoutParams llpIconView1 = (LinearLayout.LayoutParams) iconView1.getLayoutParams();
        llpIconView1.rightMargin = (int) ScreenUtil.scaleWidth(10);
        llpIconView1.width = (int) ScreenUtil.scaleWidth(54);
        llpIconView1.height = (int) ScreenUtil.scaleHeight(54);
        iconView1.setLayoutParams(llpIconView1);

        iconView2 = (SimpleDraweeView) findViewById(R.id.image2);
        LinearLayout.LayoutParams llpIconView2 = (LinearLayout.LayoutParams) iconView2.getLayoutParams();
        llpIconView2.rightMargin = (int) ScreenUtil.scaleWidth(10);
        llpIconView2.width = (int) ScreenUtil.scaleWidth(54);
        llpIconView2.height = (int) ScreenUtil.scaleHeight(54);
        iconView2.setLayoutParams(llpIconView2);

        iconView3 = (SimpleDraweeView) findViewById(R.id.image3);
        LinearLayout.LayoutParams llpIconView3 = (LinearLayout.LayoutParams) iconView3.getLayoutParams();
        llpIconView3.rightMargin = (int) ScreenUtil.scaleWidth(10);
        llpIconView3.width = (int) ScreenUtil.scaleWidth(54);
        llpIconView3.height = (int) ScreenUtil.scaleHeight(54);
        iconView3.setLayoutParams(llpIconView3);


        titleView1 = (TextView) findViewById(R.id.text1);
        LinearLayout.LayoutParams llpTitleView1 = (LinearLayout.LayoutParams) titleView1.getLayoutParams();
        llpTitleView1.rightMargin = (int) ScreenUtil.scaleWidth(20);
        titleView1.setLayoutParams(llpTitleView1);
        ScreenUtil.setTextSizeScaled(titleView1, 26);

        titleView2 = (TextView) findViewById(R.id.text2);
        LinearLayout.LayoutParams llpTitleView2 = (LinearLayout.LayoutParams) titleView2.getLayoutParams();
        llpTitleView2.rightMargin = (int) ScreenUtil.scaleWidth(20);
        titleView2.setLayoutParams(llpTitleView2);
        ScreenUtil.setTextSizeScaled(titleView2, 26);

        titleView3 = (TextView) findViewById(R.id.text3);
        LinearLayout.LayoutParams llpTitleView3 = (LinearLayout.LayoutParams) titleView3.getLayoutParams();
        llpTitleView3.rightMargin = (int) ScreenUtil.scaleWidth(20);
        titleView3.setLayoutParams(llpTitleView3);
        ScreenUtil.setTextSizeScaled(titleView3, 26);

        loadingView = (ImageSwitcher) findViewById(R.id.loading);
        RelativeLayout.LayoutParams rllpImageSwitcher = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        rllpImageSwitcher.width = (int) ScreenUtil.scaleWidth(182);
        rllpImageSwitcher.height = (int) ScreenUtil.scaleHeight(127);
        rllpImageSwitcher.topMargin = (int) ScreenUtil.scaleHeight(550);
        loadingView.setLayoutParams(rllpImageSwitcher);

        // The request is sent before the network check; if the check fails, loading is hidden
        // again and the error dialog shown, while the sent request can still complete.
        showLoading();
        loadData();

        // 注册一个监听应用安装的receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        // Paired with unregisterReceiver in onDestroy; Android throws when unregistering a
        // receiver that is not registered.
        registerReceiver(packageReceiver, intentFilter);

        if (!refreshNetworkState()) {
            hideLoading();
            showNetErrorDialog();
        }
    }

    /**
     * Acts only while the loading view is invisible, so repeated calls change nothing; the lists
     * are hidden while loading shows. The animation start is posted to run on a later pass of the
     * main loop, and the view's background must be an AnimationDrawable or the cast fails.
     */
    private void showLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.INVISIBLE) {
            videoListView.setVisibility(View.INVISIBLE);
            gameListView.setVisibility(View.INVISIBLE);
            softwareListView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingView.getBackground();
                    loadingAnimation.start();
                }
            }, 0);
        }

    }

    /**
     * Mirror of showLoading, acting only while the loading view is visible; loadingAnimation is
     * still null if the posted start in showLoading never ran, hence the check.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            videoListView.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.VISIBLE);
            softwareListView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            mainHandler.postDelayed(new Runnable() {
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
     * Created on the first network error and reused for every later one.
     */
    private NetErrorDialog noticeDialog = null;

    private void showNetErrorDialog() {
        if (noticeDialog == null) {
            noticeDialog = getStyledDialog();
            // Retry dismisses the dialog and reloads only when the network check passes; otherwise
            // the dialog stays open.
            noticeDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshNetworkState()) {
                        noticeDialog.dismiss();
                        showLoading();
                        loadData();
                    }
                }
            });
            // Back on key up leaves the activity through onBackPressed; every other key returns
            // false and gets default handling.
            noticeDialog.setButtonKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                onBackPressed();
                                return true;
                        }
                    }
                    return false;
                }
            });
            noticeDialog.show();
            setDialogSize(noticeDialog, 0, -184);
        } else {
            // A later error only shows the existing dialog again if it is not already on screen.
            if (noticeDialog != null && !noticeDialog.isShowing()) {
                noticeDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    private void loadData() {
        requestRankData();
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * posted runnables run on the UI thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Message 1 binds fetched data to the views and message 2 only hides loading; both run on the
     * looper the handler was created on.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    iconView1.setImageResource(R.drawable.ic_tv_rank);
                    iconView2.setImageResource(R.drawable.iv_movie_rank);
                    iconView3.setImageResource(R.drawable.ic_varie_rank);

                    titleView1.setText(titleMap.get("rank1_name"));
                    titleView2.setText(titleMap.get("rank2_name"));
                    titleView3.setText(titleMap.get("rank3_name"));
                    // Each adapter gets the live item list plus its footer caption, so its count
                    // is the item count plus one.
                    videoListView.setAdapter(new RankAdapter(videoItems, "更多电视剧"));
                    gameListView.setAdapter(new RankAdapter(gameItems, "更多电影"));
                    softwareListView.setAdapter(new RankAdapter(softwareItems, "更多综艺"));
                    // Focus starts on the video column, and hideLoading then makes the lists
                    // visible.
                    videoListView.requestFocus();
                    hideLoading();
                    break;
                case 2:
                    hideLoading();
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Requests the ranking with the fixed arguments movieranking and all plus the app version code
     * and channel; ObjectConverter maps each response and errors pass through ResponseMapper
     * before reaching the callback. The activity must be an RxFragmentActivity for the cast to
     * hold.
     */
    private void requestRankData() {
        RequestManager requestManager = RequestManager.getInstance();
        Observable requestObservable = requestManager.getApiService().
                getMovieRank("movieranking", "all", CommonUtils.getPackageInfo().versionCode, GlobalConfig.channel)
                .map(new ObjectConverter()).onErrorResumeNext(new ResponseMapper());
        requestManager.subscribe((RxFragmentActivity) activity, requestObservable, new RequestCallback<MovieRankBean>() {
            @Override
            protected void onError(RequestError requestError) {
                // UI changes are posted to mainHandler so they run on the main thread whichever
                // thread delivers the error.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showNetErrorDialog();
                    }
                });
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MovieRankBean movieRankBean) {
                showRankData(movieRankBean);
            }

            // If parsing returns null nothing is stored and loading keeps spinning, since only the
            // fillRankLists path leads to hideLoading.
            public void showRankData(MovieRankBean movieRankBean) {
                MovieRankInfo movieRankInfo = ResponseParser.getMovieRankInfo(movieRankBean);
                if (movieRankInfo != null) {
                    rankPage = movieRankInfo.rankPageItem;
                    outerItemLists = movieRankInfo.itemOuteLists;
                    typeLists = movieRankInfo.itemTypeLists;
                    fillRankLists();
                }
            }
        });
    }

    /**
     * Copies at most seven entries from each rankPage list, breaking at index 7, so a list of 10
     * gives entries 0 to 6. Entries are appended to the display lists, not replacing them; the
     * soft list feeds softwareItems and the game list feeds gameItems. UI work is handed to
     * messageHandler with message 1.
     */
    private void fillRankLists() {
        for (int i = 0; i < rankPage.getVideoInfoList().size(); ++i) {
            if (i == 7) {
                break;
            }
            videoItems.add(rankPage.getVideoInfoList().get(i));
        }
        for (int i = 0; i < rankPage.getSoftInfoList().size(); ++i) {
            if (i == 7) {
                break;
            }
            softwareItems.add(rankPage.getSoftInfoList().get(i));
        }
        for (int i = 0; i < rankPage.getGameInfoList().size(); ++i) {
            if (i == 7) {
                break;
            }
            gameItems.add(rankPage.getGameInfoList().get(i));
        }
        titleMap = rankPage.getTitleMap();
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * A row's tag is its position and its my_tag is the adapter count, so tag equal to count minus
     * 1 marks the footer, which has no rank_list_name view; only real rows toggle the selected
     * state of their name.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if ((int) v.getTag() != (int) v.getTag(R.string.my_tag) - 1) {
            if (hasFocus) {
                View nameView = v.findViewById(R.id.rank_list_name);
                nameView.setSelected(true);
            } else {
                View nameView = v.findViewById(R.id.rank_list_name);
                nameView.setSelected(false);
            }
        }

        // changed is true when this call made the hover frame visible, so the first focus places
        // it directly instead of animating.
        boolean changed = CommonUtils.setVisibilityIfChanged(hoverView, View.VISIBLE);

        // The row's parent is its list, whose tag holds the column offset set in onCreate.
        View list = (View) v.getParent();
        float listX = (Float) list.getTag();

        ViewGroup.LayoutParams layoutParams = hoverView.getLayoutParams();
        // The previous size is captured before it is overwritten, to serve as the animation's
        // start size.
        int beforeWidth = layoutParams.width;
        int beforeHight = layoutParams.height;

        layoutParams.width = v.getWidth();
        layoutParams.height = v.getHeight();

        // Example: a row at x 0 and y 100 in the video list gives targetX = scaleWidth(127) and
        // targetY = 100 + scaleHeight(252).
        float targetX = listX + v.getX();
        float targetY = v.getY() + ScreenUtil.scaleHeight(252);

        hoverView.setImageResource(R.drawable.rank_list_item_small_hover1);

        // First appearance uses a fixed 510 by 130 size and sits 10 scaled units above the target,
        // with no animation.
        if (changed) {
            layoutParams.width = (int) ScreenUtil.scaleWidth(510);
            layoutParams.height = (int) ScreenUtil.scaleHeight(130);
            hoverView.setX(targetX);
            hoverView.setY(targetY - (int) ScreenUtil.scaleHeight(10));
        } else {
            // Otherwise the view is moved to 0,0 and the animation runs for 150 ms from the stored
            // previous position and size to the target position and the row's size.
            hoverView.setX(0);
            hoverView.setY(0);
            int duration = 150;
            CommonUtils.startTranslateScaleAnimation(hoverView.getBeforeX(), hoverView.getBeforeY(), targetX, targetY, beforeWidth, beforeHight, layoutParams.width,
                    layoutParams.height, hoverView, 0, duration);
        }
        hoverView.setLayoutParams(layoutParams);

        // Stored so the next focus change animates from this spot.
        hoverView.setBeforeX(targetX);
        hoverView.setBeforeY(targetY);
        hoverView.setBeforeView(v);
    }

    @Override
    public void onClick(View v) {
        ViewParent container = v.getParent();
        // Each row's tag is its position; a position equal to the column's item count is the
        // footer.
        int position = (int) v.getTag();
        if (container == videoListView) {
            if (position == videoItems.size()) {
                // Footers post a VideoHistoryEvent with 2, 0 or 1 for the video, game and software
                // columns and open no dialog.
                EventBus.getDefault().post(new VideoHistoryEvent(2));
                return;
            }
            // Position indexes the outer list of the same column, relying on it sharing order with
            // the displayed rows.
            selectedItem = outerItemLists.get(0).get(position);
            selectedTypeMap = typeLists.get(0);
        } else if (container == gameListView) {
            if (position == gameItems.size()) {
                EventBus.getDefault().post(new VideoHistoryEvent(0));
                return;
            }
            selectedItem = outerItemLists.get(1).get(position);
            selectedTypeMap = typeLists.get(1);

        } else if (container == softwareListView) {
            if (position == softwareItems.size()) {
                EventBus.getDefault().post(new VideoHistoryEvent(1));
                return;
            }

            selectedItem = outerItemLists.get(2).get(position);
            selectedTypeMap = typeLists.get(2);
        }
        // Every source slug of the chosen title must have an entry in selectedTypeMap, since each
        // field is read from that entry. The check at i >= 7 runs before the add, so at most seven
        // sources, indexes 0 to 6, are kept and dialog positions stay aligned with getSourceList
        // indexes.
        sourceItems.clear();
        for (int i = 0; i < selectedItem.getSourceList().size(); i++) {
            MiniApkInfoItem sourceItem = new MiniApkInfoItem();
            sourceItem.setName(selectedTypeMap.get(selectedItem.getSourceList().get(i).getSourceSlug()).getAppName());
            sourceItem.setImageUrl(selectedTypeMap.get(selectedItem.getSourceList().get(i).getSourceSlug()).getIcon());
            sourceItem.setUrl(selectedTypeMap.get(selectedItem.getSourceList().get(i).getSourceSlug()).getAppInfoUrl());
            sourceItem.setPackageName(selectedTypeMap.get(selectedItem.getSourceList().get(i).getSourceSlug()).getPackageName());
            sourceItem.setSourceSlug(selectedItem.getSourceList().get(i).getSourceSlug());
            if (i >= 7) {
                break;
            }
            sourceItems.add(sourceItem);
        }

        MenuAppDialog menuAppDialog = new MenuAppDialog(activity, sourceItems, itemClickListener, ImageLoader.getInstance(), "选择播放源");
        menuAppDialog.show();
        WindowManager.LayoutParams layoutParams = menuAppDialog.getWindow().getAttributes();
        // Width depends on the source count: three or more sources give 935 scaled units, one or
        // two give 735; height is always 465.
        if (sourceItems.size() > 2) {
            layoutParams.width = (int) ScreenUtil.scaleWidth(935);
        } else {
            layoutParams.width = (int) ScreenUtil.scaleWidth(735);
        }

        layoutParams.height = (int) ScreenUtil.scaleHeight(465);
        menuAppDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Empty body with no super call, so the framework's saved view state is not restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Analytics agents are notified on resume and pause.
     */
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

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * The data string has the form package:name, and dropping the first 8 characters leaves the
     * name, so package:com.example.app yields com.example.app. The first entry in the app-wide
     * apkInfoList with that package name is removed. Any exception, such as from a null action or
     * data string, is swallowed.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String packageName = intent.getDataString();
                    packageName = packageName.substring(8, packageName.length());
                    ArrayList<ApkInfoItem> apkItems = TeldenexStoreApplication.apkInfoList;
                    if (apkItems != null) {
                        for (int index = 0; index < apkItems.size(); index++) {
                            if (apkItems.get(index).getPackageName().equals(packageName)) {
                                apkItems.remove(index);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Feeds one rank column: each item row followed by one footer row; getItem and getItemId both
     * return the position.
     */
    class RankAdapter extends BaseAdapter {

        private ArrayList<ApkInfoItem> items;
        private String moreText;

        public RankAdapter(ArrayList<ApkInfoItem> items, String more) {
            this.items = items;
            this.moreText = more;
        }

        @Override
        public int getCount() {
            // One extra slot for the footer, so an empty list still has a count of 1 and shows
            // only the footer.
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            // The footer is inflated fresh on every call; it gets the same position and count tags
            // as rows, which lets onFocusChange and onClick recognise it.
            if (position == getCount() - 1) {

                View footView = View.inflate(activity, R.layout.item_foot_more, null);

                TextView tvFootMore = (TextView) footView.findViewById(R.id.tv_foot_more);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(130));
                // Negative top margin pulls the footer up over the row above: -10 scaled when it
                // is the only row, else -40 scaled.
                llp.topMargin = (int) ScreenUtil.scaleHeight(position == 0 ? -10 : -40);
                footView.setLayoutParams(llp);
                ViewLayoutHelper.setViewSize(tvFootMore, 454, 80);
                ViewLayoutHelper.setTextSizeDp(tvFootMore, 22);

                tvFootMore.setText(moreText);

                footView.setFocusable(true);
                footView.setTag(position);
                footView.setTag(R.string.my_tag, getCount());
                footView.setOnFocusChangeListener(MovieRankActivity.this);
                footView.setOnClickListener(MovieRankActivity.this);
                return footView;

            } else {
                if (view == null) {
                    view = LayoutInflater.from(MovieRankActivity.this).inflate(R.layout.rank_list_item, null);
                }
                ApkInfoItem apkItem = items.get(position);
                TextView rankNumberView = (TextView) view.findViewById(R.id.rank_list_rank_number);
                MarqueeTextView rankNameView = (MarqueeTextView) view.findViewById(R.id.rank_list_name);
                StarLinearLayout rankStarLayout = (StarLinearLayout) view.findViewById(R.id.rank_list_star);
                View rankIconView = view.findViewById(R.id.rank_list_icon);

                LinearLayout.LayoutParams viewGroupLayoutParams = new LinearLayout.LayoutParams(
                        (int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(130));
                // Negative margins overlap neighbouring rows: -10 for the first row and -42 for
                // the rest, applied without scaling.
                viewGroupLayoutParams.topMargin = position == 0 ? -10 : -42;
                RelativeLayout.LayoutParams rankNameLayoutParams = (RelativeLayout.LayoutParams) rankNameView
                        .getLayoutParams();
                RelativeLayout.LayoutParams rankNumberLayoutParams = (RelativeLayout.LayoutParams) rankNumberView
                        .getLayoutParams();
                // Stars and the icon are hidden, so a row shows only its rank badge and name.
                rankStarLayout.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.rank_list_item_small_bg);
                rankIconView.setVisibility(View.INVISIBLE);
                rankIconView.setBackgroundDrawable(null);
                RelativeLayout.LayoutParams rankIconLayoutParams = (RelativeLayout.LayoutParams) rankIconView
                        .getLayoutParams();
                rankIconLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(130);
                rankIconLayoutParams.width = (int) ScreenUtil.scaleWidth(10);
                rankIconLayoutParams.height = (int) ScreenUtil.scaleHeight(10);
                rankIconView.setLayoutParams(rankIconLayoutParams);
                rankNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rankNameLayoutParams.width = (int) ScreenUtil.scaleWidth(285);
                rankNumberLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(90);
                rankNumberLayoutParams.rightMargin = (int) ScreenUtil.scaleWidth(10);
                // The first three rows get a 46 by 64 medal badge; later rows use 60 by 54.
                if (position < 3) {
                    rankNumberLayoutParams.width = (int) ScreenUtil.scaleWidth(46);
                    rankNumberLayoutParams.height = (int) ScreenUtil.scaleHeight(64);
                } else {
                    rankNumberLayoutParams.width = (int) ScreenUtil.scaleWidth(60);
                    rankNumberLayoutParams.height = (int) ScreenUtil.scaleHeight(54);
                }

                // Badges cover positions 0 to 6, matching the seven-entry cap in fillRankLists.
                switch (position) {
                    case 0:
                        rankNumberView.setBackgroundResource(R.drawable.ic_gold);
                        break;
                    case 1:
                        rankNumberView.setBackgroundResource(R.drawable.ic_silver);
                        break;
                    case 2:
                        rankNumberView.setBackgroundResource(R.drawable.ic_copper);
                        break;
                    case 3:
                        rankNumberView.setBackgroundResource(R.drawable.ic_four);
                        break;
                    case 4:
                        rankNumberView.setBackgroundResource(R.drawable.ic_five);
                        break;
                    case 5:
                        rankNumberView.setBackgroundResource(R.drawable.ic_six);
                        break;
                    case 6:
                        rankNumberView.setBackgroundResource(R.drawable.ic_seven);
                        break;

                }

                rankNumberView.setLayoutParams(rankNumberLayoutParams);
                rankNameView.setLayoutParams(rankNameLayoutParams);
                rankNameView.setTextSize(20);
                rankNameView.setText(apkItem.getName());

                view.setLayoutParams(viewGroupLayoutParams);
                view.setFocusable(true);
                // Position and count tags are read by onFocusChange and onClick to locate the row
                // and detect the footer.
                view.setTag(position);
                view.setTag(R.string.my_tag, getCount());
                view.setOnFocusChangeListener(MovieRankActivity.this);
                view.setOnClickListener(MovieRankActivity.this);
            }
            return view;
        }
    }

    /**
     * position indexes both sourceItems and selectedItem's source list, which share order.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String pkgName = sourceItems.get(position).getPackageName();
            Intent launchIntent = null;
            // A failed lookup leaves launchIntent null, which is then handled like an app that is
            // not installed.
            try {
                launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
            } catch (Exception e) {
            }
            // Not installed: logs an analytics event with the app name, shows a custom toast 90
            // scaled units above the bottom, and opens DetailActivity with the app's url and
            // package.
            if (launchIntent == null) {

                MobclickAgent.onEvent(activity, "4_VideoAppInstall", sourceItems.get(position).getName());
                LinearLayout linearLayout = new LinearLayout(activity);
                TextView textView = new TextView(activity);
                textView.setText(activity.getString(R.string.no_app));
                textView.setTextColor(0xffffffff);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.video_search_notice);
                ScreenUtil.setTextSizeScaled(textView, 24);
                linearLayout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644), (int) ScreenUtil.scaleHeight(113)));
                Toast toast = new Toast(activity);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) ScreenUtil.scaleHeight(90));
                toast.setView(linearLayout);
                toast.show();

                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("url", sourceItems.get(position).getUrl());
                intent.putExtra("pkg", pkgName);
                activity.startActivity(intent);
            } else {
                // Installed: hands the title, the source at this position and that source's app
                // entry to VideoLauncher.
                VideoLauncher.openSearchItem(activity, selectedItem, selectedItem.getSourceList().get(position), selectedTypeMap.get(selectedItem.getSourceList().get(position).getSourceSlug()));
            }

        }
    };
}
