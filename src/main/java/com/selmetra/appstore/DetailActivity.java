/*
 * Shows one store app's detail screen for D-pad navigation and drives its download, install and
 * open button. onCreate sizes the views, then registerNetReceiver starts the detail request, wires
 * the adapters and focus links, and reads the download database and the package manager to pick
 * the button's starting state. The parsed response goes through applyDetail into messages 13, 12
 * and 14 on UiUpdateHandler, which update the views on the handler's thread. The static focusArea
 * tracks two areas, 1 for the download and detail side and 2 for the related-app side; these
 * decide which panel is visible, and onFocusChange and the key listeners move a floating
 * FocusImageView highlight between them. Download progress and failure arrive through the
 * DownloadListener callbacks, and a PACKAGE_ADDED receiver turns the button into an open button
 * once the app installs; onDestroy releases the receiver, the listener and the cached images.
 */
package com.selmetra.appstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppDetailInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.ImageViewRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.MarqueeTextView2;
import com.selmetra.appstore.view.MyVGallery;
import com.selmetra.appstore.view.StarLinearLayout;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResponseParser;
import unnamed.AppDownloader;
import unnamed.AppHelper;
import unnamed.AppDetailsDialog;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.DownloadDbHelper;
import unnamed.DownloadListener;
import unnamed.ImageCache;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.NetErrorDialog;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.RequestCallback;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;
import unnamed.ScreenUtil;

/**
 * The activity is the click listener and focus listener for its own tiles and the listener
 * registered with AppDownloader, so download callbacks for any package reach onItemUpdated and
 * onItemRemoved, which filter by apkInfo's package name.
 */
public
class DetailActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener, DownloadListener {

    private static final String TAG = DetailActivity.class.getSimpleName();
    public SimpleDraweeView iconView;
    public MarqueeTextView2 nameText;
    public TextView downloadCountLabel, downloadCountText;
    public TextView appSizeLabel, appSizeText;
    public TextView updateDateLabel, updateDateText;
    public TextView leftSpaceLabel,leftSpaceText;
    public TextView gfText,aqText;
    public ImageView gfIcon,aqIcon,gameTypeIcon,gameTypeIcon2;
    private StarLinearLayout starLayout;
    ScreenshotAdapter screenshotAdapter;
    /**
     * Related apps from the detail response, cut to at most six by applyDetail. The grid adapter
     * and both item click handlers read it by position, and onDestroy sets it to null.
     */
    private List<ApkInfoItem> relatedApps = new ArrayList<ApkInfoItem>();
    AppDownloader downloadManager;
    public Context context;
    /**
     * The app this screen is about. Url and package come from the launching intent,
     * registerNetReceiver fills the download state from the database, and applyDetail then
     * overwrites url, name, size and other fields from the response.
     */
    private ApkInfoItem apkInfo;
    private MyVGallery detailGallery;
    public RelativeLayout leftTypeLayout;
    private RelativeLayout downloadButtonLayout, relAppLayout;
    private LoadTextView downloadTitle, relAppTitle;
    private FocusImageView focusImage;
    private ProgressBar downloadProgress;
    /**
     * Detail request address taken from the intent before applyDetail replaces apkInfo's url with
     * the apk address; only onCreate assigns it, so every retry through registerNetReceiver
     * fetches the detail page again.
     */
    private String appUrl;
    private TextView briefTitle, versionLabel, versionValue, devLabel, envirLabel, envirValue;
    private MarqueeTextView2 devValue;
    public SimpleDraweeView dividerDetailView, dividerRelView;
    /**
     * Every usable screenshot address from the response. The gallery shows only the first four,
     * but a click on a tile passes this whole list to ImageShowActivity.
     */
    private List<String> captureUrls = new ArrayList<String>();
    private List<String> briefImageUrls = new ArrayList<String>();
    private TextView briefText;
    private LoadingDialog loadingDialog;
    public  DetailActivity(){
    }

    /**
     * Parsed detail. It starts as an empty item so handleNetChange and the brief-box click have an
     * object to read before the request finishes, and fetchDetail replaces it with whatever
     * ResponseParser returns.
     */
    private AppDetailInfoItem detailInfo = new AppDetailInfoItem();
    /**
     * installState values: stateInstall means the apk is ready to install, stateOpen means the app is
     * installed and can be opened, stateUpdate means it is installed and present in
     * TeldenexStoreApplication.apkInfoList.
     */
    private final int stateInstall = 1, stateOpen = 2, stateUpdate = 3;
    /**
     * Starts at -1, which textResForState maps to the download label; the only values the code
     * assigns afterwards are the three constants above.
     */
    private int installState = -1;
    /**
     * hasLaunchIntent is set when the package manager returns a launch intent for the package,
     * installedInList when that package is also in TeldenexStoreApplication.apkInfoList, and
     * foundInDb when a download row exists. Message 12 fills the text views only once viewsReady
     * and detailReady are both true, and firstLoad limits message 14 to a single focus grab.
     */
    private boolean hasLaunchIntent = false, installedInList = false, foundInDb = false, firstLoad = true,viewsReady = false,detailReady = false;
    /**
     * Static, so every DetailActivity instance shares it. The code sets it to 1 for the download
     * and detail side and to 2 for the related side, and the key listeners and the failure message
     * branch on it.
     */
    public static int lastFocusArea = 0, focusArea = 0;
    RelativeLayout appListLayout = null, dividerLayout = null, midLayout = null,relAppListLayout =null,briefTextLayout =null;
    private GridView relAppGrid = null;
    private RelatedAppAdapter mRelatedAppAdapter = null;
    private ArrayList<ApkInfoItem> relatedAppsCopy = new ArrayList<ApkInfoItem>();
    DownloadDbHelper apkDatabase;
    Drawable moreDrawable = null;
    /**
     * Image span that draws the last character of the brief text as the more icon.
     * registerNetReceiver builds it before it starts the request that later fills the brief.
     */
    ImageSpan moreSpan = null;
    /**
     * Free storage in bytes from AppHelper.getAvailableStorage. It is formatted once into
     * cacheSizeText for the free-space field.
     */
    private  long cacheSize = 0;
    private String cacheSizeText = null;
    /**
     * Offline dialog. showNetworkDialog creates it when first needed and reuses it on later calls.
     */
    private NetErrorDialog detailDialog = null;

