/*
 * Shows video, game and software ranking lists, each capped at five entries plus a trailing "more"
 * row, together with three header images and names taken from a title map. onCreate scales the
 * views, shows the loading animation and starts one rank request. The request's callback copies
 * the data into the item lists and sends a message to messageHandler, which binds the adapters and
 * hides the loading view on the UI thread. Focus changes on rows move a shared hover frame over
 * the focused row. Clicks open DetailActivity or post an EventBus event. A package-added receiver,
 * registered in onCreate and unregistered in onDestroy, prunes the application-wide apk list.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.RankBean;
import com.selmetra.appstore.bean.RankPageItem;
import com.selmetra.appstore.bean.eventbus.AudioRankEvent;
import com.selmetra.appstore.bean.eventbus.GameRankEvent;
import com.selmetra.appstore.bean.eventbus.ToolsEvent;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.RankListVew;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.view.StarLinearLayout;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.GlobalConfig;
import unnamed.ResponseParser;
import unnamed.ScreenUtil;
import unnamed.CommonUtils;
import unnamed.ViewLayoutHelper;
import unnamed.NetErrorDialog;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.RequestCallback;
import io.reactivex.Observable;
import unnamed.ObjectConverter;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click, focus and key listener for every rank row that RankAdapter creates, so those
 * callbacks are written for rows from all three lists.
 */
