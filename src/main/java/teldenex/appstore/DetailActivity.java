/*
 * Builds the detail screen for one app, reads its saved download row and install state to choose
 * the download button's mode, and loads the app's detail JSON off the thread that runs onCreate.
 * fetchJson reads the text, parseDetailJson fills detailInfo, apkInfo, relatedApps and the capture
 * lists and then posts msgDetailReady and msgRelatedReady to handler, and bindDetail writes
 * detailInfo into the views. Key focus is wired by hand between the two top buttons, the
 * screenshot gallery, the description block and the related-app grid. onFocusChange moves one
 * FocusImageView frame over whichever of these gains focus and swaps the middle area between the
 * detail panel and the related-app list. Clicks on the download button start, cancel, install or
 * open the app, and DownloadManager callbacks come back as handler messages. initStatus needs the
 * views looked up in onCreate, and the package receiver it registers is removed in onDestroy.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teldenex.appstore.bean.AppDetail;
import teldenex.appstore.bean.AppInfo;
import teldenex.appstore.db.AppDatabase;
import teldenex.appstore.download.DownloadListener;
import teldenex.appstore.download.DownloadManager;
import teldenex.appstore.util.AnimUtil;
import teldenex.appstore.util.JsonUtil;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.LoadProgressBarView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.MyVGallery;
import teldenex.appstore.view.StarLinearLayout;
import teldenex.appstore.wedgit.ConfirmDialog;
import teldenex.appstore.wedgit.IntroDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus-change and DownloadListener, so one instance is registered with the
 * shared DownloadManager and with every interactive area of the layout.
 */
public class DetailActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, DownloadListener{

    public SimpleDraweeView iconView;
    public MarqueeTextView nameView;
    private StarLinearLayout starLayout;
    public LoadTextView downloadCountLabel;
    public LoadTextView downloadCountView;
    public LoadTextView appSizeLabel;
    public LoadTextView appSizeView;
    public LoadTextView updateDateLabel;
    public LoadTextView updateDateView;
    public LoadTextView leftSpaceLabel;
    public LoadTextView leftSpaceView;
    private LoadTextView briefTitleView;
    private LoadTextView briefVersionLabel;
    private LoadTextView briefVersionView;
    private LoadTextView briefEnvirLabel;
    private LoadTextView briefEnvirView;
    private LoadTextView briefDevLabel;
    public LoadTextView gfTextView;
    public LoadTextView aqTextView;
    private MarqueeTextView briefDevView;
    private LoadTextView briefTextView;
    public ImageView gameTypeView;
    public ImageView gameType2View;
    public ImageView gfIconView;
    public ImageView aqIconView;
    GridView relatedGrid = null;
    public SimpleDraweeView divideRelView;
    public SimpleDraweeView divideDetailView;
    SimpleDraweeView relAppTitleView;
    SimpleDraweeView downloadTitleView;
    /**
     * Shown instead of downloadTitleView while a download is running; initStatus and onClick swap
     * the visibility of these two views, together with progressTextView.
     */
    LoadProgressBarView progressBar;
    MyVGallery detailGallery;
    /**
     * The single highlight frame that onFocusChange resizes, repaints and moves onto the view that
     * gained focus.
     */
    FocusImageView focusImage;
    RelativeLayout spareLayout = null;
    RelativeLayout divideLayout = null;
    RelativeLayout midLayout = null;
    public LoadRelativeLayout leftTypeLayout;
    LoadRelativeLayout downRelLayout;
    LoadRelativeLayout relAppLayout;
    RelativeLayout relAppListLayout = null;
    RelativeLayout briefTextLayout = null;
    GalleryAdapter galleryAdapter;
    /**
     * Wraps the relatedApps list object itself, so clearing and refilling that list in
     * parseDetailJson changes the data this adapter reads.
     */
    private RelatedAppAdapter relatedAdapter = null;
    DownloadManager downloadManager;
    AppDatabase appDatabase;

    /**
     * Filled by parseDetailJson with at most six entries; declared as List but created as
     * ArrayList, which the cast in initStatus depends on.
     */
    List<AppInfo> relatedApps = new ArrayList<AppInfo>();
    ArrayList<AppInfo> relatedBuffer = new ArrayList<AppInfo>();
    /**
     * Holds every screenshot address from the comma-separated captures field, while shownCaptures
     * holds at most the first four of them.
     */
    List<String> captures = new ArrayList<String>();
    List<String> shownCaptures = new ArrayList<String>();
    /**
     * Describes the app this screen is about: built from the intent extras, merged with the saved
     * database row in initStatus, then overwritten from the JSON, which replaces url with the
     * apk_url value.
     */
    AppInfo apkInfo;
    /**
     * Created at construction and filled in place by parseDetailJson rather than replaced, so
     * bindDetail's null check does not fire while it keeps this object.
     */
    AppDetail detailInfo = new AppDetail();
    /**
     * Keeps the url extra from the intent, because parseDetailJson later replaces apkInfo.url with
     * the APK address.
     */
    String infoUrl;

    //download button status
    private final int stateDownload = 0;
    /**
     * stateInstall and stateOpen equal the case values 1 and 2 in greenIconForState and
     * grayIconForState; stateDownload (0) and the unset value -1 both fall to their default
     * download image.
     */
    private final int stateInstall = 1;
    private final int stateOpen = 2;
    /**
     * Starts at -1, which matches none of the state constants; it stays -1 when initStatus shows
     * the progress bar or when no branch there picks a button image.
     */
    int downloadState = -1;

    /**
     * True when the package manager returns a launch intent for the package, checked once in
     * initStatus and not refreshed afterwards.
     */
    boolean installed = false;
    /**
     * Set only when the app is installed and its package name appears in
     * TeldenexStoreApplication.entries; onClick then treats the button as install or start/cancel
     * instead of open.
     */
    boolean downloading = false;
    /**
     * True once a database row with the same package name has been copied into apkInfo.
     */
    private boolean foundInDb = false;
    boolean ready = false;
    public Context context;

    /**
     * Message codes sent to handler: parseDetailJson sends msgDetailReady and then
     * msgRelatedReady, and onDownloadProgress sends msgProgress with the progress value in arg1.
     */
    private final int msgProgress = 10;
    private final int msgStatusChanged = 11;
    private final int msgRelatedReady = 12;
    private final int msgDetailReady = 13;
    private final int msgRefresh = 14;

    boolean dataLoaded = false;
    boolean parsed = false;

    /**
     * Gallery position read from the tag of the focused gallery item in onFocusChange.
     */
    int selectedIndex;

    /**
     * Built in initStatus and placed at the end of the description by bindDetail, so initStatus
     * must run before any description is bound.
     */
    Drawable moreDrawable = null;
    ImageSpan moreSpan = null;

    public SimpleDraweeView progressTextView = null;
    /**
     * Free bytes measured once in initStatus; fileSizeText is its formatted form, shown in
     * leftSpaceView.
     */
    private long availableSpace = 0;
    private String fileSizeText = null;

    public static int focusIdle = 0;
    /**
     * Static, so the value is shared by every instance; onFocusChange sets 1 when the download
     * button gains focus and 2 when the related-apps button does.
     */
    public static int focusState = 0;