    /**
     * Maps a state code to the button label: 1 gives install, 2 open, 3 R.string.shi and 4 the
     * resume label. Any other code gives the download label, including the initial -1 and the 0
     * that the failure message passes. Codes 1 to 3 match stateInstall, stateOpen and stateUpdate.
     */
    private int textResForState(int state) {
        int textResId = R.string.downing;
        switch (state) {
            case 1:
                textResId = R.string.install;
                break;
            case 2:
                textResId = R.string.open;
                break;
            case 3:
                textResId = R.string.shi;
                break;
            case 4:
                textResId = R.string.condowning;
                break;
            default:
                break;
        }
        return textResId;
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler constructor binds it
     * to the main looper the activity is built on. Every view change from download callbacks, from
     * the package receiver and from the network response goes through it.
     */
    private final UiUpdateHandler uiHandler = new UiUpdateHandler(this);

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a
     * destroyed screen reachable. Each message rereads the reference and is dropped once the
     * activity has been collected.
     */
    static class UiUpdateHandler extends Handler {

        UiUpdateHandler(DetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DetailActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                // Progress from onItemUpdated arrives in arg1. Values above 100 are clamped, so
                // 120 is shown as 100. Reaching exactly 100 turns the control into the install
                // button, hides the bar and sets installState to stateInstall, so the next click
                // installs.
                case 10:
                    // download progress update
                    if (msg.arg1 > 100) {
                        msg.arg1 = 100;
                    }
                    activity.downloadProgress.setProgress(msg.arg1);
                    activity.downloadProgress.invalidate();
                    if (msg.arg1 == 100) {
                        activity.downloadTitle.setText(activity.textResForState(activity.stateInstall));
                        activity.installState = activity.stateInstall;
                        activity.downloadProgress.setVisibility(View.GONE);
                        activity.downloadButtonLayout.setBackgroundResource(R.color.green);
                        activity.installedInList = false;
                    }
                    break;
                // Posted by the package receiver once this app is installed. The button becomes an
                // open button, and clearing installedInList makes onClick take the open path
                // instead of the update path.
                case 11:
                    // package installed, apk file removed
                    activity.hasLaunchIntent = true;
                    activity.installedInList = false;
                    activity.downloadTitle.setText(R.string.open);
                    activity.installState = activity.stateOpen;
                    activity.downloadTitle.setVisibility(View.VISIBLE);
                    activity.downloadProgress.setVisibility(View.GONE);
                    break;
                // Posted by onItemRemoved for this package. textResForState(0) puts the download
                // label back, so the next click starts a fresh download. The background depends on
                // whether focusArea is 1, and a long custom toast near the bottom centre shows the
                // failure text.
                case 444:
                    LogUtil.info(TAG, "---handleMessage download fail");
                    activity.downloadTitle.setVisibility(View.VISIBLE);
                    activity.downloadProgress.setVisibility(View.GONE);
                    activity.downloadTitle.setText(activity.textResForState(0));
                    if (focusArea == 1) {
                        activity.downloadButtonLayout.setBackgroundResource(R.color.green);
                    } else {
                        activity.downloadButtonLayout.setBackgroundResource(R.color.white_trans);
                    }
                    View contentView = new LinearLayout(activity);
                    TextView view = new TextView(activity);
                    ScreenUtil.setTextSizeScaled(view, 20);
                    view.setTextColor(activity.getResources().getColor(R.color.white));
                    view.setText("下载失败，请重新下载");
                    ((LinearLayout) contentView).addView(view, new LinearLayout.LayoutParams(((int) ScreenUtil.scaleWidth(397)), ((int) ScreenUtil.scaleHeight(103))));
                    Toast toast = new Toast(activity);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 0);
                    toast.setView(contentView);
                    toast.show();
                    break;
                // applyDetail posts this right after 13. The text views are filled only when both
                // the views and the detail are ready.
                case 12: {
                    if (activity.viewsReady && activity.detailReady) {
                        activity.unregisterNetReceiver();
                    }
                    break;
                }
                // First of the two messages applyDetail posts. Message 14 is queued while 13 runs,
                // so the handling order is 13, 12, 14: images and adapters refresh first, then the
                // text fields fill, and only then does the button take focus. The related grid is
                // refreshed only when the list is non-empty.
                case 13: {
                    activity.iconView.setImageURI(Uri.parse(activity.detailInfo.getIcon()));
                    activity.screenshotAdapter.notifyDataSetChanged();
                    if (activity.relatedApps.size() != 0) {
                        activity.mRelatedAppAdapter.notifyDataSetChanged();
                    }
                    activity.uiHandler.sendEmptyMessage(14);
                    break;
                }
                // isNotCmccNetwork leaves the download button unfocusable, and this message makes
                // it focusable and focuses it, but only on the first arrival.
                case 14:
                {
                    if(activity.firstLoad)
                    {
                        activity.downloadButtonLayout.setEnabled(true);
                        activity.downloadButtonLayout.setFocusableInTouchMode(true);
                        activity.downloadButtonLayout.setFocusable(true);
                        activity.downloadButtonLayout.requestFocus();
                        activity.firstLoad = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private WeakReference<DetailActivity> activityRef = null;
    }

    /**
     * Order matters. isNotCmccNetwork looks up and sizes the views before registerNetReceiver
     * attaches adapters and listeners to them and starts the request. The loading dialog stays up
     * until fetchDetail completes or errors. If refreshNetworkState reports no network, the dialog
     * is dismissed here and the offline dialog is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        setContentView(R.layout.activity_detail);

        firstLoad = true;

        // Both helpers are shared instances: the download database and the downloader that is told
        // about this screen as its listener.
        apkDatabase = DownloadDbHelper.getInstance(context);
        downloadManager = AppDownloader.getInstance();
        // The listener is set again in registerNetReceiver and onClick if it was cleared, and
        // onDestroy sets it to null.
        downloadManager.setListener(this);

        if (!downloadManager.isInitialized()) {
            downloadManager.init(TeldenexStoreApplication.getInstance());
        }
        apkInfo = new ApkInfoItem();
        Intent intent = this.getIntent();
        apkInfo.setUrl(intent.getStringExtra("url"));

        apkInfo.setPackageName(intent.getStringExtra("pkg"));
        String fromTag =intent.getStringExtra("fromTag");
        int fromId =intent.getIntExtra("uid",0);
        // Only a fromTag of exactly "GameActivity" flags the item and stores the uid extra, which
        // is 0 when the extra is absent. The null check comes first so equals is never called on a
        // null tag.
        if ((fromTag!= null)&&(fromTag.equals("GameActivity"))) {
            apkInfo.setFromTag(true);
            apkInfo.setUserID(fromId);
        }
        appUrl = apkInfo.getUrl();
        isNotCmccNetwork();
        registerNetReceiver();
        registerPackageReceiver();

        if (!refreshNetworkState())
        {
            loadingDialog.dismiss();
            showNetworkDialog();
        }
    }
    /**
     * Builds the offline dialog once; later calls only show it again if it is hidden. Its confirm
     * button acts only when refreshNetworkState now returns true: it shows loading again and runs
     * registerNetReceiver, which fetches again and recreates the adapters. Releasing the back key
     * leaves the screen.
     */
    private void showNetworkDialog()
    {
        if(detailDialog== null)
        {
            detailDialog = getStyledDialog();
            detailDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshNetworkState()) {
                        detailDialog.dismiss();
                        loadingDialog.show();
                        registerNetReceiver();
                    }
                }
            });
            detailDialog.setButtonKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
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
            detailDialog.show();
            setDialogSize(detailDialog,0,0);
        }else{
            if(detailDialog!=null&&!detailDialog.isShowing())
                detailDialog.show();
        }
    }
    /**
     * Called by the offline dialog's back key as well as by the system back action, and finishes
     * the screen after the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Package broadcasts carry a package: data URI, so the filter matches only with the package
     * scheme added. onDestroy removes the receiver.
     */
    private void registerPackageReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver,filter);
    }

    /**
     * Looks up each detail view and sets its size, margins and text size through ScreenUtil's
     * scale functions. It sets viewsReady at the end, which is one of the two conditions for
     * message 12.
     */
    public void isNotCmccNetwork()
    {
        AppHelper.isLk3128bDevice();

        ((RelativeLayout) findViewById(R.id.activity_detail_bg)).setBackgroundResource(R.drawable.bg);

        leftTypeLayout = (RelativeLayout) findViewById(R.id.detail_left_type_re);
        RelativeLayout.LayoutParams leftTypeLayoutParams =(RelativeLayout.LayoutParams) leftTypeLayout.getLayoutParams();
        leftTypeLayoutParams.height = (int) ScreenUtil.scaleHeight(230);
        leftTypeLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(88);
        leftTypeLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(140);
        leftTypeLayout.setLayoutParams(leftTypeLayoutParams);

        iconView = (SimpleDraweeView) findViewById(R.id.icon);
        RelativeLayout.LayoutParams iconViewLayoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconViewLayoutParams.width = (int) ScreenUtil.scaleWidth(230);
        iconViewLayoutParams.height = (int) ScreenUtil.scaleHeight(230);
        iconView.setLayoutParams(iconViewLayoutParams);
        iconView.setImageResource(R.drawable.detail_icon_default);

        nameText = (MarqueeTextView2) findViewById(R.id.name);
        RelativeLayout.LayoutParams nameTextLayoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        nameTextLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(18);
        nameTextLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(93);
        nameText.setLayoutParams(nameTextLayoutParams);
        ScreenUtil.setTextSizeScaled(nameText, 25);
        nameText.setSelected(true);

        downloadCountLabel = (TextView) findViewById(R.id.download_count_text);
        RelativeLayout.LayoutParams downloadCountLabelParams = (RelativeLayout.LayoutParams) downloadCountLabel.getLayoutParams();
        downloadCountLabelParams.topMargin = (int) ScreenUtil.scaleHeight(40);
        downloadCountLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(93);
        downloadCountLabel.setLayoutParams(downloadCountLabelParams);
        ScreenUtil.setTextSizeScaled(downloadCountLabel, 20);

        downloadCountText = (TextView) findViewById(R.id.download_count);
        RelativeLayout.LayoutParams downloadCountTextParams = (RelativeLayout.LayoutParams) downloadCountText.getLayoutParams();
        downloadCountTextParams.leftMargin = (int) ScreenUtil.scaleWidth(2);
        downloadCountTextParams.topMargin = (int) ScreenUtil.scaleHeight(40);
        downloadCountText.setLayoutParams(downloadCountTextParams);
        ScreenUtil.setTextSizeScaled(downloadCountText, 20);

        appSizeLabel = (TextView) findViewById(R.id.app_size_text);
        RelativeLayout.LayoutParams appSizeLabelParams = (RelativeLayout.LayoutParams) appSizeLabel.getLayoutParams();
        appSizeLabelParams.topMargin = (int) ScreenUtil.scaleHeight(40);
        appSizeLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(350);
        appSizeLabel.setLayoutParams(appSizeLabelParams);
        ScreenUtil.setTextSizeScaled(appSizeLabel, 20);

        appSizeText = (TextView) findViewById(R.id.app_size);
        RelativeLayout.LayoutParams appSizeTextParams = (RelativeLayout.LayoutParams) appSizeText.getLayoutParams();
        appSizeTextParams.leftMargin = (int) ScreenUtil.scaleWidth(2);
        appSizeTextParams.topMargin = (int) ScreenUtil.scaleHeight(40);
        appSizeText.setLayoutParams(appSizeTextParams);
        ScreenUtil.setTextSizeScaled(appSizeText, 20);

        updateDateLabel = (TextView) findViewById(R.id.update_date_text);
        RelativeLayout.LayoutParams updateDateLabelParams = (RelativeLayout.LayoutParams) updateDateLabel.getLayoutParams();
        updateDateLabelParams.topMargin = (int) ScreenUtil.scaleHeight(30);
        updateDateLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(93);
        updateDateLabel.setLayoutParams(updateDateLabelParams);
        ScreenUtil.setTextSizeScaled(updateDateLabel, 20);

        updateDateText = (TextView) findViewById(R.id.update_date);
        RelativeLayout.LayoutParams updateDateLParams = (RelativeLayout.LayoutParams) updateDateText.getLayoutParams();
        updateDateLParams.leftMargin = (int) ScreenUtil.scaleWidth(2);
        updateDateLParams.topMargin = (int) ScreenUtil.scaleHeight(30);
        updateDateText.setLayoutParams(updateDateLParams);
        ScreenUtil.setTextSizeScaled(updateDateText, 20);

        leftSpaceLabel = (TextView) findViewById(R.id.left_space_text);
        RelativeLayout.LayoutParams leftSpaceLabelParams = (RelativeLayout.LayoutParams) leftSpaceLabel.getLayoutParams();
        leftSpaceLabelParams.topMargin = (int) ScreenUtil.scaleHeight(30);
        leftSpaceLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(350);
        leftSpaceLabel.setLayoutParams(leftSpaceLabelParams);
        ScreenUtil.setTextSizeScaled(leftSpaceLabel, 20);

        leftSpaceText = (TextView) findViewById(R.id.left_space);
        RelativeLayout.LayoutParams leftSpaceLParams = (RelativeLayout.LayoutParams) leftSpaceText.getLayoutParams();
        leftSpaceLParams.leftMargin = (int) ScreenUtil.scaleWidth(2);
        leftSpaceLParams.topMargin = (int) ScreenUtil.scaleWidth(30);
        leftSpaceText.setLayoutParams(leftSpaceLParams);
        ScreenUtil.setTextSizeScaled(leftSpaceText, 20);

        starLayout = (StarLinearLayout) findViewById(R.id.starLinear);
        RelativeLayout.LayoutParams starLayoutLayoutParams = (RelativeLayout.LayoutParams) starLayout.getLayoutParams();
        starLayoutLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(42);
        starLayoutLayoutParams.topMargin = (int) ScreenUtil.scaleWidth(25);
        starLayout.setLayoutParams(starLayoutLayoutParams);
        gameTypeIcon  = (ImageView) findViewById(R.id.game_type);
        RelativeLayout.LayoutParams gameTypeIconParams = (RelativeLayout.LayoutParams) gameTypeIcon.getLayoutParams();
        gameTypeIconParams.width = (int) ScreenUtil.scaleWidth(44);
        gameTypeIconParams.height = (int) ScreenUtil.scaleHeight(44);
        gameTypeIconParams.leftMargin = (int) ScreenUtil.scaleWidth(22);
        gameTypeIconParams.topMargin = (int) ScreenUtil.scaleWidth(18);
        gameTypeIcon.setLayoutParams(gameTypeIconParams);

        gameTypeIcon2  = (ImageView) findViewById(R.id.game_type2);
        RelativeLayout.LayoutParams gameTypeIcon2Params = (RelativeLayout.LayoutParams) gameTypeIcon2.getLayoutParams();
        gameTypeIcon2Params.width = (int) ScreenUtil.scaleWidth(44);
        gameTypeIcon2Params.height = (int) ScreenUtil.scaleHeight(44);
        gameTypeIcon2Params.leftMargin = (int) ScreenUtil.scaleWidth(2);
        gameTypeIcon2Params.topMargin = (int) ScreenUtil.scaleWidth(18);
        gameTypeIcon2.setLayoutParams(gameTypeIcon2Params);

        gfIcon = (ImageView) findViewById(R.id.gf_icon);
        RelativeLayout.LayoutParams gfIconParams = (RelativeLayout.LayoutParams) gfIcon.getLayoutParams();
        gfIconParams.width = (int) ScreenUtil.scaleWidth(30);
        gfIconParams.height = (int) ScreenUtil.scaleHeight(30);
        gfIconParams.leftMargin = (int) ScreenUtil.scaleWidth(10);
        gfIconParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        gfIcon.setLayoutParams(gfIconParams);
        gfIcon.setImageResource(R.drawable.gf);

        gfText = (TextView)findViewById(R.id.gf_text);
        RelativeLayout.LayoutParams gfTextParams = (RelativeLayout.LayoutParams) gfText.getLayoutParams();
        gfTextParams.topMargin = (int) ScreenUtil.scaleHeight(30);
        gfTextParams.leftMargin = (int) ScreenUtil.scaleWidth(264);
        gfText.setLayoutParams(gfTextParams);
        ScreenUtil.setTextSizeScaled(gfText, 18);

        aqIcon = (ImageView) findViewById(R.id.aq_icon);
        RelativeLayout.LayoutParams aqIconParams = (RelativeLayout.LayoutParams) aqIcon.getLayoutParams();
        aqIconParams.width = (int) ScreenUtil.scaleWidth(30);
        aqIconParams.height = (int) ScreenUtil.scaleHeight(30);
        aqIconParams.leftMargin = (int) ScreenUtil.scaleWidth(10);
        aqIconParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        aqIcon.setLayoutParams(aqIconParams);
        aqIcon.setImageResource(R.drawable.aq);

        aqText = (TextView)findViewById(R.id.aq_text);
        RelativeLayout.LayoutParams aqTextParams = (RelativeLayout.LayoutParams) aqText.getLayoutParams();
        aqTextParams.topMargin = (int) ScreenUtil.scaleHeight(40);
        aqTextParams.leftMargin = (int) ScreenUtil.scaleWidth(264);
        aqText.setLayoutParams(aqTextParams);
        ScreenUtil.setTextSizeScaled(aqText, 18);

        // The download button starts unfocusable; message 14 makes it focusable once the detail
        // has been applied.
        downloadButtonLayout = (RelativeLayout) findViewById(R.id.dialog_detail_down_re);
        RelativeLayout.LayoutParams downloadButtonLayoutParams= (RelativeLayout.LayoutParams) downloadButtonLayout.getLayoutParams();
        downloadButtonLayoutParams.width = (int) ScreenUtil.scaleWidth(232);
        downloadButtonLayoutParams.height = (int) ScreenUtil.scaleHeight(73);
        downloadButtonLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(139);
        downloadButtonLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(62);
        downloadButtonLayout.setLayoutParams(downloadButtonLayoutParams);
        downloadButtonLayout.setFocusable(false);
        downloadTitle = (LoadTextView) findViewById(R.id.dialog_detail_download_title);
        downloadProgress = (ProgressBar) findViewById(R.id.dialog_detail_progressbar);
        relAppLayout = (RelativeLayout) findViewById(R.id.dialog_detail_rel_app);
        RelativeLayout.LayoutParams relAppLayoutParams = (RelativeLayout.LayoutParams) relAppLayout.getLayoutParams();
        relAppLayoutParams.width = (int) ScreenUtil.scaleWidth(232);
        relAppLayoutParams.height = (int) ScreenUtil.scaleHeight(73);
        relAppLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(108);
        relAppLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(62);
        relAppLayout.setLayoutParams(relAppLayoutParams);
        // The related tab also starts unfocusable. The key handlers make it focusable when the
        // user moves right onto it.
        relAppLayout.setFocusable(false);
        relAppTitle = (LoadTextView) findViewById(R.id.dialog_detail_relapp_title);
        dividerLayout = (RelativeLayout) findViewById(R.id.dialog_detail_divide);
        RelativeLayout.LayoutParams dividerLayoutParams = (RelativeLayout.LayoutParams) dividerLayout.getLayoutParams();
        dividerLayoutParams.width = (int) ScreenUtil.scaleWidth(1680);
        dividerLayoutParams.height = (int) ScreenUtil.scaleHeight(25);
        dividerLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(10);
        dividerLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(120);
        dividerLayout.setLayoutParams(dividerLayoutParams);

        dividerDetailView = (SimpleDraweeView) findViewById(R.id.dialog_detail_divide_detail);
        RelativeLayout.LayoutParams dividerDetailViewParams = (RelativeLayout.LayoutParams) dividerDetailView.getLayoutParams();
        dividerDetailViewParams.width = (int) ScreenUtil.scaleWidth(1680);
        dividerDetailViewParams.height = (int) ScreenUtil.scaleHeight(37);
        dividerDetailView.setLayoutParams(dividerDetailViewParams);
        dividerDetailView.setBackgroundResource(R.drawable.down_picture);
        dividerRelView = (SimpleDraweeView) findViewById(R.id.dialog_detail_divide_rel);
        RelativeLayout.LayoutParams dividerRelViewParams = (RelativeLayout.LayoutParams) dividerRelView.getLayoutParams();
        dividerRelViewParams.width = (int) ScreenUtil.scaleWidth(1680);
        dividerRelViewParams.height = (int) ScreenUtil.scaleHeight(37);
        dividerRelView.setLayoutParams(dividerRelViewParams);
        dividerRelView.setBackgroundResource(R.drawable.down_rel);

        midLayout = (RelativeLayout) findViewById(R.id.mid_re);
        RelativeLayout.LayoutParams midLayoutParams = (RelativeLayout.LayoutParams) midLayout.getLayoutParams();
        midLayoutParams.width = (int) ScreenUtil.scaleWidth(1700);
        midLayoutParams.height = (int) ScreenUtil.scaleHeight(591);
        midLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(19);
        midLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(120);
        midLayout.setLayoutParams(midLayoutParams);

        briefTextLayout = (RelativeLayout) findViewById(R.id.brief_text_re);
        briefTextLayout.setPadding((int)ScreenUtil.scaleWidth(10),(int)ScreenUtil.scaleHeight(20),(int)ScreenUtil.scaleWidth(10),(int)ScreenUtil.scaleHeight(20));

        briefTitle = (TextView) findViewById(R.id.brief_text_title);
        ScreenUtil.setTextSizeScaled(briefTitle, 27);

        versionLabel = (TextView) findViewById(R.id.brief_text_banben);
        RelativeLayout.LayoutParams versionLabelParams = (RelativeLayout.LayoutParams) versionLabel.getLayoutParams();
        versionLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(120);
        versionLabelParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        versionLabel.setLayoutParams(versionLabelParams);
        ScreenUtil.setTextSizeScaled(versionLabel, 20);

        versionValue = (TextView) findViewById(R.id.brief_text_banben_value);
        RelativeLayout.LayoutParams versionValueParams = (RelativeLayout.LayoutParams) versionValue.getLayoutParams();
        versionValueParams.leftMargin = (int) ScreenUtil.scaleWidth(28);
        versionValueParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        versionValue.setLayoutParams(versionValueParams);
        ScreenUtil.setTextSizeScaled(versionValue, 20);

        envirLabel = (TextView) findViewById(R.id.brief_text_envir);
        RelativeLayout.LayoutParams envirLabelParams = (RelativeLayout.LayoutParams) envirLabel.getLayoutParams();
        envirLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(110);
        envirLabelParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        envirLabel.setLayoutParams(envirLabelParams);
        ScreenUtil.setTextSizeScaled(envirLabel, 20);

        envirValue = (TextView) findViewById(R.id.brief_text_envir_value);
        RelativeLayout.LayoutParams envirValueParams = (RelativeLayout.LayoutParams) envirValue.getLayoutParams();
        envirValueParams.leftMargin = (int) ScreenUtil.scaleWidth(28);
        envirValueParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        envirValue.setLayoutParams(envirValueParams);
        ScreenUtil.setTextSizeScaled(envirValue, 20);

        devLabel = (TextView) findViewById(R.id.brief_text_dev);
        RelativeLayout.LayoutParams devLabelParams = (RelativeLayout.LayoutParams) devLabel.getLayoutParams();
        devLabelParams.leftMargin = (int) ScreenUtil.scaleWidth(110);
        devLabelParams.topMargin = (int) ScreenUtil.scaleHeight(5);
        devLabel.setLayoutParams(devLabelParams);
        ScreenUtil.setTextSizeScaled(devLabel, 20);

        devValue = (MarqueeTextView2) findViewById(R.id.brief_text_dev_value);
        RelativeLayout.LayoutParams devValueParams = (RelativeLayout.LayoutParams) devValue.getLayoutParams();
        devValueParams.width = (int) ScreenUtil.scaleWidth(250);
        devValueParams.leftMargin = (int) ScreenUtil.scaleWidth(28);
        devValue.setLayoutParams(devValueParams);
        devValue.setSelected(true);
        ScreenUtil.setTextSizeScaled(devValue, 20);

        briefText = (TextView) findViewById(R.id.brief_text_brief);
        RelativeLayout.LayoutParams briefTextParams = (RelativeLayout.LayoutParams) briefText.getLayoutParams();
        briefTextParams.topMargin = (int) ScreenUtil.scaleHeight(25);
        briefText.setLayoutParams(briefTextParams);
        ScreenUtil.setTextSizeScaled(briefText, 20);

        detailGallery = (MyVGallery) findViewById(R.id.detail_detail_mygallery);
        detailGallery.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams detailGalleryParams = (RelativeLayout.LayoutParams) detailGallery.getLayoutParams();
        detailGalleryParams.width = (int) ScreenUtil.scaleWidth(1755);
        detailGalleryParams.height = (int) ScreenUtil.scaleHeight(266);
        detailGallery.setLayoutParams(detailGalleryParams);

        relAppListLayout = (RelativeLayout) findViewById(R.id.dialog_detail_rel_app_list);
        RelativeLayout.LayoutParams relAppListLayoutParams = (RelativeLayout.LayoutParams) relAppListLayout.getLayoutParams();
        relAppListLayoutParams.width = (int) ScreenUtil.scaleWidth(1755);
        relAppListLayoutParams.height = (int) ScreenUtil.scaleHeight(591);
        relAppListLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(95);
        relAppListLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(19);
        relAppListLayout.setLayoutParams(relAppListLayoutParams);
        // Three columns, so six related apps fill two rows. The grid key listener steps through
        // them by 3 for rows and by 1 for columns.
        relAppGrid = (GridView) findViewById(R.id.dialog_detail_rel_app_gridview);
        relAppGrid.setHorizontalSpacing((int) ScreenUtil.scaleWidth(2));
        relAppGrid.setLeft(0);
        relAppGrid.setNumColumns(3);
        // The selector is transparent, and the FocusImageView overlay draws the highlight instead.
        relAppGrid.setSelector(new ColorDrawable(0));
        relAppGrid.setNextFocusRightId(relAppGrid.getId());
        RelativeLayout.LayoutParams relAppGridParams = (RelativeLayout.LayoutParams) relAppGrid.getLayoutParams();
        relAppGrid.setLayoutParams(relAppGridParams);
        relAppGrid.setFocusable(false);

        focusImage = (FocusImageView) findViewById(R.id.user_item_hover);

        viewsReady = true;
    }

    private static String resourceUrl(int resId){
        return new String("res://com.selmetra.appstore/" + resId);
    }

    /**
     * Starts the detail request, then prepares everything that does not need its result: the
     * more-icon span, the free-space text, four placeholder screenshots, both adapters, the D-pad
     * focus links and listeners, and the button state from the download database and the package
     * manager. onCreate runs it, and so does the offline dialog's retry, which recreates the
     * adapters each time.
     */
    public void registerNetReceiver() {
        fetchDetail(appUrl);
        // The downloader is one shared instance, so the listener is attached again whenever it is
        // found cleared, for example after another screen's onDestroy has set it to null.
        if(downloadManager.getListener()== null)
            downloadManager.setListener(this);
        moreDrawable = getResources().getDrawable(R.drawable.detail_jianjie_more);
        moreDrawable.setBounds(0,0,(int)ScreenUtil.scaleWidth(60),(int)ScreenUtil.scaleHeight(35));
        moreSpan = new ImageSpan(moreDrawable);
        cacheSize = AppHelper.getAvailableStorage(context);
        // Falls back to 512 MiB, 512*1024*1024 = 536870912 bytes, which still fits in an int, when
        // the reported size is zero or negative.
        if(cacheSize<=0)
            cacheSize = 512*1024*1024;
        briefImageUrls.clear();
        // Four placeholder slots, so the gallery shows four default frames before any screenshot
        // arrives.
        for(int i = 0;i<4;i++)
        briefImageUrls.add(resourceUrl(R.drawable.detail_detail_default));
        cacheSizeText = Formatter.formatFileSize(this,cacheSize);

        screenshotAdapter = new ScreenshotAdapter();
        detailGallery.setAdapter(screenshotAdapter);

        mRelatedAppAdapter = new RelatedAppAdapter(((int) ScreenUtil.scaleWidth(578)), ((int) ScreenUtil.scaleHeight(266)));
        relAppGrid.setAdapter(mRelatedAppAdapter);
        // Explicit focus links. The download label and the related tab point at each other. The
        // gallery points to itself left and right, so sideways presses never leave it through the
        // default focus search. The brief box points to itself in every direction except up.
        downloadTitle.setNextFocusRightId(relAppTitle.getId());
        relAppTitle.setNextFocusLeftId(downloadTitle.getId());
        downloadTitle.setNextFocusDownId(detailGallery.getId());
        relAppTitle.setNextFocusDownId(relAppGrid.getId());
        relAppGrid.setNextFocusUpId(relAppTitle.getId());
        relAppGrid.setNextFocusLeftId(detailGallery.getId());
        detailGallery.setNextFocusDownId(briefTextLayout.getId());
        detailGallery.setNextFocusUpId(downloadTitle.getId());
        detailGallery.setNextFocusRightId(detailGallery.getId());
        detailGallery.setNextFocusLeftId(detailGallery.getId());
        briefTextLayout.setNextFocusUpId(detailGallery.getId());
        briefTextLayout.setNextFocusDownId(briefTextLayout.getId());
        briefTextLayout.setNextFocusLeftId(briefTextLayout.getId());
        briefTextLayout.setNextFocusRightId(briefTextLayout.getId());

        downloadButtonLayout.setOnFocusChangeListener(this);
        downloadButtonLayout.setOnClickListener(this);
        downloadButtonLayout.setOnKeyListener(itemKeyListener);
        relAppLayout.setOnFocusChangeListener(this);
        relAppLayout.setOnClickListener(this);
        relAppLayout.setOnKeyListener(itemKeyListener);
        detailGallery.setOnFocusChangeListener(this);
        detailGallery.setOnClickListener(this);
        detailGallery.setOnKeyListener(itemKeyListener);

        briefTextLayout.setOnFocusChangeListener(this);
        briefTextLayout.setOnClickListener(this);
        briefTextLayout.setOnKeyListener(itemKeyListener);

        relAppGrid.setOnFocusChangeListener(this);
        // An item click opens this screen for the chosen related app and finishes the current one,
        // so back does not return here.
        relAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApkInfoItem apkinfo = relatedApps.get(position);
                if(apkinfo!=null)
                {
                    Intent intent = new Intent(context,DetailActivity.class);
                    intent.putExtra("url",apkinfo.getUrl());
                    intent.putExtra("pkg",apkinfo.getPackageName());
                    context.startActivity(intent);
                    finish();
                }
            }
        });
        relAppGrid.setOnKeyListener(gridKeyListener);

        relAppListLayout.setOnFocusChangeListener(this);
        relAppListLayout.setOnClickListener(this);
        relAppListLayout.setOnKeyListener(itemKeyListener);

        // Scans the download rows for one whose column 2 equals this package and copies name,
        // state, progress, file path and icon from the other columns. A row that throws, such as
        // one with a null column 2, is skipped and the scan continues. The first match ends the
        // scan.
        Cursor cursor = apkDatabase.getAllDownloadsCursor();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
                try {
                    if (cursor.getString(2).equals(apkInfo.getPackageName())) {
                    apkInfo.setName(cursor.getString(1));
                    apkInfo.setPackageName(cursor.getString(2));
                    apkInfo.setState(cursor.getInt(9));
                    apkInfo.setProgress(cursor.getInt(10));
                    apkInfo.setFile(cursor.getString(11));
                    apkInfo.setIconUrl(cursor.getString(6));
                    LogUtil.info(TAG, "apkInfo.state=" + apkInfo.getState() + " apkInfo.getProgress()=" + apkInfo.getProgress());
                    foundInDb = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();

        // A launch intent means the package is installed. Any exception leaves hasLaunchIntent
        // false.
        try {
            if (context.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName()) != null) {
                hasLaunchIntent = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Picks the starting button state. With a download row: state 4 or progress 100 with the
        // file still present means install; states 1 and 2 show the cancel label with the bar at
        // the saved progress; state 8 with some progress shows the resume label; otherwise an
        // installed app shows R.string.shi if apkInfoList lists it, or open. Without a row only
        // the installed check applies. Example: a row with state 8 and progress 40 shows the
        // resume label and a bar at 40.
        if (foundInDb)
        {
            if ((apkInfo.getState() == 4 || apkInfo.getProgress() == 100) && new File(apkInfo.getFile()).exists())
            {
                downloadTitle.setText(R.string.install);
                installState = stateInstall;
            } else if (apkInfo.getState() == 2 || apkInfo.getState() == 1) {
                downloadTitle.setText(R.string.cancel);
                downloadButtonLayout.setBackgroundResource(R.color.transparent);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(apkInfo.getProgress());
            } else if (apkInfo.getProgress() > 0 && apkInfo.getState() == 8) {
                downloadTitle.setText(R.string.condowning);
                downloadButtonLayout.setBackgroundResource(R.color.transparent);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(apkInfo.getProgress());
            } else if(hasLaunchIntent){
                if(TeldenexStoreApplication.apkInfoList!=null) {
                    for (int i = 0; i < TeldenexStoreApplication.apkInfoList.size(); i++) {
                        if (TeldenexStoreApplication.apkInfoList.get(i).getPackageName().equals(apkInfo.getPackageName())) {
                            installedInList = true;
                            break;
                        }
                    }
                }
                if(installedInList) {
                    downloadTitle.setText(R.string.shi);
                    installState = stateUpdate;
                } else {
                    downloadTitle.setText(R.string.open);
                    installState = stateOpen;
                }
            }
        } else {
            if(hasLaunchIntent) {
                if(TeldenexStoreApplication.apkInfoList!=null){
                    for(int i =0;i < TeldenexStoreApplication.apkInfoList.size();i++)
                    {
                        if (TeldenexStoreApplication.apkInfoList.get(i).getPackageName().equals(apkInfo.getPackageName()))
                        {
                            installedInList = true;
                            break;
                        }
                    }
                }
                if(installedInList) {
                    downloadTitle.setText(R.string.shi);
                    installState = stateUpdate;
                } else {
                    downloadTitle.setText(R.string.open);
                    installState = stateOpen;
                }
            }
        }
    }

    /**
     * Handles D-pad presses on the tiles to jump between areas. Up from the brief box while
     * focusArea is 1 returns to the screenshot that last had focus, found by focusedChildIndex.
     * Left from the related tab focuses the download button, and right from the download button
     * focuses the related tab, making the target focusable first. Down from the related tab
     * focuses the grid's first item but returns false, so the default handling runs too.
     */
    private View.OnKeyListener itemKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(event.getAction()== KeyEvent.ACTION_DOWN &&keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                if(focusArea == 1&&v == briefTextLayout)
                {
                    if(detailGallery.getChildAt(focusedChildIndex)!=null)
                    detailGallery.getChildAt(focusedChildIndex).requestFocus();
                    return true;
                }
            }
            else if(event.getAction()== KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                if(focusArea == 2&&v == relAppLayout)
                {
                    relAppGrid.requestFocus();
                    relAppGrid.setSelection(0);
                }

            }else if(event.getAction()== KeyEvent.ACTION_DOWN &&keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                if(focusArea == 2&&v == relAppLayout)
                {
                    downloadButtonLayout.setFocusable(true);
                    downloadButtonLayout.setFocusableInTouchMode(true);
                    downloadButtonLayout.requestFocus();
                    return true;
                }
            }else if(event.getAction()== KeyEvent.ACTION_DOWN && keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                if(focusArea == 1&&v == downloadButtonLayout)
                {
                    relAppLayout.setFocusable(true);
                    relAppLayout.setFocusableInTouchMode(true);
                    relAppLayout.requestFocus();
                    return true;
                }
            }

            return false;
        }
    };
    /**
     * Moves the selection inside the three-column related grid and slides the overlay onto it. Up
     * from the second row subtracts 3 and from the first row focuses the related tab. Down from
     * the first row adds 3, clamped to the last child. Left subtracts 1, and from position 0
     * returns to the detail side. Right adds 1, clamped to the last child, until the last item is
     * reached. Example: position 2 with down and four children gives 5, clamped to 3.
     */
    private View.OnKeyListener gridKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isBound = false;
            ViewGroup.LayoutParams params = focusImage.getLayoutParams();
            int tempFocusWidth = params.width;
            int tempFocusHeight = params.height;
            int tempPosition = relAppGrid.getSelectedItemPosition();
            params.width = (int) ScreenUtil.scaleWidth(578);
            params.height = (int) ScreenUtil.scaleHeight(266);

            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (tempPosition > 2) {
                    tempPosition -= 3;
                    isBound = true;
                } else if (tempPosition < 3) {
                    isBound = false;
                    relAppLayout.setBackgroundResource(R.color.green);
                    relAppLayout.setFocusable(true);
                    relAppLayout.setFocusableInTouchMode(true);
                    relAppLayout.requestFocus();
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (tempPosition < 3) {
                    tempPosition += 3;
                    if (tempPosition >= relAppGrid.getChildCount())
                        tempPosition = relAppGrid.getChildCount() - 1;
                    isBound = true;
                } else if (tempPosition > 3) {
                    isBound = false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (tempPosition > 0) {
                    if (tempPosition == 3)
                        tempPosition -= 1;
                    else {
                        tempPosition--;
                    }
                    isBound = true;
                } else if (tempPosition == 0) {
                    isBound = false;
                    relAppLayout.setBackgroundResource(R.color.transparent);
                    relAppLayout.setFocusable(false);
                    dividerRelView.setVisibility(View.GONE);
                    dividerDetailView.setVisibility(View.VISIBLE);
                    relAppListLayout.setVisibility(View.GONE);
                    midLayout.setVisibility(View.VISIBLE);
                    downloadButtonLayout.setFocusable(true);
                    downloadButtonLayout.setFocusableInTouchMode(true);
                    downloadTitle.setText(textResForState(installState));
                    CommonUtils.setVisibilityIfChanged(focusImage, View.INVISIBLE);
                    detailGallery.getChildAt(detailGallery.getChildCount() - 1).requestFocus();
                    focusArea = 1;
                    downloadButtonLayout.setBackgroundResource(R.color.tool_green);
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (tempPosition < relAppGrid.getCount() - 1) {
                    if (tempPosition == 2) {
                        tempPosition += 1;
                        if (tempPosition >= relAppGrid.getChildCount())
                            tempPosition = relAppGrid.getChildCount() - 1;
                    } else {
                        tempPosition += 1;
                        if (tempPosition >= relAppGrid.getChildCount())
                            tempPosition = relAppGrid.getChildCount() - 1;
                    }
                    isBound = true;
                } else {
                    isBound = false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                isBound = false;
            } else {
                isBound = false;
            }
            // For a move this listener handles, the selection is set and the overlay is placed at
            // the child's position plus the grid container's offset, with the same start and end
            // point and 150 as the final argument. The position and view are stored for the next
            // focus change. Unhandled keys, including Enter, return false, so the grid's own
            // handling runs.
            if (isBound) {
                relAppGrid.setSelection(tempPosition);
                float x = 0f;
                float y = 0f;
                View child = relAppGrid.getChildAt(tempPosition);
                if (child != null) {
                    x = child.getX() + relAppListLayout.getX();
                    y = child.getY() + relAppListLayout.getY();
                }
                focusImage.setImageResource(R.drawable.rel_app_focus1);

                focusImage.setLayoutParams(params);

                focusImage.setX(0);
                focusImage.setY(0);
                CommonUtils.startTranslateScaleAnimationWithDuration(x, y, x, y, params.width, params.height,
                        params.width, params.height, focusImage, 0, 150);
                focusImage.setBeforeX(x);
                focusImage.setBeforeY(y);
                focusImage.setBeforeView(v);
            }
            return isBound;
        }
        };

    /**
     * Position tag of the screenshot tile that last gained focus. onFocusChange sets it, and the
     * up key from the brief box reads it.
     */
    private int focusedChildIndex;
    /**
     * Moves the FocusImageView overlay onto the view that gained focus and picks its image and
     * size by target. The download button and related tab get 269x120 scaled units offset up and
     * left, a screenshot tile gets 438x258 offset by the middle panel, the brief box 1721x274, and
     * the grid 578x266. Focusing the download button or the related tab also swaps the visible
     * panel and sets focusArea. Focus on the related-list container is handed straight to the
     * grid's first item and the overlay does not move.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v != null && focusImage != null) {
            boolean flag = CommonUtils.setVisibilityIfChanged(focusImage, View.VISIBLE);
            float focusTransXTemp = 0, focusTransYTemp = 0;
            ViewGroup.LayoutParams params = focusImage.getLayoutParams();
            int tempFocusWidth = params.width;
            int tempFocusHeight = params.height;

            if (v == downloadButtonLayout) {
                focusTransXTemp = v.getX() - (int) ScreenUtil.scaleWidth(19);
                focusTransYTemp = v.getY() - (int) ScreenUtil.scaleHeight(24);
                relAppLayout.setBackgroundResource(R.color.transparent);
                params.width = (int) ScreenUtil.scaleWidth(269);
                params.height = (int) ScreenUtil.scaleHeight(120);
                focusImage.setImageResource(R.drawable.detail_down_bg1);
                dividerRelView.setVisibility(View.INVISIBLE);
                dividerDetailView.setVisibility(View.VISIBLE);
                relAppListLayout.setVisibility(View.INVISIBLE);
                midLayout.setVisibility(View.VISIBLE);
                downloadButtonLayout.setBackgroundResource(R.color.green);

                // A running or paused download, recognised here only by the cancel or resume
                // label, keeps the transparent button background that download states use.
                if (downloadTitle.getText().toString().equals(getString(R.string.cancel))
                        || downloadTitle.getText().toString().equals(getString(R.string.condowning))) {
                    downloadButtonLayout.setBackgroundResource(R.color.transparent);
                }
                focusArea = 1;
                flag = true;
            } else if (v == relAppLayout) {
                params.width = (int) ScreenUtil.scaleWidth(269);
                params.height = (int) ScreenUtil.scaleHeight(120);
                focusTransXTemp = v.getX() - (int) ScreenUtil.scaleWidth(19);
                focusTransYTemp = v.getY() - (int) ScreenUtil.scaleHeight(24);
                focusImage.setImageResource(R.drawable.detail_down_bg1);
                downloadButtonLayout.setBackgroundResource(R.color.white_trans);
                relAppLayout.setBackgroundResource(R.color.green);
                dividerRelView.setVisibility(View.VISIBLE);
                dividerDetailView.setVisibility(View.INVISIBLE);
                relAppListLayout.setVisibility(View.VISIBLE);
                midLayout.setVisibility(View.INVISIBLE);
                relAppGrid.setFocusable(true);
                relAppGrid.setFocusableInTouchMode(true);
                focusArea = 2;
                flag = true;

            } else if (v instanceof ImageViewRelativeLayout) {
                focusedChildIndex = (int) v.getTag();
                params.width = (int) ScreenUtil.scaleWidth(438);
                params.height = (int) ScreenUtil.scaleHeight(258);
                focusTransXTemp = v.getX() + midLayout.getX() - (int) ScreenUtil.scaleWidth(14);
                focusTransYTemp = v.getY() + midLayout.getY();
                flag = true;
                focusImage.setImageResource(R.drawable.detail_picture_bg1);

            } else {
                if (v == briefTextLayout) {
                    params.width = (int) ScreenUtil.scaleWidth(1721);
                    params.height = (int) ScreenUtil.scaleHeight(274);
                    focusTransXTemp = (v.getX() + midLayout.getX()) - (int) ScreenUtil.scaleWidth(20);
                    focusTransYTemp = v.getY() + midLayout.getY() - (int) ScreenUtil.scaleHeight(20);
                    flag = true;
                    focusImage.setImageResource(R.drawable.detail_jianjie_hover1);
                } else if (v==relAppListLayout) {
                    relAppGrid.setFocusable(true);
                    relAppGrid.setFocusableInTouchMode(true);
                    relAppGrid.requestFocus();
                    relAppGrid.setSelection(0);
                    return;
                } else if (v == relAppGrid) {
                    params.width = (int) ScreenUtil.scaleWidth(578);
                    params.height = (int) ScreenUtil.scaleHeight(266);
                    focusTransXTemp = v.getX() + relAppListLayout.getX();
                    focusTransYTemp = v.getY() + relAppListLayout.getY();
                    focusImage.setImageResource(R.drawable.rel_app_focus1);
                    flag = true;
                }
            }
            focusImage.setLayoutParams(params);
            // Every recognised target sets flag, so the overlay jumps straight to its place with
            // identical start and end points. In any other case flag keeps the value
            // setVisibilityIfChanged returned, and when that is false the overlay animates from
            // the stored position and size to the new ones.
            if (flag) {
                focusImage.setX(0);
                focusImage.setY(0);
                CommonUtils.startTranslateScaleAnimationWithDuration(focusTransXTemp, focusTransYTemp, focusTransXTemp, focusTransYTemp,
                        params.width, params.height,
                        params.width, params.height, focusImage, 0, 0);
            } else {
                focusImage.setX(0);
                focusImage.setY(0);
                CommonUtils.startTranslateScaleAnimationWithDuration(focusImage.getBeforeX(), focusImage.getBeforeY(), focusTransXTemp, focusTransYTemp,
                        tempFocusWidth, tempFocusHeight,
                        params.width, params.height, focusImage, 0, 150);
            }

            // Stored so the next focus change and the grid key listener start from here.
            focusImage.setBeforeX(focusTransXTemp);
            focusImage.setBeforeY(focusTransYTemp);

            focusImage.setBeforeView(v);
        }
    }

    /**
     * Requests the detail page by its url, with onErrorResumeNext handing failures to
     * ResponseMapper, and ties the subscription to this activity through RequestManager.subscribe.
     * A successful body is parsed and passed to applyDetail. Completion or onError dismisses the
     * loading dialog; onFailure does nothing.
     */
    public
    void fetchDetail(String url) {

        RequestManager requestManager = RequestManager.getInstance();
        Observable appDetailRequest = requestManager.getApiService().getByUrl(url).onErrorResumeNext(new ResponseMapper());
        requestManager.subscribe((RxFragmentActivity) activity, appDetailRequest, new RequestCallback() {
            @Override
            public void onNext(Object result) {
                handleResponse((ResponseBody) result);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            public void onFailure(RequestError error) {
            }

            public void handleResponse(ResponseBody response) {
                detailInfo = ResponseParser.parseAppDetail(response);
                applyDetail(detailInfo);
            }

            @Override
            protected void onError(RequestError error) {
                onFinish();
            }

            public void onFinish(){
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                onFinish();
            }
        });
    }

    /**
     * Turns the parsed detail into the lists the adapters read and the fields of apkInfo, then
     * sets detailReady and posts 13 and 12 so the views update on the handler's thread. When the
     * item or its related list is null nothing is applied, detailReady stays false and message 12
     * never fills the text.
     */
    public
    void applyDetail(AppDetailInfoItem detailObj){
        if(detailObj!=null) {
            relatedApps = detailObj.getRelated_apkList();
            if(relatedApps!=null)
            {
                // Runs only while more than six related apps remain. Each pass tests index i and
                // moves an installed entry into zhuanqu, and the loop stops once the list is down
                // to six. Example: eight entries with only index 0 installed leave seven, and the
                // later subList keeps the first six.
                List<ApkInfoItem> zhuanqu = new ArrayList<ApkInfoItem>();
                for(int i = 0;(i<relatedApps.size())&&(relatedApps.size()>6);i++) {
                    if(context.getPackageManager().getLaunchIntentForPackage(relatedApps.get(i).getPackageName())!=null)
                    {
                        zhuanqu.add(relatedApps.get(i));
                        relatedApps.remove(relatedApps.get(i));
                    }
                }
                // A short list is topped up from zhuanqu to at most six entries, and a long one is
                // cut to its first six. subList returns a view over the same list.
                if((relatedApps.size() < 6)){
                    for(int i = 0;(i<6-relatedApps.size()&&(i<zhuanqu.size()));i++)
                    {
                        relatedApps.add(zhuanqu.get(i));
                    }
                }else if(relatedApps.size()>6)
                {
                    relatedApps = relatedApps.subList(0,6);
                }

                captureUrls = detailObj.getCaptureList();
                // Drops entries that are the text "null" or empty and steps m back, so the element
                // that shifts into the removed slot is checked too. Example: ["a", "", "null",
                // "b"] becomes ["a", "b"].
                for(int m=0;m<captureUrls.size();m++)
                {
                    if(captureUrls.get(m).equals("null"))
                    {
                        captureUrls.remove(m);
                        m-=1;
                    } else if(captureUrls.get(m).equals(""))
                    {
                        captureUrls.remove(m);
                        m-=1;
                    }
                }
                // At most four screenshots reach the gallery: five usable addresses give four, two
                // give two.
                int count = (captureUrls.size()<4)?captureUrls.size():4;
                if(briefImageUrls!= null){
                    briefImageUrls.clear();
                } else {
                    briefImageUrls = new ArrayList<String>();
                }
                for(int k=0;k<count;k++)
                {
                    briefImageUrls.add(captureUrls.get(k));
                }
                // From here on, the apkInfo object passed to later download calls carries the apk
                // address from the response, while appUrl keeps the detail address.
                apkInfo.setStyle(detailObj.getStyle());
                apkInfo.setUrl(detailObj.getApk_url());
                apkInfo.setName(detailObj.getName());
                apkInfo.setIs_removed(detailObj.getIs_dead());
                apkInfo.setVideoUrl(detailObj.getVideo_img());
                apkInfo.setVersionCode(detailObj.getVersioncode());
                apkInfo.setScore(detailObj.getScore());
                apkInfo.setVersionName(detailObj.getVersionname());
                apkInfo.setDescription(detailObj.getDesc());
                apkInfo.setSize(detailObj.getSize());
                apkInfo.setApkid(detailObj.getId());
                apkInfo.setIconUrl(detailObj.getIcon());
                // Set before posting, so message 12, which is handled after 13, finds both
                // conditions true.
                detailReady = true;
                uiHandler.sendEmptyMessage(13);
                uiHandler.sendEmptyMessage(12);
            }
        }
    }

    /**
     * Fills the header and brief views from detailInfo: name, download count, size, update date,
     * the free space computed in registerNetReceiver, the stars, the style icons and the safe and
     * official badges. Version, developer, support and description text are converted to
     * half-width first. The badges are only ever made visible here, never hidden.
     */
    public
    void unregisterNetReceiver() {
        if (detailInfo != null){
            nameText.setText(detailInfo.getName());
            downloadCountText.setText(detailInfo.getDown_num());
        appSizeText.setText(detailInfo.getSize());
        updateDateText.setText(detailInfo.getUpdate_date());
            leftSpaceText.setText(cacheSizeText);
        starLayout.setScore( detailInfo.getScore());
            // The style may hold two comma-separated codes, e.g. "1,4", and each code gets its own
            // icon.
            String[] types = detailInfo.getStyle().split(",");
            // Only the first two codes are used, so "1,4,2" shows the icons for 1 and 4. A single
            // code fills only the first icon.
            if(types.length>1)
            {
                gameTypeIcon.setBackgroundResource(iconResForStyle(types[0]));
                gameTypeIcon2.setBackgroundResource(iconResForStyle(types[1]));
            }else
            {
                gameTypeIcon.setBackgroundResource(iconResForStyle(detailInfo.getStyle()));
            }
            if(detailInfo.isSafe()) {
                aqIcon.setVisibility(View.VISIBLE);
                aqText.setVisibility(View.VISIBLE);
            }
            if(detailInfo.isOfficial()){
                gfIcon.setVisibility(View.VISIBLE);
                gfText.setVisibility(View.VISIBLE);
            }
            String banben = AppHelper.toHalfWidth(detailInfo.getVersionname());
            versionValue.setText(banben);
            
            String dev = AppHelper.toHalfWidth(detailInfo.getOwner());
            devValue.setText(dev);
            
            String envir = AppHelper.toHalfWidth(detailInfo.support);
        envirValue.setText(envir);
            
            String briefInfo = AppHelper.toHalfWidth(detailInfo.getDesc());
            // A description longer than 160 characters is cut to 160. Every description then gets
            // "..." appended, and moreSpan draws its last character, the final dot, as the more
            // icon. Example: a 200-character text becomes 163 characters with the span on index
            // 162.
            if(briefInfo.length()>160) {
                briefInfo = new String(briefInfo.substring(0, 160)) + "...";
                SpannableString briefString = new SpannableString(briefInfo);

                briefString.setSpan(moreSpan, briefInfo.length() - 1, briefInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                briefText.setText(briefString);
            } else {
                briefInfo += "...";
                SpannableString briefString = new SpannableString(briefInfo);
                briefString.setSpan(moreSpan,briefInfo.length()-1,briefInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                briefText.setText(briefString);
            }

        }

    }

    private int iconResForStyle(String num) {
        int iconId = 0;
        // Non-numeric input and codes outside 1 to 5 give 0, which clears the background.
        int tempInt;
        try {
            // Integer.valueOf rejects surrounding spaces, so a " 4" taken from "1, 4" also gives
            // 0.
            tempInt = Integer.valueOf(num);
        } catch (NumberFormatException e) {
            return iconId;
        }
        switch(tempInt)
        {
            case 1:
                iconId = R.drawable.remote_icon;
                break;
            case 2:
                iconId = R.drawable.mouse_icon;
                break;
            case 3:
                iconId = R.drawable.tigan_icon;
                break;
            case 4:
                iconId = R.drawable.handle_icon;
                break;
            case 5:
                iconId = R.drawable.shouji_icon;
                break;
            default:
                break;
        }
        return iconId;
    }

    /**
     * Dispatches by view id. The download button's action depends on hasLaunchIntent,
     * installedInList, installState and, for downloads, on the label text itself, which is
     * compared against getString values and serves as the download state, so changing those string
     * resources changes behaviour. The related tab shows the related panel, and the brief box
     * opens AppDetailsDialog with the description and update log.
     */
    @Override
    public
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.dialog_detail_down_re:
                downloadButtonLayout.setBackgroundResource(R.color.transparent);

                focusImage.setImageResource(R.drawable.detail_down_bg1);
                dividerRelView.setVisibility(View.INVISIBLE);
                dividerDetailView.setVisibility(View.VISIBLE);
                relAppListLayout.setVisibility(View.INVISIBLE);
                midLayout.setVisibility(View.VISIBLE);
                focusArea = 1;
                if(downloadManager.getListener()== null)
                    downloadManager.setListener(this);

                // Installed and listed in apkInfoList: a finished file is installed; otherwise the
                // label decides. R.string.shi starts a fresh download at 0, the resume label
                // resumes at the saved progress, and any other label, such as cancel, suspends the
                // download and shows the resume label.
                if(hasLaunchIntent) {
                    if(installedInList) {
                        if (installState == stateInstall) {
                            downloadButtonLayout.setBackgroundResource(R.color.green);
                            downloadManager.installApk(apkInfo,context);
                        } else {
                            if(downloadTitle.getText().toString().equals(getString(R.string.shi)))
                            {
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadTitle.setText(R.string.cancel);
                                downloadButtonLayout.setBackgroundResource(R.color.transparent);
                                downloadProgress.setProgress(0);
                                downloadManager.startDownload(apkInfo);
                            } else if(downloadTitle.getText().toString().equals(getString(R.string.condowning)))
                            {
                                LogUtil.info(TAG, "onClick start apkInfo.getProgress()=" + apkInfo.getProgress());
                                downloadTitle.setText(R.string.cancel);
                                downloadButtonLayout.setBackgroundResource(R.color.transparent);
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadProgress.setProgress(apkInfo.getProgress());
                                downloadTitle.setText(R.string.cancel);
                                downloadManager.resumeDownload(apkInfo);
                            } else {
                                LogUtil.info(TAG, "onClick pause apkInfo.getProgress()=" + apkInfo.getProgress());
                                downloadTitle.setText(R.string.condowning);
                                downloadManager.suspendDownload(apkInfo);
                            }
                        }
                    } else {
                        // Installed but not listed, with a non-empty url: a finished file is
                        // installed, otherwise the app is launched, and the error dialog appears
                        // when the package manager returns no launch intent.
                        if(apkInfo.getUrl() != null && !apkInfo.getUrl().equals(""))
                        {

                            downloadButtonLayout.setBackgroundResource(R.color.green);
                            if(installState == stateInstall) {
                                downloadManager.installApk(apkInfo,context);
                            } else {
                                Intent openIntent = context.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
                                if (openIntent != null)
                                    context.startActivity(openIntent);
                                else
                                    showOpenErrorDialog();
                            }
                        }

                    }
                } else {// app not installed: download it

                    // Not installed: the same label-driven cycle, except that a fresh download
                    // starts from the download label R.string.downing, which message 444 also
                    // restores. Example: a click on the download label shows the cancel label and
                    // calls startDownload, a second click shows the resume label and calls
                    // suspendDownload, and a third calls resumeDownload.
                    if(apkInfo.getUrl() != null && !apkInfo.getUrl().equals("")) {

                        if(installState == stateInstall) {
                            downloadButtonLayout.setBackgroundResource(R.color.green);
                            downloadManager.installApk(apkInfo,context);
                        } else {

                            if(downloadTitle.getText().toString().equals(getString(R.string.downing)))
                            {
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadTitle.setText(R.string.cancel);
                                downloadButtonLayout.setBackgroundResource(R.color.transparent);
                                downloadProgress.setProgress(0);
                                downloadManager.startDownload(apkInfo);
                            } else if(downloadTitle.getText().toString().equals(getString(R.string.condowning)))
                            {
                                LogUtil.info(TAG, "onClick start apkInfo.getProgress()=" + apkInfo.getProgress());
                                downloadTitle.setText(R.string.cancel);
                                downloadButtonLayout.setBackgroundResource(R.color.transparent);
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadProgress.setProgress(apkInfo.getProgress());
                                downloadTitle.setText(R.string.cancel);
                                downloadManager.resumeDownload(apkInfo);
                            } else {
                                LogUtil.info(TAG, "onClick pause apkInfo.getProgress()=" + apkInfo.getProgress());
                                downloadTitle.setText(R.string.condowning);
                                downloadManager.suspendDownload(apkInfo);
                            }
                        }
                    }
                }
                break;
            case R.id.dialog_detail_rel_app:
                downloadButtonLayout.setBackgroundResource(R.color.white_trans);
                relAppLayout.setBackgroundResource(R.color.green);
                dividerRelView.setVisibility(View.VISIBLE);
                dividerDetailView.setVisibility(View.INVISIBLE);
                relAppListLayout.setVisibility(View.VISIBLE);
                midLayout.setVisibility(View.INVISIBLE);
                relAppGrid.setFocusable(true);
                relAppGrid.setFocusableInTouchMode(true);
                focusArea = 2;
                break;
            // Opens the full description and update log and resizes the shown window to 1096x884
            // scaled units.
            case R.id.brief_text_re:
                if(detailInfo!=null)
                {
                    AppDetailsDialog appDetailsDialog =  new AppDetailsDialog(this,detailInfo.getDesc(),detailInfo.getUpdate_log());
                    appDetailsDialog.show();
                    WindowManager.LayoutParams layoutParams = appDetailsDialog.getWindow().getAttributes();
                    layoutParams.width =(int)ScreenUtil.scaleWidth(1096);
                    layoutParams.height = (int)ScreenUtil.scaleHeight(884);
                    appDetailsDialog.getWindow().setAttributes(layoutParams);

                }
                break;
            default:
                break;
        }

    }

    /**
     * Shown when the app has no launch intent. Each of the three buttons only dismisses it, and
     * the shown window is resized to 830x413 scaled units.
     */
    private void showOpenErrorDialog()
    {
        String tipText = context.getResources().getString(R.string.app_open_err);
        String bt_chakan = context.getResources().getString(R.string.btn_chakan);
        String bt_reflush = context.getResources().getString(R.string.btn_reflush);
        String bt_exit = context.getResources().getString(R.string.btn_exit);
        final ConfirmDialog openErrorDialog = new ConfirmDialog(context, true, tipText, bt_chakan, bt_reflush, bt_exit);
        openErrorDialog.setYesClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openErrorDialog.dismiss();
            }
        });

        openErrorDialog.setNoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openErrorDialog.dismiss();
            }
        });

        openErrorDialog.setNoPromptClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openErrorDialog.dismiss();
            }
        });
        openErrorDialog.show();

        WindowManager.LayoutParams layoutParams = openErrorDialog.getWindow().getAttributes();
        layoutParams.width =(int)ScreenUtil.scaleWidth(830);
        layoutParams.height = (int)ScreenUtil.scaleHeight(413);
        openErrorDialog.getWindow().setAttributes(layoutParams);
    }
    /**
     * Download progress callback. Only updates for this screen's package are passed on, as message
     * 10 with the progress in arg1; any exception, such as one from a null package name, is
     * swallowed.
     */
    @Override
    public
    void onItemUpdated(ApkInfoItem item) {
        try
        {
            if(item.getPackageName().equals(apkInfo.getPackageName()))
            {
                apkInfo.setProgress(item.getProgress());
                Message msg = uiHandler.obtainMessage();
                msg.what = 10;
                msg.arg1 = item.getProgress();
                uiHandler.sendMessage(msg);
            }
        }catch(Exception e){}
    }

    /**
     * Removal callback. For this screen's package it posts 444, which resets the button and shows
     * the failure toast.
     */
    @Override
    public
    void onItemRemoved(String packageName) {

        try {
            if (packageName.equals(apkInfo.getPackageName())) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 444;
                uiHandler.sendMessage(msg);
            }
        }catch(Exception e){}
    }

    /**
     * Grid adapter over relatedApps that builds tiles of the fixed width and height given at
     * construction. Its thumbnails map keeps each icon view by position so handleNetChange can
     * evict and clear them.
     */
    public class RelatedAppAdapter extends BaseAdapter {
        public SparseArray<SimpleDraweeView> thumbnails = null;
        private int itemHeight;
        private int itemWidth;

        public RelatedAppAdapter(int itemWidth, int itemHeight) {
            this.itemHeight = itemHeight;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getCount() {

            return (relatedApps == null ? 0 : relatedApps.size());
        }

        @Override
        public
        Object getItem(int position) {
            return relatedApps.get(position);
        }

        @Override
        public
        long getItemId(int position) {
            return position;
        }

        @Override
        public
        View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused by matching their id, which is set to the position. A reused view
            // whose id already equals the requested position is returned without rebinding; any
            // other view is rebound and gets the new id. Example: a view last used for position 2
            // and asked for position 2 is returned unchanged.
            if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rel_app_grid_item,null);
                convertView.setId(position);
            }  else {
                if(convertView.getId() == position)
                {
                return convertView;
                } else
                {
                    convertView.setId(position);
                }
            }

            // Every tile gets the fixed size passed at construction, 578x266 scaled units from
            // registerNetReceiver.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            ApkInfoItem app = relatedApps.get(position);

            SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.rel_app_grid_item_icon);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            iconParams.width = (int) ScreenUtil.scaleWidth(150);
            iconParams.height = (int) ScreenUtil.scaleHeight(150);
            iconParams.leftMargin = (int) ScreenUtil.scaleWidth(70);
            icon.setLayoutParams(iconParams);
            icon.setImageURI(Uri.parse(app.getIconUrl()));
            if (thumbnails == null) {
                thumbnails = new SparseArray<SimpleDraweeView>();
            }
            thumbnails.put(position, icon);
            MarqueeTextView name = (MarqueeTextView) convertView.findViewById(R.id.rel_app_grid_item_name);
            name.setText(app.getName());
            // Name and count text sizes are set directly rather than through ScreenUtil scaling.
            name.setTextSize(21);
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
            nameParams.width = (int) ScreenUtil.scaleWidth(300);
            nameParams.leftMargin = (int) ScreenUtil.scaleHeight(25);
            name.setLayoutParams(nameParams);

            MarqueeTextView downNum = (MarqueeTextView) convertView.findViewById(R.id.rel_app_grid_item_downnum);
            downNum.setText("下载次数：" + app.getDown_num() + "次");
            downNum.setTextSize(21);
            RelativeLayout.LayoutParams downNumParams = (RelativeLayout.LayoutParams) downNum.getLayoutParams();
            downNumParams.width = (int) ScreenUtil.scaleWidth(300);
            downNumParams.topMargin = (int) ScreenUtil.scaleHeight(15);
            downNum.setLayoutParams(downNumParams);

            StarLinearLayout star = (StarLinearLayout) convertView.findViewById(R.id.rel_app_grid_item_star_linear);
            star.setScore(app.getScore());

            // Same as the grid's item click listener: opens this screen for the tapped app and
            // finishes the current one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("url", relatedApps.get(position).getUrl());
                    intent.putExtra("pkg", relatedApps.get(position).getPackageName());
                    context.startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }

    }

    /**
     * Gallery adapter over briefImageUrls. Each tile is an ImageViewRelativeLayout tagged with its
     * position, so onFocusChange can record focusedChildIndex.
     */
    public class ScreenshotAdapter extends BaseAdapter {
        public SparseArray<SimpleDraweeView> thumbnails = null;

        @Override
        public int getCount() {
            return (briefImageUrls == null ? 0 : briefImageUrls.size());
        }

        @Override
        public Object getItem(int position) {
            return briefImageUrls.get(position);
        }

        @Override
        public
        long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public
        View getView(final int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_detail_detail, null);
            } else {
                v = convertView;
            }
            // A null or empty address leaves the inflated default image. Once a real address is
            // bound, the placeholder's cache entry is evicted and the image view is kept in
            // thumbnails for handleNetChange.
            SimpleDraweeView itemImage = ((ImageViewRelativeLayout)v).getInsideImage();
            if(briefImageUrls.get(position)!=null&&!(briefImageUrls.get(position).equals(""))) {
                itemImage.setImageURI(Uri.parse(briefImageUrls.get(position)));
                ImageCache.evict(resourceUrl(R.drawable.detail_detail_default));
                if (thumbnails == null) {
                    thumbnails = new SparseArray<SimpleDraweeView>();
                }
                thumbnails.put(position, itemImage);
            }
            v.setTag(position);
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Opens the viewer at the clicked position with every usable screenshot, not
                    // just the four shown; nothing happens while there are no screenshots.
                    if(captureUrls.size()>0) {
                        Intent intent = new Intent(DetailActivity.this, ImageShowActivity.class);
                        intent.putStringArrayListExtra("image_url", (ArrayList) captureUrls);
                        intent.putExtra("position", position);
                        startActivity(intent);
                        overridePendingTransition(R.anim.dialog_in, R.anim.dialog_out);
                    }
                }
            });
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The first tile is pulled left by 10 scaled units and each other tile has a left
            // margin of 6.
            if(position!=0)
            imageLayout.leftMargin =(int)ScreenUtil.scaleHeight(6);
            else
                imageLayout.leftMargin =-(int)ScreenUtil.scaleHeight(10);
            v.setLayoutParams(imageLayout);
            v.setOnFocusChangeListener(DetailActivity.this);
            v.setNextFocusUpId(downloadButtonLayout.getId());
            v.setNextFocusDownId(briefTextLayout.getId());
            // A right press on the last tile switches to the related side. The download button and
            // the gallery stop being focusable, the related panel is shown and the overlay hidden,
            // and focus goes to the first grid child, or to the related tab when the grid has no
            // children yet.
            if(position==(getCount()-1))
            {
                v.setNextFocusRightId(relAppGrid.getId());
                v.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if(event.getAction()== KeyEvent.ACTION_DOWN &&keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        {
                            downloadButtonLayout.setFocusable(false);
                            detailGallery.setFocusable(false);
                            dividerRelView.setVisibility(View.VISIBLE);
                            dividerDetailView.setVisibility(View.GONE);
                            relAppListLayout.setVisibility(View.VISIBLE);
                            midLayout.setVisibility(View.GONE);
                            relAppLayout.setBackgroundResource(R.color.green);
                            downloadButtonLayout.setBackgroundResource(R.color.white_trans);
                            relAppLayout.setFocusable(false);

                            CommonUtils.setVisibilityIfChanged(focusImage, View.INVISIBLE);
                        if(relAppGrid.getChildAt(0)!=null)
                        {
                            relAppGrid.getChildAt(0).requestFocus();
                        } else {
                            relAppLayout.setFocusable(true);
                            relAppLayout.requestFocus();
                        }
                        focusArea = 2;
                        return true;
                    }
                        return false;
                    }
                });
            } else
            {
                v.setOnKeyListener(itemKeyListener);
            }

            v.setFocusable(true);
            return v;
        }

    }

    /**
     * Overridden with an empty body, so the base class's restore of view state does not run.
     */
    @Override
    protected
    void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected
    void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports resume, and pause below, to the two analytics agents alongside the lifecycle calls.
     */
    @Override
    public
    void onResume() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected
    void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }

    /**
     * Releases images. It evicts the header icon and every recorded thumbnail from ImageCache and
     * clears those views, clears backgrounds and drawables on the fixed views, and drops both
     * adapters' thumbnail maps. Thumbnails are looked up with keys 0 up to the map size, the
     * positions the adapters stored them under.
     */
    public void handleNetChange ()
    {
        if (iconView != null)
        {
            if (detailInfo != null)
            ImageCache.evict(detailInfo.getIcon());
            iconView.setImageURI((Uri) null);
        }
        if(downloadTitle != null)
        {
            downloadTitle.setBackgroundResource(0);
            relAppLayout.setBackgroundResource(0);
            downloadButtonLayout.setBackgroundResource(0);
            gfIcon.setImageResource(0);
            aqIcon.setImageResource(0);
            dividerDetailView.setBackgroundResource(0);
            dividerRelView.setBackgroundResource(0);
            focusImage.setImageResource(0);
            gameTypeIcon.setBackgroundResource(0);
            gameTypeIcon2.setBackgroundResource(0);
        }

        if ((mRelatedAppAdapter != null) && (mRelatedAppAdapter.thumbnails != null))
        {
            for (int i = 0; i < mRelatedAppAdapter.thumbnails.size(); i++)
            {
                if (mRelatedAppAdapter.thumbnails.get(i) != null)
                {
                    // A related icon is evicted by the address of the app at the same position in
                    // relatedApps.
                    ImageCache.evict(relatedApps.get(i).getIconUrl());
            mRelatedAppAdapter.thumbnails.get(i).setImageURI((Uri) null);
                }
            }
            mRelatedAppAdapter.thumbnails.clear();
            mRelatedAppAdapter.thumbnails = null;
        }

        if ((screenshotAdapter != null) && (screenshotAdapter.thumbnails != null))
        {
            for (int i = 0; i < screenshotAdapter.thumbnails.size(); i++)
            {
                if (screenshotAdapter.thumbnails.get(i) != null)
                {
                    if(briefImageUrls.size()>i)
                    ImageCache.evict(briefImageUrls.get(i));
            screenshotAdapter.thumbnails.get(i).setImageURI((Uri) null);
                }
            }
            LogUtil.info(TAG,"--------------------------------------03");
            screenshotAdapter.thumbnails.clear();
            screenshotAdapter.thumbnails = null;
        }
    }

    /**
     * Unregisters the package receiver, clears the downloader's listener, releases images through
     * handleNetChange, and then clears the three list fields and sets them to null.
     */
    @Override
    public void onDestroy(){
        LogUtil.info(TAG,"--------------------------------------00");
        context.unregisterReceiver(packageReceiver);
        LogUtil.info(TAG,"--------------------------------------01");
        super.onDestroy();
        LogUtil.info(TAG,"--------------------------------------02");
        downloadManager.setListener(null);
        handleNetChange();
        System.gc();
        if(briefImageUrls!=null)
        {
            briefImageUrls.clear();
            briefImageUrls = null;
        }
        if(relatedApps!=null)
        {
            relatedApps.clear();
            relatedApps = null;
        }
        if(captureUrls!=null)
        {
            captureUrls.clear();
            captureUrls = null;
        }
        LogUtil.info(TAG,"--------------------------------------04");
    }
    /**
     * Touch coordinates saved on down and compared on up to detect a swipe.
     */
    private float downX, downY, upX, upY;
    /**
     * A horizontal swipe longer than ScreenUtil's threshold switches panels: left to right shows
     * the detail side with focusArea 1, right to left shows the related side with focusArea 2. The
     * event is always handed on to the default dispatch, so taps still reach the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = ev.getX();
                upY = ev.getY();
                if (upX - downX > ScreenUtil.getHorizontalSwipeThreshold())
                {

                    relAppLayout.setBackgroundResource(R.color.transparent);
                    focusImage.setImageResource(R.drawable.detail_down_bg1);
                    dividerRelView.setVisibility(View.INVISIBLE);
                    dividerDetailView.setVisibility(View.VISIBLE);
                    relAppListLayout.setVisibility(View.INVISIBLE);
                    midLayout.setVisibility(View.VISIBLE);
                    downloadTitle.setText(textResForState(installState));
                    focusArea = 1;
                    break;
                } else if (downX - upX > ScreenUtil.getHorizontalSwipeThreshold())
                {

                    downloadButtonLayout.setBackgroundResource(R.color.white_trans);
                    relAppLayout.setBackgroundResource(R.color.green);
                    dividerRelView.setVisibility(View.VISIBLE);
                    dividerDetailView.setVisibility(View.INVISIBLE);
                    relAppListLayout.setVisibility(View.VISIBLE);
                    midLayout.setVisibility(View.INVISIBLE);
                        relAppGrid.setFocusable(true);
                        relAppGrid.setFocusableInTouchMode(true);
                    focusArea = 2;
                    break;
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);}

    /**
     * Listens for installs and removes the first matching entry from the shared apkInfoList. For
     * this screen's package it deletes the apk file and its download row and posts 11. For any
     * other package, matching entries in relatedAppsCopy lose their apk file and row when the file
     * exists. Exceptions are swallowed.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver()
    {
        @Override
        public
        void onReceive(Context context, Intent intent)
        {
            boolean installed = (intent.getAction().equals("android.intent.action.PACKAGE_ADDED"));
            try {
                if (installed) {
                    String packageName = intent.getDataString();
                    // Strips the 8-character "package:" prefix of the data URI, so
                    // "package:com.example.game" becomes "com.example.game".
                    packageName = packageName.substring(8, packageName.length());
                    ArrayList<ApkInfoItem> list = TeldenexStoreApplication.apkInfoList;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getPackageName().equals(packageName)) {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                    if (apkInfo.getPackageName().equals(packageName)) {
                        File file = new File(apkInfo.getFile());
                        file.delete();
                        apkDatabase.deleteDownload(apkInfo.getPackageName());
                        uiHandler.sendEmptyMessage(11);
                    } else {
                        for (int i = 0; i < relatedAppsCopy.size(); i++) {
                            ApkInfoItem app = relatedAppsCopy.get(i);
                            if (app.getPackageName().equals(packageName)) {
                                File file = new File(app.getFile());
                                if (file.exists()) {
                                    file.delete();
                                    apkDatabase.deleteDownload(app.getPackageName());
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){}
        }
    };

}
