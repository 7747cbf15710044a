/*
 * Loads a curated video collection from a URL passed in the launching intent, shows it as a row of
 * cards in a horizontal gallery, and moves a hover frame to follow D-pad focus. onCreate shows a
 * loading dialog, reads the extras, sizes the views and calls loadData, which runs requestVideos.
 * A parsed response stores the collection name and list, then posts msgLoaded to the handler,
 * which builds the adapter and posts msgFocus to focus the first card. Clicking a card launches
 * the item through VideoLauncher if its package has a launch intent, otherwise opens
 * DetailActivity. A package-added receiver prunes the shared app list.
 */
package com.selmetra.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.RecommendVideoItem;
import com.selmetra.appstore.bean.VideoAllInfo;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.MyGallery;
import com.selmetra.appstore.view.VideoZhuanRelativeLayout;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ResponseParser;
import okhttp3.ResponseBody;
import unnamed.CommonUtils;
import unnamed.LoadingDialog;
import unnamed.NetErrorDialog;
import unnamed.RequestCallback;
import unnamed.RequestError;
import io.reactivex.disposables.Disposable;
import unnamed.RequestManager;
import io.reactivex.Observable;
import unnamed.ResponseMapper;
import unnamed.ScreenUtil;
import unnamed.VideoLauncher;