    public DetailActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        ready = true;
        appDatabase = AppDatabase.getInstance(this);
        downloadManager = DownloadManager.getInstance();
        // The listener is registered before init so callbacks from the shared manager reach this
        // screen; it is checked again at the end of onCreate and in onClick, and set again
        // whenever getListener returns null.
        downloadManager.setListener((DownloadListener)this);
        // init runs only when the singleton reports it is not initialized yet, and it is given the
        // application instance rather than this activity.
        if (!downloadManager.isInitialized()) {
            downloadManager.init(TeldenexStoreApplication.getInstance());
        }

        context = this;
        apkInfo = new AppInfo();

        // pkg becomes the package name that the database scan, the install check and the download
        // callbacks all match against; uid is kept only when fromTag is exactly GameActivity,
        // otherwise fromGame and uid keep their defaults.
        Intent intent = getIntent();
        apkInfo.url = intent.getStringExtra("url");
        apkInfo.packageName = intent.getStringExtra("pkg");
        String fromTag = intent.getStringExtra("fromTag");
        int uid = intent.getIntExtra("uid", 0);
        if(fromTag != null && fromTag.equals("GameActivity")){
            apkInfo.fromGame = true;
            apkInfo.uid = uid;
        }


        // infoUrl keeps this address after apkInfo.url is overwritten by the parsed APK address.
        infoUrl = apkInfo.url;
        Log.i("detalact", "infoUrl=" + infoUrl);

        // Sizes and margins from here on are design pixels converted by ScreenUtil.scaleX and
        // scaleY; differences such as 99 - 59 simply evaluate to the margin, 40 in that case.
        RelativeLayout bgLayout = (RelativeLayout)findViewById(R.id.activity_detail_bg);
        bgLayout.setBackgroundResource(R.drawable.bg);
        leftTypeLayout=(LoadRelativeLayout)findViewById(R.id.detail_left_type_re);
        RelativeLayout.LayoutParams leftlp=(RelativeLayout.LayoutParams)leftTypeLayout.getLayoutParams();
        leftlp.height= (int) ScreenUtil.scaleY(230);
        leftTypeLayout.setLayoutParams(leftlp);

        iconView = (SimpleDraweeView)findViewById(R.id.icon);
        RelativeLayout.LayoutParams lpiconView = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
        lpiconView.width = (int)ScreenUtil.scaleX(230);
        lpiconView.height = (int)ScreenUtil.scaleY(230);
        iconView.setLayoutParams(lpiconView);

        nameView = (MarqueeTextView)findViewById(R.id.name);
        RelativeLayout.LayoutParams lpnameView = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
        lpnameView.topMargin = (int)ScreenUtil.scaleY(38 - 20);
        nameView.setLayoutParams(lpnameView);

        ScreenUtil.setTextSize(nameView, 25);
        nameView.setSelected(true);

        downloadCountLabel = (LoadTextView)findViewById(R.id.download_count_text);
        RelativeLayout.LayoutParams lpdownloadCountLabel = (RelativeLayout.LayoutParams)downloadCountLabel.getLayoutParams();
        lpdownloadCountLabel.topMargin = (int)ScreenUtil.scaleY(99 - 59);
        downloadCountLabel.setLayoutParams(lpdownloadCountLabel);
        ScreenUtil.setTextSize(downloadCountLabel, 20);

        downloadCountView = (LoadTextView)findViewById(R.id.download_count);
        RelativeLayout.LayoutParams lpdownloadCountView = (RelativeLayout.LayoutParams)downloadCountView.getLayoutParams();
        lpdownloadCountView.leftMargin = (int)ScreenUtil.scaleX(2);
        lpdownloadCountView.topMargin = (int)ScreenUtil.scaleY(99 - 59);
        downloadCountView.setLayoutParams(lpdownloadCountView);
        ScreenUtil.setTextSize(downloadCountView, 20);

        appSizeLabel = (LoadTextView)findViewById(R.id.app_size_text);
        RelativeLayout.LayoutParams lpappSizeLabel = (RelativeLayout.LayoutParams)appSizeLabel.getLayoutParams();
        lpappSizeLabel.topMargin = (int)ScreenUtil.scaleY(99 - 59);
        appSizeLabel.setLayoutParams(lpappSizeLabel);
        ScreenUtil.setTextSize(appSizeLabel, 20);

        appSizeView = (LoadTextView)findViewById(R.id.app_size);
        RelativeLayout.LayoutParams lpappSizeView = (RelativeLayout.LayoutParams)appSizeView.getLayoutParams();
        lpappSizeView.leftMargin = (int)ScreenUtil.scaleX(2);
        lpappSizeView.topMargin = (int)ScreenUtil.scaleY(99 - 59);
        appSizeView.setLayoutParams(lpappSizeView);
        ScreenUtil.setTextSize(appSizeView, 20);

        updateDateLabel = (LoadTextView)findViewById(R.id.update_date_text);
        RelativeLayout.LayoutParams lpupdateDateLabel = (RelativeLayout.LayoutParams)updateDateLabel.getLayoutParams();
        lpupdateDateLabel.topMargin = (int)ScreenUtil.scaleY(74 - 44);
        updateDateLabel.setLayoutParams(lpupdateDateLabel);
        ScreenUtil.setTextSize(updateDateLabel, 20);

        updateDateView = (LoadTextView)findViewById(R.id.update_date);
        RelativeLayout.LayoutParams lpupdateDateView=(RelativeLayout.LayoutParams)updateDateView.getLayoutParams();
        lpupdateDateView.leftMargin = (int)ScreenUtil.scaleX(2);
        lpupdateDateView.topMargin = (int)ScreenUtil.scaleY(74-44);
        updateDateView.setLayoutParams(lpupdateDateView);
        ScreenUtil.setTextSize(updateDateView, 20);

        leftSpaceLabel = (LoadTextView)findViewById(R.id.left_space_text);
        RelativeLayout.LayoutParams lpleftSpaceLabel=(RelativeLayout.LayoutParams)leftSpaceLabel.getLayoutParams();
        lpleftSpaceLabel.topMargin = (int)ScreenUtil.scaleY(74-44);
        leftSpaceLabel.setLayoutParams(lpleftSpaceLabel);
        ScreenUtil.setTextSize(leftSpaceLabel, 20);

        leftSpaceView = (LoadTextView)findViewById(R.id.left_space);
        RelativeLayout.LayoutParams lpleftSpaceView = (RelativeLayout.LayoutParams)leftSpaceView.getLayoutParams();
        lpleftSpaceView.leftMargin = (int)ScreenUtil.scaleX(2);
        lpleftSpaceView.topMargin = (int)ScreenUtil.scaleX(74 -44);
        leftSpaceView.setLayoutParams(lpleftSpaceView);
        ScreenUtil.setTextSize(leftSpaceView, 20);


        starLayout = (StarLinearLayout)findViewById(R.id.starLinear);
        RelativeLayout.LayoutParams lpstarLayout = (RelativeLayout.LayoutParams)starLayout.getLayoutParams();
        lpstarLayout.leftMargin = (int)ScreenUtil.scaleX(44 - 2);
        lpstarLayout.topMargin = (int)ScreenUtil.scaleX(40-15);
        starLayout.setLayoutParams(lpstarLayout);

