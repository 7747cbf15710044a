/*
 * Shows a ranking screen with three columns of top entries and a header row of three highlighted
 * items. onCreate sizes the views, starts the loading animation and requests the list through
 * RequestManager. The response body is parsed with Gson into GameRankBean objects and turned into
 * a RankPageItem, and fillRankLists copies up to five entries per column before posting
 * rankLoadedMsg. messageHandler then fills the header and installs one RankListAdapter per column,
 * or on rankFailedMsg hides the loading view and shows a retry dialog. Focus on any row slides a
 * shared hover frame, and clicks open DetailActivity or, from a column's footer row, post a
 * GameRankEvent.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.GameRankBean;
import com.selmetra.appstore.bean.RankPageItem;
import com.selmetra.appstore.bean.eventbus.GameRankEvent;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.RankListVew;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.view.StarLinearLayout;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

public class GameRankActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    private android.widget.TextView typeNameText;
    private RankListVew videoListView;
    private RankListVew gameListView;
    private RankListVew softwareListView;
    private FocusImageView hoverImage;
    private SimpleDraweeView rankIcon1;
    private SimpleDraweeView rankIcon2;
    private SimpleDraweeView rankIcon3;
    private TextView rankName1;
    private TextView rankName2;
    private TextView rankName3;
    /**
     * Each column's entries are filled only by fillRankLists and handed by reference to the
     * adapters.
     */
    private ArrayList<ApkInfoItem> videoItems;
    private ArrayList<ApkInfoItem> gameItems;
    private ArrayList<ApkInfoItem> softwareItems;

    /**
     * Replaced by the parsed page's map; messageHandler reads the keys rank1_img to rank3_img and
     * rank1_name to rank3_name.
     */
    private HashMap<String, String> titleMap = new HashMap<String, String>();

    /**
     * Message codes for messageHandler: success after fillRankLists, and failure for a null page
     * or a request error.
     */
    private final int rankLoadedMsg = 1;
    private final int rankFailedMsg = 2;
    /**
     * Its visibility doubles as the loading flag: isNotCmccNetwork acts only when it is invisible,
     * and registerNetReceiver only when it is visible.
     */
    private ImageSwitcher loadingSwitcher;
    private AnimationDrawable loadingAnimation;
    private RankPageItem rankPage = new RankPageItem();
    /**
     * Used only to defer starting and stopping the loading animation.
     */
    private Handler mainHandler = new Handler();
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even when the request callback does not.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case rankLoadedMsg:
                    // The header and the three lists are filled only when all three image URLs are
                    // present; otherwise the screen leaves loading with empty columns.
                    if (titleMap.get("rank1_img") != null
                            && titleMap.get("rank2_img") != null
                            && titleMap.get("rank3_img") != null) {
                        rankIcon1.setImageURI(Uri.parse(titleMap
                                .get("rank1_img")));
                        rankIcon2.setImageURI(Uri.parse(titleMap
                                .get("rank2_img")));
                        rankIcon3.setImageURI(Uri.parse(titleMap
                                .get("rank3_img")));
                        rankName1.setText(titleMap.get("rank1_name"));
                        rankName2.setText(titleMap.get("rank2_name"));
                        rankName3.setText(titleMap.get("rank3_name"));
                        // The second argument becomes the footer row's text.
                        videoListView.setAdapter(new RankListAdapter(videoItems, "\u66f4\u591a\u68cb\u724c\u6e38\u620f"));
                        gameListView.setAdapter(new RankListAdapter(gameItems, "\u66f4\u591a\u52a8\u4f5c\u6e38\u620f"));
                        softwareListView.setAdapter(new RankListAdapter(softwareItems, "\u66f4\u591a\u76ca\u667a\u6e38\u620f"));
                        // Gives the first column focus, which triggers onFocusChange and shows the
                        // hover frame.
                        videoListView.requestFocus();
                    }
                    // Runs in both branches, so the loading view is hidden whether or not the data
                    // was usable.
                    registerNetReceiver();
                    break;
                case rankFailedMsg:
                    // Hides the loading view, then shows the retry dialog or shows it again.
                    registerNetReceiver();
                    unregisterNetReceiver();
                    break;
            }
        }
    };
    /**
     * Created once, on the first failure, and reused afterwards.
     */
    private NetErrorDialog exitDialog = null;

    public GameRankActivity() {
        super();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        RobustImageView leftArrow = (RobustImageView) findViewById(R.id.activty_rank_left_arrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LoadTextView typeT = (LoadTextView) findViewById(R.id.activty_rank_type_name);
        typeT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((RelativeLayout) findViewById(R.id.activty_rank_bg))
                .setBackgroundResource(R.drawable.bg);

        videoListView = (RankListVew) findViewById(R.id.activty_rank_video_listview);
        gameListView = (RankListVew) findViewById(R.id.activty_rank_game_listview);
        softwareListView = (RankListVew) findViewById(R.id.activty_rank_software_listview);
        hoverImage = (FocusImageView) findViewById(R.id.activty_rank_hover);

        // One LayoutParams instance is shared by all three lists, so any later change to it
        // affects every column.
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) videoListView.getLayoutParams();
        listParams.topMargin = (int) ScreenUtil.scaleHeight(78);
        listParams.leftMargin = (int) ScreenUtil.scaleWidth(13);
        videoListView.setLayoutParams(listParams);
        gameListView.setLayoutParams(listParams);
        softwareListView.setLayoutParams(listParams);

        videoItems = new ArrayList<ApkInfoItem>();
        gameItems = new ArrayList<ApkInfoItem>();
        softwareItems = new ArrayList<ApkInfoItem>();

        // horizontal offset of each list, read back in onFocusChange to place the hover frame
        videoListView.setTag(Float.valueOf(ScreenUtil.scaleWidth(127)));
        gameListView.setTag(Float.valueOf(ScreenUtil.scaleWidth(705)));
        softwareListView.setTag(Float.valueOf(ScreenUtil.scaleWidth(1283)));


        rankIcon1 = (SimpleDraweeView) findViewById(R.id.image1);
        // The three header icons all get the same scaled size of 76 by 73 design units.
        LinearLayout.LayoutParams iconParams1 = (android.widget.LinearLayout.LayoutParams) rankIcon1.getLayoutParams();
        iconParams1.width = (int) ScreenUtil.scaleWidth(76);
        iconParams1.height = (int) ScreenUtil.scaleHeight(73);
        rankIcon1.setLayoutParams(iconParams1);
        rankIcon2 = (SimpleDraweeView) findViewById(R.id.image2);
        LinearLayout.LayoutParams iconParams2 = (android.widget.LinearLayout.LayoutParams) rankIcon2.getLayoutParams();
        iconParams2.width = (int) ScreenUtil.scaleWidth(76);
        iconParams2.height = (int) ScreenUtil.scaleHeight(73);
        rankIcon2.setLayoutParams(iconParams2);
        rankIcon3 = (SimpleDraweeView) findViewById(R.id.image3);
        LinearLayout.LayoutParams iconParams3 = (android.widget.LinearLayout.LayoutParams) rankIcon3.getLayoutParams();
        iconParams3.width = (int) ScreenUtil.scaleWidth(76);
        iconParams3.height = (int) ScreenUtil.scaleHeight(73);
        rankIcon3.setLayoutParams(iconParams3);

        rankName1 = (TextView) findViewById(R.id.text1);
        // Each header name gets a scaled right margin and a scaled text size of 26.
        LinearLayout.LayoutParams nameParams1 = (android.widget.LinearLayout.LayoutParams) rankName1.getLayoutParams();
        nameParams1.rightMargin = (int) ScreenUtil.scaleWidth(20);
        rankName1.setLayoutParams(nameParams1);
        ScreenUtil.setTextSizeScaled(rankName1, (float) 26);

        rankName2 = (TextView) findViewById(R.id.text2);
        LinearLayout.LayoutParams nameParams2 = (android.widget.LinearLayout.LayoutParams) rankName2.getLayoutParams();
        nameParams2.rightMargin = (int) ScreenUtil.scaleWidth(20);
        rankName2.setLayoutParams(nameParams2);
        ScreenUtil.setTextSizeScaled(rankName2, (float) 26);

        rankName3 = (TextView) findViewById(R.id.text3);
        LinearLayout.LayoutParams nameParams3 = (android.widget.LinearLayout.LayoutParams) rankName3.getLayoutParams();
        nameParams3.rightMargin = (int) ScreenUtil.scaleWidth(20);
        rankName3.setLayoutParams(nameParams3);
        ScreenUtil.setTextSizeScaled(rankName3, (float) 26);

        typeNameText = ((TextView) findViewById(R.id.activty_rank_type_name));
        typeNameText.setText(getResources()
                .getString(R.string.game_rank_app));
        loadingSwitcher = (ImageSwitcher) findViewById(R.id.loading);
        RelativeLayout.LayoutParams loadparam = (RelativeLayout.LayoutParams) loadingSwitcher.getLayoutParams();
        loadparam.width = (int) ScreenUtil.scaleWidth(182);
        loadparam.height = (int) ScreenUtil.scaleHeight(127);
        loadparam.topMargin = (int) ScreenUtil.scaleHeight(550);
        loadingSwitcher.setLayoutParams(loadparam);
        // Shows the loading view and hides the lists before the request goes out.
        isNotCmccNetwork();
        // Sends the ranking request; the result arrives through the callback built in
        // showNetworkDialog.
        handleNetChange();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // When refreshNetworkState returns false, the loading view is hidden and the retry dialog
        // is shown at once, while the request sent above still runs.
        if (!refreshNetworkState()) {
            registerNetReceiver();
            unregisterNetReceiver();
        }
    }

    private void isNotCmccNetwork() {
        if (loadingSwitcher != null
                && loadingSwitcher.getVisibility() == View.INVISIBLE) {
            videoListView.setVisibility(View.INVISIBLE);
            gameListView.setVisibility(View.INVISIBLE);
            softwareListView.setVisibility(View.INVISIBLE);
            loadingSwitcher.setVisibility(View.VISIBLE);
            // The cast and start run in a later main-thread message instead of inside this call;
            // the switcher's background must be an AnimationDrawable, or the cast throws.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingSwitcher.getBackground();
                    loadingAnimation.start();
                }

            }, 0);
        }
    }

    private void registerNetReceiver() {
        // Reverses isNotCmccNetwork, and a repeat call finds the switcher invisible and does
        // nothing; loadingAnimation may still be null if the deferred start has not run.
        if (loadingSwitcher.getVisibility() == View.VISIBLE) {
            videoListView.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.VISIBLE);
            softwareListView.setVisibility(View.VISIBLE);
            loadingSwitcher.setVisibility(View.INVISIBLE);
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

    private void unregisterNetReceiver() {
        // The yes button retries only when refreshNetworkState returns true: it dismisses the
        // dialog, shows loading again and resends the request, and otherwise the dialog stays.
        // Back, on key release, leaves the screen.
        if (exitDialog == null) {
            exitDialog = getStyledDialog();
            exitDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (refreshNetworkState()) {
                        exitDialog.dismiss();
                        isNotCmccNetwork();
                        handleNetChange();
                    }
                }
            });
            exitDialog.setButtonKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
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
            // Size and offset are applied after the dialog is shown.
            setDialogSize(exitDialog, 0, -184);
        } else {
            // Later failures just show the existing dialog again if it is hidden.
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes explicitly after the default back handling.
        finish();
    }

    /**
     * Only delegates; the request is sent in showNetworkDialog.
     */
    private void handleNetChange() {
        showNetworkDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void showNetworkDialog() {
        RequestManager mRequestManager = RequestManager.getInstance();
        // Requests the game_hot_list slug of category 4 with mod itemdetail and the configured
        // channel; errors are routed through ResponseMapper before they reach the callback.
        Observable observable = mRequestManager.getApiService().getCateApps("itemdetail", "game_hot_list", 4, GlobalConfig.channel).onErrorResumeNext(new ResponseMapper());
        // The inherited activity field is cast to RxFragmentActivity, so it must be one.
        mRequestManager.subscribe((RxFragmentActivity) activity, observable, new RequestCallback() {
            // On error the loading view is hidden and the retry dialog is shown.
            @Override
            protected void onError(RequestError error) {
                messageHandler.sendEmptyMessage(rankFailedMsg);
            }

            @Override
            public void onNext(Object obj) {
                handleResponse((ResponseBody) obj);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            public void onFailure(RequestError requestError) {}

            public void handleResponse(ResponseBody response) {
                String strResponse = null;
                try {
                    // If reading the body fails, strResponse stays null and is still passed on to
                    // Gson and the parser.
                    strResponse = response.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Type listType = new TypeToken<ArrayList<GameRankBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<GameRankBean> rankList = gson.fromJson(strResponse, listType);
                // fillRankLists reports failure when the parser returns null.
                rankPage = ResponseParser.getGameRankPage(rankList);
                fillRankLists();
            }
        });
    }

    private void fillRankLists() {
        if (rankPage == null) {
            messageHandler.sendEmptyMessage(rankFailedMsg);
        } else {
            // Copies at most the first five entries of each list: a list of eight yields indices 0
            // to 4, and a list of three yields all three. Entries are appended to the existing
            // lists, not replacing them.
            for (int i = 0; i < rankPage.getVideoInfoList().size() && i != 5; i++) {
                videoItems.add(rankPage.getVideoInfoList().get(i));
            }
            for (int j = 0; j < rankPage.getSoftInfoList().size() && j != 5; j++) {
                softwareItems.add(rankPage.getSoftInfoList().get(j));
            }
            for (int k = 0; k < rankPage.getGameInfoList().size() && k != 5; k++) {
                gameItems.add(rankPage.getGameInfoList().get(k));
            }
            titleMap = rankPage.getTitleMap();
            // View work is handed to messageHandler, so views are touched only on the main thread
            // whatever thread the callback uses.
            messageHandler.sendEmptyMessage(rankLoadedMsg);
        }
    }


    /**
     * Shows the ranked entries plus one trailing footer row, so getCount is the entry count plus
     * one.
     */
    class RankListAdapter extends BaseAdapter {

        private ArrayList<ApkInfoItem> items;

        private String moreLabel;

        public RankListAdapter(ArrayList<ApkInfoItem> games, String str) {
            items = games;
            moreLabel = str;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View contentView, ViewGroup parent) {
            // Ordinary rows reuse contentView, while the footer is always inflated anew.
            if (null == contentView) {
                contentView = LayoutInflater.from(GameRankActivity.this).inflate(
                        R.layout.rank_list_item, null);
            }
            // The last position is the footer: it shows the column's label and, like ranked rows,
            // tags its position and the row count for onFocusChange and onClick.
            if (position == this.getCount() - 1) {
                contentView = View.inflate(
                        GameRankActivity.this.activity,
                        R.layout.item_foot_more, null);
                TextView footTextView = (TextView) contentView.findViewById(R.id.tv_foot_more);
                // The footer has the same scaled size as ordinary rows and is pulled up 44 scaled
                // units to overlap the row above.
                LinearLayout.LayoutParams list_params = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(146));
                list_params.topMargin = (int) ScreenUtil.scaleHeight(-44);
                contentView.setLayoutParams(list_params);
                ViewLayoutHelper.setViewSize(contentView.findViewById(R.id.tv_foot_more), 458, 85);
                ViewLayoutHelper.setTextSizeDp(footTextView, 22.0F);
                footTextView.setText(moreLabel);
                contentView.setFocusable(true);
                contentView.setTag(position);
                contentView.setTag(R.string.my_tag, this.getCount());
                contentView.setOnFocusChangeListener(GameRankActivity.this);
                contentView.setOnClickListener(GameRankActivity.this);
            } else {
                // 取数据
                ApkInfoItem game;
                game = items.get(position);
                TextView textView = (TextView) contentView.findViewById(R.id.rank_list_rank_number);
                SimpleDraweeView icon = (SimpleDraweeView) contentView.findViewById(R.id.rank_list_icon);
                MarqueeTextView name = (MarqueeTextView) contentView.findViewById(R.id.rank_list_name);
                StarLinearLayout star = (StarLinearLayout) contentView.findViewById(R.id.rank_list_star);
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                textParams.leftMargin = (int) ScreenUtil.scaleWidth(54);
                LinearLayout.LayoutParams list_params;
                // Position 0 is the champion row: it is taller (191) and shows a badge instead of
                // a number, stars and a larger name at a fixed top margin. Other rows are 146
                // high, overlap the row above by 44 unscaled pixels and show their rank, so
                // position 3 reads 4.
                if (position == 0) {
                    list_params = new LinearLayout.LayoutParams(
                            (int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(191));
                    textView.setText("");
                    textView.setBackgroundResource(R.drawable.champion_icon);
                    star.setScore(game.getScore());
                    star.setVisibility(View.VISIBLE);
                    contentView.setBackgroundResource(R.drawable.rank_list_item_big_bg);
                    iconParams.width = (int) ScreenUtil.scaleWidth(100);
                    iconParams.height = (int) ScreenUtil.scaleHeight(100);
                    nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    nameParams.topMargin = 55;
                    nameParams.width = (int) ScreenUtil.scaleWidth(210);
                    textParams.width = (int) ScreenUtil.scaleWidth(34);
                    textParams.height = (int) ScreenUtil.scaleHeight(50);
                    name.setTextSize(22);
                } else {
                    list_params = new LinearLayout.LayoutParams(
                            (int) ScreenUtil.scaleWidth(510), (int) ScreenUtil.scaleHeight(146));
                    list_params.topMargin = -44;
                    textView.setText((position + 1) + "");
                    textView.setBackgroundDrawable(null);
                    star.setVisibility(View.GONE);
                    contentView.setBackgroundResource(R.drawable.rank_list_item_small_bg);
                    iconParams.width = (int) ScreenUtil.scaleWidth(64);
                    iconParams.height = (int) ScreenUtil.scaleHeight(64);
                    nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    nameParams.width = (int) ScreenUtil.scaleWidth(220);
                    textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    name.setTextSize(20);
                    // Ranks 2 and 3 (positions 1 and 2) use yellow, and the rest use gray.
                    if (position == 1 || position == 2) {
                        textView.setTextColor(getResources().getColor(R.color.rank_yellow));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.rank_gray));
                    }
                }
                textView.setLayoutParams(textParams);
                ScreenUtil.setTextSizeScaled(textView, (float) 30);
                iconParams.leftMargin = (int) ScreenUtil.scaleWidth(120);
                icon.setLayoutParams(iconParams);
                icon.setImageURI(Uri.parse(game.getIconUrl()));
                name.setLayoutParams(nameParams);
                name.setText(game.getName());
                // The row size is set last, after the inner views.
                contentView.setLayoutParams(list_params);
                contentView.setFocusable(true);
                contentView.setTag(position);
                contentView.setTag(R.string.my_tag, this.getCount());
                contentView.setOnFocusChangeListener(GameRankActivity.this);
                contentView.setOnClickListener(GameRankActivity.this);
            }
            return contentView;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Reads the tags set in getView, the row's position and the column's row count; the
        // footer, at count - 1, has no marquee name and is skipped.
        int pos = (Integer) view.getTag();
        if (pos != ((int) ((Integer) view.getTag(R.string.my_tag)) - 1)) {
            if (hasFocus) {
                // Selecting the name text drives the marquee while the row has focus.
                view.findViewById(R.id.rank_list_name).setSelected(true);
            } else {
                view.findViewById(R.id.rank_list_name).setSelected(false);
            }
        }
        // Both gaining and losing focus reach the frame code below.
        boolean isVisiableChanged = CommonUtils.setVisibilityIfChanged(hoverImage, View.VISIBLE);
        View container = (View) view.getParent();
        ViewGroup.LayoutParams hoverParams = hoverImage.getLayoutParams();
        int bWidth = hoverParams.width;
        int bHeight = hoverParams.height;
        hoverParams.width = view.getWidth();
        hoverParams.height = view.getHeight();
        // The column's tag holds the horizontal offset set in onCreate, such as scaleWidth(705)
        // for the middle list; the row's y is shifted by a fixed scaled 262.
        float x = view.getX() + (Float) container.getTag();
        float y = view.getY();
        float hoverY = ScreenUtil.scaleHeight(262) + y;
        if (pos == 0) {
            hoverImage.setImageResource(R.drawable.rank_list_item_big_hover1);
        } else {
            hoverImage.setImageResource(R.drawable.rank_list_item_small_hover1);
        }
        // When the visibility call returns true, the frame jumps to the row at the big-row size of
        // 510 by 191. Otherwise its own X and Y are set to 0, and it is animated over 150 ms from
        // the stored previous position and size to the new ones.
        if (isVisiableChanged) {
            hoverParams.width = (int) ScreenUtil.scaleWidth(510);
            hoverParams.height = (int) ScreenUtil.scaleHeight(191);
            hoverImage.setX(x);
            hoverImage.setY(hoverY);
        } else {
            hoverImage.setX(0);
            hoverImage.setY(0);
            CommonUtils.startTranslateScaleAnimation(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x,
                    hoverY, bWidth, bHeight, hoverParams.width, hoverParams.height, hoverImage, 0, 150);
        }
        hoverImage.setLayoutParams(hoverParams);
        // Stored as the start point of the next animation.
        hoverImage.setBeforeX(x);
        hoverImage.setBeforeY(hoverY);
        hoverImage.setBeforeView(view);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        ViewParent container = view.getParent();
        // The row's tag is its position within its column.
        int position = (Integer) view.getTag();
        if (container == videoListView) {
            // A position equal to the entry count is the footer, which posts a GameRankEvent
            // instead of opening a detail page: 0 for the first column, 2 for the second and 3 for
            // the third.
            if (position == videoItems.size()) {
                EventBus.getDefault().post(new GameRankEvent(0));
                return;
            }
            ApkInfoItem game = videoItems.get(position);
            intent = new Intent(GameRankActivity.this,
                    DetailActivity.class);
            intent.putExtra("url", game.getUrl());
            intent.putExtra("pkg", game.getPackageName());
        } else if (container == gameListView) {
            if (position == gameItems.size()) {
                EventBus.getDefault().post(new GameRankEvent(2));
                return;
            }
            ApkInfoItem game = gameItems.get(position);
            intent = new Intent(GameRankActivity.this, DetailActivity.class);
            intent.putExtra("url", game.getUrl());
            intent.putExtra("pkg", game.getPackageName());
        } else if (container == softwareListView) {
            if (position == softwareItems.size()) {
                EventBus.getDefault().post(new GameRankEvent(3));
                return;
            }
            ApkInfoItem game = softwareItems.get(position);
            intent = new Intent(GameRankActivity.this,
                    DetailActivity.class);
            intent.putExtra("url", game.getUrl());
            intent.putExtra("pkg", game.getPackageName());
        }
        // A view outside the three columns starts nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Does not call super, so the saved view hierarchy state is never restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The analytics agents are notified before the superclass call, and onPause mirrors this
        // order.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, such as from a missing data string, is swallowed.
            try {
                String action = intent.getAction();
                if (action.equals(android.content.Intent.ACTION_PACKAGE_ADDED)) {
                    String dataString = intent.getDataString();
                    // Drops the 8-character "package:" prefix of the data URI to get the package
                    // name.
                    String packageName = dataString.substring(8, dataString.length());
                    ArrayList<ApkInfoItem> items = TeldenexStoreApplication.apkInfoList;
                    int position = -1;
                    if (items != null) {
                        // Only the first matching entry is removed from the application-wide
                        // apkInfoList, and a null list is skipped.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getPackageName().equals(packageName)) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            items.remove(position);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered here to pair with the registration in onCreate.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}
