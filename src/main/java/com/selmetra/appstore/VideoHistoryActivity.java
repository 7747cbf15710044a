/*
 * Shows the user's video watch history as a six-column grid of posters that can be navigated with
 * focus, and opens a chosen video either in its player app or on that app's store detail page. The
 * history is read from VideoHistoryDatabase on a worker thread, which then posts numbered messages
 * to messageHandler, so list binding and view changes happen on the main thread. Message 1 binds
 * the list and works out the row count, scroll bar and empty view, message 5 only rebinds, and
 * message 3 moves focus to the first visible card. The adapter's focus listener reads totalRows
 * and rowHeight, which message 1 sets, to move the scroll bar and update the row indicator. A
 * package-added receiver is registered in initViews and unregistered in onDestroy.
 */
package com.selmetra.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.VideoAllInfo;
import com.selmetra.appstore.bean.eventbus.VideoHistoryEvent;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.selmetra.appstore.wedgit.MyGridLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;

import unnamed.GridSpacingDecoration;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.ScreenUtil;
import unnamed.VideoHistoryDatabase;
import unnamed.VideoLauncher;
import unnamed.ViewLayoutHelper;

/**
 * Screen state is shared between the handler and the adapter's listeners, so every field below is
 * read or written on the main thread except videoList, which loadVideos replaces from a worker
 * thread.
 */
public class VideoHistoryActivity extends BaseActivity {
    private static final String TAG = VideoHistoryActivity.class.getSimpleName();