        gameTypeView = (ImageView)findViewById(R.id.game_type);
        RelativeLayout.LayoutParams lpgameTypeView = (RelativeLayout.LayoutParams)gameTypeView.getLayoutParams();
        lpgameTypeView.width = (int)ScreenUtil.scaleX(44);
        lpgameTypeView.height = (int)ScreenUtil.scaleY(44);
        lpgameTypeView.leftMargin = (int)ScreenUtil.scaleX(22);
        lpgameTypeView.topMargin = (int)ScreenUtil.scaleX(33-15);
        gameTypeView.setLayoutParams(lpgameTypeView);
        gameType2View = (ImageView)findViewById(R.id.game_type2);
        RelativeLayout.LayoutParams lpgameType2View = (RelativeLayout.LayoutParams)gameType2View.getLayoutParams();
        lpgameType2View.width = (int)ScreenUtil.scaleX(44);
        lpgameType2View.height = (int)ScreenUtil.scaleY(44);
        lpgameType2View.leftMargin = (int)ScreenUtil.scaleX(2);
        lpgameType2View.topMargin = (int)ScreenUtil.scaleX(33-15);
        gameType2View.setLayoutParams(lpgameType2View);

        gfIconView = (ImageView)findViewById(R.id.gf_icon);
        RelativeLayout.LayoutParams lpgfIconView = (RelativeLayout.LayoutParams)gfIconView.getLayoutParams();
        lpgfIconView.width = (int)ScreenUtil.scaleX(30);
        lpgfIconView.height = (int)ScreenUtil.scaleY(30);
        lpgfIconView.leftMargin = (int)ScreenUtil.scaleX(10);
        lpgfIconView.topMargin = (int)ScreenUtil.scaleY(5);
        gfIconView.setLayoutParams(lpgfIconView);

        gfTextView = (LoadTextView)findViewById(R.id.gf_text);
        RelativeLayout.LayoutParams lpgfTextView = (RelativeLayout.LayoutParams)gfTextView.getLayoutParams();
        lpgfTextView.topMargin = (int)ScreenUtil.scaleY(74 - 44);
        gfTextView.setLayoutParams(lpgfTextView);
        ScreenUtil.setTextSize(gfTextView, 18);

        aqIconView = (ImageView)findViewById(R.id.aq_icon);
        RelativeLayout.LayoutParams lpaqIconView = (RelativeLayout.LayoutParams)aqIconView.getLayoutParams();
        lpaqIconView.width = (int)ScreenUtil.scaleX(30);
        lpaqIconView.height = (int)ScreenUtil.scaleY(30);
        lpaqIconView.leftMargin = (int)ScreenUtil.scaleX(10);
        lpaqIconView.topMargin = (int)ScreenUtil.scaleY(5);
        aqIconView.setLayoutParams(lpaqIconView);

        aqTextView = (LoadTextView)findViewById(R.id.aq_text);
        RelativeLayout.LayoutParams lpaqTextView = (RelativeLayout.LayoutParams)aqTextView.getLayoutParams();
        lpaqTextView.topMargin = (int)ScreenUtil.scaleY(84-44);
        aqTextView.setLayoutParams(lpaqTextView);
        ScreenUtil.setTextSize(aqTextView, 18);

        // The download button is the clickable container; downloadTitleView, progressBar and
        // progressTextView are sized to about the same 269 by 120 design area, and their
        // visibility decides which one the user sees.
        downRelLayout = (LoadRelativeLayout)findViewById(R.id.dialog_detail_down_re);
        RelativeLayout.LayoutParams lpdownRelLayout = (RelativeLayout.LayoutParams)downRelLayout.getLayoutParams();
        lpdownRelLayout.width = (int)ScreenUtil.scaleX(269);
        lpdownRelLayout.height = (int)ScreenUtil.scaleY(120);
        downRelLayout.setLayoutParams(lpdownRelLayout);
        downRelLayout.setBackgroundResource(R.drawable.downing_newdetail);
        downRelLayout.setFocusable(false);
        downloadTitleView = (SimpleDraweeView)findViewById(R.id.dialog_detail_download_title);
        RelativeLayout.LayoutParams lpdownloadTitleView = (RelativeLayout.LayoutParams)downloadTitleView.getLayoutParams();
        lpdownloadTitleView.width = (int)ScreenUtil.scaleX(269);
        lpdownloadTitleView.height = (int)ScreenUtil.scaleY(120);
        downloadTitleView.setLayoutParams(lpdownloadTitleView);
        downloadTitleView.setBackgroundResource(R.drawable.detail_down_green);

        progressBar = (LoadProgressBarView)findViewById(R.id.dialog_detail_progressbar);
        RelativeLayout.LayoutParams lpprogressBar = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
        lpprogressBar.width = (int)ScreenUtil.scaleX(269);
        lpprogressBar.height = (int)ScreenUtil.scaleY(112);
        progressBar.setLayoutParams(lpprogressBar);

        progressTextView = (SimpleDraweeView)findViewById(R.id.dialog_detail_progressbar_text);
        RelativeLayout.LayoutParams lpprogressTextView = (RelativeLayout.LayoutParams)progressTextView.getLayoutParams();
        lpprogressTextView.width = (int)ScreenUtil.scaleX(269);
        lpprogressTextView.height = (int)ScreenUtil.scaleY(120);
        progressTextView.setLayoutParams(lpprogressTextView);
        progressTextView.setBackgroundResource(R.drawable.detail_cancel_download);

        // The second top button; focusing it swaps the middle area from the detail panel to the
        // related-app list.
        relAppLayout = (LoadRelativeLayout)findViewById(R.id.dialog_detail_rel_app);

        RelativeLayout.LayoutParams lprelAppLayout = (RelativeLayout.LayoutParams)relAppLayout.getLayoutParams();
        lprelAppLayout.width = (int)ScreenUtil.scaleX(269);
        lprelAppLayout.height = (int)ScreenUtil.scaleY(120);
        relAppLayout.setLayoutParams(lprelAppLayout);
        relAppLayout.setFocusable(false);

        relAppTitleView = (SimpleDraweeView)findViewById(R.id.dialog_detail_relapp_title);
        RelativeLayout.LayoutParams lprelAppTitleView = (RelativeLayout.LayoutParams)relAppTitleView.getLayoutParams();
        lprelAppTitleView.width = (int)ScreenUtil.scaleX(269);
        lprelAppTitleView.height = (int)ScreenUtil.scaleY(120);
        relAppTitleView.setLayoutParams(lprelAppTitleView);
        relAppTitleView.setBackgroundResource(R.drawable.detail_rel_gray);

        // Two divider images share this strip: onFocusChange shows divideDetailView while the
        // download button is focused and divideRelView while the related-apps button is.
        divideLayout = (LoadRelativeLayout)findViewById(R.id.dialog_detail_divide);
        RelativeLayout.LayoutParams lpdivideLayout = (RelativeLayout.LayoutParams)divideLayout.getLayoutParams();
        lpdivideLayout.width = (int)ScreenUtil.scaleX(1680);
        lpdivideLayout.height = (int)ScreenUtil.scaleY(25);
        lpdivideLayout.topMargin = (int)ScreenUtil.scaleY(460 - 450);
        divideLayout.setLayoutParams(lpdivideLayout);

