/*
 * Loads a themed list of apps from the URL passed in the intent and shows it in a horizontal
 * gallery with a sliding focus highlight. Each row lets the user download, pause, resume, install
 * or open its app. handleNetChange fetches the list, and messageHandler then installs
 * RecommendAdapter. For each row, getView calls buildItemInfo, which checks the download database
 * and the package manager to pick the row's button state, and stores a RecomDownInfo at that
 * position in downloadInfos. onClick, the download callbacks and the package receiver all find
 * rows by that adapter position, and they route view changes through uiHandler.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppDetailInfoItem;
import com.selmetra.appstore.bean.RecomDownInfo;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.GameAppItemView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.MyGallery;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ResponseParser;
import unnamed.AppDownloader;
import unnamed.ConfirmDialog;
import unnamed.DownloadDbHelper;
import unnamed.DownloadListener;
import unnamed.LoadingDialog;
import unnamed.NetErrorDialog;
import unnamed.CommonUtils;
import unnamed.RequestCallback;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.ViewLayoutHelper;
import unnamed.ScreenUtil;
import unnamed.LogUtil;
import unnamed.ToastUtils;

/**
 * Acts as its own click, focus and download listener, so every gallery row and the shared
 * AppDownloader report back to the methods of this class.
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, DownloadListener
{
    private static final String TAG = DownloadManagerActivity.class.getSimpleName();
    private SimpleDraweeView backgroundImage;

    private HorizontalScrollView scrollView;
    private MyGallery gallery;
    private FocusImageView focusView;
    /**
     * Set in onCreate and cleared by the first MSG_FOCUS_FIRST, so focus is forced onto the first
     * row only once per activity instance.
     */
    private boolean needFocus;

    /**
     * Replaced wholesale by the parsed response; getCount reads its size, so the adapter is only
     * installed once a non-null list has arrived.
     */
    private ArrayList<ApkInfoItem> apkList = new ArrayList<>();
    /**
     * Read from the "infourl" extra in onCreate before unregisterNetReceiver triggers the request
     * that uses it, so that order must be kept.
     */
    private String infoUrl;
    private final int MSG_SHOW_LIST = 1;
    private final int MSG_FOCUS_FIRST = 2;
    private String title = "";
    private LoadingDialog loadingDialog = null;
    /**
     * Runs on the thread that built the activity. MSG_SHOW_LIST binds the adapter and then queues
     * MSG_FOCUS_FIRST rather than focusing inline, so the focus step runs after the current
     * message has returned.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW_LIST:
                MobclickAgent.onEvent(RecommendActivity.this, "4_Subject", title);
                MobclickAgent.onEvent(RecommendActivity.this, "4_Function", "应用专题");
                gallery.setAdapter(new RecommendAdapter(true));
                gallery.requestFocus();
                messageHandler.sendEmptyMessage(MSG_FOCUS_FIRST);
                loadingDialog.dismiss();
                break;
            case MSG_FOCUS_FIRST:
                // needFocus is cleared before the null check, so the first-row focus is attempted
                // once even when the gallery has no child yet.
                if (needFocus == true) {
                    needFocus = false;
                    if (gallery.getChildAt(0) != null) {
                        gallery.getChildAt(0).setFocusable(true);
                        gallery.getChildAt(0).requestFocus();
                    }

                }
                break;
            }
        };
    };
    /**
     * Indexed by adapter position: getView writes the entry for each position, and the click,
     * progress and install paths read it back by the same index.
     */
    private List<RecomDownInfo> downloadInfos = new ArrayList<>();
    /**
     * Built lazily by registerNetReceiver and reused for later network failures.
     */
    private NetErrorDialog confirmDialog = null;
    /**
     * Keeps rows in step with installs made while this screen is open. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String dataString = intent.getDataString();
                    // The data string is a package URI, so dropping the first 8 characters removes
                    // the "package:" scheme, for example "package:com.x.y" becomes "com.x.y".
                    String packageName = dataString.substring(8, dataString.length());
                    // Dropping the package from the shared apkInfoList means buildItemInfo no
                    // longer treats the newly installed app as having another version.
                    ArrayList<ApkInfoItem> list = TeldenexStoreApplication.apkInfoList;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ApkInfoItem appInfo = list.get(i);
                            if (appInfo.getPackageName().equals(packageName)) {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                    // Stops at the first matching row. It deletes the downloaded file and its
                    // database record, then asks uiHandler (code 11) to switch that row to the
                    // open state. indexOf gives the row's adapter position because downloadInfos
                    // is position-indexed.
                    Iterator<RecomDownInfo> it = downloadInfos.iterator();
                    while (it.hasNext()) {
                        RecomDownInfo info = it.next();
                        if (packageName.equals(info.apkInfo.getPackageName())) {
                            File file = new File(info.apkInfo.getFile());
                            file.delete();
                            downloadDao.deleteDownload(info.apkInfo.getPackageName());
                            Message installedMsg = uiHandler.obtainMessage();
                            installedMsg.what = 11;
                            installedMsg.arg2 = downloadInfos.indexOf(info);
                            uiHandler.sendMessage(installedMsg);
                            return;
                        }
                    }

                    for (int i = 0; i < downloadInfos.size(); i++) {
                        ApkInfoItem apkInfoItem = downloadInfos.get(i).apkInfo;
                        if (apkInfoItem.getPackageName().equals(packageName)) {
                            File file = new File(apkInfoItem.getFile());
                            if (file.exists()) {
                                file.delete();
                                downloadDao.deleteDownload(apkInfoItem.getPackageName());
                            }

                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // showNetworkDialog must run first: it sets up downloadDao and downloadManager, which
        // buildItemInfo and the package receiver rely on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        showNetworkDialog();
        loadingDialog = new LoadingDialog(RecommendActivity.this);
        loadingDialog.show();
        needFocus = true;
        infoUrl = getIntent().getStringExtra("infourl");
        title = getIntent().getStringExtra("name");
        String bgUrl = getIntent().getStringExtra("bgurl");
        // Uri.parse throws on null, so a missing "bgurl" extra is turned into an empty string
        // first.
        if (bgUrl == null) {
            bgUrl = "";
        }
        backgroundImage = (SimpleDraweeView) findViewById(R.id.activity_recommend_bg);
        backgroundImage.setImageURI(Uri.parse(bgUrl));
        scrollView = (HorizontalScrollView) findViewById(R.id.activity_recommend_scollview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.bottomMargin = (int) ScreenUtil.scaleHeight(30);
        scrollView.setLayoutParams(params);

        gallery = (MyGallery) findViewById(R.id.activity_recommend_mygallery);
        focusView = (FocusImageView) findViewById(R.id.activity_recommend_hover);
        params = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
        // The highlight is sized 420 by 600 scaled units, the same size getView gives each row, so
        // it can sit exactly over a focused row.
        params.width = (int) ScreenUtil.scaleWidth(420);
        params.height = (int) ScreenUtil.scaleHeight(600);
        params.bottomMargin = (int) ScreenUtil.scaleHeight(30);
        focusView.setLayoutParams(params);

        // Starts the list request; unregisterNetReceiver only calls handleNetChange.
        unregisterNetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

        // The request above has already been issued. When the network check fails, this also drops
        // the loading spinner and shows the retry dialog.
        if (refreshNetworkState() == false) {
            loadingDialog.dismiss();
            registerNetReceiver();
        }
    }

    // Shows the network error dialog; retrying loads the list once the network is back
    private void registerNetReceiver() {
        // The first call builds the dialog and its listeners. Later calls just show the existing
        // dialog again if it is hidden.
        if (confirmDialog == null) {
            confirmDialog = getStyledDialog();
            confirmDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry only acts when the network check now succeeds: it hides the dialog,
                    // shows the spinner and requests the list again. Otherwise the dialog stays
                    // up.
                    if (refreshNetworkState()) {
                        confirmDialog.dismiss();
                        loadingDialog.show();
                        unregisterNetReceiver();
                    }
                }
            });
            // Back on key release leaves the activity. Every other key returns false, so the
            // dialog's own handling still applies.
            confirmDialog.setButtonKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            onBackPressed();
                            return true;
                        default:
                            return false;
                        }
                    }
                    return false;
                }
            });
            confirmDialog.show();
            setDialogSize(confirmDialog, 0, 0);
        } else {
            if (confirmDialog != null && !confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void unregisterNetReceiver() {
        handleNetChange();
    }

    /**
     * super is not called, so the framework's saved view state is not restored into this activity.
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
     * Subscribes a GET of infoUrl, tied to the activity through the RxFragmentActivity cast, with
     * ResponseMapper turning errors into the error path. A failure hides the spinner and shows the
     * retry dialog. A response that parses to null only hides the spinner, leaving the gallery
     * empty.
     */
    private void handleNetChange() {
        RequestManager manager = RequestManager.getInstance();
        Observable observable = manager.getApiService().getByUrl(infoUrl).onErrorResumeNext(new ResponseMapper());
        manager.subscribe((RxFragmentActivity) activity, observable, new RequestCallback() {
            @Override
            public void onNext(Object response) {
                onResponse((ResponseBody) response);
            }

            @Override
            public void onError(RequestError error) {
                loadingDialog.dismiss();
                registerNetReceiver();
            }

            public void onResponse(ResponseBody recomAppData) {
                apkList = ResponseParser.parseApkList(recomAppData);
                if (apkList != null) {
                    messageHandler.sendEmptyMessage(MSG_SHOW_LIST);
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            protected void onFailure(RequestError error) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * v is a gallery row. Gaining focus scales the row and the highlight to 1.1 over 150 ms and
     * moves the highlight. Losing focus scales both back to 1.0 and stops the text scrolling. The
     * highlight is never hidden here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        GameAppItemView gameAppItemView = (GameAppItemView) v.findViewById(R.id.recommend_item_appview);
        MarqueeTextView recomendSizeText = (MarqueeTextView) v.findViewById(R.id.tv_app_size);
        if (hasFocus) {
            float toX = 0, fromX = 0;
            boolean bringToFront = CommonUtils.setVisibilityIfChanged(focusView, View.VISIBLE);
            // The highlight is reset to scale 1 instantly so that every focus change animates from
            // the same size.
            focusView.animate().scaleX((float) 1).scaleY((float) 1).setDuration(0).start();
            focusView.animate().scaleX((float) 1.1).scaleY((float) 1.1).setDuration(150).start();
            v.animate().scaleX((float) 1.1).scaleY((float) 1.1).setDuration(150).start();
            // The row's on-screen x is its x inside the gallery minus the scroll offset. For
            // example, a row at 900 with the view scrolled by 400 gives 500.
            fromX = v.getX() - scrollView.getScrollX();
            // When setVisibilityIfChanged returns true, the highlight is placed straight at the
            // scaled 82, the same figure used for the first row's left margin. Otherwise it slides
            // from its last stored x to the row's on-screen x.
            if (bringToFront) {
                toX = ScreenUtil.scaleWidth(82);
                focusView.setX(toX);
            } else {
                // The view itself is parked at x 0 and the fill-after TranslateAnimation draws it
                // at toX. That is why getBeforeX, not getX, holds the highlight's visible
                // position.
                focusView.setX(0);
                toX = fromX;
                TranslateAnimation translateAnimation = new TranslateAnimation(focusView.getBeforeX(), toX, 0, 0);
                translateAnimation.setFillAfter(true);
                focusView.startAnimation(translateAnimation);
            }

            // Stored so the next focus change, or the first row's left-key handler, animates from
            // where the highlight is now drawn.
            focusView.setBeforeX(toX);
            focusView.setBeforeView(v);

            gameAppItemView.setNameScroll(true);

            // Selecting the marquee text view is what makes its text scroll, and clearing it on
            // focus loss stops the scrolling.
            recomendSizeText.setSelected(true);
        } else {
            v.animate().scaleX((float) 1.0).scaleY((float) 1.0).setDuration(150).start();
            focusView.animate().scaleX((float) 1.0).scaleY((float) 1.0).setDuration(150).start();

            gameAppItemView.setNameScroll(false);

            recomendSizeText.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the package receiver and detaches this activity from the singleton
        // downloader so no further callbacks reach it after destruction.
        unregisterReceiver(packageReceiver);
        downloadManager.setListener(null);
        backgroundImage.setImageURI((Uri) null);
        if (gallery!= null) {
            // setShowIcon(false) triggers a rebind that clears every row's icon image as well as
            // the background.
            RecommendAdapter adapter = ((RecommendAdapter)gallery.getAdatper());
            if (adapter != null){
                adapter.setShowIcon(false);
            }
        }
        super.onDestroy();
    }

    /**
     * Binds apkList into gallery rows and registers each row with downloadInfos. showIcon decides
     * whether icons are loaded or cleared.
     */
    class RecommendAdapter extends BaseAdapter {
        private boolean showIcon = false;

        public RecommendAdapter(boolean isFocused) {
            showIcon = isFocused;
        }

        public void setShowIcon(boolean show) {
            showIcon = show;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return apkList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers needing the app read apkList or downloadInfos
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is rewritten on each bind, and downloadInfos
            // may end up holding the same view for more than one position.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_recommend, null);
            }

            LinearLayout content_l = (LinearLayout) convertView.findViewById(R.id.ll_content);
            GameAppItemView gameAppItem = (GameAppItemView) convertView.findViewById(R.id.recommend_item_appview);
            MarqueeTextView appSize = (MarqueeTextView) convertView.findViewById(R.id.tv_app_size);
            TextView appStatus = (TextView) convertView.findViewById(R.id.tv_download);
            View statusL = convertView.findViewById(R.id.rl_dowm);
            View progress = convertView.findViewById(R.id.progress_bar);

            ApkInfoItem appInfo = apkList.get(position);
            SimpleDraweeView mImageIcon = gameAppItem.getIconImageView();
            // With showIcon on, an empty or null icon URL leaves the recycled view's previous
            // image in place.
            if (showIcon) {
                if (appInfo.getIconUrl() != null && !appInfo.getIconUrl().equals("")) {
                    mImageIcon.setImageURI(Uri.parse(appInfo.getIconUrl()));
                }
            } else {
                mImageIcon.setImageURI((Uri) null);
            }
            gameAppItem.setText(appInfo.getName());
            gameAppItem.setScore(appInfo.getScore());

            ViewLayoutHelper.setViewWidth(content_l, 300);
            ViewLayoutHelper.setTextSizeDp(appSize, 20);
            ViewLayoutHelper.setTextSizeDp(appStatus, 20);

            ViewLayoutHelper.setViewSize(progress, 240, 50);
            ViewLayoutHelper.setViewSize(statusL, 240, 50);

            // Shows size and download count joined by a bar, for example "12M | 3000".
            appSize.setText(appInfo.getSize() + " | " + appInfo.getDown_num());

            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(420), (int) ScreenUtil.scaleHeight(600));
            appInfo.position = position;
            // Recomputes the row's download state on every bind, so a rebind resets the label from
            // the database and package manager.
            RecomDownInfo info = buildItemInfo(convertView, position);
            // The entry for this position is replaced each time getView runs, so onClick,
            // onItemUpdated and the handler can look entries up by adapter position.
            if (position < downloadInfos.size()) {
                downloadInfos.set(position, info);
            } else {
                downloadInfos.add(info);
            }

            // The first row gets a left margin of 82 and every other row a margin of -34, which
            // pulls each later row 34 pixels over its neighbour.
            if (position == 0) {
                relativeParams.leftMargin = 82;
                convertView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Pressing left on the first row while scrolled slides the highlight back
                        // to the scaled 82. Returning false lets the gallery still handle the key.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN
                                && scrollView.getScrollX() != 0) {
                            float toX = ScreenUtil.scaleWidth(82);
                            float fromX = 0;
                            focusView.setX(fromX);
                            TranslateAnimation translateAnimation = new TranslateAnimation(focusView.getBeforeX(), toX, 0, 0);
                            translateAnimation.setFillAfter(true);
                            focusView.startAnimation(translateAnimation);
                            focusView.setBeforeX(toX);
                            focusView.startAnimation(translateAnimation);
                        }
                        return false;
                    }
                });
            } else {
                relativeParams.leftMargin = -34;
            }
            convertView.setLayoutParams(relativeParams);

            convertView.setOnFocusChangeListener(RecommendActivity.this);
            // The tag is the position onClick uses to index downloadInfos and apkList.
            convertView.setTag(position);
            convertView.setOnClickListener(RecommendActivity.this);
            return convertView;
        }
    }

    private AppDownloader downloadManager;
    private DownloadDbHelper downloadDao;
    /**
     * Row status codes stored in RecomDownInfo.appStatus and mapped to labels by getStatusText. 1
     * means the file is downloaded and ready to install, 2 means installed, 3 means installed with
     * an entry in apkInfoList, and 0 means none of these.
     */
    private final int statusDownloading = 1;
    private final int statusInstalled = 2;
    private final int statusOpen = 3;

    /**
     * Despite its name, this only fetches the singleton database helper and downloader and
     * registers this activity as the download listener.
     */
    private void showNetworkDialog() {
        downloadDao = DownloadDbHelper.getInstance(activity);
        downloadManager = AppDownloader.getInstance();
        downloadManager.setListener(this);
    }

    /**
     * Builds a fresh ApkInfoItem carrying only the package name and position, then works out the
     * row's state. installFlag is set when the package has a launch intent. downFlag is set when a
     * download record exists, with name, state, progress, file and icon copied from fixed cursor
     * columns 2, 1, 9, 10, 11 and 6. The label, progress bar and status code are then set from
     * these. For example, a record with state 2 and progress 40 shows cancel with the bar at 40
     * and leaves status 0.
     */
    private RecomDownInfo buildItemInfo(View convertView, int position) {
        ProgressBar mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        TextView tv_appState = (TextView) convertView.findViewById(R.id.tv_download);
        RelativeLayout rlDowm = (RelativeLayout) convertView.findViewById(R.id.rl_dowm);

        boolean installFlag = false;
        boolean downFlag = false;
        boolean updateFlag = false;
        ApkInfoItem apkInfoItem = new ApkInfoItem();
        apkInfoItem.position = position;
        apkInfoItem.setPackageName(apkList.get(position).getPackageName());
        try {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(apkInfoItem.getPackageName());
            if (launchIntent != null) {
                installFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and downFlag stays false.
        Cursor cursor = downloadDao.getAllDownloadsCursor();
        cursor.moveToFirst();
        int status = 0;
        while (!cursor.isAfterLast()) {
            // A failure while reading one record, such as a null package column, is logged and the
            // scan moves on to the next record.
            try {
                String packageNames = cursor.getString(2);
                if (packageNames.equals(apkInfoItem.getPackageName())) {
                    apkInfoItem.setName(cursor.getString(1));
                    apkInfoItem.setPackageName(cursor.getString(2));
                    apkInfoItem.setState(cursor.getInt(9));
                    apkInfoItem.setProgress(cursor.getInt(10));
                    apkInfoItem.setFile(cursor.getString(11));
                    apkInfoItem.setIconUrl(cursor.getString(6));
                    downFlag = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();
        if (downFlag) { // 曾经下载过的应用,但是可能被删除了
            // Requires both a finished download (state 4 or progress 100) and the file still on
            // disk; otherwise the later checks decide the state.
            if ((apkInfoItem.getState() == 4 || apkInfoItem.getProgress() == 100)
                    && (new File(apkInfoItem.getFile()).exists())) { // 已经下载完毕文件有存在,显示为安装
                tv_appState.setText(R.string.install);
                status = statusDownloading;
            } else if (apkInfoItem.getState() == 2 || apkInfoItem.getState() == 1) { // 正在下载 显示取消
                tv_appState.setText(R.string.cancel);
                rlDowm.setBackgroundResource(R.color.transparent);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(apkInfoItem.getProgress());
            } else if (apkInfoItem.getProgress() > 0 && apkInfoItem.getState() == 8) {
                tv_appState.setText(R.string.condowning);
                rlDowm.setBackgroundResource(R.color.transparent);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(apkInfoItem.getProgress());
            } else if (installFlag) { // 已安装
                // An installed app with an entry in apkInfoList gets status 3 and updateFlag.
                // Without one it gets the open label and status 2.
                boolean haveOtherVer = false;
                if (TeldenexStoreApplication.apkInfoList != null) {
                    for (int i = 0; i < TeldenexStoreApplication.apkInfoList.size(); i++) {
                        ApkInfoItem updateItem = TeldenexStoreApplication.apkInfoList.get(i);
                        if (updateItem.getPackageName().equals(apkInfoItem.getPackageName())) {
                            haveOtherVer = true;
                            break;
                        }
                    }
                }
                if (haveOtherVer) {
                    updateFlag = true;
                    tv_appState.setText(R.string.shi);
                    status = statusOpen;
                } else {
                    tv_appState.setText(R.string.open);
                    status = statusInstalled;
                }
            }
        } else { // 没下载过
            // When the app is neither downloaded nor installed, the label is left untouched and
            // status stays 0.
            if (installFlag) {
                boolean haveOtherVer = false;
                if (TeldenexStoreApplication.apkInfoList != null) {
                    for (int i = 0; i < TeldenexStoreApplication.apkInfoList.size(); i++) {
                        ApkInfoItem updateItem = TeldenexStoreApplication.apkInfoList.get(i);
                        if (updateItem.getPackageName().equals(apkInfoItem.getPackageName())) {
                            haveOtherVer = true;
                            break;
                        }
                    }
                }
                if (haveOtherVer) {
                    updateFlag = true;
                    tv_appState.setText(R.string.shi);
                    status = statusOpen;
                } else {
                    tv_appState.setText(R.string.open);
                    status = statusInstalled;
                }

            }
        }

        RecomDownInfo recomDownInfo = new RecomDownInfo();
        recomDownInfo.view = convertView;
        recomDownInfo.downFlag = downFlag;
        recomDownInfo.installFlag = installFlag;
        recomDownInfo.updateFlag = updateFlag;
        recomDownInfo.appStatus = status;
        recomDownInfo.apkInfo = apkInfoItem;
        return recomDownInfo;
    }

    /**
     * The action depends on the stored flags and status and also on the label text currently
     * shown. Clicks and handler updates change the label, but the flags only change on rebind or
     * from uiHandler. For example, a row showing cancel is paused and shows condowning, and a
     * second click resumes it and shows cancel again.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        RecomDownInfo holder = downloadInfos.get(position);
        View convertView = holder.view;
        TextView tv_appState = (TextView) convertView.findViewById(R.id.tv_download);
        ProgressBar mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        RelativeLayout rlDowm = (RelativeLayout) convertView.findViewById(R.id.rl_dowm);
        boolean installFlag = holder.installFlag;
        boolean updateFlag = holder.updateFlag;
        boolean downFlag = holder.downFlag;
        int status = holder.appStatus;
        ApkInfoItem apkInfoItem = holder.apkInfo;
        // This is the app's detail URL, which startAction requests when the holder's item has no
        // download URL yet.
        String url = apkList.get(position).getUrl();

        if (installFlag) {// 已安装
            if (updateFlag || tv_appState.getText().toString().equals(getString(R.string.cancel))
                    || tv_appState.getText().toString().equals(getString(R.string.condowning))) {// 有新版本或下载中
                // status 1 means a finished file, so even an installed app with an update goes
                // straight to install.
                if (status == statusDownloading) {// 升级
                    startAction(DownloadAction.INSTALL, url, apkInfoItem);
                } else if (tv_appState.getText().toString().equals(getString(R.string.shi))) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    tv_appState.setText(R.string.cancel);
                    rlDowm.setBackgroundResource(R.color.transparent);
                    mProgressBar.setProgress(0);
                    startAction(DownloadAction.NEW_DOWNLOAD, url, apkInfoItem);
                } else if (tv_appState.getText().toString().equals(getString(R.string.condowning))) {
                    LogUtil.info(TAG, "onClick start apkInfo.getProgress()=" + apkInfoItem.getProgress());
                    tv_appState.setText(R.string.cancel);
                    rlDowm.setBackgroundResource(R.color.transparent);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(apkInfoItem.getProgress());
                    tv_appState.setText(R.string.cancel);
                    startAction(DownloadAction.RESTART_DOWNLOAD, url, apkInfoItem);
                    
                } else {
                    LogUtil.info(TAG, "onClick pause apkInfo.getProgress()=" + apkInfoItem.getProgress());
                    tv_appState.setText(R.string.condowning);
                    startAction(DownloadAction.PAUSE_DOWNING, url, apkInfoItem);
                }
            } else {// 已安装没新版本
                rlDowm.setBackgroundResource(R.color.green);
                // Installed with no update: a finished file is installed, otherwise the app is
                // launched, and the error dialog appears if there is no launch intent.
                if (status == statusDownloading) {// 安装
                    startAction(DownloadAction.INSTALL, url, apkInfoItem);
                } else {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(apkInfoItem.getPackageName());
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    } else {
                        showOpenErrorDialog();
                    }
                }
            }
        } else {// 未安装
            if (status == statusDownloading) {
                rlDowm.setBackgroundResource(R.color.green);
                startAction(DownloadAction.INSTALL, url, apkInfoItem);
            } else if (tv_appState.getText().toString().equals(getString(R.string.downing))) {
                mProgressBar.setVisibility(View.VISIBLE);
                tv_appState.setText(R.string.cancel);
                rlDowm.setBackgroundResource(R.color.transparent);
                mProgressBar.setProgress(0);
                startAction(DownloadAction.NEW_DOWNLOAD, url, apkInfoItem);
            } else if (tv_appState.getText().toString().equals(getString(R.string.condowning))) {
                LogUtil.info(TAG, "onClick start apkInfo.getProgress()=" + apkInfoItem.getProgress());
                tv_appState.setText(R.string.cancel);
                rlDowm.setBackgroundResource(R.color.transparent);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(apkInfoItem.getProgress());
                tv_appState.setText(R.string.cancel);
                startAction(DownloadAction.RESTART_DOWNLOAD, url, apkInfoItem);
            } else {
                LogUtil.info(TAG, "onClick pause apkInfo.getProgress()=" + apkInfoItem.getProgress());
                tv_appState.setText(R.string.condowning);
                startAction(DownloadAction.PAUSE_DOWNING, url, apkInfoItem);
            }
        }
    }

    /**
     * Items from buildItemInfo only gain a download URL through copyDetail. The first action on a
     * freshly bound row therefore fetches the details first, and later actions on the same holder
     * skip that request.
     */
    private void startAction(final DownloadAction action, String url, final ApkInfoItem apkInfoItem) {
        if (TextUtils.isEmpty(apkInfoItem.getUrl())) {
            fetchDetailThenPerform(action, url, apkInfoItem);
        } else {
            performAction(action, apkInfoItem);
        }
    }

    /**
     * Maps each action to one downloader call; the result comes back through onItemUpdated and
     * onItemRemoved.
     */
    private void performAction(DownloadAction action, ApkInfoItem apkInfoItem) {
        switch (action) {
        case RESTART_DOWNLOAD:
            downloadManager.resumeDownload(apkInfoItem);
            break;
        case NEW_DOWNLOAD:
            downloadManager.startDownload(apkInfoItem);
            break;
        case INSTALL:
            downloadManager.installApk(apkInfoItem, activity);
            break;
        case PAUSE_DOWNING:
            downloadManager.suspendDownload(apkInfoItem);
            break;
        }
    }

    public enum DownloadAction {
        INSTALL, NEW_DOWNLOAD, RESTART_DOWNLOAD, PAUSE_DOWNING;
    }

    /**
     * Requests the app detail, copies it into the holder's item and then performs the action. On
     * error nothing happens, so any label onClick has already changed keeps its new text.
     */
    public void fetchDetailThenPerform(final DownloadAction action, String url, final ApkInfoItem apkInfoItem) {
        RequestManager manager = RequestManager.getInstance();
        Observable observable = manager.getApiService().getByUrl(url).onErrorResumeNext(new ResponseMapper());
        manager.subscribe((RxFragmentActivity) activity, observable, new RequestCallback() {

            @Override
            public void onNext(Object response) {
                onResponse((ResponseBody) response);
            }

            @Override
            public void onError(RequestError error) {
            }

            public void onResponse(ResponseBody apiResponse) {
                AppDetailInfoItem detailItem = ResponseParser.parseAppDetail(apiResponse);
                copyDetail(apkInfoItem, detailItem);
                performAction(action, apkInfoItem);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            protected void onFailure(RequestError error) {

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Fills the holder's own item in place, so the entry in downloadInfos keeps the URL and
     * metadata for later clicks.
     */
    private void copyDetail(ApkInfoItem apkInfoItem, AppDetailInfoItem detailItem) {
        apkInfoItem.setStyle(detailItem.getStyle());
        apkInfoItem.setUrl(detailItem.getApk_url());
        apkInfoItem.setName(detailItem.getName());
        apkInfoItem.setIs_removed(detailItem.getIs_dead());

        apkInfoItem.setVideoUrl(detailItem.getVideo_img());
        apkInfoItem.setVersionCode(detailItem.getVersioncode());
        apkInfoItem.setScore(detailItem.getScore());
        apkInfoItem.setVersionName(detailItem.getVersionname());
        apkInfoItem.setDescription(detailItem.getDesc());
        apkInfoItem.setSize(detailItem.getSize());
        apkInfoItem.setApkid(detailItem.getId());
        apkInfoItem.setIconUrl(detailItem.getIcon());

    }

    /**
     * All three buttons simply dismiss the dialog. The window is resized to 830 by 413 scaled
     * units after show() has run.
     */
    private void showOpenErrorDialog() {
        String desc = activity.getResources().getString(R.string.app_open_err);
        String viewButton = activity.getResources().getString(R.string.btn_chakan);
        String reflushButton = activity.getResources().getString(R.string.btn_reflush);
        String exitButton = activity.getResources().getString(R.string.btn_exit);
        final ConfirmDialog dialog = new ConfirmDialog(activity, true, desc, viewButton, reflushButton, exitButton);
        dialog.setYesClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setNoClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setNoPromptClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) ScreenUtil.scaleWidth(830);
        params.height = (int) ScreenUtil.scaleHeight(413);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onItemUpdated(ApkInfoItem item) {
        // Before the list has been bound there is no row to update, so the callback only shows a
        // toast.
        if (downloadInfos == null || downloadInfos.size() == 0) {
            ToastUtils.showToast("一点小差错哟,请重试");
            return;
        }

        // item.position was stamped by buildItemInfo. If the row at that index now shows another
        // package, for example after a rebind, the update is ignored. Any exception, including an
        // index outside downloadInfos, is also ignored.
        int position = item.position;
        ApkInfoItem rcomendAppData = downloadInfos.get(position).apkInfo;
        Message msg = null;
        try {
            if (item.getPackageName().equals(rcomendAppData.getPackageName())) {
                rcomendAppData.setProgress(item.getProgress());
                msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.arg1 = item.getProgress();
                msg.arg2 = position;
                uiHandler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the first row with this package and asks uiHandler (code 444) to reset it and show the
     * failure toast.
     */
    @Override
    public void onItemRemoved(String packageName) {
        try {
            for (int i = 0; i < downloadInfos.size(); i++) {
                if (packageName.equals(downloadInfos.get(i).apkInfo.getPackageName())) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 444;
                    msg.arg2 = i;
                    uiHandler.sendMessage(msg);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so queued messages do not
     * keep a destroyed activity alive. Messages that arrive after the activity is collected are
     * dropped. Code 10 carries progress in arg1, and every code carries the row position in arg2.
     */
    static class RecommendHandler extends Handler {
        WeakReference<Activity> activityRef = null;

        RecommendHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendActivity activity = (RecommendActivity) activityRef.get();
            if (activity != null) {
                int position;
                View convertView;
                TextView tv_appState;
                ProgressBar mProgressBar;
                RelativeLayout rlDowm;
                switch (msg.what) {
                case 10:
                    position = msg.arg2;
                    RecomDownInfo holder = activity.downloadInfos.get(position);
                    convertView = holder.view;
                    tv_appState = (TextView) convertView.findViewById(R.id.tv_download);
                    mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    rlDowm = (RelativeLayout) convertView.findViewById(R.id.rl_dowm);
                    int pro = msg.arg1;
                    // Progress above 100 is clamped, so for example 104 becomes 100 and still
                    // counts as finished.
                    if (pro > 100) {
                        pro = 100;
                        msg.arg1 = pro;
                    }
                    mProgressBar.setProgress(pro);
                    mProgressBar.invalidate();
                    // A finished download gets status 1 and the install label, with updateFlag
                    // cleared, so the next click installs whether or not the app is already
                    // installed.
                    if (msg.arg1 == 100) {
                        tv_appState.setText(activity.getStatusText(activity.statusDownloading));
                        holder.appStatus = activity.statusDownloading;
                        mProgressBar.setVisibility(View.GONE);
                        rlDowm.setBackgroundResource(R.color.green);
                        holder.updateFlag = false;
                    }
                    break;
                case 11:
                    position = msg.arg2;
                    holder = activity.downloadInfos.get(position);
                    convertView = holder.view;
                    tv_appState = (TextView) convertView.findViewById(R.id.tv_download);
                    mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    rlDowm = (RelativeLayout) convertView.findViewById(R.id.rl_dowm);
                    // After a package is installed, status 2 with updateFlag cleared makes the
                    // next click launch the app.
                    holder.installFlag = true;
                    holder.updateFlag = false;
                    holder.appStatus = activity.statusInstalled;
                    tv_appState.setText(R.string.open);
                    rlDowm.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case 444:
                    LogUtil.info(TAG, "---handleMessage download fail");
                    position = msg.arg2;
                    holder = activity.downloadInfos.get(position);
                    convertView = holder.view;
                    tv_appState = (TextView) convertView.findViewById(R.id.tv_download);
                    mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    rlDowm = (RelativeLayout) convertView.findViewById(R.id.rl_dowm);
                    tv_appState.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    // Status 0 maps to the downing label, which onClick treats as a request for a
                    // new download from zero.
                    tv_appState.setText(activity.getStatusText(0));
                    rlDowm.setBackgroundResource(R.color.green);
                    int toastTextSize = 20;
                    LinearLayout mToastview = new LinearLayout(activity);
                    TextView mtext = new TextView(activity);
                    ScreenUtil.setTextSizeScaled(mtext, toastTextSize);
                    mtext.setTextColor(activity.getResources().getColor(R.color.white));
                    mtext.setText("下载失败，请重新下载");
                    mToastview.addView(mtext, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(397), (int) ScreenUtil.scaleHeight(103)));
                    Toast mToast = new Toast(activity);
                    mToast.setDuration(Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mToast.setView(mToastview);
                    mToast.show();
                    break;

                }
            }
        }

    }

    /**
     * Maps a status code to the label resource shown on a row; 4 and every unknown code, including
     * 0, fall through to the defaults shown in the switch.
     */
    private int getStatusText(int status) {
        int statusResId = R.string.downing;
        switch (status) {
        case statusDownloading:// 1
            statusResId = R.string.install;
            break;
        case statusInstalled:// 2
            statusResId = R.string.open;
            break;
        case statusOpen:// 3
            statusResId = R.string.shi;
            break;
        case 4:
            statusResId = R.string.condowning;
            break;
        default:
            break;
        }
        return statusResId;
    }

    /**
     * Created with this activity during construction and shared by the package receiver and the
     * download callbacks to update row views.
     */
    private final RecommendHandler uiHandler = new RecommendHandler(this);

}