    private Context context;
    private RecyclerView recyclerView;
    private View emptyView;
    private LoadingDialog loadingDialog;
    private VideoHistoryDatabase dataManager;
    /**
     * Starts as an empty list and is then replaced by each database read, so the adapter only sees
     * a new list once message 1 or 5 passes it in.
     */
    private ArrayList<VideoAllInfo> videoList;
    private DetailsScollBar scrollBar = null;
    private LoadTextView pageIndicator;
    private LoadTextView typeNameView;
    private LoadLinearLayout arrowLayout = null;
    private VideoAdapter adapter = null;
    /**
     * Scroll bar track height divided by the row count, set in message 1, and 0 until that message
     * has run.
     */
    private float rowHeight = 0;
    /**
     * Both row counters are 1-based, and totalRows drops to 0 when the history is empty.
     */
    private int currentRow = 1;
    private int totalRows = 1;
    private boolean appInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_history_page);
        context = this;
        // context has to be assigned before initViews, because the LoadingDialog and the adapter's
        // inflater use it.
        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(context);
        // Stays up until loadVideos finishes the database read and dismisses it.
        loadingDialog.show();

        ImageView ivEmpty = (ImageView) findViewById(R.id.iv_history_empty);
        TextView tvWatch = (TextView) findViewById(R.id.tv_watch);
        View titleBack = findViewById(R.id.title_back);
        // Initial focus goes to the watch button, and pressing left or up from it goes to the back
        // button.
        tvWatch.requestFocus();
        tvWatch.setNextFocusLeftId(R.id.title_back);
        tvWatch.setNextFocusUpId(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewLayoutHelper.setTextSizeDp(tvWatch, 18.0F);
        ViewLayoutHelper.setViewSize(ivEmpty, 610, 200);
        ViewLayoutHelper.setViewSize(tvWatch, 230, 80);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.activity_newest_bg);
        background.setBackgroundResource(R.drawable.bg);

        emptyView = findViewById(R.id.view_empty);
        findViewById(R.id.tv_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event 0 on the default EventBus before closing, so any subscriber gets it
                // while this screen finishes.
                EventBus.getDefault().post(new VideoHistoryEvent(0));
                finish();
            }
        });

        pageIndicator = (LoadTextView) findViewById(R.id.activty_newest_page);
        typeNameView = (LoadTextView) findViewById(R.id.activty_newest_type_name);
        typeNameView.setText(getResources().getString(R.string.history));

        adapter = new VideoAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.media_view);
        // Six columns; every row calculation in this class (position / 6, size % 6) depends on
        // this span count matching.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) ScreenUtil.scaleWidth(50),
                (int) ScreenUtil.scaleHeight(30)));
        // Works with getItemId, which returns the adapter position as the id.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Posting delays the scroll and the first focus attempt until the RecyclerView is
        // attached; message 3 then keeps retrying until a card exists.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                messageHandler.sendEmptyMessage(3);
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.height = (int) ScreenUtil.scaleHeight(890);
        layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(70);
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(150);
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(30);
        recyclerView.setLayoutParams(layoutParams);

        // The package data scheme is needed because package broadcasts carry a package: URI, and a
        // filter with no data scheme would not match them.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
        scrollBar.setColor(R.color.green);
        // The 738-unit track height matches the arrow layout height below and the value message 1
        // divides into rows.
        scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(738));
        arrowLayout = (LoadLinearLayout) findViewById(R.id.arrow_linear);
        RelativeLayout.LayoutParams scrollLp = (RelativeLayout.LayoutParams) arrowLayout.getLayoutParams();
        scrollLp.height = (int) ScreenUtil.scaleHeight(738);
        scrollLp.width = (int) ScreenUtil.scaleWidth(8);
        videoList = new ArrayList<>();
        dataManager = VideoHistoryDatabase.getInstance(this);
        // true makes loadVideos post message 1, the full first-time setup rather than a plain
        // rebind.
        loadDataAsync(true);
    }

    /**
     * The database read is kept off the main thread. The UI is updated afterwards through
     * messageHandler.
     */
    private void loadDataAsync(final boolean updateGUI) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadVideos(updateGUI);
            }
        }).start();
    }

    /**
     * Runs on a worker thread. tag true posts message 1 (full setup), and false posts message 5
     * (rebind only). The dialog is dismissed on both paths.
     */
    private void loadVideos(boolean tag) {
        LogUtil.info(TAG, "getData tag=" + tag);
        videoList = dataManager.getAllVideos();
        if (tag) {
            Message msg = messageHandler.obtainMessage(1);
            messageHandler.sendMessage(msg);
        } else {
            Message msg = messageHandler.obtainMessage(5);
            messageHandler.sendMessage(msg);
        }
        loadingDialog.dismiss();
    }

    /**
     * videos stays null until setVideoList is called, and getItemCount reports 0 until then, so no
     * bind happens before imageLoader is set.
     */
    class VideoAdapter extends RecyclerView.Adapter {
        private ArrayList<VideoAllInfo> videos;

        private ImageLoader imageLoader;

        private VideoAdapter() {
        }

        /**
         * The image loader is fetched the first time a list is set, and the list reference is
         * stored without copying.
         */
        private void setVideoList(ArrayList<VideoAllInfo> list) {
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
            videos = list;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; the holder constructor then sets the item's size itself.
            View itemLayout = LayoutInflater.from(context).inflate(R.layout.history_grid_item, null);
            return new VideoViewHolder(itemLayout);
        }

        public void bindViewHolder(final VideoViewHolder holder, final int position) {
            holder.itemView.setTag(position);
            // position is captured when the card is bound and is reused by the focus and click
            // listeners below.
            final VideoAllInfo videoAllInfo = videos.get(position);
            holder.nameText.setText(videoAllInfo.title);

            // An empty or null URL skips the load, leaving whatever the image view already shows.
            if (videoAllInfo.image != null && !videoAllInfo.image.equals("")) {
                imageLoader.loadBitmapAsync(videoAllInfo.image, holder.imageView, (int) ScreenUtil.scaleWidth(260), (int) ScreenUtil.scaleHeight(340));
            }
            if (videoAllInfo.icon != null && !videoAllInfo.icon.equals("")) {
                imageLoader.loadBitmapAsync(videoAllInfo.icon, holder.iconView, (int) ScreenUtil.scaleWidth(80), (int) ScreenUtil.scaleHeight(80));
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // While focused, the card enlarges to 1.1x and its name text is selected;
                    // losing focus reverses both.
                    if (hasFocus) {
                        holder.nameText.setSelected(true);
                        // r = position / 6 is the zero-based row. Example with rowHeight 184 and
                        // totalRows 4: position 8 gives r = 1 and updateScroll(184, 184), while
                        // position 20 is on the last row, so it passes 552 and 738 - 2*184 = 370
                        // when 738 is the bar's total height.
                        if (position / 6 + 1 == totalRows) {
                            if (rowHeight * (position / 6) < scrollBar
                                    .getmTotalHeight()) {
                                scrollBar.updateScroll(rowHeight
                                        * (position / 6), scrollBar
                                        .getmTotalHeight()
                                        - (position / 6 - 1) * rowHeight);
                            }
                        } else {
                            scrollBar.updateScroll(position / 6 * rowHeight, rowHeight);
                        }

                        holder.itemView.animate()
                                .scaleX(1.1f)
                                .scaleY(1.1f)
                                .setDuration(150)
                                .start();
                        // currentRow is 1-based, so position 13 gives 13 / 6 + 1 = 3 and the
                        // indicator shows 3/totalRows.
                        if (position + 1 > 0) {
                            currentRow = position / 6 + 1;
                        } else {
                            currentRow = position / 6;
                        }
                        pageIndicator.setText(currentRow + "/" + totalRows + "行");
                    } else {
                        holder.nameText.setSelected(false);
                        holder.itemView.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(150)
                                .start();
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch check happens at click time, so installing or removing the app
                    // while this screen is open changes which branch runs.
                    VideoAllInfo videoAllInfo = videos.get(position);
                    String pkg = videoAllInfo.packageName;

                    Intent appIntent = null;
                    try {
                        PackageManager pm = getPackageManager();
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry, and any exception also leaves appIntent null,
                        // which counts as not installed.
                        appIntent = pm.getLaunchIntentForPackage(pkg);
                    } catch (Exception e) {
                    }
                    appInstalled = appIntent != null;

                    if (!appInstalled) {
                        // Logs an analytics event tagged with the app name before the user is sent
                        // to the install page.
                        MobclickAgent.onEvent(VideoHistoryActivity.this, "4_VideoAppInstall", videoAllInfo.appName);
                        Toast toast = null;
                        // Builds a custom toast view so the notice has its own background, size
                        // and position near the bottom of the screen.
                        LinearLayout layout = new LinearLayout(VideoHistoryActivity.this);
                        TextView textView = new TextView(VideoHistoryActivity.this);
                        textView.setText(getString(R.string.no_app));
                        textView.setTextColor(Color.WHITE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.video_search_notice);
                        ViewLayoutHelper.setTextSizeDp(textView, 24.0F);
                        layout.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644), (int) ScreenUtil.scaleHeight(113)));
                        toast = new Toast(VideoHistoryActivity.this);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
                        toast.setView(layout);
                        toast.show();
                        // DetailActivity gets the app info URL and the package name as the extras
                        // "url" and "pkg".
                        Intent intent = new Intent(VideoHistoryActivity.this, DetailActivity.class);
                        intent.putExtra("url", videoAllInfo.appInfoUrl);
                        intent.putExtra("pkg", pkg);
                        startActivity(intent);
                    } else {
                        // messageHandler is passed along so the launcher can post messages back to this
                        // activity, such as message 4 to reload.
                        VideoLauncher.openVideoAllInfo(VideoHistoryActivity.this, videoAllInfo, messageHandler);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both report zero items.
            if (videos == null || videos.size() == 0) {
                return 0;
            }
            return videos.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids stay stable only while the list order does not
            // change between rebinds.
            return position;
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView imageView;
        ImageView iconView;
        MarqueeTextView nameText;

        /**
         * Each card is sized in scaled units: a 272x352 frame, a 260x340 poster, a 60x60 corner
         * icon and a 260-wide name under it.
         */
        public VideoViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtil.scaleWidth(272), (int) ScreenUtil.scaleHeight(352));
            rootLayout.setLayoutParams(params);

            imageView = (ImageView) view.findViewById(R.id.film_grid_item_inside_image);
            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imgLp.width = (int) ScreenUtil.scaleWidth(260);
            imgLp.height = (int) ScreenUtil.scaleHeight(340);
            imageView.setLayoutParams(imgLp);

            iconView = (ImageView) view.findViewById(R.id.film_grid_item_icon);
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            iconLp.height = (int) ScreenUtil.scaleHeight(60);
            iconLp.width = (int) ScreenUtil.scaleWidth(60);
            iconLp.bottomMargin = (int) ScreenUtil.scaleHeight(5);
            iconLp.rightMargin = (int) ScreenUtil.scaleWidth(5);
            iconView.setLayoutParams(iconLp);

            nameText = (MarqueeTextView) view.findViewById(R.id.film_grid_item_name_text);
            nameText.setTextSize(21);
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            nameLp.width = (int) ScreenUtil.scaleWidth(260);
            nameText.setLayoutParams(nameLp);

            // The item root gets a fixed 272x400 size because it was inflated without a parent.
            view.setLayoutParams(new AbsListView.LayoutParams((int) ScreenUtil.scaleWidth(272),
                    (int) ScreenUtil.scaleHeight(400)));
        }
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String pkg = intent.getDataString();
                    // strip the "package:" prefix
                    pkg = pkg.substring(8, pkg.length());
                    // Removes the newly installed package from the application-wide apkInfoList.
                    // The break stops after the first match, so only one entry is removed and the
                    // loop never runs over shifted indices.
                    ArrayList<ApkInfoItem> appList = TeldenexStoreApplication.apkInfoList;
                    if (appList != null) {
                        for (int i = 0; i < appList.size(); i++) {
                            if (appList.get(i).getPackageName().equals(pkg)) {
                                appList.remove(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 means first setup after load, 3 means focus the first card, 4 means
            // reload in the background, and 5 means rebind after a reload.
            switch (msg.what) {
                case 3:
                    // The cast only works because the grid layout manager set in initViews is a
                    // LinearLayoutManager subclass.
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItem = manager.findFirstVisibleItemPosition();
                    // retry until the first item has been laid out
                    if (recyclerView.getChildAt(firstItem) == null || recyclerView.getChildAt(firstItem).getVisibility() != View.VISIBLE) {
                        messageHandler.removeMessages(3);
                        messageHandler.sendEmptyMessageDelayed(3, 1000);
                        return;
                    }
                    recyclerView.getChildAt(firstItem).requestFocus();
                    pageIndicator.setText("1/" + totalRows + "行");
                    break;
                case 1:
                    // 初始化
                    adapter.setVideoList(videoList);
                    adapter.notifyDataSetChanged();
                    if (videoList != null) {
                        // Rounds the row count up: 13 items give 13 % 6 = 1, so 13 / 6 + 1 = 3
                        // rows, while 12 items give exactly 2.
                        if (videoList.size() % 6 > 0) {
                            totalRows = videoList.size() / 6 + 1;
                        } else {
                            totalRows = videoList.size() / 6;
                        }
                        if (videoList != null && videoList.size() > 0) {
                            // Two rows or fewer need no scroll bar, and in that case the
                            // indicator's text and visibility are left as they were.
                            if (totalRows <= 2) {
                                scrollBar.setVisibility(View.GONE);
                                arrowLayout.setVisibility(View.GONE);
                            } else {
                                pageIndicator.setText("1/" + totalRows + "行");
                                pageIndicator.setVisibility(View.VISIBLE);
                                scrollBar.setVisibility(View.VISIBLE);
                                arrowLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            scrollBar.setVisibility(View.GONE);
                            arrowLayout.setVisibility(View.GONE);
                            pageIndicator.setVisibility(View.GONE);
                        }
                    }

                    // Guards the division for an empty history, where totalRows is 0 and rowHeight
                    // keeps its previous value.
                    if (totalRows != 0) {
                        // The cast binds before the division, so this is integer division: a
                        // 738-pixel track over 4 rows gives 184, not 184.5.
                        rowHeight = (int) ScreenUtil.scaleHeight(738) / totalRows;
                    }
                    // Moves the scroll bar back to the top, with a thumb one row tall.
                    scrollBar.updateScroll(0, rowHeight);

                    emptyView.setVisibility(videoList == null || videoList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case 4:
                    // Sent back by VideoLauncher through the handler passed to it; the reload ends
                    // in message 5.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadVideos(false);
                        }
                    }).start();
                    break;
                case 5:
                    // Rebinds only; totalRows, rowHeight, the scroll bar and the empty view keep
                    // the values from message 1.
                    if (adapter != null && videoList != null) {
                        adapter.setVideoList(videoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Left empty without calling super, so any saved view state is not applied when the activity
     * is recreated; the grid is rebuilt from the database in onCreate.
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
        // Analytics sessions are resumed for both agents before the activity itself resumes.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();
        // Each resume scrolls back to the top and starts the message 3 focus retry again, the same
        // way initViews does.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    messageHandler.sendEmptyMessage(3);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        // Stops any pending focus retry while the screen is not visible.
        messageHandler.removeMessages(3);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initViews, and message 3 is cleared so no retry runs
        // against a destroyed activity.
        unregisterReceiver(packageReceiver);
        messageHandler.removeMessages(3);
        super.onDestroy();
    }
}
