/*
 * Runs a remote-control video search screen: an on-screen keyboard of letter, digit, clear and
 * delete keys builds a query string, and each edit sends an HTTP request whose parsed reply is
 * shown as a horizontal row of posters. Requests go through RequestManager as RxJava observables,
 * replies are parsed into searchResult, and resultHandler draws them on the main thread after a
 * 700 ms delay. searchTime is a generation counter shared by every step: 0 stands for the empty
 * query and the hot list, and each non-empty edit increments it so that replies and queued
 * messages from older queries are dropped. Clicking a poster fills sourceApps and opens a dialog
 * of playback sources, and choosing one either launches the installed app through VideoLauncher or
 * opens DetailActivity for it. A package-added receiver, registered in onCreate and removed in
 * onDestroy, prunes the application-wide apkInfoList.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.bean.SourceInfoItem;
import com.selmetra.appstore.bean.VedioSearchInfo;
import com.selmetra.appstore.bean.VideoSearchBean;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.bean.VideoSourceTypeItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.wedgit.MyLinearLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import unnamed.ResponseParser;
import unnamed.AppDownloader;
import unnamed.ConfirmDialog;
import unnamed.ScreenUtil;
import unnamed.DownloadDbHelper;
import unnamed.GridSpacingDecoration;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.MenuAppDialog;
import unnamed.RequestCallback;
import unnamed.RequestError;
import io.reactivex.disposables.Disposable;
import unnamed.RequestManager;
import io.reactivex.Observable;
import unnamed.ResponseMapper;
import unnamed.SignUtil;
import unnamed.ApiUrls;
import unnamed.VideoLauncher;

public class VideoSearchActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String logTag = VideoSearchActivity.class.getSimpleName();
    /**
     * Keyboard keys. Each key's tag, set in initKeyViews, selects the edit that onClick applies to
     * searchCode.
     */
    private LoadRelativeLayout keyZ, keyA, keyB, keyC, keyD, keyE, key4, key5, key6, key7, key8, key9, keyN, clearKey;
    private FocusImageView hoverView;
    private LoadTextView searchInputText;
    private LoadTextView titleText;
    private ImageView emptyImage;
    private AnimationDrawable loadingAnimation;
    private ImageSwitcher loadingView;
    private LoadTextView clearText;
    private int focusOffset = 0;
    /**
     * Message codes for resultHandler. msgShowResults carries the query generation in arg1 and the
     * total hit count in arg2. msgShowError carries the error code in arg1, which is 0 when the
     * error comes from a failed request.
     */
    private final int msgShowHotList = 1;
    private final int msgShowResults = 2;
    private final int msgShowError = 3;
    private final int msgHideLoading = 4;
    /**
     * searchUrl starts as the hot-list URL and is set back to it when the query is emptied.
     * onClick compares against it to decide whether a cleared query needs a new hot-list request.
     * searchCode is the typed query and only ever holds A–Z and 0–9.
     */
    private String searchUrl = ApiUrls.hejiVideoSearchUrl, searchCode = "";
    /**
     * Generation of the current query. Typing A, B and C gives 1, 2 and 3, and clearing the query
     * sets it back to 0. Replies and delayed messages tagged with any other value are ignored.
     */
    private int searchTime = 0;
    /**
     * Never changed in the code shown, so the parser always receives 0 for it.
     */
    private int searchPage = 0;
    /**
     * Bean last accepted by handleNetChange or notifyResultCount. Drawing, onKey and onItemClick
     * read it.
     */
    private VideoSearchBean searchBean = null;
    /**
     * Latest parse result, which may belong to an outdated query. It becomes searchBean only after
     * a generation check.
     */
    private VedioSearchInfo searchResult = null;
    /**
     * Used only to post the start and stop of the loading animation.
     */
    private Handler mainHandler = new Handler();
    private RecyclerView mediaList = null;
    private MediaAdapter mediaAdapter = null;
    private ConfirmDialog promptDialog = null;
    /**
     * Matched by isNavigationKey.
     */
    private int[] navigationKeyCodes = new int[]{4, 8, 14, 15, 16, 17, 19, 20, 22, 24, 29, 30, 31};
    private ImageLoader statManager;
    /**
     * Rebuilt on every poster click and read by sourceClickListener by position. Sources are added
     * in order and capped at seven, so entry i matches entry i of selectedVideo's source list.
     */
    private ArrayList<MiniApkInfoItem> sourceApps = new ArrayList<MiniApkInfoItem>();
    /**
     * Set together with sourceTypes when a poster is clicked, and read later when a source is
     * chosen in the dialog.
     */
    private VideoSearchItem selectedVideo;
    private AppDownloader appConfig;
    private HashMap<String, VideoSourceTypeItem> sourceTypes;
    private DownloadDbHelper appInfoManager;
    private LoadRelativeLayout keyF, keyG, keyH, keyI, keyJ, keyK, keyL, keyM, keyO, keyP, keyQ, keyR, keyS, keyT, keyU, keyV, keyW, keyX, keyY, deleteKey, key0,
            key1, key2, key3;
    /**
     * X positions of the latest touch down and up, compared in dispatchTouchEvent to detect a
     * swipe.
     */
    private float touchDownX, touchUpX;


    /**
     * Lays out the views with scaled sizes, shows the spinner, builds the keyboard, then sends the
     * hot-list request and registers the package receiver. The network prompt comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_video);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_search_bg);
        statManager = ImageLoader.getInstance();
        layout.setBackgroundResource(R.drawable.bg);

        titleText = (LoadTextView) findViewById(R.id.activity_search_title);
        titleText.setText("热门搜索");
        emptyImage = (ImageView) findViewById(R.id.search_activity_eampty);
        RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) emptyImage.getLayoutParams();
        // Every fixed size on this screen goes through ScreenUtil's scaleWidth or scaleHeight
        // before it is applied.
        emptyParams.width = (int) ScreenUtil.scaleWidth(710);
        emptyParams.height = (int) ScreenUtil.scaleHeight(174);
        emptyParams.topMargin = (int) ScreenUtil.scaleHeight(257);
        emptyImage.setLayoutParams(emptyParams);
        mediaList = (RecyclerView) findViewById(R.id.search_medias);
        // The layout manager is horizontal and not reversed, so posters form one row scrolled
        // sideways, which dispatchTouchEvent pages by swipe.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this, MyLinearLayoutManager.HORIZONTAL, false);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mediaList.getLayoutParams();
        // Puts 30 scaled units of spacing between posters, and 0 on the second axis.
        mediaList.addItemDecoration(new GridSpacingDecoration((int) ScreenUtil.scaleWidth(30), (int) ScreenUtil.scaleWidth(0)));
        relativeLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(82);
        relativeLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(150);
        relativeLayoutParams.width = (int) ScreenUtil.scaleWidth(1920);
        relativeLayoutParams.height = (int) ScreenUtil.scaleWidth(412);
        mediaList.setLayoutParams(relativeLayoutParams);
        mediaList.setLayoutManager(linearLayoutManager);
        loadingView = (ImageSwitcher) findViewById(R.id.loading);
        RelativeLayout.LayoutParams loadLayoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        loadLayoutParams.width = (int) ScreenUtil.scaleWidth(182);
        loadLayoutParams.height = (int) ScreenUtil.scaleHeight(127);
        loadLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(305);
        loadingView.setLayoutParams(loadLayoutParams);
        // Shows the loading spinner and hides the list. No dialog is involved.
        showNetworkDialog();
        initKeyViews();
        // Sends the first hot-list request: unregisterNetReceiver only calls
        // requestSearch(searchUrl), and searchUrl still holds the hot-list URL at this point.
        unregisterNetReceiver();
        appInfoManager = DownloadDbHelper.getInstance(this);
        appConfig = AppDownloader.getInstance();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme in order to
        // match them.
        packageFilter.addDataScheme("package");
        // Unregistered in onDestroy, which keeps registration and removal paired over the
        // activity's life.
        registerReceiver(packageReceiver, packageFilter);
        // The prompt dialog is only raised when refreshNetworkState() is false. It stays up until the
        // check passes or the user backs out.
        if (!refreshNetworkState()) {
            registerNetReceiver();
        }

    }

    /**
     * Shows the network prompt. The dialog is built once and kept in promptDialog. Later calls
     * only show it again when it is hidden, so its click listeners are set a single time.
     */
    private void registerNetReceiver() {
        if (promptDialog == null) {
            promptDialog = getCenterDialog();
            promptDialog.setYesClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Yes re-checks the network. Only on success is the dialog closed and the hot
                    // list requested again; otherwise the dialog stays open for another try.
                    if (refreshNetworkState()) {
                        promptDialog.dismiss();
                        unregisterNetReceiver();
                    }
                }
            });
            promptDialog.setNoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No leaves the screen through the normal back handling.
                    onBackPressed();
                }
            });
            promptDialog.show();
            // Resized to 850 by 500 after it is shown.
            setDialogSize(promptDialog, 850, 500);
        } else if (promptDialog != null && !promptDialog.isShowing()) {
            promptDialog.show();
        }
    }

    /**
     * Calls requestSearch with the current searchUrl and does nothing else. It registers and
     * removes no receiver.
     */
    private void unregisterNetReceiver() {
        requestSearch(searchUrl);
    }

    /**
     * Requests the hot-search list. The reply is parsed with page and generation 0 and rendered
     * through msgShowHotList. On error, while the query is still empty, the loading spinner is hidden and
     * the search_error notice is shown.
     */
    private void requestSearch(String url) {
        RequestManager manager = RequestManager.getInstance();
        Observable request = manager.getApiService().getByUrl(url).onErrorResumeNext(new ResponseMapper());
        // The activity is cast to RxFragmentActivity for the subscription, so the cast holds only
        // while this screen's base class extends it.
        manager.subscribe((RxFragmentActivity) activity, request, new RequestCallback() {
            @Override
            protected void onError(RequestError error) {
                // Reported only while the query is empty. Once typing has started, a failed
                // hot-list request is ignored, so it cannot hide the spinner of a running search
                // or show a misleading notice.
                if (searchTime == 0) {
                    resultHandler.sendEmptyMessage(msgHideLoading);
                    resultHandler.sendEmptyMessage(msgShowError);
                }
            }

            @Override
            public void onNext(Object o) {
                onResponse((ResponseBody) o);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void onResponse(ResponseBody resp) {
                // The parser fills a new bean: given searchBean, it would empty and refill the bean
                // that the list on screen shows, before the generation check.
                searchResult = ResponseParser.parseVideoSearch(resp, true, 0, 0, searchPage, null);
                handleNetChange();
            }
        });
    }

    /**
     * Drops every pending message before posting msgShowHotList. This way only the hot list is drawn
     * 700 ms later. A null parse result, or one that lands after typing has started, changes
     * nothing.
     */
    private void handleNetChange() {
        if (searchResult != null && searchTime == 0) {
            searchBean = searchResult.getVideoSearchBean();
            resultHandler.removeCallbacksAndMessages(null);
            Message msg = resultHandler.obtainMessage(msgShowHotList);
            resultHandler.sendMessageDelayed(msg, 700);
        }
    }

    private void showNetworkDialog() {
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.INVISIBLE) {
                mediaList.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                // The start is posted to the main looper, so it runs after the current call,
                // onCreate or onClick, returns. The drawable is read from the view's background
                // each time.
                mainHandler.postDelayed(new Runnable() {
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
     * Guarded by visibility so that a second result message, or msgHideLoading, is a no-op once the list
     * is already showing.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {

            mediaList.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // loadingAnimation is null if no start has run yet, for example when a reply
                    // hides a spinner whose posted start is still pending.
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                }
            }, 0);
        }
    }

    /**
     * Same shape as requestSearch, but for a typed query. page is the generation that onClick's
     * thread read from searchTime. It travels with the reply so that notifyResultCount can drop
     * the reply once typing has moved on.
     */
    private void requestSearchPage(String url, final int page) {
        RequestManager manager = RequestManager.getInstance();
        Observable request = manager.getApiService().getByUrl(url).onErrorResumeNext(new ResponseMapper());
        manager.subscribe((RxFragmentActivity) activity, request, new RequestCallback() {
            @Override
            protected void onError(RequestError error) {
                // An error is reported only if no newer edit has been made. Example: page 3
                // failing while searchTime is 4 shows nothing and leaves the spinner for the newer
                // request.
                if (page == searchTime) {
                    resultHandler.sendEmptyMessage(msgHideLoading);
                    resultHandler.sendEmptyMessage(msgShowError);
                }
            }

            @Override
            public void onNext(Object o) {
                onResponse((ResponseBody) o);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void onResponse(ResponseBody resp) {
                // Unlike requestSearch, this passes the reply's generation and the current
                // searchTime to the parser.
                searchResult = ResponseParser.parseVideoSearch(resp, false, page, searchTime, searchPage, null);
                notifyResultCount(page);
            }
        });
    }

    /**
     * A non-zero error code is always reported through msgShowError, even for an outdated query. A
     * success is only queued if code still equals searchTime.
     */
    private void notifyResultCount(int code) {
        if (searchResult != null) {
            // Example: error code 1 leads resultHandler to show the search_update notice, and any
            // other non-zero code shows search_error.
            if (searchResult.getErrorCode() != 0) {
                Message msg = resultHandler.obtainMessage(msgShowError, searchResult.getErrorCode(), 0);
                resultHandler.sendMessage(msg);
            } else {
                // Example: replies for generations 1 and 2 arriving in the order 2, 1 while
                // searchTime is 2. Reply 2 is queued, and reply 1 fails this test and is dropped.
                if (searchTime == code) {
                    searchBean = searchResult.getVideoSearchBean();
                    // Only one pending msgShowResults is kept, so rapid typing draws the latest result
                    // once, 700 ms after it arrives.
                    resultHandler.removeMessages(msgShowResults);
                    // arg1 carries the generation so that handleMessage can check it again when
                    // the delayed message runs. arg2 is the hit count shown in the title.
                    Message msg = resultHandler.obtainMessage(msgShowResults, code, searchBean.getTotalNum());
                    resultHandler.sendMessageDelayed(msg, 700);
                }
            }
        }
    }

    /**
     * what codes: msgShowHotList draws the hot list, msgShowResults draws typed results, msgShowError shows an
     * error toast, and msgHideLoading only hides the spinner.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgShowHotList:
                    LogUtil.info(logTag, "videosearch INITDATA searchTime=" + searchTime);
                    // The spinner is hidden before the generation check, so a hot-list message
                    // that fires after typing has started still hides the spinner while leaving
                    // the list as it is.
                    hideLoading();
                    if (searchTime == 0) {
                        String hejiStr = new String("热门搜索");
                        titleText.setText(hejiStr);
                        // Each draw installs a new adapter holding searchBean, and the previous
                        // adapter is discarded.
                        mediaAdapter = new MediaAdapter();
                        mediaList.setAdapter(mediaAdapter);
                        mediaAdapter.setData(searchBean);
                        if (mediaList.getVisibility() == View.GONE) {
                            mediaList.setVisibility(View.VISIBLE);
                        }
                        // Shows the empty picture without setting its image, so it keeps whichever
                        // drawable it last had. The list stays visible behind it.
                        if (searchBean.getSourceItemList().size() == 0) {
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case msgShowResults:
                    // Drops a delayed message for an outdated query. Example: arg1 2 while
                    // searchTime is 3 draws nothing, and the spinner stays up for the newer reply.
                    if (msg.arg1 == searchTime) {
                        hideLoading();
                        mediaAdapter = new MediaAdapter();
                        mediaList.setAdapter(mediaAdapter);
                        mediaAdapter.setData(searchBean);
                        if (mediaList.getVisibility() == View.GONE) {
                            mediaList.setVisibility(View.VISIBLE);
                        }

                        // Example: arg2 25 gives a seven-character string, so the span below
                        // covers characters 0 to 2, which are the digits.
                        SpannableString sp = new SpannableString(msg.arg2 + "个搜索结果");
                        // the count is shown in white, the trailing five characters keep the default colour
                        sp.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sp.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleText.setText(sp);
                        if (searchBean.getSourceItemList().size() == 0) {
                            emptyImage.setImageResource(R.drawable.search_empty);
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case msgShowError:
                    // Error code 1 gets the search_update notice in an 800-wide box. Any other
                    // code, including 0 from a failed request, gets search_error in a 644-wide
                    // box. Both are custom-view toasts placed near the bottom centre.
                    if (msg.arg1 == 1) {
                        LinearLayout layout = new LinearLayout(VideoSearchActivity.this);
                        TextView textView = new TextView(VideoSearchActivity.this);
                        textView.setText(getString(R.string.search_update));
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.video_search_notice);
                        ScreenUtil.setTextSizeScaled(textView, 24);
                        layout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(800), (int) ScreenUtil.scaleHeight(113)));
                        Toast toast = new Toast(VideoSearchActivity.this);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
                        toast.setView(layout);
                        toast.show();
                    } else {
                        LinearLayout layout = new LinearLayout(VideoSearchActivity.this);
                        TextView textView = new TextView(VideoSearchActivity.this);
                        textView.setText(getString(R.string.search_error));
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.video_search_notice);
                        ScreenUtil.setTextSizeScaled(textView, 24);
                        layout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644), (int) ScreenUtil.scaleHeight(113)));
                        Toast toast = new Toast(VideoSearchActivity.this);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
                        toast.setView(layout);
                        toast.show();
                    }
                    break;
                case msgHideLoading:
                    // Posted by request errors and by clearing an already empty query. It draws
                    // nothing.
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapter for the poster row. It holds the bean given to setData and builds cards from
     * new_search_video_item through MediaViewHolder.
     */
    class MediaAdapter extends RecyclerView.Adapter {
        private VideoSearchBean searchData = null;

        private MediaAdapter() {
        }

        /**
         * The position is stored as the item tag and captured by the click listener below.
         * Listeners are replaced on every bind, so a recycled holder always acts on its current
         * position.
         */
        public void bindViewHolder(final MediaViewHolder holder, final int position) {
            holder.itemView.setTag(position);
            holder.itemView.setFocusable(true);
            if (searchData != null) {
                // A null icon leaves the image view as it was.
                if (searchData.getSourceItemList().get(position).getIcon() != null) {
                    holder.imageView.setImageURI(Uri.parse(searchData.getSourceItemList().get(position).getIcon()));
                }
                holder.titleView.setText(searchData.getSourceItemList().get(position).getTitle());
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus enlarges the card to 110% over 150 ms and selects the title, which a
                    // marquee TextView needs in order to scroll. Losing focus reverses both.
                    if (hasFocus) {
                        holder.titleView.setSelected(true);
                        holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
                    } else {
                        holder.titleView.setSelected(false);
                        holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads this adapter's searchData, which is the list shown on screen, rather
                    // than the activity's searchBean, which a newer reply may already have replaced.
                    selectedVideo = searchData.getSourceItemList().get(position);
                    sourceTypes = searchData.getSourceType();
                    sourceApps.clear();
                    // Builds one MiniApkInfoItem per source. Name, icon, detail URL and package
                    // come from the source-type entry keyed by that source's slug.
                    for (int i = 0; i < selectedVideo.getSourceList().size(); i++) {
                        MiniApkInfoItem sourceItem = new MiniApkInfoItem();
                        sourceItem.setName(searchData.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getAppName());
                        sourceItem.setImageUrl(searchData.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getIcon());
                        sourceItem.setUrl(searchData.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getAppInfoUrl());
                        sourceItem.setPackageName(searchData.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getPackageName());
                        sourceItem.setSourceSlug(selectedVideo.getSourceList().get(i).getSourceSlug());
                        // at most seven sources are offered
                        if (i < 7) {
                            sourceApps.add(sourceItem);
                        } else {
                            break;
                        }
                    }
                    // sourceClickListener handles the choice, indexing sourceApps and
                    // selectedVideo's source list by the same position.
                    MenuAppDialog dialog = new MenuAppDialog(VideoSearchActivity.this, sourceApps, sourceClickListener, statManager, "选择播放源");
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // More than two sources get the wider window. Example: three sources give 935
                    // scaled units and two give 735. The attributes are changed after show.
                    if (sourceApps.size() > 2) {
                        lp.width = (int) ScreenUtil.scaleWidth(935);
                    } else {
                        lp.width = (int) ScreenUtil.scaleWidth(735);
                    }

                    lp.height = (int) ScreenUtil.scaleHeight(500);
                    dialog.getWindow().setAttributes(lp);
                }
            });
        }

        public MediaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent. MediaViewHolder then sets the card's size itself.
            View layout = LayoutInflater.from(VideoSearchActivity.this).inflate(R.layout.new_search_video_item, null);
            return new MediaViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((MediaViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Zero before setData is called, and whenever it was given a null bean.
            return searchData == null ? 0 : searchData.getSourceItemList().size();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        private void setData(VideoSearchBean data) {
            searchData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the card's views once and fixes their sizes. Every width and height here goes
     * through scaleHeight, widths included.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        SimpleDraweeView imageView;
        ImageView backgroundView;
        MarqueeTextView titleView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl);
            // The card is 260 by 360 scaled units. The poster is 248 by 350 and sits 5 from the
            // top, and the strip and title below are 250 by 60, near the bottom.
            container.setLayoutParams(new RelativeLayout.LayoutParams((int) ScreenUtil.scaleHeight(260), (int) ScreenUtil.scaleHeight(360)));
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageParams.width = (int) ScreenUtil.scaleHeight(248);
            imageParams.height = (int) ScreenUtil.scaleHeight(350);
            imageParams.topMargin = (int) ScreenUtil.scaleHeight(5);
            imageView.setLayoutParams(imageParams);

            backgroundView = (ImageView) itemView.findViewById(R.id.bg);
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            bgParams.width = (int) ScreenUtil.scaleHeight(250);
            bgParams.height = (int) ScreenUtil.scaleHeight(60);
            bgParams.topMargin = (int) ScreenUtil.scaleHeight(294);
            backgroundView.setLayoutParams(bgParams);
            titleView = (MarqueeTextView) itemView.findViewById(R.id.text);
            ScreenUtil.setTextSizeScaled(titleView, 19);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            textParams.width = (int) ScreenUtil.scaleHeight(250);
            textParams.height = (int) ScreenUtil.scaleHeight(60);
            textParams.topMargin = (int) ScreenUtil.scaleHeight(300);
            titleView.setLayoutParams(textParams);
        }
    }

    /**
     * Tags 0–25 are A–Z in order, 26 is clear, 27 is delete and 28–37 are the digits 0–9.
     * onClick's switch reads these exact numbers, so a change on one side must be made on the
     * other. Every key gets this activity as its click, focus and key listener.
     */
    private void initKeyViews() {
        keyA = (LoadRelativeLayout) findViewById(R.id.activity_search_a);
        keyB = (LoadRelativeLayout) findViewById(R.id.activity_search_b);
        keyC = (LoadRelativeLayout) findViewById(R.id.activity_search_c);
        keyD = (LoadRelativeLayout) findViewById(R.id.activity_search_d);
        keyE = (LoadRelativeLayout) findViewById(R.id.activity_search_e);
        keyF = (LoadRelativeLayout) findViewById(R.id.activity_search_f);
        keyG = (LoadRelativeLayout) findViewById(R.id.activity_search_g);
        keyH = (LoadRelativeLayout) findViewById(R.id.activity_search_h);
        keyI = (LoadRelativeLayout) findViewById(R.id.activity_search_i);
        keyJ = (LoadRelativeLayout) findViewById(R.id.activity_search_j);
        keyK = (LoadRelativeLayout) findViewById(R.id.activity_search_k);
        keyL = (LoadRelativeLayout) findViewById(R.id.activity_search_l);
        keyM = (LoadRelativeLayout) findViewById(R.id.activity_search_m);
        keyN = (LoadRelativeLayout) findViewById(R.id.activity_search_n);
        keyO = (LoadRelativeLayout) findViewById(R.id.activity_search_o);
        keyP = (LoadRelativeLayout) findViewById(R.id.activity_search_p);
        keyQ = (LoadRelativeLayout) findViewById(R.id.activity_search_q);
        keyR = (LoadRelativeLayout) findViewById(R.id.activity_search_r);
        keyS = (LoadRelativeLayout) findViewById(R.id.activity_search_s);
        keyT = (LoadRelativeLayout) findViewById(R.id.activity_search_t);
        keyU = (LoadRelativeLayout) findViewById(R.id.activity_search_u);
        keyV = (LoadRelativeLayout) findViewById(R.id.activity_search_v);
        keyW = (LoadRelativeLayout) findViewById(R.id.activity_search_w);
        keyX = (LoadRelativeLayout) findViewById(R.id.activity_search_x);
        keyY = (LoadRelativeLayout) findViewById(R.id.activity_search_y);
        keyZ = (LoadRelativeLayout) findViewById(R.id.activity_search_z);
        clearKey = (LoadRelativeLayout) findViewById(R.id.activity_search_clear);
        deleteKey = (LoadRelativeLayout) findViewById(R.id.activity_search_delete);
        key0 = (LoadRelativeLayout) findViewById(R.id.activity_search_0);
        key1 = (LoadRelativeLayout) findViewById(R.id.activity_search_1);
        key2 = (LoadRelativeLayout) findViewById(R.id.activity_search_2);
        key3 = (LoadRelativeLayout) findViewById(R.id.activity_search_3);
        key4 = (LoadRelativeLayout) findViewById(R.id.activity_search_4);
        key5 = (LoadRelativeLayout) findViewById(R.id.activity_search_5);
        key6 = (LoadRelativeLayout) findViewById(R.id.activity_search_6);
        key7 = (LoadRelativeLayout) findViewById(R.id.activity_search_7);
        key8 = (LoadRelativeLayout) findViewById(R.id.activity_search_8);
        key9 = (LoadRelativeLayout) findViewById(R.id.activity_search_9);
        keyA.setTag(0);
        keyB.setTag(1);
        keyC.setTag(2);
        keyD.setTag(3);
        keyE.setTag(4);
        keyF.setTag(5);
        keyG.setTag(6);
        keyH.setTag(7);
        keyI.setTag(8);
        keyJ.setTag(9);
        keyK.setTag(10);
        keyL.setTag(11);
        keyM.setTag(12);
        keyN.setTag(13);
        keyO.setTag(14);
        keyP.setTag(15);
        keyQ.setTag(16);
        keyR.setTag(17);
        keyS.setTag(18);
        keyT.setTag(19);
        keyU.setTag(20);
        keyV.setTag(21);
        keyW.setTag(22);
        keyX.setTag(23);
        keyY.setTag(24);
        keyZ.setTag(25);
        clearKey.setTag(26);
        deleteKey.setTag(27);
        key0.setTag(28);
        key1.setTag(29);
        key2.setTag(30);
        key3.setTag(31);
        key4.setTag(32);
        key5.setTag(33);
        key6.setTag(34);
        key7.setTag(35);
        key8.setTag(36);
        key9.setTag(37);
        keyA.setOnClickListener(this);
        keyB.setOnClickListener(this);
        keyC.setOnClickListener(this);
        keyD.setOnClickListener(this);
        keyE.setOnClickListener(this);
        keyF.setOnClickListener(this);
        keyG.setOnClickListener(this);
        keyH.setOnClickListener(this);
        keyI.setOnClickListener(this);
        keyJ.setOnClickListener(this);
        keyK.setOnClickListener(this);
        keyL.setOnClickListener(this);
        keyM.setOnClickListener(this);
        keyN.setOnClickListener(this);
        keyO.setOnClickListener(this);
        keyP.setOnClickListener(this);
        keyQ.setOnClickListener(this);
        keyR.setOnClickListener(this);
        keyS.setOnClickListener(this);
        keyT.setOnClickListener(this);
        keyU.setOnClickListener(this);
        keyV.setOnClickListener(this);
        keyW.setOnClickListener(this);
        keyX.setOnClickListener(this);
        keyY.setOnClickListener(this);
        keyZ.setOnClickListener(this);
        clearKey.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        hoverView = (FocusImageView) findViewById(R.id.activity_search_hover);
        searchInputText = (LoadTextView) findViewById(R.id.activity_search_text);
        searchInputText.setPadding((int) ScreenUtil.scaleWidth(50), 0, 0, 0);
        clearText = (LoadTextView) findViewById(R.id.clear_text);
        clearText.setPadding((int) ScreenUtil.scaleWidth(120), 0, 0, 0);
        keyA.setOnFocusChangeListener(this);
        keyB.setOnFocusChangeListener(this);
        keyC.setOnFocusChangeListener(this);
        keyD.setOnFocusChangeListener(this);
        keyE.setOnFocusChangeListener(this);
        keyF.setOnFocusChangeListener(this);
        keyG.setOnFocusChangeListener(this);
        keyH.setOnFocusChangeListener(this);
        keyI.setOnFocusChangeListener(this);
        keyJ.setOnFocusChangeListener(this);
        keyK.setOnFocusChangeListener(this);
        keyL.setOnFocusChangeListener(this);
        keyM.setOnFocusChangeListener(this);
        keyN.setOnFocusChangeListener(this);
        keyO.setOnFocusChangeListener(this);
        keyP.setOnFocusChangeListener(this);
        keyQ.setOnFocusChangeListener(this);
        keyR.setOnFocusChangeListener(this);
        keyS.setOnFocusChangeListener(this);
        keyT.setOnFocusChangeListener(this);
        keyU.setOnFocusChangeListener(this);
        keyV.setOnFocusChangeListener(this);
        keyW.setOnFocusChangeListener(this);
        keyX.setOnFocusChangeListener(this);
        keyY.setOnFocusChangeListener(this);
        keyZ.setOnFocusChangeListener(this);
        clearKey.setOnFocusChangeListener(this);
        deleteKey.setOnFocusChangeListener(this);
        key0.setOnFocusChangeListener(this);
        key1.setOnFocusChangeListener(this);
        key2.setOnFocusChangeListener(this);
        key3.setOnFocusChangeListener(this);
        key4.setOnFocusChangeListener(this);
        key5.setOnFocusChangeListener(this);
        key6.setOnFocusChangeListener(this);
        key7.setOnFocusChangeListener(this);
        key8.setOnFocusChangeListener(this);
        key9.setOnFocusChangeListener(this);
        keyA.setOnKeyListener(this);
        keyB.setOnKeyListener(this);
        keyC.setOnKeyListener(this);
        keyD.setOnKeyListener(this);
        keyE.setOnKeyListener(this);
        keyF.setOnKeyListener(this);
        keyG.setOnKeyListener(this);
        keyH.setOnKeyListener(this);
        keyI.setOnKeyListener(this);
        keyJ.setOnKeyListener(this);
        keyK.setOnKeyListener(this);
        keyL.setOnKeyListener(this);
        keyM.setOnKeyListener(this);
        keyN.setOnKeyListener(this);
        keyO.setOnKeyListener(this);
        keyP.setOnKeyListener(this);
        keyQ.setOnKeyListener(this);
        keyR.setOnKeyListener(this);
        keyS.setOnKeyListener(this);
        keyT.setOnKeyListener(this);
        keyU.setOnKeyListener(this);
        keyV.setOnKeyListener(this);
        keyW.setOnKeyListener(this);
        keyX.setOnKeyListener(this);
        keyY.setOnKeyListener(this);
        keyZ.setOnKeyListener(this);
        clearKey.setOnKeyListener(this);
        deleteKey.setOnKeyListener(this);
        key0.setOnKeyListener(this);
        key1.setOnKeyListener(this);
        key2.setOnKeyListener(this);
        key3.setOnKeyListener(this);
        key4.setOnKeyListener(this);
        key5.setOnKeyListener(this);
        key6.setOnKeyListener(this);
        key7.setOnKeyListener(this);
        key8.setOnKeyListener(this);
        key9.setOnKeyListener(this);
        // Initial focus goes to the Q key.
        keyQ.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = ev.getX();
                // a horizontal swipe pages the result list instead of being dispatched
                if (touchUpX - touchDownX > ScreenUtil.getHorizontalSwipeThreshold()) {
                    mediaList.smoothScrollBy(-(int) ScreenUtil.scaleWidth(1700), 0);
                    return true;
                } else if (touchDownX - touchUpX > ScreenUtil.getHorizontalSwipeThreshold()) {
                    mediaList.smoothScrollBy((int) ScreenUtil.scaleWidth(1700), 0);
                    return true;
                }
                break;
            default:
                break;
        }
        // Down events and short drags go to the normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
    }

    /**
     * Linear scan that stops at the first match. It returns false when nothing in
     * navigationKeyCodes matches.
     */
    private boolean isNavigationKey(int keyCode) {
        boolean retCode = false;
        for (int code : navigationKeyCodes) {
            if (code == keyCode) {
                retCode = true;
                break;
            }
        }
        return retCode;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // While a results draw is pending, each key press restarts its 700 ms delay with the
            // current searchTime and the latest total, so the row is drawn only once the presses
            // pause.
            if (resultHandler.hasMessages(msgShowResults)) {
                resultHandler.removeMessages(msgShowResults);
                Message msg = resultHandler.obtainMessage(msgShowResults, searchTime, searchBean.getTotalNum());
                resultHandler.sendMessageDelayed(msg, 700);
            }
            if (isNavigationKey((Integer) v.getTag())) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                }
            }
        }
        // Returns false for every event, so focus movement and clicks carry on as usual.
        return false;
    }

    /**
     * Maps a click in a grid of six items per page to the bean, using the parent's tag as the page
     * index. Example: page 2, position 3 selects item 15. It fills sourceApps the same way a
     * poster click does, but sizes the dialog 465 high.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = (Integer) parent.getTag();
        selectedVideo = searchBean.getSourceItemList().get(index * 6 + position);
        sourceTypes = searchBean.getSourceType();
        sourceApps.clear();
        for (int i = 0; i < selectedVideo.getSourceList().size(); i++) {
            MiniApkInfoItem sourceItem = new MiniApkInfoItem();
            sourceItem.setName(searchBean.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getAppName());
            sourceItem.setImageUrl(searchBean.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getIcon());
            sourceItem.setUrl(searchBean.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getAppInfoUrl());
            sourceItem.setPackageName(searchBean.getSourceType().get(selectedVideo.getSourceList().get(i).getSourceSlug()).getPackageName());
            sourceItem.setSourceSlug(selectedVideo.getSourceList().get(i).getSourceSlug());
            if (i < 7) {
                sourceApps.add(sourceItem);
            } else {
                break;
            }
        }
        MenuAppDialog dialog = new MenuAppDialog(this, sourceApps, sourceClickListener, statManager, "选择播放源");
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (sourceApps.size() > 2) {
            lp.width = (int) ScreenUtil.scaleWidth(935);
        } else {
            lp.width = (int) ScreenUtil.scaleWidth(735);
        }

        lp.height = (int) ScreenUtil.scaleHeight(465);
        dialog.getWindow().setAttributes(lp);
    }

    private AdapterView.OnItemClickListener sourceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String packageName = sourceApps.get(position).getPackageName();
            Intent intent = null;
            boolean isInstalled = true;
            try {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launchable activity. A null result and an exception both count as not
                // installed.
                intent = getPackageManager().getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                isInstalled = false;
            }
            if (!(intent != null)) {
                isInstalled = false;
            }

            if (isInstalled) {
                // The chosen position indexes both sourceApps and selectedVideo's source list, and
                // the type entry is looked up by that source's slug.
                VideoLauncher.openSearchItem(VideoSearchActivity.this, selectedVideo, selectedVideo.getSourceList().get(position), sourceTypes.get(selectedVideo
                        .getSourceList().get(position).getSourceSlug()));
            } else {
                // the source app is missing: tell the user and open its detail page
                MobclickAgent.onEvent(VideoSearchActivity.this, "4_VideoAppSearch", sourceApps.get(position).getName());
                LinearLayout layout = new LinearLayout(VideoSearchActivity.this);
                TextView textView = new TextView(VideoSearchActivity.this);
                textView.setText(getString(R.string.no_app));
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.video_search_notice);
                ScreenUtil.setTextSizeScaled(textView, 24);
                layout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644), (int) ScreenUtil.scaleHeight(113)));
                Toast toast = new Toast(VideoSearchActivity.this);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
                toast.setView(layout);
                toast.show();
                // DetailActivity receives the source's detail URL as url and its package name as
                // pkg.
                Intent goToDetail = new Intent(VideoSearchActivity.this, DetailActivity.class);
                goToDetail.putExtra("url", sourceApps.get(position).getUrl());
                goToDetail.putExtra("pkg", packageName);
                startActivity(goToDetail);
            }
        }

    };

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String packageName = intent.getDataString();
                    // strip the "package:" prefix
                    packageName = packageName.substring(8, packageName.length());
                    ArrayList<ApkInfoItem> infoList = TeldenexStoreApplication.apkInfoList;

                    if (infoList != null) {
                        // Only the first entry with a matching package is removed, and then the
                        // method returns. A null list is skipped.
                        for (int i = 0; i < infoList.size(); i++) {
                            if (infoList.get(i).getPackageName().equals(packageName)) {
                                infoList.remove(i);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every key registered in initKeyViews carries an Integer tag, so this unboxing relies on
        // that setup.
        int tagNum = ((Integer) v.getTag()).intValue();
        // The spinner is shown on every press. It is hidden again by a result message or, for an
        // empty query, by msgHideLoading.
        showNetworkDialog();
        switch (tagNum) {
            case 0:
                searchCode = searchCode + "A";
                break;
            case 1:
                searchCode = searchCode + "B";
                break;
            case 2:
                searchCode = searchCode + "C";
                break;
            case 3:
                searchCode = searchCode + "D";
                break;
            case 4:
                searchCode = searchCode + "E";
                break;
            case 5:
                searchCode = searchCode + "F";
                break;
            case 6:
                searchCode = searchCode + "G";
                break;
            case 7:
                searchCode = searchCode + "H";
                break;
            case 8:
                searchCode = searchCode + "I";
                break;
            case 9:
                searchCode = searchCode + "J";
                break;
            case 10:
                searchCode = searchCode + "K";
                break;
            case 11:
                searchCode = searchCode + "L";
                break;
            case 12:
                searchCode = searchCode + "M";
                break;
            case 13:
                searchCode = searchCode + "N";
                break;
            case 14:
                searchCode = searchCode + "O";
                break;
            case 15:
                searchCode = searchCode + "P";
                break;
            case 16:
                searchCode = searchCode + "Q";
                break;
            case 17:
                searchCode = searchCode + "R";
                break;
            case 18:
                searchCode = searchCode + "S";
                break;
            case 19:
                searchCode = searchCode + "T";
                break;
            case 20:
                searchCode = searchCode + "U";
                break;
            case 21:
                searchCode = searchCode + "V";
                break;
            case 22:
                searchCode = searchCode + "W";
                break;
            case 23:
                searchCode = searchCode + "X";
                break;
            case 24:
                searchCode = searchCode + "Y";
                break;
            case 25:
                searchCode = searchCode + "Z";
                break;
            case 26:
                searchCode = "";
                break;
            case 27:
                // Delete on an empty query leaves it empty, and the empty-query path below still
                // runs.
                if (searchCode.length() > 0) {
                    searchCode = searchCode.substring(0, searchCode.length() - 1);
                }
                break;
            case 28:
                searchCode = searchCode + "0";
                break;
            case 29:
                searchCode = searchCode + "1";
                break;
            case 30:
                searchCode = searchCode + "2";
                break;
            case 31:
                searchCode = searchCode + "3";
                break;
            case 32:
                searchCode = searchCode + "4";
                break;
            case 33:
                searchCode = searchCode + "5";
                break;
            case 34:
                searchCode = searchCode + "6";
                break;
            case 35:
                searchCode = searchCode + "7";
                break;
            case 36:
                searchCode = searchCode + "8";
                break;
            case 37:
                searchCode = searchCode + "9";
                break;
            default:
                break;

        }
        searchInputText.setText(searchCode);
        if (searchCode.length() > 0) {
            // A non-empty query gets the larger text, normal horizontal scale, a new generation,
            // and the empty picture hidden until a reply decides again.
            searchInputText.setTextSize(35);
            searchInputText.setTextScaleX(1.0f);
            // Example: typing A then B sets searchTime to 1 and then 2, and only generation 2's
            // reply can be drawn.
            searchTime++;
            emptyImage.setVisibility(View.GONE);
            // The URL is built and the request started on a new thread, which reads searchCode and
            // searchTime as they are when it runs. The code parameter is the MD5 of the query
            // followed by a fixed string. For example, query AB is hashed as AB plus that string.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchUrl = ApiUrls.videoSearchUrl + searchCode + "&code=" + SignUtil.md5(searchCode + "SIGN_SALT_PLACEHOLDER");
                    requestSearchPage(searchUrl, searchTime);
                }
            }).start();
        } else {

            // An empty query returns to the hot list. searchTime 0 lets msgShowHotList draw it again.
            searchInputText.setTextSize(27);
            searchInputText.setTextScaleX(0.0f);
            searchTime = 0;
            LogUtil.info(logTag, "searchUrl=" + searchUrl);
            // Example: typing A and then deleting it leaves the search URL in searchUrl, so the
            // hot list is fetched again. Pressing clear on an already empty query finds the
            // hot-list URL and only hides the spinner shown above.
            if (!searchUrl.equals(ApiUrls.hejiVideoSearchUrl)) {
                searchUrl = ApiUrls.hejiVideoSearchUrl;
                requestSearch(searchUrl);
                emptyImage.setVisibility(View.GONE);
            } else {
                resultHandler.sendEmptyMessage(msgHideLoading);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports resume to both analytics agents before the superclass call. onPause below reports
     * pause the same way.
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
}