        divideDetailView = (SimpleDraweeView)findViewById(R.id.dialog_detail_divide_detail);
        RelativeLayout.LayoutParams lpdivideDetailView = (RelativeLayout.LayoutParams)divideDetailView.getLayoutParams();
        lpdivideDetailView.width = (int)ScreenUtil.scaleX(1680);
        lpdivideDetailView.height = (int)ScreenUtil.scaleY(37);
        divideDetailView.setLayoutParams(lpdivideDetailView);
        divideDetailView.setBackgroundResource(R.drawable.down_picture);

        divideRelView = (SimpleDraweeView)findViewById(R.id.dialog_detail_divide_rel);
        RelativeLayout.LayoutParams lpdivideRelView = (RelativeLayout.LayoutParams)divideRelView.getLayoutParams();
        lpdivideRelView.width = (int)ScreenUtil.scaleX(1680);
        lpdivideRelView.height = (int)ScreenUtil.scaleY(37);
        divideRelView.setLayoutParams(lpdivideRelView);
        divideRelView.setBackgroundResource(R.drawable.down_rel);

        midLayout = (LoadRelativeLayout)findViewById(R.id.mid_re);
        RelativeLayout.LayoutParams lpmidLayout = (RelativeLayout.LayoutParams)midLayout.getLayoutParams();
        lpmidLayout.width = (int)ScreenUtil.scaleX(1680);
        lpmidLayout.height = (int)ScreenUtil.scaleY(591);
        midLayout.setLayoutParams(lpmidLayout);

        briefTextLayout = (LoadRelativeLayout)findViewById(R.id.brief_text_re);
        briefTitleView = (LoadTextView)findViewById(R.id.brief_text_title);
        briefVersionLabel = (LoadTextView)findViewById(R.id.brief_text_banben);
        briefVersionView = (LoadTextView)findViewById(R.id.brief_text_banben_value);
        briefEnvirLabel = (LoadTextView)findViewById(R.id.brief_text_envir);
        briefEnvirView = (LoadTextView)findViewById(R.id.brief_text_envir_value);
        briefDevLabel = (LoadTextView)findViewById(R.id.brief_text_dev);
        briefDevView = (MarqueeTextView)findViewById(R.id.brief_text_dev_value);
        briefTextView = (LoadTextView)findViewById(R.id.brief_text_brief);
        RelativeLayout.LayoutParams lpbriefDevView = (RelativeLayout.LayoutParams)briefDevView.getLayoutParams();
        lpbriefDevView.width = (int)ScreenUtil.scaleX(250);
        briefDevView.setLayoutParams(lpbriefDevView);
        briefDevView.setSelected(true);

        detailGallery = (MyVGallery)findViewById(R.id.detail_detail_mygallery);
        detailGallery.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lpdetailGallery = (RelativeLayout.LayoutParams)detailGallery.getLayoutParams();
        lpdetailGallery.width = (int)ScreenUtil.scaleX(1680);
        lpdetailGallery.height = (int)ScreenUtil.scaleY(266);
        detailGallery.setLayoutParams(lpdetailGallery);

        relAppListLayout = (LoadRelativeLayout)findViewById(R.id.dialog_detail_rel_app_list);
        RelativeLayout.LayoutParams lprelAppListLayout = (RelativeLayout.LayoutParams)relAppListLayout.getLayoutParams();
        lprelAppListLayout.width = (int)ScreenUtil.scaleX(1705);
        lprelAppListLayout.height = (int)ScreenUtil.scaleY(591);
        relAppListLayout.setLayoutParams(lprelAppListLayout);

        // Three columns with a transparent selector, since the highlight over the grid comes from
        // focusImage; pressing right from the grid keeps focus on the grid.
        relatedGrid = (GridView)findViewById(R.id.dialog_detail_rel_app_gridview);
        relatedGrid.setHorizontalSpacing((int)ScreenUtil.scaleX(24));
        relatedGrid.setLeft(0);
        relatedGrid.setNumColumns(3);                   //设置列
        relatedGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        relatedGrid.setNextFocusRightId(relatedGrid.getId());

        RelativeLayout.LayoutParams lprelatedGrid = (RelativeLayout.LayoutParams)relatedGrid.getLayoutParams();
        relatedGrid.setLayoutParams(lprelatedGrid);
        // Unfocusable until relAppLayout or relAppListLayout gains focus, so key navigation cannot
        // land on the grid while the detail panel is the one shown.
        relatedGrid.setFocusable(false);

        focusImage = (FocusImageView)findViewById(R.id.user_item_hover);

        dataLoaded = true;