public class RecommendVideoActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private MyGallery gallery;
    private FocusImageView hoverImage;
    /**
     * Replaced wholesale in requestVideos just before msgLoaded builds a new adapter; getView and
     * onClick both index it by position, so it must not change while that adapter is attached.
     */
    private ArrayList<VideoAllInfo> videoList = new ArrayList<VideoAllInfo>();
    private HorizontalScrollView scrollView;

    private String infoUrl;

    /**
     * Set in onCreate and cleared by the first msgFocus, so a retry after a network error does not
     * move focus back onto the first card.
     */
    private boolean pendingFocus;

    /**
     * Handler message codes: msgLoaded attaches the adapter once data has arrived, and msgFocus
     * then focuses the first card.
     */
    private final int msgLoaded = 1;

    /**
     * Collection name from the response, sent as the analytics event value when the list loads.
     */
    private String collectName = "";
    private final int msgFocus = 2;

    /**
     * Shown in onCreate and before each retry; dismissed when the list loads, when the request
     * errors, or at startup with no network.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_recommend);

        // Shown before any request is made, and stays up until msgLoaded or an error path
        // dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        pendingFocus = true;

        // requestVideos reads infoUrl, so it must be assigned before loadData runs.
        infoUrl = getIntent().getStringExtra("infourl");
        String bgUrl = getIntent().getStringExtra("bgurl");
        SimpleDraweeView activity_recommend_bg = (SimpleDraweeView) findViewById(R.id.activity_recommend_bg);
        activity_recommend_bg.setImageURI(Uri.parse(bgUrl));

        scrollView = (HorizontalScrollView) findViewById(R.id.activity_recommend_scollview);
        RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewParams.bottomMargin = (int) ScreenUtil.scaleHeight(100);
        scrollView.setLayoutParams(scrollViewParams);

        gallery = (MyGallery) findViewById(R.id.activity_recommend_mygallery);
        hoverImage = (FocusImageView) findViewById(R.id.activity_recommend_hover);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        // Design sizes are scaled to the screen by ScreenUtil; 324x404 matches the card size
        // handed to VideoAdapter, so the frame covers exactly one card.
        layoutParams.width = (int) ScreenUtil.scaleWidth(324);
        layoutParams.height = (int) ScreenUtil.scaleHeight(404);
        layoutParams.bottomMargin = 100;
        hoverImage.setLayoutParams(layoutParams);

        loadData();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so without this scheme
        // ACTION_PACKAGE_ADDED would not match the filter. Unregistered in onDestroy.
        filter.addDataScheme("package");
        this.registerReceiver(packageReceiver, filter);

        // No connectivity at startup hides the spinner and offers retry instead of leaving the
        // user waiting.
        if (!isNetworkAvailable()) {
            loadingDialog.dismiss();
            showNetworkDialog();
        }
    }

    private void loadData() {
        requestVideos();
    }

    /**
     * Created during activity construction on the main thread, so adapter creation and focus
     * changes run on the UI thread whatever thread delivered the response.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoaded: {
                    // Analytics events carry the collection name and the function label.
                    MobclickAgent.onEvent(RecommendVideoActivity.this, "4_VideoSubject", collectName);
                    MobclickAgent.onEvent(RecommendVideoActivity.this, "4_Function", "影音专题");
                    VideoAdapter adapter = new VideoAdapter((int) ScreenUtil.scaleWidth(324), (int) ScreenUtil.scaleHeight(404), true);
                    gallery.setAdapter(adapter);
                    gallery.requestFocus();
                    // Focus is posted as a later message after setAdapter; getChildAt(0) is
                    // checked because the gallery may have no children yet, in which case nothing
                    // is focused.
                    messageHandler.sendEmptyMessage(msgFocus);
                    loadingDialog.dismiss();
                }
                break;
                case msgFocus: {
                    if (pendingFocus) {
                        pendingFocus = false;
                        if (gallery.getChildAt(0) != null) {
                            gallery.getChildAt(0).setFocusable(true);
                            gallery.getChildAt(0).requestFocus();
                        }
                    }

                }
                break;
                default: {

                }
            }
        }
    };

    private NetErrorDialog networkDialog = null;

    /**
     * Builds the dialog once and reuses it; later calls only reshow it when hidden, so startup and
     * request-error paths calling this together do not stack dialogs.
     */
    private void showNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = getStyledDialog();
            networkDialog.setYesClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While still offline the tap is ignored and the dialog stays; once online it
                    // reruns the request with the spinner showing.
                    if (isNetworkAvailable()) {
                        networkDialog.dismiss();
                        loadingDialog.show();
                        loadData();
                    }
                }
            });
            networkDialog.setButtonKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back on key-up leaves the activity rather than only closing the dialog;
                    // other keys return false so default handling continues.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK: {
                                onBackPressed();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            networkDialog.show();
            setDialogSize(networkDialog, 0, 0);
        } else if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
        // Analytics session tracking is paired with the matching pause calls in onPause.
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

    private void requestVideos() {
        RequestManager mRequestManager = RequestManager.getInstance();
        // The request fetches infoUrl; errors go through ResponseMapper, and any that reach
        // onError dismiss the spinner and show the retry dialog.
        Observable observable = mRequestManager.getApiService().getByUrl(infoUrl).onErrorResumeNext(new ResponseMapper());

        // The cast throws ClassCastException if activity is not an RxFragmentActivity.
        mRequestManager.subscribe((RxFragmentActivity) activity, observable, new RequestCallback() {
            public void onResponse(ResponseBody result) {
                RecommendVideoItem item = ResponseParser.parseRecommendVideo(result);
                // A null parse result leaves the loading dialog showing and the list unchanged.
                if (item != null) {
                    collectName = item.getCollectName();
                    // Assigned before msgLoaded is posted so the adapter built by that message
                    // sees the new list.
                    videoList = item.getInfoList();
                    messageHandler.sendEmptyMessage(msgLoaded);
                }
            }

            @Override
            protected void onError(RequestError error) {
                loadingDialog.dismiss();
                showNetworkDialog();
            }

            @Override
            public void onSubscribe(Disposable requestError) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object response) {
                // Each emitted body is forwarded to onResponse.
                onResponse((ResponseBody) response);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // When this returns true the frame is placed straight at the first-card offset;
            // otherwise it slides from its last recorded x to the focused card.
            boolean re = CommonUtils.setVisibilityIfChanged(hoverImage, View.VISIBLE);
            // Card x minus scroll offset gives its position on screen, e.g. a card at x=600 with
            // scrollX=400 gives 200.
            float beforeX = v.getX() - scrollView.getScrollX();
            // Scale is reset to 1.0 at zero duration before the 150 ms grow, so each focus change
            // restarts the pulse from normal size.
            hoverImage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0).start();
            hoverImage.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
            if (re) {
                beforeX = ScreenUtil.scaleWidth(82);
                hoverImage.setX(beforeX);
            } else {
                // The view's x stays 0 and the translation carries the position; setFillAfter
                // keeps the frame at the end offset after the animation finishes.
                hoverImage.setX(0);
                TranslateAnimation animation = new TranslateAnimation(hoverImage.getBeforeX(), beforeX, 0, 0);
                animation.setFillAfter(true);
                hoverImage.startAnimation(animation);
            }
            // Recorded so the next focus change, or a left press on the first card, animates from
            // here.
            hoverImage.setBeforeX(beforeX);
            hoverImage.setBeforeView(v);
            ((VideoZhuanRelativeLayout) v).setNameScroll(true);
        } else {
            // Losing focus shrinks both card and frame back over 150 ms and stops the title
            // scroll.
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            hoverImage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
            ((VideoZhuanRelativeLayout) v).setNameScroll(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView is the card's position in videoList.
        int index = (Integer) v.getTag();
        VideoAllInfo item = videoList.get(index);
        String packageName = item.packageName;
        Intent startIntent = null;
        try {
            // Any exception while resolving the launch intent is treated like a missing launch
            // intent.
            startIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }
        // Without a launch intent, a long custom toast is shown near the bottom and DetailActivity
        // opens with the item's appInfoUrl and package name.
        if (startIntent == null) {
            MobclickAgent.onEvent(this, "4_VideoAppInstall", item.appName);
            LinearLayout linearLayout = new LinearLayout(RecommendVideoActivity.this);
            TextView mTextView = new TextView(this);
            mTextView.setText(this.getString(R.string.no_app));
            mTextView.setTextColor(Color.WHITE);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setBackgroundResource(R.drawable.video_search_notice);
            ScreenUtil.setTextSizeScaled(mTextView, 24);
            linearLayout.addView(mTextView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644),
                    (int) ScreenUtil.scaleHeight(113)));
            Toast mToast = new Toast(this);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
            mToast.setView(linearLayout);
            mToast.show();
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("url", item.appInfoUrl);
            intent.putExtra("pkg", packageName);
            startActivity(intent);
        } else {
            // With a launch intent, VideoLauncher opens the item.
            VideoLauncher.openVideoAllInfo(this, item, null);
        }
    }

    /**
     * Feeds the gallery one card per videoList entry; getItem returns the position itself, not the
     * entry.
     */
    class VideoAdapter extends BaseAdapter {
        private int itemWidth;
        private int itemHeight;
        private boolean showImages;

        public VideoAdapter(int itemWidth, int itemHeight, boolean showImages) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            this.showImages = showImages;
        }

        /**
         * Forces every card to rebind; with false, getView clears each card's image to resource 0,
         * which onDestroy uses.
         */
        public void setShowImages(boolean showImages) {
            this.showImages = showImages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return videoList.size();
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
            View reView;
            // A reused convertView keeps its previous bindings until overwritten below.
            if (convertView == null) {
                reView = LayoutInflater.from(RecommendVideoActivity.this).inflate(R.layout.recommend_video_item, null);
            } else {
                reView = convertView;
            }
            VideoAllInfo item = videoList.get(position);
            VideoZhuanRelativeLayout reLayout = (VideoZhuanRelativeLayout) reView;
            if (showImages) {
                // Only a non-null, non-empty image string is loaded into the card.
                if (item.image != null && !item.image.equals("")) {
                    reLayout.getInsideImage().setImageURI(Uri.parse(item.image));
                }
            } else {
                reLayout.getInsideImage().setImageResource(0);
            }
            reLayout.setText(item.title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first card gets a positive left margin and a left-key handler; the rest use a
            // -34 margin so neighbouring cards overlap.
            if (position == 0) {
                params.leftMargin = 82;
                reView.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Left on the first card while the row is scrolled slides the hover frame
                        // back to the first-card offset; returning false lets the scroll view
                        // still handle the key.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (scrollView.getScrollX() != 0) {
                                float beforeX = ScreenUtil.scaleWidth(82);
                                hoverImage.setX(0);
                                TranslateAnimation animation = new TranslateAnimation(hoverImage.getBeforeX(), beforeX,
                                        0, 0);
                                animation.setFillAfter(true);
                                hoverImage.startAnimation(animation);
                                hoverImage.setBeforeX(beforeX);
                                hoverImage.startAnimation(animation);
                            }
                        }

                        return false;
                    }
                });
            } else {
                params.leftMargin = -34;
            }
            params.weight = itemWidth;
            params.height = itemHeight;
            reView.setLayoutParams(params);
            // The activity is the focus and click listener for every card; the tag lets onClick
            // find the entry.
            reView.setOnFocusChangeListener(RecommendVideoActivity.this);
            reView.setTag(position);
            reView.setOnClickListener(RecommendVideoActivity.this);
            return reView;
        }

    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(packageReceiver);
        if (gallery != null) {
            VideoAdapter adapter = (VideoAdapter) gallery.getAdatper();
            if (adapter != null) {
                // Switching images off rebinds the cards with no image before the activity is torn
                // down.
                adapter.setShowImages(false);
            }
        }
        super.onDestroy();
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception from a malformed broadcast is swallowed, leaving the list
                // untouched.
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String data = intent.getDataString();
                    // Strips the scheme prefix, e.g. package:com.example.app gives
                    // com.example.app.
                    String packageName = data.substring("package:".length(), data.length());
                    // Drop the freshly installed package from the shared app list
                    ArrayList<ApkInfoItem> appLists = TeldenexStoreApplication.apkInfoList;
                    if (appLists != null) {
                        // Removes at most the first entry with a matching package name.
                        for (int i = 0; i < appLists.size(); i++) {
                            if (appLists.get(i).getPackageName().equals(packageName)) {
                                appLists.remove(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    };

}