public class RankActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private RankListVew videoListView;
    private RankListVew gameListView;
    private RankListVew softwareListView;

    /**
     * A single hover frame shared by all three lists; onFocusChange resizes it and moves it over
     * whichever row has focus.
     */
    private FocusImageView hoverView;
    private SimpleDraweeView firstImage;
    private SimpleDraweeView secondImage;
    private SimpleDraweeView thirdImage;
    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    /**
     * Filled by fillRankData on the network callback and read by the adapters and onClick; each
     * holds at most five items, and the footer row's index equals its size.
     */
    private ArrayList<ApkInfoItem> videoItems;
    private ArrayList<ApkInfoItem> gameItems;
    private ArrayList<ApkInfoItem> softwareItems;
    private AnimationDrawable loadingAnimation;
    private ImageSwitcher loadingSwitcher;

    /**
     * Starts empty so the msgDataLoaded guard skips binding until fillRankData replaces it with
     * the parsed title map.
     */
    private HashMap<String, String> titleMap = new HashMap<>();

    private final int msgDataLoaded = 1;
    private final int msgHideLoading = 2;
    private Handler uiHandler = new Handler();
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and its messages may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDataLoaded:
                    // An empty or null map leaves the lists without adapters, but the loading view
                    // is still hidden below either way.
                    if (titleMap != null && titleMap.size() > 0) {
                        firstImage.setImageURI(Uri.parse(titleMap.get("rank1_img")));
                        secondImage.setImageURI(Uri.parse(titleMap.get("rank2_img")));
                        thirdImage.setImageURI(Uri.parse(titleMap.get("rank3_img")));
                        firstName.setText(titleMap.get("rank1_name"));
                        secondName.setText(titleMap.get("rank2_name"));
                        thirdName.setText(titleMap.get("rank3_name"));
                        videoListView.setAdapter(new RankAdapter(videoItems, "更多影音"));
                        gameListView.setAdapter(new RankAdapter(gameItems, "更多游戏"));
                        softwareListView.setAdapter(new RankAdapter(softwareItems, "更多软件"));
                        // Gives the video list initial focus so the hover frame appears on its
                        // first row once the rows are laid out.
                        videoListView.requestFocus();
                    }
                    hideLoading();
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
        setContentView(R.layout.activity_rank);
        ((RobustImageView) findViewById(R.id.activty_rank_left_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LoadTextView) findViewById(R.id.activty_rank_type_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.activty_rank_bg);
        bg.setBackgroundResource(R.drawable.bg);
        videoListView = (RankListVew) findViewById(R.id.activty_rank_video_listview);
        gameListView = (RankListVew) findViewById(R.id.activty_rank_game_listview);
        softwareListView = (RankListVew) findViewById(R.id.activty_rank_software_listview);
        hoverView = (FocusImageView) findViewById(R.id.activty_rank_hover);


        // The margins are written into the video list's params object, and that same object is
        // then set on all three lists.
        RelativeLayout.LayoutParams listViewParams = (RelativeLayout.LayoutParams) videoListView.getLayoutParams();
        listViewParams.topMargin = (int) ScreenUtil.scaleHeight(78);
        listViewParams.leftMargin = (int) ScreenUtil.scaleWidth(13);
        videoListView.setLayoutParams(listViewParams);
        gameListView.setLayoutParams(listViewParams);
        softwareListView.setLayoutParams(listViewParams);

        videoItems = new ArrayList<>();
        gameItems = new ArrayList<>();
        softwareItems = new ArrayList<>();
        //列表的横向偏移，用于定位焦点框
        videoListView.setTag(ScreenUtil.scaleWidth(127));
        gameListView.setTag(ScreenUtil.scaleWidth(705));
        softwareListView.setTag(ScreenUtil.scaleWidth(1283));

        firstImage = (SimpleDraweeView) findViewById(R.id.image1);
        LinearLayout.LayoutParams firstImageParams = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        firstImageParams.width = (int) ScreenUtil.scaleWidth(76);
        firstImageParams.height = (int) ScreenUtil.scaleHeight(65);
        firstImage.setLayoutParams(firstImageParams);
        secondImage = (SimpleDraweeView) findViewById(R.id.image2);
        LinearLayout.LayoutParams secondImageParams = (LinearLayout.LayoutParams) secondImage.getLayoutParams();
        secondImageParams.width = (int) ScreenUtil.scaleWidth(76);
        secondImageParams.height = (int) ScreenUtil.scaleHeight(73);
        secondImage.setLayoutParams(secondImageParams);
        thirdImage = (SimpleDraweeView) findViewById(R.id.image3);
        LinearLayout.LayoutParams thirdImageParams = (LinearLayout.LayoutParams) thirdImage.getLayoutParams();
        thirdImageParams.width = (int) ScreenUtil.scaleWidth(76);
        thirdImageParams.height = (int) ScreenUtil.scaleHeight(73);
        thirdImage.setLayoutParams(thirdImageParams);

        firstName = (TextView) findViewById(R.id.text1);
        LinearLayout.LayoutParams firstNameParams = (LinearLayout.LayoutParams) firstName.getLayoutParams();
        firstNameParams.rightMargin = (int) ScreenUtil.scaleWidth(20);
        firstName.setLayoutParams(firstNameParams);
        ScreenUtil.setTextSizeScaled(firstName, 26);
        secondName = (TextView) findViewById(R.id.text2);
        LinearLayout.LayoutParams secondNameParams = (LinearLayout.LayoutParams) secondName.getLayoutParams();
        secondNameParams.rightMargin = (int) ScreenUtil.scaleWidth(20);
        secondName.setLayoutParams(secondNameParams);
        ScreenUtil.setTextSizeScaled(secondName, 26);
        thirdName = (TextView) findViewById(R.id.text3);
        LinearLayout.LayoutParams thirdNameParams = (LinearLayout.LayoutParams) thirdName.getLayoutParams();
        thirdNameParams.rightMargin = (int) ScreenUtil.scaleWidth(20);
        thirdName.setLayoutParams(thirdNameParams);
        ScreenUtil.setTextSizeScaled(thirdName, 26);

        loadingSwitcher = (ImageSwitcher) findViewById(R.id.loading);
        RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) loadingSwitcher.getLayoutParams();
        loadingParams.width = (int) ScreenUtil.scaleWidth(182);
        loadingParams.height = (int) ScreenUtil.scaleHeight(127);
        loadingParams.topMargin = (int) ScreenUtil.scaleHeight(550);
        loadingSwitcher.setLayoutParams(loadingParams);

        // The request starts before the network check, so an offline start hides the loading view
        // again and shows the error dialog right away.
        showLoading();
        loadRankData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: URI, so without this data scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        if (!refreshNetworkState()) {
            hideLoading();
            showNetErrorDialog();
        }

    }

    /**
     * Does nothing unless the switcher is currently INVISIBLE, which keeps repeated calls, for
     * example from the dialog retry, from hiding the lists twice.
     */
    private void showLoading() {
        if (loadingSwitcher != null) {
            if (loadingSwitcher.getVisibility() == View.INVISIBLE) {
                videoListView.setVisibility(View.INVISIBLE);
                gameListView.setVisibility(View.INVISIBLE);
                softwareListView.setVisibility(View.INVISIBLE);
                loadingSwitcher.setVisibility(ImageSwitcher.VISIBLE);
                // Starting the animation is deferred to a later message on the main looper instead
                // of running inline in this call.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingAnimation = (AnimationDrawable) loadingSwitcher.getBackground();
                        loadingAnimation.start();

                    }
                }, 0);
            }
        }

    }

    /**
     * Acts only when the switcher is VISIBLE, so calls from both handler messages, from onError
     * and from onCreate can overlap without effect. It relies on loadingSwitcher already being set
     * in onCreate.
     */
    private void hideLoading() {
        if (loadingSwitcher.getVisibility() == LinearLayout.VISIBLE) {

            videoListView.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.VISIBLE);
            softwareListView.setVisibility(View.VISIBLE);
            loadingSwitcher.setVisibility(ImageSwitcher.INVISIBLE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // loadingAnimation stays null until a showLoading runnable has run, hence the
                    // check.
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }

                }
            }, 0);

        }
    }
    private void loadRankData(){
        fetchRankData();
    }

    /**
     * Created lazily on the first failure and reused afterwards, so the listeners below are
     * attached only once.
     */
    private NetErrorDialog networkDialog = null;

    private void showNetErrorDialog() {
        if (networkDialog == null) {
            networkDialog = getStyledDialog();
            networkDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry only dismisses the dialog and reloads when the network check
                    // passes; otherwise the dialog stays open. A successful reload appends to the
                    // item lists, which are not cleared here.
                    if (refreshNetworkState()) {
                        networkDialog.dismiss();
                        showLoading();
                        loadRankData();
                    }
                }
            });
            networkDialog.setButtonKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts on ACTION_UP only, so one press does not finish the activity twice
                    // through the down and up events.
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
            networkDialog.show();
            // Called after show().
            setDialogSize(networkDialog, 0, -184);
        } else if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling, so the activity also closes when back
        // comes from the dialog's button key listener.
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes every key event it receives.
        return true;
    }

    private void fetchRankData() {
        final RequestManager manager = RequestManager.getInstance();
        Observable observable = manager.getApiService()
                .getRank("rank", GlobalConfig.channel)
                .map(new ObjectConverter<RankBean>()).onErrorResumeNext(new ResponseMapper<RankBean>());
        // The request is bound to this activity's lifecycle through RxFragmentActivity. On error,
        // the loading view is hidden and the network error dialog is shown.
        manager.subscribe((RxFragmentActivity) activity, observable, new RequestCallback<RankBean>() {

            @Override
            protected void onError(RequestError requestError) {
                uiHandler.post(new Runnable() {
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
            public void onNext(RankBean rankBean) {

                // The response is parsed into a page item here. A null result goes through
                // fillRankData's null branch and only hides the loading view.
                RankPageItem rankPageItem = ResponseParser.getRankPage(rankBean);
                fillRankData(rankPageItem);
            }

            @Override
            public void onComplete() {

            }

            public void onFailure(RequestError requestError) {
            }
        });
    }

    /**
     * This runs from the network callback, so it only fills the lists and hands the UI update to
     * messageHandler. A null page sends msgHideLoading, which just hides the loading view.
     */
    private void fillRankData(RankPageItem rankPageItem) {
        if (rankPageItem == null) {
            messageHandler.sendEmptyMessage(msgHideLoading);
            return;
        }
        //每个榜单最多显示5条
        for (int i = 0; i < rankPageItem.getVideoInfoList().size(); i++) {
            if (i == 5) {
                break;
            }
            videoItems.add(rankPageItem.getVideoInfoList().get(i));
        }
        for (int i = 0; i < rankPageItem.getSoftInfoList().size(); i++) {
            if (i == 5) {
                break;
            }
            softwareItems.add(rankPageItem.getSoftInfoList().get(i));
        }
        for (int i = 0; i < rankPageItem.getGameInfoList().size(); i++) {
            if (i == 5) {
                break;
            }
            gameItems.add(rankPageItem.getGameInfoList().get(i));
        }

        // Assigned before the message is sent, so the handler sees this map when it checks for
        // data.
        titleMap = rankPageItem.getTitleMap();
        messageHandler.sendEmptyMessage(msgDataLoaded);

    }

    /**
     * Shows items.size() rows for the data plus one footer row at index items.size() that carries
     * moreText.
     */
    class RankAdapter extends BaseAdapter {
        private ArrayList<ApkInfoItem> items;
        private String moreText;

        public RankAdapter(ArrayList<ApkInfoItem> itemsParam, String moreTextParam) {
            this.items = itemsParam;
            this.moreText = moreTextParam;
        }

        @Override
        public int getCount() {
            // The extra row is the footer. An empty list still yields one row, the "more" footer
            // alone.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Data rows reuse convertView, but the footer below always inflates a fresh view and
            // replaces it.
            if (convertView == null) {
                convertView = LayoutInflater.from(RankActivity.this).inflate(R.layout.rank_list_item, null);
            }
            //最后一项显示“更多”
            if (position == getCount() - 1) {
                convertView = View.inflate(activity, R.layout.item_foot_more, null);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_foot_more);
                // The negative top margin pulls the footer up over the previous row. Data rows use
                // the same overlap, but their -44 is set in raw pixels, not scaled.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(146));
                layoutParams.topMargin = (int) ScreenUtil.scaleHeight(-44);
                convertView.setLayoutParams(layoutParams);
                ViewLayoutHelper.setViewSize(convertView.findViewById(R.id.tv_foot_more), 458, 85);
                ViewLayoutHelper.setTextSizeDp(textView, 22);
                textView.setText(moreText);
                convertView.setFocusable(true);
                // Every row stores its position and the row count, and onFocusChange compares them
                // to tell the footer, where position == count - 1, from data rows.
                convertView.setTag(position);
                convertView.setTag(R.string.my_tag, getCount());
                convertView.setOnFocusChangeListener(RankActivity.this);
                convertView.setOnClickListener(RankActivity.this);
            } else {
                final ApkInfoItem apkInfoItem = items.get(position);
                TextView rank = (TextView) convertView.findViewById(R.id.rank_list_rank_number);
                SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.rank_list_icon);
                MarqueeTextView name = (MarqueeTextView) convertView.findViewById(R.id.rank_list_name);
                StarLinearLayout starL = (StarLinearLayout) convertView.findViewById(R.id.rank_list_star);
                RelativeLayout.LayoutParams rankIconParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                RelativeLayout.LayoutParams rankNameParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
                RelativeLayout.LayoutParams rankTextParams = (RelativeLayout.LayoutParams) rank.getLayoutParams();
                LinearLayout.LayoutParams layoutParams;
                rankTextParams.leftMargin = (int) ScreenUtil.scaleWidth(54);
                // Row 0 uses the large champion style: a 191-high row, an icon badge instead of a
                // number, stars and a bigger icon. Every other row uses the 146-high small style.
                if (position == 0) {
                    layoutParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(191));
                    rank.setText("");
                    rank.setBackgroundResource(R.drawable.champion_icon);
                    starL.setScore(apkInfoItem.getScore());
                    starL.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(R.drawable.rank_list_item_big_bg);
                    rankIconParams.width = (int) ScreenUtil.scaleWidth(100);
                    rankIconParams.height = (int) ScreenUtil.scaleHeight(100);
                    rankNameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // This margin is raw pixels, unlike the scaled sizes around it.
                    rankNameParams.topMargin = 55;
                    rankNameParams.width = (int) ScreenUtil.scaleWidth(210);
                    rankTextParams.width = (int) ScreenUtil.scaleWidth(34);
                    rankTextParams.height = (int) ScreenUtil.scaleHeight(50);
                    name.setTextSize(22);
                } else {
                    layoutParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(146));
                    layoutParams.topMargin = -44;
                    // Shows the 1-based rank, so position 3 displays "4". Positions 1 and 2 (ranks
                    // 2 and 3) are coloured yellow, the rest gray.
                    rank.setText(position + 1 + "");
                    rank.setBackgroundDrawable(null);
                    starL.setVisibility(View.GONE);
                    convertView.setBackgroundResource(R.drawable.rank_list_item_small_bg);
                    rankIconParams.width = (int) ScreenUtil.scaleWidth(64);
                    rankIconParams.height = (int) ScreenUtil.scaleHeight(64);
                    rankNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rankNameParams.width = (int) ScreenUtil.scaleWidth(220);
                    rankTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rankTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    name.setTextSize(20);
                    if (position == 1 || position == 2) {
                        rank.setTextColor(getResources().getColor(R.color.rank_yellow));
                    } else {
                        rank.setTextColor(getResources().getColor(R.color.rank_gray));
                    }
                }
                rank.setLayoutParams(rankTextParams);
                ScreenUtil.setTextSizeScaled(rank, 30);
                rankIconParams.leftMargin = (int) ScreenUtil.scaleWidth(120);
                image.setLayoutParams(rankIconParams);
                image.setImageURI(Uri.parse(apkInfoItem.getIconUrl()));
                name.setLayoutParams(rankNameParams);
                name.setText(apkInfoItem.getName());
                //设置item布局
                convertView.setLayoutParams(layoutParams);
                convertView.setFocusable(true);
                convertView.setTag(position);
                convertView.setTag(R.string.my_tag, getCount());
                convertView.setOnFocusChangeListener(RankActivity.this);
                convertView.setOnClickListener(RankActivity.this);
            }
            return convertView;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int position = (int) v.getTag();
        // The footer has no rank_list_name view, so only data rows toggle the name's selected
        // state on gaining or losing focus.
        if (position != (int) v.getTag(R.string.my_tag) - 1) {

            if (hasFocus) {
                v.findViewById(R.id.rank_list_name).setSelected(true);

            }else {

                v.findViewById(R.id.rank_list_name).setSelected(false);

            }
        }
        // The hover code below runs for both focus gain and focus loss, using v's geometry each
        // time.
        boolean hoverStatus = CommonUtils.setVisibilityIfChanged(hoverView, 0);
        View parent = (View) v.getParent();
        ViewGroup.LayoutParams param = hoverView.getLayoutParams();
        int beforeHoverViewWidth = param.width;
        int beforeHoverViewHeight = param.height;
        param.width = v.getWidth();
        param.height = v.getHeight();

        // Row coordinates are local to their list. The list's tag supplies the horizontal offset
        // and scaleHeight(262) the vertical one, giving a position in the hover view's coordinate
        // space.
        float fromX = v.getX() + (float) parent.getTag();
        float toX = fromX;
        float fromY = v.getY() + ScreenUtil.scaleHeight(262);
        float toY = fromY;

        int duration = 150;

        if (position == 0) {
            hoverView.setImageResource(R.drawable.rank_list_item_big_hover1);
        } else {
            hoverView.setImageResource(R.drawable.rank_list_item_small_hover1);
        }
        // When the helper returns true, the frame is placed at the target with the large-row size.
        // Otherwise it is reset to the origin and a translate and scale animation of 150 ms moves
        // it there. The from and to points are equal, so it carries no slide between rows.
        if (hoverStatus) {
            param.width = (int) ScreenUtil.scaleWidth(510);
            param.height = (int) ScreenUtil.scaleHeight(191);
            hoverView.setX(toX);
            hoverView.setY(toY);
        } else {
            hoverView.setX(0);
            hoverView.setY(0);
            CommonUtils.startTranslateScaleAnimationWithDuration(fromX, fromY, toX, toY, param.width, param.height, param.width, param.height, hoverView, 0, duration);

        }
        hoverView.setLayoutParams(param);
        // Records the frame's last position and target view on the hover view.
        hoverView.setBeforeX(toX);
        hoverView.setBeforeY(toY);
        hoverView.setBeforeView(v);



    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        ViewParent viewParent = v.getParent();
        // The tag holds the row position set in getView. Comparing the parent against each list
        // picks which item list the index refers to.
        int index = (int) v.getTag();
        if (viewParent == videoListView) {
            // Index equal to the list size marks the footer. With five videos, index 5 posts an
            // AudioRankEvent whose argument, index - index, is always 0.
            if (index == videoItems.size()) {
                EventBus.getDefault().post(new AudioRankEvent(index - index));
                return;
            }
            ApkInfoItem item = videoItems.get(index);
            // Data rows open DetailActivity with the item's url and package name as extras.
            intent = new Intent(this, DetailActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("pkg", item.getPackageName());
        }else if (viewParent == gameListView) {
            if (index == gameItems.size()) {
                EventBus.getDefault().post(new GameRankEvent(index - index));
                return;
            }
            ApkInfoItem item = gameItems.get(index);
            intent = new Intent(this, DetailActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("pkg", item.getPackageName());
        }else if (viewParent == softwareListView) {
            if (index == softwareItems.size()) {
                EventBus.getDefault().post(new ToolsEvent(index - index));
                return;
            }
            ApkInfoItem item = softwareItems.get(index);
            intent = new Intent(this, DetailActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("pkg", item.getPackageName());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName;
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {//接收安装广播
                    String dataString = intent.getDataString();
                    // The data string has the form package:<name>, and dropping the first eight
                    // characters leaves just the package name.
                    packageName = dataString.substring(8, dataString.length());
                    ArrayList<ApkInfoItem> list = TeldenexStoreApplication.apkInfoList;
                    if (list != null) {
                        // Removes only the first entry whose package matches, then returns.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getPackageName().equals(packageName)) {
                                list.remove(i);
                                return;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * Overridden with an empty body, so the base class's restoration of saved view state does not
     * run.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Both analytics agents are told about resume before the base call and about pause before
        // the base pause.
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
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}