        // initStatus uses the views looked up above and the context field set earlier, so it must
        // come after all of them.
        initStatus();
        // FetchInfoTask runs on a new thread, separate from the thread executing onCreate, so the
        // network read does not block here.
        new Thread(new FetchInfoTask(this)).start();
        if (downloadManager.getListener() == null) {
            downloadManager.setListener((DownloadListener)this);
        }
    }

    private void initStatus(){
        // An ImageSpan draws its drawable at the drawable's bounds, so the more image is bounded
        // to 60 by 35 design pixels before the span is created.
        moreDrawable = getResources().getDrawable(R.drawable.detail_jianjie_more);
        moreDrawable.setBounds(0, 0, (int)ScreenUtil.scaleX(60), (int)ScreenUtil.scaleY(35));
        moreSpan = new ImageSpan(moreDrawable);

        String storagePath = null;
        // Free space is measured on external storage when it is mounted, and on the app's files
        // directory when it is not or when JsonUtil.useInternalStorage returns true.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (JsonUtil.useInternalStorage() || storagePath == null) {
            storagePath = context.getFilesDir().getAbsolutePath();
        }

        StatFs statFs = new StatFs(storagePath);
        long availaBlock;
        // getAvailableBytes exists from API 18; older releases multiply available blocks by block
        // size, for example 10000 blocks of 4096 bytes give 40960000 bytes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            availableSpace = statFs.getAvailableBytes();
        }else{
            availaBlock = statFs.getAvailableBlocks();
            long blocSize = statFs.getBlockSize();
            availableSpace = availaBlock * blocSize;
        }

        // fall back to 512 MB when the free space cannot be read
        if(availableSpace <= 0){
            // 512 * 1024 * 1024 is 536870912, which still fits in an int before it is widened to
            // long.
            availableSpace = 512 * 1024 * 1024;
        }

        // Formatted once here and shown by bindDetail, so the free-space text is not updated while
        // the screen stays open.
        fileSizeText = Formatter.formatFileSize(this, availableSpace);

        galleryAdapter = new GalleryAdapter(this);
        detailGallery.setAdapter(galleryAdapter);

        // Each grid cell is 578 by 266 design pixels, the same size onFocusChange gives the frame
        // when the grid gains focus.
        relatedAdapter = new RelatedAppAdapter(this, (ArrayList<AppInfo>)relatedApps, (int)ScreenUtil.scaleX(578), (int)ScreenUtil.scaleY(266));
        relatedGrid.setAdapter(relatedAdapter);

        // Focus links: left and right move between the two top buttons, down from each goes to the
        // panel it controls, the gallery keeps left and right on itself, and the description block
        // keeps focus except when moving up.
        downloadTitleView.setNextFocusRightId(relAppTitleView.getId());
        relAppTitleView.setNextFocusLeftId(downloadTitleView.getId());
        downloadTitleView.setNextFocusDownId(detailGallery.getId());
        relAppTitleView.setNextFocusDownId(relatedGrid.getId());

        relatedGrid.setNextFocusUpId(relAppTitleView.getId());
        relatedGrid.setNextFocusLeftId(detailGallery.getId());

        detailGallery.setNextFocusDownId(briefTextLayout.getId());
        detailGallery.setNextFocusUpId(downloadTitleView.getId());
        detailGallery.setNextFocusRightId(detailGallery.getId());
        detailGallery.setNextFocusLeftId(detailGallery.getId());

        briefTextLayout.setNextFocusUpId(detailGallery.getId());
        briefTextLayout.setNextFocusDownId(briefTextLayout.getId());
        briefTextLayout.setNextFocusLeftId(briefTextLayout.getId());
        briefTextLayout.setNextFocusRightId(briefTextLayout.getId());


        // Every focusable area shares this activity's focus and click handlers and keyListener;
        // the grid instead gets an item-click listener and its own key listener.
        downRelLayout.setOnFocusChangeListener(this);
        downRelLayout.setOnClickListener(this);
        downRelLayout.setOnKeyListener(keyListener);

        relAppLayout.setOnFocusChangeListener(this);
        relAppLayout.setOnClickListener(this);
        relAppLayout.setOnKeyListener(keyListener);

        detailGallery.setOnFocusChangeListener(this);
        detailGallery.setOnClickListener(this);
        detailGallery.setOnKeyListener(keyListener);

        briefTextLayout.setOnFocusChangeListener(this);
        briefTextLayout.setOnClickListener(this);
        briefTextLayout.setOnKeyListener(keyListener);

        relatedGrid.setOnFocusChangeListener(this);
        relatedGrid.setOnItemClickListener(new GridItemClickListener(this));
        relatedGrid.setOnKeyListener(gridKeyListener);

        relAppListLayout.setOnFocusChangeListener(this);
        relAppListLayout.setOnClickListener(this);
        relAppListLayout.setOnKeyListener(keyListener);


        // Package broadcasts carry package: URIs, so the filter needs the package data scheme to
        // match at all; onDestroy unregisters this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver,filter);

        // Looks for the row whose column 2 equals the package name and copies column 1 as name, 9
        // as status, 10 as progress, 11 as file path and 6 as icon; the first match ends the scan,
        // and a row that throws is logged and skipped.
        Cursor c = appDatabase.queryAll();
        // On an empty table moveToFirst leaves the cursor past the end, so the loop body never
        // runs and foundInDb stays false.
        c.moveToFirst();
        while(!c.isAfterLast()){
            try{
                if(c.getString(2).equals(apkInfo.packageName)){
                    apkInfo.name = c.getString(1);
                    apkInfo.packageName = c.getString(2);
                    apkInfo.status = c.getInt(9);
                    apkInfo.progress = c.getInt(10);
                    apkInfo.filePath = c.getString(11);
                    apkInfo.icon = c.getString(6);
                    foundInDb = true;
                    break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            c.moveToNext();
        }
        c.close();

        try{
            // An app counts as installed only when it has a launch intent; a package without a
            // launcher entry is treated as not installed.
            if(context.getPackageManager().getLaunchIntentForPackage(apkInfo.packageName) != null){
                installed = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // With a saved row: status 4 or progress 100 with the file still on disk shows Install,
        // status 1 or 2 shows the progress bar at the saved progress, and otherwise an installed
        // app shows Download when entries lists its package and Open when it does not. For
        // example, status 4 with the file deleted falls through to the installed check.
        if(foundInDb){
            if((apkInfo.status == 4 || apkInfo.progress == 100) && (new File(apkInfo.filePath)).exists()){
                downloadTitleView.setBackgroundResource(R.drawable.detail_install_green);
                downloadState = stateInstall;
            }else if(apkInfo.status == 2 || apkInfo.status == 1){
                // downloadState is not changed here, so it keeps -1 and greenIconForState later
                // gives the download image for it.
                downloadTitleView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(apkInfo.progress);
                progressTextView.setVisibility(View.VISIBLE);
            }else if(installed){
                if(TeldenexStoreApplication.entries != null){
                    for(int i = 0; i < TeldenexStoreApplication.entries.size(); i++){
                        if(TeldenexStoreApplication.entries.get(i).packageName.equals(apkInfo.packageName)){
                            downloading = true;
                            break;
                        }
                    }
                }
                if(downloading){
                    downloadTitleView.setBackgroundResource(R.drawable.detail_down_green);
                    downloadState = stateDownload;
                }else{
                    downloadTitleView.setBackgroundResource(R.drawable.detail_open_green);
                    downloadState = stateOpen;
                }
            }
        }else {
            if(installed){
                if(TeldenexStoreApplication.entries != null){
                    for(int i = 0; i < TeldenexStoreApplication.entries.size(); i++){
                        if(TeldenexStoreApplication.entries.get(i).packageName.equals(apkInfo.packageName)){
                            downloading = true;
                            break;
                        }
                    }
                }
                if(downloading){
                    downloadTitleView.setBackgroundResource(R.drawable.detail_down_green);
                    downloadState = stateDownload;
                }else{
                    downloadTitleView.setBackgroundResource(R.drawable.detail_open_green);
                    downloadState = stateOpen;
                }
            }
        }
    }


    /**
     * Only focus gains are handled; a focus loss does nothing, and the frame stays where it is
     * until another view gains focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus){
        Log.i("detalact", "onFocusChange hasFocus="+hasFocus+" v="+v);
        boolean transfer;
        float endX = 0, endY = 0;

        if(hasFocus){
            if(v == null || focusImage == null){
                return;
            }

            // The result seeds transfer, and a true transfer makes the frame jump straight to its
            // target instead of sliding there.
            transfer = AnimUtil.isFirstFocus(focusImage, 0);

            // lp is focusImage's own params object and is edited in place below, so the old width
            // and height are copied first to serve as the animation's start size.
            ViewGroup.LayoutParams lp = focusImage.getLayoutParams();
            final int beforeWidth = lp.width;
            final int beforeHeight = lp.height;

            // The frame sits exactly on the button, and the middle area switches back to the
            // detail panel with the download button lit for the current state.
            if(v == downRelLayout){
                Log.i("detalact", "----onFocusChange beforeWidth:" + beforeWidth + " beforeHeight:" + beforeHeight + " v.getX():" + v.getX() + " v.getY():" + v.getY());
                endX = v.getX();
                endY = v.getY();
                relAppLayout.setBackground(null);
                lp.width=(int)ScreenUtil.scaleX(270);
                lp.height=(int)ScreenUtil.scaleY(120);
                focusImage.setImageResource(R.drawable.detail_down_bg);

                divideRelView.setVisibility(View.INVISIBLE);
                divideDetailView.setVisibility(View.VISIBLE);

                relAppListLayout.setVisibility(View.INVISIBLE);
                midLayout.setVisibility(View.VISIBLE);
                // Keeps the lit image in step with downloadState, for example 2 gives
                // detail_open_green and -1 gives detail_down_green.
                downloadTitleView.setBackgroundResource(greenIconForState(downloadState));
                relAppTitleView.setBackgroundResource(R.drawable.detail_rel_gray);

                 focusState = 1;
                // the top buttons always place the focus frame without animation
                transfer = true;
            }else if(v == relAppLayout){

                Log.i("detalact", "----onFocusChange111 beforeWidth:" + beforeWidth + " beforeHeight:" + beforeHeight + " v.getX():" + v.getX() + " v.getY():" + v.getY());
                 lp.width=(int)ScreenUtil.scaleX(270);
                 lp.height=(int)ScreenUtil.scaleY(120);
                endX = v.getX();
                endY = v.getY();
                focusImage.setImageResource(R.drawable.detail_down_bg);

                // Mirrors the download-button case: the download button turns gray for its state
                // and the grid is made focusable, since onCreate left it unfocusable.
                downloadTitleView.setBackgroundResource(grayIconForState(downloadState));
                relAppTitleView.setBackgroundResource(R.drawable.detail_rel_green);

                divideRelView.setVisibility(View.VISIBLE);
                divideDetailView.setVisibility(View.INVISIBLE);

                relAppListLayout.setVisibility(View.VISIBLE);
                midLayout.setVisibility(View.INVISIBLE);


                relatedGrid.setFocusable(true);
                relatedGrid.setFocusableInTouchMode(true);
                focusState = 2;
                transfer = true;
            }else if(v instanceof ImageViewRelativeLayout) {

                Log.i("detalact", "----onFocusChange222 beforeWidth:" + beforeWidth + " beforeHeight:" + beforeHeight + " v.getX():" + v.getX() + " v.getY():" + v.getY());
                selectedIndex = (int) v.getTag();
                Log.i("detalact", "---------test Select=" + selectedIndex);

                lp.width = (int) ScreenUtil.scaleX(442);
                lp.height = (int) ScreenUtil.scaleY(258);
                // If scaleX returns its input, an item at x 100 inside a midLayout at x 120 gives
                // endX 100 + 120 - 10 = 210.
                endX = v.getX() + midLayout.getX() - (int)ScreenUtil.scaleX(10);
                endY = v.getY() + midLayout.getY();
                focusImage.setImageResource(R.drawable.detail_picture_bg);
            }else if(v == briefTextLayout){
                Log.i("detalact", "----onFocusChange333 beforeWidth:" + beforeWidth + " beforeHeight:" + beforeHeight + " v.getX():" + v.getX() + " v.getY():" + v.getY());
                lp.width=(int)ScreenUtil.scaleX(1721);
                lp.height=(int)ScreenUtil.scaleY(274);
                endX = v.getX() + midLayout.getX() - (int)ScreenUtil.scaleX(20);
                endY = v.getY() + midLayout.getY() - (int)ScreenUtil.scaleY(20);
                focusImage.setImageResource(R.drawable.detail_jianjie_hover);
            }else if(v == relAppListLayout){
                Log.i("detalact", "----onFocusChange444 beforeWidth:" + beforeWidth + " beforeHeight:" + beforeHeight + " v.getX():" + v.getX() + " v.getY():" + v.getY());
                relatedGrid.setFocusable(true);
                relatedGrid.setFocusableInTouchMode(true);
                relatedGrid.requestFocus();
                relatedGrid.setSelection(0);
                return;
            }else if(v == relatedGrid){
                Log.i("detalact","----onFocusChange555 beforeWidth:"+beforeWidth+" beforeHeight:"+beforeHeight+" v.getX():"+v.getX()+" v.getY():"+v.getY());
                lp.width = (int) ScreenUtil.scaleX(578);
                lp.height = (int) ScreenUtil.scaleY(266);
                endX = v.getX() + relAppListLayout.getX() + (int)ScreenUtil.scaleX(5);
                endY = v.getY() + relAppListLayout.getY();
                focusImage.setImageResource(R.drawable.rel_app_focus);
                transfer = true;
            }
            // Any view not matched above leaves endX and endY at 0 and the size unchanged, so the
            // frame is sent to the origin.
            focusImage.setLayoutParams(lp);

            // A jump passes equal start and end values to moveFocus; otherwise the frame slides
            // from the offset saved on the previous focus and resizes from the old size.
            if (transfer) {
                 focusImage.setX(0);
                 focusImage.setY(0);
                 AnimUtil.moveFocus(endX, endY, endX, endY, lp.width, lp.height, lp.width, lp.height, focusImage);
            } else {
                 focusImage.setX(0);
                 focusImage.setY(0);
                AnimUtil.moveFocus(focusImage.getFocusOffsetX(), focusImage.getFocusOffsetY(), endX, endY, beforeWidth, beforeHeight, lp.width, lp.height, focusImage);
            }
             // Saved for the next focus change, whose animation starts from this point.
             focusImage.setFocusOffsetX(endX);
             focusImage.setFocusOffsetY(endY);
             focusImage.setFocusTarget(v);
        }
    }

    /**
     * Does blocking network I/O on the calling thread, so it must not run on the main thread; a
     * null or empty URL returns before parsing, so neither ready message is sent.
     */
    public final void fetchJson(String url){
        if(url == null || url.equals("")){
            return;
        }
        BufferedReader in = null;
        String result = "";
        try{
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // readLine drops the line breaks, so the lines are joined without them; a JSON
            // document still parses without them.
            while((line = in.readLine()) != null){
                result += line;
            }
        }catch(Exception e){
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }finally{
            try {
                if(in != null){
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        parseDetailJson(result);
    }

    /**
     * Order matters: a missing or malformed related_apps throws before any detail field is read,
     * yet parsed is still set and both ready messages are still sent.
     */
    private void parseDetailJson(String result){
        if(result == null || result.equals("")){
            return;
        }

        JSONArray jsonArray;
        String tempStr;

        try {
            JSONObject jsonObj = new JSONObject(result);

            // relatedApps is emptied first, so a parse that fails midway leaves only the entries
            // added before the failure.
            relatedApps.clear();
            int index = 0;
            // related apps that are already installed, used only to fill up the list
            List<AppInfo> temp = new ArrayList<>();
            jsonArray = jsonObj.getJSONArray("related_apps");
            // Keeps up to six apps, preferring ones without a launch intent and holding installed
            // ones back with only the package name set. For example, ten entries whose first two
            // are installed give entries 2 to 7; four entries with three installed give the one
            // uninstalled app followed by the three installed ones.
            for(int i = 0; i < jsonArray.length(); i++){
                // The cap is checked before each entry is read, so once six are kept, later
                // entries are not looked at, installed or not.
                if(relatedApps.size() >= 6) {
                    break;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = JsonUtil.getString("package", (JSONObject)jsonArray.get(i));
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                if(intent != null ){
                    temp.add(appInfo);
                    continue;
                }
                appInfo.score = JsonUtil.getInt("score", (JSONObject)jsonArray.get(i));
                appInfo.name = JsonUtil.getString("name", (JSONObject)jsonArray.get(i));
                appInfo.url = JsonUtil.getString("url", (JSONObject)jsonArray.get(i));
                appInfo.size = JsonUtil.getString("size", (JSONObject)jsonArray.get(i));
                appInfo.downloadCount = JsonUtil.getString("down_num", (JSONObject)jsonArray.get(i));
                appInfo.id = JsonUtil.getInt("id", (JSONObject)jsonArray.get(i));
                appInfo.icon = JsonUtil.getString("icon", (JSONObject)jsonArray.get(i));

                relatedApps.add(appInfo);
            }
            if(relatedApps.size() < 6){
                for(int i=0;i<temp.size() && relatedApps.size()<6;i++){
                    relatedApps.add(temp.get(i));
                }
            }

            // captures is replaced only when the field is non-empty; an empty or missing field
            // keeps the list from a previous parse.
            tempStr = JsonUtil.getString("captures", jsonObj);
            if(tempStr != null && !tempStr.equals("")){
                String []images = tempStr.split(",");
                captures.clear();
                captures.addAll(Arrays.asList(images));
            }

            // For example, five captures give index 4 and shownCaptures holds the first four; two
            // captures give two.
            index = captures.size() < 4 ? captures.size() : 4;
            shownCaptures.clear();
            for(int i = 0; i < index; i++){
                shownCaptures.add(captures.get(i));
            }

            detailInfo.apkMd5 = JsonUtil.getString("apk_md5", jsonObj);
            detailInfo.style = JsonUtil.getString("style", jsonObj);
            detailInfo.apkUrl = JsonUtil.getString("apk_url", jsonObj);
            detailInfo.name = JsonUtil.getString("name", jsonObj);
            detailInfo.packageName = JsonUtil.getString("package", jsonObj);
            detailInfo.isDead = JsonUtil.getInt("is_dead", jsonObj);
            detailInfo.updateLog = JsonUtil.getString("update_log", jsonObj);
            detailInfo.videoImage = JsonUtil.getString("video_img", jsonObj);
            detailInfo.versionCode = JsonUtil.getString("versioncode", jsonObj);
            detailInfo.score = JsonUtil.getInt("score", jsonObj);
            detailInfo.versionName = JsonUtil.getString("versionname", jsonObj);
            detailInfo.owner = JsonUtil.getString("owner", jsonObj);
            detailInfo.description = JsonUtil.getString("desc", jsonObj);
            detailInfo.size = JsonUtil.getString("size", jsonObj);
            detailInfo.id = JsonUtil.getInt("id", jsonObj);
            detailInfo.downloadCount = JsonUtil.getString("down_num", jsonObj);
            detailInfo.icon = JsonUtil.getString("icon", jsonObj);
            detailInfo.updateDate = JsonUtil.getString("update_date", jsonObj);
            detailInfo.support = JsonUtil.getString("support", jsonObj);

            // apkInfo takes the parsed values, so the later startDownload and installApk calls in
            // onClick receive them; url becomes apk_url here.
            apkInfo.style = detailInfo.style;
            apkInfo.url = detailInfo.apkUrl;
            apkInfo.name = detailInfo.name;
            apkInfo.isDead = detailInfo.isDead;
            apkInfo.videoImage = detailInfo.videoImage;
            apkInfo.versionCode = detailInfo.versionCode;
            apkInfo.score = detailInfo.score;
            apkInfo.versionName = detailInfo.versionName;
            apkInfo.description = detailInfo.description;
            apkInfo.size = detailInfo.size;
            apkInfo.id = detailInfo.id;
            apkInfo.icon = detailInfo.icon;

            // A missing attest array throws only after every detail field is set. An element "1"
            // sets both attestSafe flags and "2" both attestOfficial flags, other values are
            // ignored, and flags set by an earlier parse are not cleared.
            jsonArray = jsonObj.getJSONArray("attest");
            for(int i = 0; i < jsonArray.length(); i++){
                if(jsonArray.getString(i).equals("1")){
                    detailInfo.attestSafe = true;
                    apkInfo.attestSafe = true;
                }else if(jsonArray.getString(i).equals("2")){
                    detailInfo.attestOfficial = true;
                    apkInfo.attestOfficial = true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a JSONException, so parsed means a parse attempt finished, not that it
        // succeeded; the detail message is sent before the related-apps one.
        parsed = true;
        handler.sendEmptyMessage(msgDetailReady);
        handler.sendEmptyMessage(msgRelatedReady);
    }

    /**
     * Touches views, so it has to run on the UI thread, and it relies on moreSpan and fileSizeText
     * from initStatus.
     */
    public final void bindDetail(){
        if(detailInfo == null){
            return;
        }

        nameView.setText(detailInfo.name);
        downloadCountView.setText(detailInfo.downloadCount);
        appSizeView.setText(detailInfo.size);
        updateDateView.setText(detailInfo.updateDate);
        leftSpaceView.setText(fileSizeText);
        starLayout.setRating(detailInfo.score);

        // style may hold one or two comma-separated type codes: "1,4" shows remote_icon and
        // handle_icon, while a single code sets only the first icon and leaves gameType2View
        // untouched.
        String[] ss = JsonUtil.nullToEmpty(detailInfo.style).split(",");
        if(ss.length>1){
            gameTypeView.setBackgroundResource(typeIconRes(ss[0]));
            gameType2View.setBackgroundResource(typeIconRes(ss[1]));
        }else{
            gameTypeView.setBackgroundResource(typeIconRes(detailInfo.style));
        }

        // The safe and official badges are only ever made visible here, never hidden.
        if(detailInfo.attestSafe){
            aqIconView.setVisibility(View.VISIBLE);
            aqTextView.setVisibility(View.VISIBLE);
        }

        if(detailInfo.attestOfficial){
            gfIconView.setVisibility(View.VISIBLE);
            gfTextView.setVisibility(View.VISIBLE);
        }

        String t = JsonUtil.nullToEmpty(detailInfo.versionName);
        briefVersionView.setText(t);
        t = JsonUtil.nullToEmpty(detailInfo.owner);
        briefDevView.setText(t);
        t = JsonUtil.nullToEmpty(detailInfo.support);
        briefEnvirView.setText(t);

        t = JsonUtil.nullToEmpty(detailInfo.description);
        Log.i("detalact", "-------ttt len=" + t.length());
        // the last character of the text is replaced by the "more" image
        if(t.length() > 160){
            // For example, a 200-character text becomes its first 160 characters plus "...", 163
            // in all, and the span covers index 162, so two dots stay visible before the image.
            t = new String(t.substring(0, 160));
            t += "...";
            SpannableString s = new SpannableString(t);
            s.setSpan(moreSpan, t.length() - 1, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            briefTextView.setText(s);
        }else{
            // Shorter text, even an empty one, also gets "..." so the image always ends the text;
            // an empty description shows two dots and the image.
            t += "...";
            SpannableString s = new SpannableString(t);
            s.setSpan(moreSpan, t.length() - 1, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            briefTextView.setText(s);
        }
    }

    /**
     * Maps downloadState to the lit button image: 1 install, 2 open, and any other value,
     * including -1, download.
     */
    private static int greenIconForState(int state) {
        switch (state) {
            case 1:
                return R.drawable.detail_install_green;
            case 2:
                return R.drawable.detail_open_green;
            default:
                return R.drawable.detail_down_green;
        }
    }

    /**
     * Gray counterparts of greenIconForState, used while focus is on the related-apps button.
     */
    private static int grayIconForState(int state) {
        switch (state) {
            case 1:
                return R.drawable.detail_install_gray;
            case 2:
                return R.drawable.detail_open_gray;
            default:
                return R.drawable.detail_down_gray;
        }
    }

    /**
     * Turns one type code from 1 to 5 into its icon; null, non-numeric text, codes with spaces
     * such as " 4", and unknown numbers all give 0, and a background resource of 0 removes the
     * background.
     */
    private static int typeIconRes(String type) {
        int code;
        try {
            code = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            return 0;
        }
        switch (code) {
            case 1:
                return R.drawable.remote_icon;
            case 2:
                return R.drawable.mouse_icon;
            case 3:
                return R.drawable.tigan_icon;
            case 4:
                return R.drawable.handle_icon;
            case 5:
                return R.drawable.shouji_icon;
            default:
                return 0;
        }
    }

    /**
     * These are created during construction, before onCreate runs, so initStatus can hand them to
     * the views and to registerReceiver; each one is given this activity.
     */
    private BroadcastReceiver packageReceiver = new PackageReceiver(this);
    /**
     * Public, so parseDetailJson and the download callbacks post messages to it instead of
     * touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new DetailHandler(this);
    View.OnKeyListener keyListener = new KeyNavListener(this);
    private View.OnKeyListener gridKeyListener = new GridKeyListener(this);


    /**
     * Only the download button and the description block act on a click; clicks from the other
     * registered areas match no case and do nothing here.
     */
    @Override
    public void onClick(View v){
        int id = v.getId();
        Log.i("detalact", "onClick v="+v+" id="+id);
        switch(id){
            case R.id.dialog_detail_down_re:
                // The listener is restored if DownloadManager returns none, so progress still
                // reaches this screen.
                if (downloadManager.getListener() == null) {
                    downloadManager.setListener((DownloadListener)this);
                }
                if(installed){
                    // An installed app listed in TeldenexStoreApplication.entries behaves like a
                    // missing one: install when a finished file is ready, otherwise start or
                    // cancel a download.
                    if(downloading){
                        if(apkInfo.url != null && !apkInfo.url.equals("")){
                            // break leaves the whole switch, so the start/cancel toggle below is
                            // skipped.
                            if (downloadState == stateInstall) {
                                DownloadManager.installApk(apkInfo, context);
                                break;
                            }
                            // The title's visibility is the toggle: visible means no download is
                            // showing, so the click starts one at 0; hidden means the progress bar
                            // is showing, so the click cancels it and restores the title.
                            if(downloadTitleView.getVisibility() == View.VISIBLE){
                                downloadTitleView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                progressTextView.setVisibility(View.VISIBLE);
                                progressBar.setProgress(0);
                                downloadManager.startDownload(apkInfo);
                            }else {
                                downloadTitleView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                progressTextView.setVisibility(View.GONE);
                                downloadManager.cancelDownload(apkInfo.packageName);
                            }
                        }
                    }else {
                        // An installed app not listed in entries is opened through its launch
                        // intent, unless a finished file is waiting to be installed.
                        if(apkInfo.url != null && !apkInfo.url.equals("")){
                            if (downloadState == stateInstall) {
                                Log.i("detalact", "apkInfo.file=" + apkInfo.filePath);
                                DownloadManager.installApk(apkInfo, context);
                            } else{
                                Intent i = context.getPackageManager().getLaunchIntentForPackage(apkInfo.packageName);
                                if(i != null){
                                    context.startActivity(i);
                                }else{
                                    String title = context.getResources().getString(R.string.app_open_err);
                                    String enter = context.getResources().getString(R.string.btn_chakan);
                                    String cancel = context.getResources().getString(R.string.btn_reflush);
                                    String dismiss = context.getResources().getString(R.string.btn_exit);
                                    ConfirmDialog dialog = new ConfirmDialog(context, title, enter, cancel, dismiss);

                                    dialog.setViewListener(new ViewDetailListener(this, dialog));
                                    dialog.setRefreshListener(new RefreshListener(this, dialog));
                                    dialog.setExitListener(new ExitListener(this, dialog));

                                    dialog.show();
                                    // The window size is applied after show, in design pixels.
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    params.width = (int)ScreenUtil.scaleX(830);
                                    params.height = (int)ScreenUtil.scaleY(413);
                                    dialog.getWindow().setAttributes(params);
                                }
                            }
                        }
                    }
                }else {
                    // Same install or start/cancel logic as for a listed app; an empty url makes
                    // the click do nothing.
                    if(apkInfo.url != null && !apkInfo.url.equals("")){
                        if (downloadState == stateInstall) {
                            DownloadManager.installApk(apkInfo, context);
                            break;
                        }

                        if(downloadTitleView.getVisibility() == View.VISIBLE){
                            downloadTitleView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            progressTextView.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                            downloadManager.startDownload(apkInfo);
                        }else {
                            downloadTitleView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            progressTextView.setVisibility(View.GONE);
                            downloadManager.cancelDownload(apkInfo.packageName);
                        }
                    }
                }
                break;
            case R.id.brief_text_re:
                // Opens the full description and the update log, since the screen itself shows at
                // most 160 characters of the description.
                IntroDialog introDialog = new IntroDialog(this, detailInfo.description, detailInfo.updateLog);
                introDialog.show();
                WindowManager.LayoutParams params = introDialog.getWindow().getAttributes();
                params.width = (int)ScreenUtil.scaleX(1096);
                params.height = (int)ScreenUtil.scaleY(884);
                introDialog.getWindow().setAttributes(params);
                break;
        }
    }

    /**
     * Called by DownloadManager for any app; only updates for this package are forwarded, as
     * msgProgress with the progress in arg1, and any exception, such as a null package name, is
     * swallowed.
     */
    @Override
    public final void onDownloadProgress(AppInfo appInfo){
        try{
            if(appInfo.packageName.equals(apkInfo.packageName)){
                Message m = handler.obtainMessage();
                m.what = msgProgress;
                m.arg1 = appInfo.progress;
                handler.sendMessage(m);
            }
        }catch(Exception e){
        }
    }

    /**
     * Sends code 444, which none of the named msg constants uses, when this package's download
     * finishes; other packages are ignored.
     */
    @Override
    public final void onDownloadFinished(String pkg){
        try{
            if(pkg.equals(apkInfo.packageName)){
                Message m = handler.obtainMessage();
                m.what = 444;
                handler.sendMessage(m);
            }
        }catch(Exception e){
        }

    }

    @Override
    public void onResume(){
        // Both analytics agents are told the page resumed before super.onResume runs.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();

    }

    @Override
    protected void onPause(){
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        // Leaving the foreground calls pause on the shared DownloadManager, which is the same
        // singleton other code gets from getInstance.
        downloadManager.pause();
        super.onPause();
    }

    @Override
    public void onDestroy(){


        Log.i("hs","--------------------------------------00");
        // The receiver registered in initStatus is removed first, since a receiver left registered
        // after destroy keeps the activity referenced.
        context.unregisterReceiver(packageReceiver);
        Log.i("hs","--------------------------------------01");
        super.onDestroy();
        Log.i("hs","--------------------------------------02");

        // Image URIs are set to null so the drawee views drop their images; the gallery's view
        // list is then emptied and set to null, so a second pass finds it null and skips the loop.
        if(iconView != null){
            iconView.setImageURI(null);
        }

        if(galleryAdapter != null && galleryAdapter.imageViews != null){
            for(int i = 0; i < galleryAdapter.imageViews.size(); i++){
                if(galleryAdapter.imageViews.get(i) != null){
                    galleryAdapter.imageViews.get(i).setImageURI(null);
                }
            }
            Log.i("hs","--------------------------------------03");
            galleryAdapter.imageViews.clear();
            galleryAdapter.imageViews = null;
        }


        Log.i("hs","--------------------------------------04");

    }
}
