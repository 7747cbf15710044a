package com.selmetra.appstore;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.AggregationDataItem;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppUpdateDataItem;
import com.selmetra.appstore.bean.EducationDataItem;
import com.selmetra.appstore.bean.GameDataItem;
import com.selmetra.appstore.bean.HomePageDataItem;
import com.selmetra.appstore.bean.LocalAppInfo;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.bean.RecommendBean;
import com.selmetra.appstore.bean.ToolDataItem;
import com.selmetra.appstore.bean.VideoDataItem;
import com.selmetra.appstore.bean.eventbus.AudioRankEvent;
import com.selmetra.appstore.bean.eventbus.GameRankEvent;
import com.selmetra.appstore.bean.eventbus.ToolsEvent;
import com.selmetra.appstore.bean.eventbus.VideoHistoryEvent;
import com.selmetra.appstore.broadcast.NetBroadcastReceiver;
import com.selmetra.appstore.service.CheckMyAppUpdateService;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.MyDigitalClock;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mx.renrolix.tools.SdkTools;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Response;

import unnamed.AggregationFragment;
import unnamed.AppDataParser;
import unnamed.AppDownloader;
import unnamed.AppHelper;
import unnamed.AppListUtils;
import unnamed.AppPageFragment;
import unnamed.AppState;
import unnamed.CleanDialog;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.DownloadDbHelper;
import unnamed.EducationFragment;
import unnamed.GamePageFragment;
import unnamed.GlobalConfig;
import unnamed.HomePageFragment;
import unnamed.KeyFocusFragment;
import unnamed.LogUtil;
import unnamed.ConfirmWithHoverDialog;
import unnamed.PageListener;
import unnamed.PreferenceUtil;
import unnamed.SystemAppDialog;
import unnamed.RequestCallback;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ObjectConverter;
import unnamed.ResponseMapper;
import unnamed.ScreenUtil;
import unnamed.SettingDialog;
import unnamed.SettingItem;
import unnamed.StatusBean;
import unnamed.ToolPageFragment;
import unnamed.DownloadListener;
import unnamed.UpdateManager;
import unnamed.VideoPageFragment;
import unnamed.WebCacheDatabase;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static Map<String, String> pushData;
    private final static String TAG = MainActivity.class.getSimpleName();
    private static int retryCount = 3;
    public static int bottomBarState = 0;
    private static final String[] PAGE_TAGS = new String[]{"APP", "AGGREGATION", "HOME", "GAME", "VIDEO", "EDUCATION", "TOOL"};
    public static boolean isRunning = false;
    private WebCacheDatabase dataHelper;
    private SharedPreferences prefs;
    private AppDownloader downloadManager;
    private DownloadDbHelper apkDbHelper;
    private ImageView appMenuIcon;
    private FrameLayout searchLayout;
    private FrameLayout cleanLayout;
    private FrameLayout downLayout;
    private FrameLayout userLayout;
    private FrameLayout fileLayout;
    private FrameLayout pushLayout;
    private FrameLayout settingLayout; //设置
    private TextView searchText;
    private TextView cleanText;
    private TextView downText;
    private TextView userText;
    private TextView fileText;
    private float touchDownY;
    private float touchUpX;
    private float touchUpY;
    private Bitmap loadingBitmap;//加载页面的图片
    private Context context;
    private AnimationDrawable loadingAnim;
    private ImageSwitcher imageSwitcher;
    private ImageView logoView;
    private ImageView versionView;
    private Intent serviceIntent;
    private NetBroadcastReceiver netReceiver;
    private IntentFilter netFilter;
    private TextView pushText;
    private TextView settingText;
    private RelativeLayout bottomBar;
    private SettingDialog settingsDialog;
    private List<LocalAppInfo> localApps;
    private TextView appTabText;
    private TextView aggregationText;
    private TextView homeText;
    private TextView gameText;
    private TextView videoText;
    private TextView educationText;
    private TextView toolText;
    private RelativeLayout appTab;
    private RelativeLayout aggregationTab;
    private RelativeLayout homeTab;
    private RelativeLayout gameTab;
    private RelativeLayout videoTab;
    private RelativeLayout educationTab;
    private RelativeLayout toolTab;
    private RelativeLayout loadingBgLayout;
    private float touchDownX;
    public Boolean isEtagEmpty;
    private boolean textFocused;
    private FocusImageView focusHover;
    private float indicatorX;
    private int previousPage;
    private ArrayList<RelativeLayout> tabLayouts = new ArrayList<>();
    private boolean bottomToolFocused = false;
    private boolean firstFocus = false;
    private View lastFocusView = null;
    private View bottomToolView = null;
    private final int INDEX_ZERO = 0;
    private final int INDEX_TWO = 2;
    private final int INDEX_THREE = 3;
    public final int MSG_FIRST_FOCUS = 12;
    public final int MSG_CLOSE_LOADING = 14;
    public final int MSG_FOCUS_HEAD = 16;
    public final int MSG_NETWORK_ERROR = 18;
    private boolean homeScrolled = false;
    private boolean gameScrolled = false;
    private boolean exitToastShown = false;//退出的toast
    private ArrayList<ApkInfoItem> pendingApks = new ArrayList<>();
    private boolean firstLoad = true;
    private HashMap<String, String> pageTitles = new HashMap<>();
    private ArrayList<String> pageKeys = new ArrayList<>();
    private List<MiniApkInfoItem> recommendList = null;
    private int defaultPage = 1;
    private int focusIndex = 1;
    private Handler uiHandler = new Handler();
    private HomePageDataItem homeData = null;
    private EducationDataItem educationData = null;
    private ToolDataItem toolData = null;
    private GameDataItem gameData = null;
    private VideoDataItem videoData = null;
    private AggregationDataItem aggregationData = null;
    private AppUpdateDataItem updateData = null;
    FragmentManager fragmentManager = null;
    private KeyFocusFragment currentFragment = null;
    private KeyFocusFragment appFragment = null;
    private int currentPage = -1;
    View.OnKeyListener leftKeyListener = null;
    View.OnKeyListener rightKeyListener = null;
    private Intent tuisongIntent = null;
    private boolean fromSavedState = false;

    // 主界面消息处理
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = 0;
            switch (msg.what) {
                case 0: {
                    List list = (List) msg.getData().getParcelableArrayList("app").get(0);
                    MainActivity.this.localApps = new ArrayList<>();
                    for (LocalAppInfo info : (List<LocalAppInfo>) list) {
                        if (!info.mPackage.equals("-1")) {
                            MainActivity.this.localApps.add(info);
                        }
                    }
                    break;
                }
                case 2: {
                    LogUtil.debug(TAG, "updateInitData");
                    Intent intent = new Intent("com.selmetra.init.compelete");
                    MainActivity.this.sendBroadcast(intent);
                    if (pageKeys.contains("kuaibo")) {
                        tabLayouts.add(aggregationTab);
                        aggregationTab.setVisibility(View.VISIBLE);
                        aggregationText.setText(pageTitles.get("kuaibo"));
                    }
                    tabLayouts.add(homeTab);
                    homeTab.setVisibility(View.VISIBLE);
                    for (; i < pageKeys.size(); i++) {
                        String key = pageKeys.get(i);
                        if (key.equals("1")) {
                            try {
                                tabLayouts.add(videoTab);
                                videoTab.setVisibility(View.VISIBLE);
                                videoText.setText(pageTitles.get("1"));
                            } catch (Exception e1) {
                            }
                        } else if (key.equals("games")) {
                            try {
                                tabLayouts.add(gameTab);
                                gameTab.setVisibility(View.VISIBLE);
                                gameText.setText(pageTitles.get("games"));
                                gameText.setOnKeyListener(new View.OnKeyListener() {
                                    @Override
                                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                                        }
                                        return false;
                                    }
                                });
                            } catch (Exception e1) {
                            }
                        } else if (key.equals("2")) {
                            try {
                                tabLayouts.add(educationTab);
                                educationTab.setVisibility(View.VISIBLE);
                                educationText.setText(pageTitles.get("2"));
                            } catch (Exception e1) {
                            }
                        } else if (key.equals("3")) {
                            try {
                                tabLayouts.add(toolTab);
                                toolTab.setVisibility(View.VISIBLE);
                                toolText.setText(pageTitles.get("3"));
                            } catch (Exception e1) {
                            }
                        }
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int kuaiboPage = 2;
                            if (tabLayouts.size() <= defaultPage) {
                                defaultPage = tabLayouts.size() - 1;
                            }
                            if (defaultPage == -1) {
                                if (pageKeys.contains("kuaibo")) {
                                    defaultPage = 2;
                                } else {
                                    defaultPage = 1;
                                }
                                SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("kantvstore",
                                        Context.MODE_PRIVATE);
                                defaultPage = sharedPreferences.getInt("defaultPage",
                                        !pageKeys.contains("kuaibo") ? 1 : kuaiboPage);
                            }
                            tabLayouts.get(defaultPage).requestFocus();
                        }
                    }, 0L);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tabLayouts.size() <= defaultPage) {
                                defaultPage = tabLayouts.size() - 1;
                            }
                            if (defaultPage == -1) {
                                SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("kantvstore",
                                        Context.MODE_PRIVATE);
                                defaultPage = sharedPreferences.getInt("defaultPage",
                                        pageKeys.contains("kuaibo") ? 2 : 1);
                            }
                            tabLayouts.get(defaultPage).setFocusable(true);
                            tabLayouts.get(defaultPage).setFocusableInTouchMode(true);
                            tabLayouts.get(defaultPage).setBackgroundResource(R.drawable.text_hover_bg);
                            textFocused = true;
                            MainActivity.this.showPage(tabLayouts.get(defaultPage), defaultPage);
                            if (defaultPage == 0) {
                                bottomBar.setVisibility(View.GONE);
                                MainActivity.bottomBarState = 2;
                                MainActivity.this.setToolsFocusable(false);
                            } else {
                                bottomBar.setVisibility(View.VISIBLE);
                                MainActivity.this.setToolsFocusable(true);
                            }
                            TextView view = (TextView) tabLayouts.get(defaultPage).findViewWithTag("text");
                            view.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                            view.setTextColor(-1);
                            float offset = 0.0F;
                            switch (defaultPage) {
                                case 0: {
                                    offset = ScreenUtil.scaleWidth(40.0F);
                                    focusIndex = 0;
                                    break;
                                }
                                case 1: {
                                    offset = ScreenUtil.scaleWidth(290.0F);
                                    focusIndex = 1;
                                    break;
                                }
                                case 2: {
                                    offset = ScreenUtil.scaleWidth(490.0F);
                                    focusIndex = 2;
                                    break;
                                }
                                case 3: {
                                    offset = ScreenUtil.scaleWidth(690.0F);
                                    focusIndex = 3;
                                    break;
                                }
                                case 4: {
                                    offset = ScreenUtil.scaleWidth(890.0F);
                                    focusIndex = 4;
                                    break;
                                }
                                case 5: {
                                    offset = ScreenUtil.scaleWidth(1090.0F);
                                    focusIndex = 5;
                                    break;
                                }
                                case 6: {
                                    offset = ScreenUtil.scaleWidth(1290.0F);
                                    focusIndex = 6;
                                    break;
                                }
                                default:
                                    break;
                            }
                            indicatorX = offset;
                            previousPage = defaultPage;
                            tabLayouts.get(defaultPage).requestFocus();
                        }
                    }, 0L);
                    MainActivity.this.setTextFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            MainActivity.this.onTabFocusChange(view, hasFocus);
                        }
                    });
                    LogUtil.debug(TAG, "sendEmptyMessageDelayed DISMISSLOADINGLAY");
                    mainHandler.sendEmptyMessageDelayed(17, 2000L);
                    MainActivity.this.setTextOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int page = (Integer) view.getTag();
                            if (previousPage != page) {
                                view.setBackgroundResource(R.drawable.text_hover_bg);
                                view.requestFocus();
                                view.findViewWithTag("text").animate().scaleX(1.11F).scaleY(1.11F)
                                        .setDuration(0L).start();
                                ((TextView) view.findViewWithTag("text")).setTextColor(-1);
                                tabLayouts.get(previousPage).setBackgroundResource(R.color.transparent);
                                TextView previousText = (TextView) tabLayouts.get(previousPage).findViewWithTag("text");
                                previousText.setTextColor(MainActivity.this.getResources().getColor(R.color.bargray));
                                previousText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                                if (page == 0) {
                                    AppPageFragment fragment = (AppPageFragment) appFragment;
                                    fragment.setActive(true);
                                    fragment.gridView.setFocusable(false);
                                    bottomBar.setVisibility(View.GONE);
                                    MainActivity.bottomBarState = 2;
                                    MainActivity.this.setToolsFocusable(false);
                                } else {
                                    ((AppPageFragment) appFragment).setActive(false);
                                    bottomBar.setVisibility(View.VISIBLE);
                                    MainActivity.this.setToolsFocusable(true);
                                }
                                if (page > previousPage) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.this.showPage(view, page);
                                        }
                                    }, 0L);
                                } else if (page < previousPage) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.this.showPage(view, page);
                                        }
                                    }, 0L);
                                }
                                float offset = 0.0F;
                                switch (page) {
                                    case 0: {
                                        offset = ScreenUtil.scaleWidth(40.0F);
                                        focusIndex = 0;
                                        break;
                                    }
                                    case 1: {
                                        offset = ScreenUtil.scaleWidth(290.0F);
                                        focusIndex = 1;
                                        break;
                                    }
                                    case 2: {
                                        offset = ScreenUtil.scaleWidth(490.0F);
                                        focusIndex = 2;
                                        break;
                                    }
                                    case 3: {
                                        offset = ScreenUtil.scaleWidth(690.0F);
                                        focusIndex = 3;
                                        break;
                                    }
                                    case 4: {
                                        offset = ScreenUtil.scaleWidth(890.0F);
                                        focusIndex = 4;
                                        break;
                                    }
                                    case 5: {
                                        offset = ScreenUtil.scaleWidth(1090.0F);
                                        focusIndex = 5;
                                        break;
                                    }
                                    case 6: {
                                        offset = ScreenUtil.scaleWidth(1290.0F);
                                        focusIndex = 6;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                indicatorX = offset;
                                previousPage = page;
                            }
                        }
                    });
                    break;
                }
                case 3: {
                    exitToastShown = false;
                    break;
                }
                case 5: {
                    HashMap installInfo = (HashMap) msg.obj;
                    if (installInfo != null) {
                        ApkInfoItem item = new ApkInfoItem();
                        item.setFile((String) installInfo.get("filePath"));
                        downloadManager.installApk(item, MainActivity.this);
                        installInfo.remove("versionName");
                        installInfo.remove("fileName");
                        installInfo.remove("filePath");
                        installInfo.remove("iconPath");
                        MobclickAgent.onEvent(MainActivity.this, "4_Push", installInfo);
                    }
                    break;
                }
                case 8: {
                    HashMap pushInfo = (HashMap) msg.obj;
                    if (pushInfo != null) {
                        String url = (String) pushInfo.get("url");
                        String name = (String) pushInfo.get("name");
                        String icon = (String) pushInfo.get("icon");
                        String packageName = (String) pushInfo.get("packages");
                        String apkId = (String) pushInfo.get("apkid");
                        if (url != null && url.length() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ApkInfoItem item = new ApkInfoItem();
                                    item.setPackageName(packageName);
                                    item.setUrl(url + "&channel=" + GlobalConfig.channel);
                                    item.setIconUrl(icon);
                                    item.setName(name);
                                    if (CommonUtils.isNumber(apkId)) {
                                        item.setApkid(Integer.parseInt(apkId));
                                    } else {
                                        item.setApkid(0);
                                    }
                                    try {
                                        Thread.sleep(10L);
                                    } catch (InterruptedException e2) {
                                        e2.printStackTrace();
                                    }
                                    Looper.prepare();
                                    MainActivity.this.showDownloadingDialog(name + "\u6b63\u5728\u4e0b\u8f7d...");
                                    if (downloadManager != null) {
                                        downloadManager.startDownload(item);
                                    }
                                    pushInfo.remove("url");
                                    pushInfo.remove("name");
                                    pushInfo.remove("icon");
                                    pushInfo.remove("packages");
                                    pushInfo.remove("apkid");
                                    MobclickAgent.onEvent(MainActivity.this, "4_Push", pushInfo);
                                    Looper.loop();
                                }
                            }).start();
                        }
                    }
                    break;
                }
                case MSG_FIRST_FOCUS:
                    LogUtil.debug(TAG, "FIRST_FOCUS : " + firstFocus);
                    if (firstFocus) {
                        firstFocus = false;
                        tabLayouts.get(defaultPage).setFocusableInTouchMode(true);
                        tabLayouts.get(defaultPage).setFocusable(true);
                        tabLayouts.get(defaultPage).requestFocus();
                        mainHandler.sendEmptyMessage(MSG_CLOSE_LOADING);
                    }
                    break;
                case MSG_CLOSE_LOADING: {
                    LogUtil.debug(TAG, "CLOSELOADING");
                    MainActivity.this.closeLoading();
                    serviceIntent = new Intent(MainActivity.this, CheckMyAppUpdateService.class);
                    MainActivity.this.bindService(serviceIntent, updateConnection, Context.BIND_AUTO_CREATE);
                    if (!fromSavedState) {
                        MainActivity.this.checkFirstRecommend();
                    }
                    MainActivity.this.setTabsFocusable(true);
                    break;
                }
                case MSG_FOCUS_HEAD:
                    if (tabLayouts.size() > 0) {
                        RelativeLayout layout = tabLayouts.get(0);
                        layout.setFocusableInTouchMode(true);
                        layout.setFocusable(true);
                        layout.requestFocus();
                    }
                    break;
                case 17: {
                    LogUtil.debug(TAG, "DISMISSLOADINGLAY");
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
                        loadingBitmap.recycle();
                        loadingBitmap = null;
                    }
                    loadingBgLayout.setVisibility(View.GONE);
                    LogUtil.debug(TAG, "sendEmptyMessage FIRST_FOCUS");
                    mainHandler.sendEmptyMessage(MSG_FIRST_FOCUS);
                    break;
                }
                case MSG_NETWORK_ERROR:
                    MainActivity.this.showNetworkErrorDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private CheckMyAppUpdateService updateService = null;
    private boolean isVisible = false;

    ServiceConnection updateConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (isVisible) {
                LogUtil.debug(TAG, "CheckMyAppUpdateService connect!!!");
                updateService = ((CheckMyAppUpdateService.LocalBinder) binder).getService();
                updateService.startCheck(MainActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.debug(TAG, "CheckMyAppUpdateService disconnect!!!");
            updateService = null;
        }
    };

    private AdapterView.OnItemClickListener recommendClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String packageName = recommendList.get(position).getPackageName();
            LogUtil.debug(TAG, "recommendClickListener onItemClick mPackage=" + packageName);
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                MobclickAgent.onEvent(context, "6_Live", "\u4e0b\u8f7d\u76f4\u64ad" + packageName);
                Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.DetailActivity");
                intent.putExtra("url", recommendList.get(position).getUrl());
                intent.putExtra("pkg", recommendList.get(position).getPackageName());
                context.startActivity(intent);
                LinearLayout layout = new LinearLayout(context);
                TextView installView = new TextView(context);
                installView.setText("");
                installView.setBackgroundResource(R.drawable.install);
                layout.addView(installView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(504.0F),
                        (int) ScreenUtil.scaleHeight(133.0F)));
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(81, 0, (int) ScreenUtil.scaleHeight(90.0F));
                toast.setView(layout);
                toast.show();
            } else {
                MobclickAgent.onEvent(context, "6_Function", "\u76f4\u64ad");
                MobclickAgent.onEvent(context, "6_Live", "\u5176\u4ed6\u76f4\u64ad:" + packageName);
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                prefs = context.getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("default_live", packageName);
                editor.commit();
            }
        }
    };

    //apk 广播
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int i = 0;
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String dataString = intent.getDataString();
                    LogUtil.debug(TAG, "pkgName=" + dataString);
                    String packageName = dataString.substring(8, dataString.length());
                    ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateApkList;
                    if (updateList != null) {
                        for (int j = 0; j < updateList.size(); j++) {
                            if (updateList.get(j).getPackageName().equals(packageName)) {
                                updateList.remove(j);
                                break;
                            }
                        }
                    }
                    for (; i < pendingApks.size(); i++) {
                        ApkInfoItem item = pendingApks.get(i);
                        LogUtil.debug(TAG, "apk=" + item.getPackageName());
                        if (item.getPackageName() != null && item.getPackageName().equals(packageName)) {
                            File file = new File(item.getFile());
                            if (file.exists()) {
                                int available = new FileInputStream(file).available();
                                file.delete();
                                LogUtil.info(TAG, "Main  TuisongService.TUISONGINSTALL_ACTION_COMPLETE");
                                MainActivity.this.sendBroadcast(new Intent("teldenex.appstore.tuisong.install.complete"));
                                Toast.makeText(MainActivity.this,
                                        "\u5df2\u81ea\u52a8\u6e05\u7406\u5b89\u88c5\u5305" + AppHelper.formatSizeShort(available),
                                        Toast.LENGTH_LONG).show();
                                apkDbHelper.deleteDownload(item.getPackageName());
                            }
                        }
                    }
                    if (previousPage == 0 && !textFocused) {
                        ((AppPageFragment) appFragment).addApkInfo(packageName, true);
                    } else {
                        ((AppPageFragment) appFragment).addApkInfo(packageName, false);
                    }
                    if (currentFragment != null) {
                        currentFragment.onStatusChanged(packageName, true);
                    }
                } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                    String dataString = intent.getDataString();
                    String packageName = dataString.substring(8, dataString.length());
                    LogUtil.debug(TAG, "----ACTION_PACKAGE_REMOVED previousPage:" + previousPage
                            + " typeTextFocusFlag:" + textFocused);
                    if (previousPage == 0 && !textFocused) {
                        ((AppPageFragment) appFragment).removeApkInfo(packageName, true);
                    } else {
                        ((AppPageFragment) appFragment).removeApkInfo(packageName, false);
                    }
                    if (currentFragment != null) {
                        currentFragment.onStatusChanged(packageName, false);
                    }
                } else if (intent.getAction().equals("com.selmetra.appstore.download.compelet")) {
                    ApkInfoItem apk = (ApkInfoItem) intent.getSerializableExtra("apk");
                    pendingApks.add(apk);
                    downloadManager.installApk(apk, MainActivity.this);
                    MobclickAgent.onEvent(MainActivity.this, "4_Download", apk.getName());
                } else if (intent.getAction().equals("com.selmetra.appstore.download.tuisong.down")) {
                    Message message = new Message();
                    message.what = 8;
                    message.obj = MainActivity.pushData;
                    mainHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    ConfirmDialog noNetworkDialog = null;

    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            try {
                boolean handled = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (focusHover != null) {
                        focusHover.setVisibility(View.GONE);
                    }
                    bottomToolFocused = false;
                    if (currentFragment != null) {
                        currentFragment.focusDefault();
                    }
                    return handled;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                    if (focusHover != null) {
                        focusHover.setVisibility(View.GONE);
                    }
                    bottomToolFocused = false;
                    return handled;
                }
            } catch (Exception e) {
            }
            return false;
        }
    };

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view != null) {
                if (hasFocus) {
                    MainActivity.this.setToolsFocusable(true);
                    if (currentFragment != null) {
                        currentFragment.onBottomToolFocused();
                    }
                    switch (view.getId()) {
                        case R.id.search_re: {
                            focusHover = (FocusImageView) searchLayout.findViewById(R.id.search_hover);
                            searchText.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.setting_re: {
                            focusHover = (FocusImageView) settingLayout.findViewById(R.id.setting_hover);
                            settingText.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.clean_re: {
                            focusHover = (FocusImageView) cleanLayout.findViewById(R.id.clean_hover);
                            cleanText.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.down_re: {
                            focusHover = (FocusImageView) downLayout.findViewById(R.id.down_hover);
                            downText.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.user_re: {
                            focusHover = (FocusImageView) userLayout.findViewById(R.id.user_hover);
                            userText.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.file_re: {
                            focusHover = (FocusImageView) fileLayout.findViewById(R.id.file_hover);
                            fileText.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.push_re: {
                            focusHover = (FocusImageView) pushLayout.findViewById(R.id.push_hover);
                            pushText.setVisibility(View.VISIBLE);
                            break;
                        }
                        default:
                            break;
                    }
                    if (!bottomToolFocused) {
                        bottomToolFocused = true;
                    }
                    if (focusHover != null) {
                        focusHover.setVisibility(View.VISIBLE);
                        focusHover.setBackgroundResource(R.drawable.tools_focus);
                    }
                    bottomToolView = view;
                } else {
                    if (focusHover != null) {
                        focusHover.setBackgroundResource(R.color.transparent);
                    }
                    switch (view.getId()) {
                        case R.id.search_re:
                            searchText.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.setting_re:
                            settingText.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.clean_re:
                            cleanText.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.down_re:
                            downText.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.user_re:
                            userText.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.file_re:
                            fileText.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.push_re:
                            pushText.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private long lastKeyTime = 0L;

    public static void killBackgroundProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                activityManager.killBackgroundProcesses(info.processName);
            }
        }
    }

    /**
     * 切换fragment
     */
    private void showPage(View view, int page) {
        String tag = null;
        LogUtil.debug(TAG, "showPage page=" + page);
        if (currentPage == page) {
            LogUtil.debug(TAG, "showpage same page,nothing to do !!");
        } else if (page >= tabLayouts.size()) {
            LogUtil.debug(TAG, "showpage wrong page,nothing to do !! page=" + page);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            RelativeLayout layout = tabLayouts.get(page);
            KeyFocusFragment fragment;
            if (layout == appTab) {
                fragment = appFragment;
                setToolsFocusable(false);
                tag = "APP";
            } else if (layout == homeTab) {
                try {
                    fragment = HomePageFragment.newInstance(this, homeData);
                    tag = "HOME";
                } catch (Exception e) {
                    fragment = null;
                }
            } else if (layout == videoTab) {
                try {
                    fragment = VideoPageFragment.newInstance(this, videoData);
                    tag = "VIDEO";
                } catch (Exception e) {
                    fragment = null;
                }
            } else if (layout == gameTab) {
                try {
                    fragment = GamePageFragment.newInstance(this, gameData);
                    tag = "GAME";
                } catch (Exception e) {
                    fragment = null;
                }
            } else if (layout == educationTab) {
                try {
                    fragment = EducationFragment.newInstance(this, educationData);
                    tag = "EDUCATION";
                } catch (Exception e) {
                    fragment = null;
                }
            } else if (layout == toolTab) {
                try {
                    fragment = ToolPageFragment.newInstance(this, toolData);
                    tag = "TOOL";
                } catch (Exception e) {
                    fragment = null;
                }
            } else if (layout == aggregationTab) {
                fragment = AggregationFragment.newInstance(this, aggregationData);
                tag = "AGGREGATION";
            } else {
                fragment = null;
            }
            if (fragment != null) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                    if (currentFragment != appFragment) {
                        transaction.remove(currentFragment);
                    }
                }
                if (page != 0) {
                    transaction.add(R.id.main_viewpager, fragment, tag);
                }
                currentFragment = fragment;
                if (view != null) {
                    currentFragment.onViewReady(view);
                }
                currentFragment.setLeftOnkeyKeyListener(leftKeyListener);
                currentFragment.setRightOnkeyKeyListener(rightKeyListener);
                if (page != 0) {
                    fragment.setSecondaryView(searchLayout);
                    if (bottomToolFocused && focusHover != null) {
                        focusHover.setVisibility(View.VISIBLE);
                    }
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                transaction.show(currentFragment);
                transaction.commitAllowingStateLoss();
                currentPage = page;
            }
        }
    }

    private void resetTabColors() {
        for (int i = 0; i < tabLayouts.size(); i++) {
            tabLayouts.get(i).setBackgroundResource(R.color.transparent);
            ((TextView) tabLayouts.get(i).findViewWithTag("text"))
                    .setTextColor(getResources().getColor(R.color.bargray));
        }
    }

    public synchronized void onTabFocusChange(View view, boolean hasFocus) {
        LogUtil.debug(TAG, "focusChange hasFocus=" + hasFocus + " tag=" + (Integer) view.getTag());
        if (hasFocus && view != null) {
            setTabsFocusable(true);
            resetTabColors();
            textFocused = true;
            switch (view.getId()) {
                case R.id.main_top_type_app_re:
                    appTabText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    appTabText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_aggregation_re:
                    aggregationText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    aggregationText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_home_re:
                    homeText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    homeText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_video_re:
                    videoText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    videoText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_game_re:
                    gameText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    gameText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_education_re:
                    educationText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    educationText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_tool_re:
                    toolText.setTextColor(-1);
                    view.setBackgroundResource(R.drawable.text_hover_bg);
                    toolText.animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                    break;
                default:
                    break;
            }
            int page = (Integer) view.getTag();
            if (page == 0) {
                AppPageFragment fragment = (AppPageFragment) appFragment;
                fragment.setActive(true);
                fragment.gridView.setFocusable(false);
                bottomBar.setVisibility(View.GONE);
                bottomBarState = 2;
                setToolsFocusable(false);
            } else {
                ((AppPageFragment) appFragment).setActive(false);
                bottomBar.setVisibility(View.VISIBLE);
                setToolsFocusable(true);
            }
            if (page > previousPage) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.showPage(view, page);
                    }
                }, 0L);
            } else if (page < previousPage) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.showPage(view, page);
                    }
                }, 0L);
            }
            float offset = 0.0F;
            switch (page) {
                case 0:
                    offset = ScreenUtil.scaleWidth(40.0F);
                    focusIndex = 0;
                    break;
                case 1:
                    offset = ScreenUtil.scaleWidth(290.0F);
                    focusIndex = 1;
                    break;
                case 2:
                    offset = ScreenUtil.scaleWidth(490.0F);
                    focusIndex = 2;
                    break;
                case 3:
                    offset = ScreenUtil.scaleWidth(690.0F);
                    focusIndex = 3;
                    break;
                case 4:
                    offset = ScreenUtil.scaleWidth(890.0F);
                    focusIndex = 4;
                    break;
                case 5:
                    offset = ScreenUtil.scaleWidth(1090.0F);
                    focusIndex = 5;
                    break;
                case 6:
                    offset = ScreenUtil.scaleWidth(1290.0F);
                    focusIndex = 6;
                    break;
                default:
                    break;
            }
            indicatorX = offset;
            previousPage = page;
        } else {
            switch (view.getId()) {
                case R.id.main_top_type_app_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    appTabText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_aggregation_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    aggregationText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_home_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    homeText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_video_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    videoText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_game_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    gameText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_education_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    educationText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                case R.id.main_top_type_tool_re:
                    view.setBackgroundResource(R.drawable.text_unhover_bg);
                    toolText.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                    break;
                default:
                    break;
            }
            textFocused = false;
            lastFocusView = view;
        }
    }

    private void initLoadingView() {
        loadingBgLayout = (RelativeLayout) findViewById(R.id.activity_main_load_bg);
        loadingBgLayout.setBackgroundResource(R.drawable.loading_bg);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.image);
        logoView = (ImageView) findViewById(R.id.logo);
        versionView = (ImageView) findViewById(R.id.version);
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        logoParams.width = (int) ScreenUtil.scaleWidth(380.0F);
        logoParams.height = (int) ScreenUtil.scaleHeight(380.0F);
        logoParams.topMargin = (int) ScreenUtil.scaleHeight(170.0F);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoView.setLayoutParams(logoParams);
        RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) versionView.getLayoutParams();
        versionParams.width = (int) ScreenUtil.scaleWidth(480.0F);
        versionParams.height = (int) ScreenUtil.scaleHeight(620.0F);
        versionParams.topMargin = (int) ScreenUtil.scaleHeight(550.0F);
        versionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        versionView.setLayoutParams(versionParams);
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        RelativeLayout.LayoutParams versionTextParams = (RelativeLayout.LayoutParams) versionText.getLayoutParams();
        versionTextParams.width = (int) ScreenUtil.scaleWidth(200.0F);
        versionTextParams.height = (int) ScreenUtil.scaleHeight(65.0F);
        versionTextParams.topMargin = (int) ScreenUtil.scaleHeight(900.0F);
        versionTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        versionText.setLayoutParams(versionTextParams);
        ScreenUtil.setTextSizeScaled(versionText, 28.0F);
        versionText.setText("V " + CommonUtils.getPackageInfo().versionName);
        RelativeLayout.LayoutParams switcherParams = (RelativeLayout.LayoutParams) imageSwitcher.getLayoutParams();
        switcherParams.width = (int) ScreenUtil.scaleWidth(182.0F);
        switcherParams.height = (int) ScreenUtil.scaleHeight(127.0F);
        switcherParams.topMargin = (int) ScreenUtil.scaleHeight(730.0F);
        switcherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageSwitcher.setLayoutParams(switcherParams);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingAnim = (AnimationDrawable) imageSwitcher.getBackground();
                loadingAnim.start();
            }
        }, 0L);
    }

    private void removeOldFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < PAGE_TAGS.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(PAGE_TAGS[i]);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    @SuppressLint("NewApi")
    private void initMainView() {
        Intent intent = getIntent();
        if (intent != null) {
            defaultPage = intent.getIntExtra("defaultpage", -1);
        }
        removeOldFragments();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppState.mainDestroyed = false;
        isRunning = true;
        firstFocus = true;
        prefs = getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
        dataHelper = WebCacheDatabase.getInstance(getApplicationContext());
        apkDbHelper = DownloadDbHelper.getInstance(getApplicationContext());
        downloadManager = AppDownloader.getInstance();
        ((RelativeLayout) findViewById(R.id.main_bg)).setBackgroundResource(R.drawable.bg);
        appTab = (RelativeLayout) findViewById(R.id.main_top_type_app_re);
        appTabText = (TextView) findViewById(R.id.main_top_type_app);
        appTabText.setTag("text");
        aggregationTab = (RelativeLayout) findViewById(R.id.main_top_type_aggregation_re);
        aggregationText = (TextView) findViewById(R.id.main_top_type_aggregation);
        aggregationTab.setVisibility(View.GONE);
        aggregationText.setTag("text");
        aggregationTab.setNextFocusLeftId(appTab.getId());
        homeTab = (RelativeLayout) findViewById(R.id.main_top_type_home_re);
        homeText = (TextView) findViewById(R.id.main_top_type_home);
        homeTab.setVisibility(View.GONE);
        homeText.setTag("text");
        videoTab = (RelativeLayout) findViewById(R.id.main_top_type_video_re);
        videoText = (TextView) findViewById(R.id.main_top_type_video);
        videoTab.setVisibility(View.GONE);
        videoText.setTag("text");
        gameTab = (RelativeLayout) findViewById(R.id.main_top_type_game_re);
        gameText = (TextView) findViewById(R.id.main_top_type_game);
        gameTab.setVisibility(View.GONE);
        gameText.setTag("text");
        educationTab = (RelativeLayout) findViewById(R.id.main_top_type_education_re);
        educationText = (TextView) findViewById(R.id.main_top_type_education);
        educationTab.setVisibility(View.GONE);
        educationText.setTag("text");
        toolTab = (RelativeLayout) findViewById(R.id.main_top_type_tool_re);
        toolText = (TextView) findViewById(R.id.main_top_type_tool);
        toolTab.setVisibility(View.GONE);
        toolText.setTag("text");
        ScreenUtil.setTextSizeScaled(appTabText, 27.0F);
        ScreenUtil.setTextSizeScaled(aggregationText, 27.0F);
        ScreenUtil.setTextSizeScaled(homeText, 27.0F);
        ScreenUtil.setTextSizeScaled(videoText, 27.0F);
        ScreenUtil.setTextSizeScaled(gameText, 27.0F);
        ScreenUtil.setTextSizeScaled(educationText, 27.0F);
        ScreenUtil.setTextSizeScaled(toolText, 27.0F);
        toolTab.setNextFocusRightId(R.id.main_top_type_tool_re);
        appTab.setNextFocusLeftId(appTab.getId());
        appMenuIcon = (ImageView) findViewById(R.id.app_menu);
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) appMenuIcon.getLayoutParams();
        menuParams.width = (int) ScreenUtil.scaleWidth(360.0F);
        menuParams.height = (int) ScreenUtil.scaleHeight(68.0F);
        menuParams.rightMargin = (int) ScreenUtil.scaleWidth(2.0F);
        appMenuIcon.setLayoutParams(menuParams);
        appMenuIcon.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(25.0F));
        bottomBar = (RelativeLayout) findViewById(R.id.main_bottom_relative);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomParams.leftMargin = (int) ScreenUtil.scaleWidth(93.0F);
        bottomParams.topMargin = (int) ScreenUtil.scaleHeight(950.0F);
        bottomBar.setLayoutParams(bottomParams);
        searchText = (TextView) findViewById(R.id.search_text);
        cleanText = (TextView) findViewById(R.id.clean_text);
        downText = (TextView) findViewById(R.id.down_text);
        userText = (TextView) findViewById(R.id.user_text);
        fileText = (TextView) findViewById(R.id.file_text);
        pushText = (TextView) findViewById(R.id.push_text);
        settingText = (TextView) findViewById(R.id.setting_text);
        ScreenUtil.setTextSizeScaled(searchText, 18.0F);
        ScreenUtil.setTextSizeScaled(cleanText, 18.0F);
        ScreenUtil.setTextSizeScaled(downText, 18.0F);
        ScreenUtil.setTextSizeScaled(userText, 18.0F);
        ScreenUtil.setTextSizeScaled(fileText, 18.0F);
        ScreenUtil.setTextSizeScaled(pushText, 18.0F);
        ScreenUtil.setTextSizeScaled(settingText, 18.0F);
        resizeIcon((ImageView) findViewById(R.id.search_img), 54, 54, false);
        resizeIcon((ImageView) findViewById(R.id.clean_img), 54, 54, false);
        resizeIcon((ImageView) findViewById(R.id.down_img), 54, 54, false);
        resizeIcon((ImageView) findViewById(R.id.user_img), 54, 54, false);
        resizeIcon((ImageView) findViewById(R.id.file_img), 54, 54, false);
        resizeIcon((ImageView) findViewById(R.id.push_img), 54, 54, false);
        resizeIcon((ImageView) findViewById(R.id.setting_img), 54, 54, false);
        searchLayout = (FrameLayout) findViewById(R.id.search_re);
        resizeToolLayout(searchLayout, 68, 68, false);
        cleanLayout = (FrameLayout) findViewById(R.id.clean_re);
        resizeToolLayout(cleanLayout, 68, 68, false);
        downLayout = (FrameLayout) findViewById(R.id.down_re);
        resizeToolLayout(downLayout, 68, 68, false);
        userLayout = (FrameLayout) findViewById(R.id.user_re);
        resizeToolLayout(userLayout, 68, 68, false);
        fileLayout = (FrameLayout) findViewById(R.id.file_re);
        resizeToolLayout(fileLayout, 68, 68, false);
        pushLayout = (FrameLayout) findViewById(R.id.push_re);
        resizeToolLayout(pushLayout, 68, 68, false);
        settingLayout = (FrameLayout) findViewById(R.id.setting_re);
        resizeToolLayout(settingLayout, 68, 68, false);
        initToolsFocusOrder();
        searchLayout.setOnFocusChangeListener(focusListener);
        cleanLayout.setOnFocusChangeListener(focusListener);
        downLayout.setOnFocusChangeListener(focusListener);
        userLayout.setOnFocusChangeListener(focusListener);
        fileLayout.setOnFocusChangeListener(focusListener);
        pushLayout.setOnFocusChangeListener(focusListener);
        settingLayout.setOnFocusChangeListener(focusListener);
        searchLayout.setOnKeyListener(keyListener);
        cleanLayout.setOnKeyListener(keyListener);
        downLayout.setOnKeyListener(keyListener);
        userLayout.setOnKeyListener(keyListener);
        fileLayout.setOnKeyListener(keyListener);
        pushLayout.setOnKeyListener(keyListener);
        settingLayout.setOnKeyListener(keyListener);
        searchLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        RelativeLayout searchItem = (RelativeLayout) findViewById(R.id.search);
        setToolMargin((RelativeLayout) findViewById(R.id.clean));
        setToolMargin((RelativeLayout) findViewById(R.id.down));
        setToolMargin((RelativeLayout) findViewById(R.id.user));
        setToolMargin((RelativeLayout) findViewById(R.id.file));
        setToolMargin((RelativeLayout) findViewById(R.id.push));
        setToolMargin((RelativeLayout) findViewById(R.id.setting));
        leftKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        LogUtil.debug(TAG, "leftOnKeyListener keyCode=" + keyCode + "event.getAction()=" + event.getAction());
                        if (MainActivity.this.previousPage > 0) {
                            Integer target = --MainActivity.this.previousPage;
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.this.moveLeft(target.intValue())) {
                                        MainActivity.this.previousPage++;
                                    }
                                }
                            }, 50L);
                        }
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        };
        rightKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (MainActivity.this.previousPage < tabLayouts.size() - 1) {
                            Integer target = ++MainActivity.this.previousPage;
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.this.moveRight(target.intValue())) {
                                        MainActivity.this.previousPage--;
                                    }
                                }
                            }, 50L);
                        }
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        };
        tabLayouts.add(appTab);
        MyDigitalClock clock = (MyDigitalClock) findViewById(R.id.mediacontrol_digitalclock);
        clock.setTextSize(1, TeldenexStoreApplication.scale * 25.0F);
        RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clock.getLayoutParams();
        clockParams.rightMargin = (int) ScreenUtil.scaleWidth(20.0F);
        clock.setLayoutParams(clockParams);
        clock.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(25.0F));
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.selmetra.appstore.download.compelet");
        downloadFilter.addAction("com.selmetra.appstore.download.tuisong.down");
        registerReceiver(packageReceiver, downloadFilter);
        loadData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > 23) {
                    tuisongIntent = new Intent();
                    tuisongIntent.setAction("com.selmetra.appstore.service.Tuisong");
                    tuisongIntent.setPackage(MainActivity.this.getPackageName());
                    MainActivity.this.startService(tuisongIntent);
                } else {
                    tuisongIntent = new Intent().setClassName(MainActivity.this, "com.selmetra.appstore.service.TuisongService");
                    MainActivity.this.startService(tuisongIntent);
                }
            }
        }).start();
        // 恢复未完成的下载任务
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = apkDbHelper.getAllDownloadsCursor();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    handleItem:
                    {
                        try {
                            ApkInfoItem item = new ApkInfoItem();
                            item.setName(cursor.getString(1));
                            item.setPackageName(cursor.getString(2));
                            item.setState(cursor.getInt(9));
                            item.setProgress(cursor.getInt(10));
                            item.setFile(cursor.getString(11));
                            item.setIconUrl(cursor.getString(6));
                            item.setUrl(cursor.getString(3));
                            item.setScore(6);
                            LogUtil.debug(TAG, "-----main apkInfo.state=" + item.getState());
                            int state = downloadManager.getDownloadState(item.getPackageName());
                            if (!MainActivity.this.fileExists(item.getFile())) {
                                if (state == 4 || state == 6) {
                                    LogUtil.debug(TAG, "-----main cancelDowning:" + item.getPackageName());
                                    downloadManager.removeTask(item.getPackageName());
                                    item.setProgress(0);
                                }
                                if (state != 3) {
                                    item.setState(7);
                                }
                            } else {
                                if (state == 4 || state == 6 || state == 8) {
                                    break handleItem;
                                }
                                if (state == 5) {
                                    LogUtil.debug(TAG, "FAILED delete and restart ");
                                    File file = new File(item.getFile());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    downloadManager.removeTask(item.getPackageName());
                                }
                                LogUtil.debug(TAG, "restartDownload package=" + item.getPackageName());
                                downloadManager.restartDownload(item);
                            }
                            if (item.getState() == 7) {
                                LogUtil.debug(TAG, "\u4efb\u52a1\u91cd\u542f package=" + item.getPackageName());
                                item.setProgress(0);
                                downloadManager.startDownload(item);
                            }
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }).start();
    }

    private boolean fileExists(String path) {
        return new File(path).exists();
    }

    private void checkFirstRecommend() {
        if (UpdateManager.getInstance().getCurrentDialog() != null) {
            LogUtil.debug(TAG, "update is running!!!");
        } else {
            isEtagEmpty = prefs.getString("Etag", "").equals("");
            prefs = getSharedPreferences("firstRecommend", Context.MODE_PRIVATE);
            Boolean firstStart = prefs.getBoolean("firststart", true);
            Boolean isFirst = prefs.getBoolean("isFirst", isEtagEmpty);
            if (isFirst == isEtagEmpty) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isFirst", isFirst);
                editor.commit();
            }
            if (firstStart && isRunning && isFirst) {
                requestInstallRecommend();
            }
        }
    }

    private void loadData() {
        requestAllPageInfo(true);
        subscribeFirstApks();
    }

    private void requestAllPageInfo(boolean isFirst) {
        String versionCode = String.valueOf(CommonUtils.getPackageInfo().versionCode);
        String version = TextUtils.isEmpty(versionCode) ? "503" : versionCode;
        String clientParams = isFirst ? SdkTools.getAppParams(context) : "";
        File cacheFile = new File(getFilesDir(), "mxstore.txt");
        String savedEtag = PreferenceUtil.getString(context, "Etag");
        String etag = !cacheFile.exists() || TextUtils.isEmpty(savedEtag) ? null : savedEtag;
        RequestManager requestManager = RequestManager.getInstance();
        Observable observable = requestManager.getApiService().getUpdateIfChanged(etag, "allpageinfo",
                GlobalConfig.channel, version, clientParams);
        requestManager.subscribe((RxFragmentActivity) context, observable, new RequestCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((Response) o);
            }

            @Override
            public void onSubscribe(Disposable handle) {
            }

            public void handleResponse(Response<Object> result) {
                AppDataParser.parseMainMenu(readBody(result), isFirst);
            }

            @Override
            protected void onError(RequestError error) {
                retryOrUseCache();
            }

            @Override
            public void onComplete() {
            }

            // 200 时缓存数据和 Etag，304 时读取本地缓存
            private String readBody(Response<Object> result) {
                String body;
                if (result.code() == 200) {
                    body = new Gson().toJson(result.body());
                    if (new Gson().fromJson(body, StatusBean.class).status == -1) {
                        body = null;
                    } else {
                        String newEtag = result.headers().get("Etag");
                        PreferenceUtil.putString(MainActivity.this.context, "Etag", newEtag);
                        if (!TextUtils.isEmpty(body)) {
                            SdkTools.saveDataToFile(MainActivity.this.context, body, "mxstore.txt");
                        }
                    }
                } else {
                    body = result.code() == 304 ? SdkTools.getDatafromFile(cacheFile) : null;
                }
                return body;
            }

            private void retryOrUseCache() {
                if (MainActivity.retryCount == 0) {
                    AppDataParser.parseMainMenu(SdkTools.getDatafromFile(cacheFile), isFirst);
                } else {
                    MainActivity.retryCount--;
                    MainActivity.this.requestAllPageInfo(true);
                }
            }
        });
    }

    private void subscribeFirstApks() {
        if (!PreferenceUtil.getBoolean(getApplicationContext(), "FIRST_SUB_APK")) {
            PreferenceUtil.putBoolean(getApplicationContext(), "FIRST_SUB_APK", true);
            reportSubApks(AppListUtils.getFirstSubApks());
        }
    }

    private void reportSubApks(String apks) {
        if (!TextUtils.isEmpty(apks)) {
            RequestManager requestManager = RequestManager.getInstance();
            Observable observable = requestManager.getApiService().postInfo("box", apks)
                    .map(new ObjectConverter()).onErrorResumeNext(new ResponseMapper());
            requestManager.subscribe((RxFragmentActivity) context, observable, new RequestCallback() {
                @Override
                public void onNext(Object o) {
                    handleStatus((StatusBean) o);
                }

                @Override
                public void onSubscribe(Disposable handle) {
                }

                public void handleStatus(StatusBean status) {
                }

                @Override
                protected void onError(RequestError error) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    private void requestInstallRecommend() {
        RequestManager requestManager = RequestManager.getInstance();
        Observable observable = requestManager.getApiService().getRecommend("heji", "zhuangji", "yes", GlobalConfig.channel)
                .map(new ObjectConverter()).onErrorResumeNext(new ResponseMapper());
        requestManager.subscribe((RxFragmentActivity) context, observable, new RequestCallback() {
            @Override
            public void onNext(Object o) {
                handleRecommend((RecommendBean) o);
            }

            @Override
            public void onSubscribe(Disposable handle) {
            }

            public void handleRecommend(RecommendBean bean) {
                MainActivity.this.showRecommendList(AppListUtils.toApkList(bean));
            }

            @Override
            protected void onError(RequestError error) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showRecommendList(List<ApkInfoItem> list) {
        if (list != null && list.size() != 0) {
            Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.TestActivity");
            intent.putExtra("recommendList", (ArrayList) list);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        if (bundle != null) {
            fromSavedState = true;
        }
        netReceiver = new NetBroadcastReceiver();
        netFilter = new IntentFilter();
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, netFilter);
        TeldenexStoreApplication.getInstance().setHandler(mainHandler);
        context = this;
        initLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainActivity.killBackgroundProcesses(MainActivity.this.getApplicationContext());
            }
        }).start();
        if (!isNetworkAvailable()) {
            showNoNetworkDialog();
        } else {
            startMain();
        }
    }

    private void startMain() {
        fragmentManager = getSupportFragmentManager();
        initMainView();
        isVisible = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(HomePageDataItem homeData) {
        LogUtil.debug(TAG, "HomePageDataItem getBigInfoList=" + homeData.getBigInfoList().size());
        this.homeData = homeData;
        pageKeys.add(homeData.getKey());
        pageTitles.put(pageKeys.get(pageKeys.size() - 1), homeData.getName());
        EventBus.getDefault().removeStickyEvent(new HomePageDataItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(EducationDataItem educationData) {
        LogUtil.debug(TAG, "EducationDataItem ");
        this.educationData = educationData;
        pageKeys.add(educationData.getKey());
        pageTitles.put(pageKeys.get(pageKeys.size() - 1), educationData.getName());
        EventBus.getDefault().removeStickyEvent(new EducationDataItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(ToolDataItem toolData) {
        LogUtil.debug(TAG, "ToolDataItem ");
        this.toolData = toolData;
        pageKeys.add(toolData.getKey());
        pageTitles.put(pageKeys.get(pageKeys.size() - 1), toolData.getName());
        EventBus.getDefault().removeStickyEvent(new ToolDataItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(GameDataItem gameData) {
        LogUtil.debug(TAG, "GameDataItem ");
        this.gameData = gameData;
        pageKeys.add(gameData.getKey());
        pageTitles.put(pageKeys.get(pageKeys.size() - 1), gameData.getName());
        EventBus.getDefault().removeStickyEvent(new GameDataItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(VideoDataItem videoData) {
        LogUtil.debug(TAG, "VideoDataItem ");
        this.videoData = videoData;
        pageKeys.add(videoData.getKey());
        pageTitles.put(pageKeys.get(pageKeys.size() - 1), videoData.getName());
        EventBus.getDefault().removeStickyEvent(new VideoDataItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(AggregationDataItem aggregationData) {
        LogUtil.debug(TAG, "AggregationDataItem ");
        this.aggregationData = aggregationData;
        pageKeys.add(aggregationData.getKey());
        pageTitles.put(pageKeys.get(pageKeys.size() - 1), aggregationData.getName());
        EventBus.getDefault().removeStickyEvent(new AggregationDataItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(AppUpdateDataItem item) {
        LogUtil.debug(TAG, "AppUpdateDataItem ");
        TeldenexStoreApplication.updateApkList = item.getInfoList();
        initAppFragment();
        EventBus.getDefault().removeStickyEvent(new AppUpdateDataItem());
        Message message = mainHandler.obtainMessage(2, null);
        mainHandler.sendMessage(message);
    }

    public void initAppFragment() {
        AppPageFragment fragment = AppPageFragment.newInstance();
        PageListener callback = new PageListener() {
            @Override
            public void onFocusSuspend() {
                for (int i = 0; i < tabLayouts.size(); i++) {
                    tabLayouts.get(i).setFocusable(false);
                }
            }

            @Override
            public void onFocusRestore() {
                for (int i = 0; i < tabLayouts.size(); i++) {
                    tabLayouts.get(i).setFocusable(true);
                }
            }
        };
        fragment.setPageListener(callback);
        TeldenexStoreApplication.getInstance().setCallback(callback);
        appFragment = fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_viewpager, appFragment, "APP");
        transaction.hide(appFragment);
        transaction.commit();
    }

    private void resumeState() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        if (TeldenexStoreApplication.updateApkList != null) {
            for (int i = 0; i < TeldenexStoreApplication.updateApkList.size(); i++) {
                if (TeldenexStoreApplication.updateApkList.get(i).getState() == 6) {
                    TeldenexStoreApplication.updateApkList.remove(i);
                    i--;
                }
            }
        }
        if (bottomToolFocused && bottomToolView != null && currentPage != -1 && currentPage != 0) {
            LogUtil.debug(TAG, "currentPage=" + currentPage + " bottomToolFocusFlag=" + bottomToolFocused
                    + " bottomToolView=" + bottomToolView);
            bottomToolView.requestFocus();
        }
        if (currentPage == 0) {
            appFragment.refresh();
        }
    }

    @Override
    public void onStart() {
        LogUtil.debug(TAG, "onStart");
        super.onStart();
        isVisible = true;
    }

    @Override
    public void onStop() {
        LogUtil.debug(TAG, "onStop");
        super.onStop();
        isVisible = false;
        UpdateManager.getInstance().dismissDialogs();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        LogUtil.debug(TAG, "onResume");
        resumeState();
        // the bundled file manager (file_re) runs on the host's context, as the older store set it up
        com.obdevo.tv.ObdeVoAgent.getInstance().init(getApplicationContext());
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
        isVisible = false;
    }

    private void setTextFocusChangeListener(View.OnFocusChangeListener listener) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            tabLayouts.get(i).setTag(Integer.valueOf(i));
            tabLayouts.get(i).setOnFocusChangeListener(listener);
            tabLayouts.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    boolean handled = true;
                    if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (currentFragment != null && currentFragment.getLeftView() != null) {
                                if (currentFragment.isFocusApplied()) {
                                    currentFragment.getLeftView().requestFocus();
                                } else {
                                    handled = false;
                                }
                            }
                        } else {
                            handled = false;
                        }
                    }
                    return handled;
                }
            });
        }
    }

    private void setTextOnClickListener(View.OnClickListener listener) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            tabLayouts.get(i).setOnClickListener(listener);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        isRunning = false;
        AppState.mainDestroyed = true;
        UpdateManager.downloadCancelled = true;
        isVisible = false;
        noNetworkDialog = null;
        EventBus.getDefault().unregister(this);
        try {
            // 清理推送目录
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (dataHelper != null) {
                        dataHelper.clearAll();
                        File pushDir = new File(MainActivity.this.getPushDir());
                        if (pushDir.exists() && pushDir.isDirectory()) {
                            String[] names = pushDir.list();
                            if (names != null) {
                                for (int i = 0; i < names.length; i++) {
                                    File entry = new File(pushDir.getAbsolutePath(), names[i]);
                                    if (entry.exists()) {
                                        if (entry.isDirectory()) {
                                            String[] children = entry.list();
                                            if (children != null) {
                                                for (int j = 0; j < children.length; j++) {
                                                    File child = new File(entry.getAbsolutePath(), children[j]);
                                                    if (child.exists()) {
                                                        child.delete();
                                                    }
                                                }
                                            }
                                        } else {
                                            entry.delete();
                                        }
                                    }
                                }
                            }
                        }
                        dataHelper.close();
                        dataHelper = null;
                        LogUtil.debug(TAG, "onDestroy mDataSqlLiteHelp destroy out.");
                    }
                }
            }).start();
            MobclickAgent.onKillProcess(this);
            unregisterReceiver(packageReceiver);
            unregisterReceiver(netReceiver);
            if (updateService != null) {
                unbindService(updateConnection);
            }
            downloadManager.cancelAll();
            apkDbHelper.close();
            apkDbHelper.closeDb();
            apkDbHelper = null;
            UpdateManager updateManager = UpdateManager.getInstance();
            if (downloadManager.getListener() != null) {
                downloadManager.setListener((DownloadListener) null);
            }
            updateManager.release();
            if (currentFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(currentFragment);
                if (currentFragment != appFragment) {
                    transaction.remove(appFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
        System.exit(0);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched;
        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            if (loadingBgLayout != null && loadingBgLayout.getVisibility() == View.VISIBLE) {
                if (exitToastShown) {
                    exitApp();
                    dispatched = super.dispatchKeyEvent(event);
                } else {
                    exitToastShown = true;
                    View view = View.inflate(context, R.layout.toast, null);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((TextView) view
                            .findViewById(R.id.toast_textview)).getLayoutParams();
                    layoutParams.width = (int) ScreenUtil.scaleWidth(397.0F);
                    layoutParams.height = (int) ScreenUtil.scaleHeight(103.0F);
                    Toast toast = new Toast(this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(81, 0, (int) ScreenUtil.scaleHeight(90.0F));
                    toast.setView(view);
                    toast.show();
                    mainHandler.sendEmptyMessageDelayed(3, 2000L);
                    dispatched = true;
                }
            } else if (bottomToolFocused) {
                dispatched = super.dispatchKeyEvent(event);
            } else if (previousPage == 0 && !textFocused) {
                for (int i = 0; i < tabLayouts.size(); i++) {
                    tabLayouts.get(i).setFocusable(true);
                }
                tabLayouts.get(0).requestFocus();
                dispatched = true;
            } else if (!textFocused && previousPage != -1) {
                tabLayouts.get(previousPage).requestFocus();
                dispatched = true;
            } else if (exitToastShown) {
                dispatched = super.dispatchKeyEvent(event);
            } else {
                exitToastShown = true;
                View view = View.inflate(context, R.layout.toast, null);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((TextView) view
                        .findViewById(R.id.toast_textview)).getLayoutParams();
                layoutParams.width = (int) ScreenUtil.scaleWidth(397.0F);
                layoutParams.height = (int) ScreenUtil.scaleHeight(103.0F);
                Toast toast = new Toast(this);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(81, 0, (int) ScreenUtil.scaleHeight(90.0F));
                toast.setView(view);
                try {
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainHandler.sendEmptyMessageDelayed(3, 2000L);
                dispatched = true;
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (previousPage != 0 && localApps != null) {
                    MobclickAgent.onEvent(this, "6_Function", "\u5feb\u6377\u5e94\u7528");
                    SystemAppDialog dialog = new SystemAppDialog(this, localApps, getString(R.string.common_app));
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = (int) ScreenUtil.scaleWidth(1236.0F);
                    attributes.height = (int) ScreenUtil.scaleHeight(698.0F);
                    dialog.getWindow().setAttributes(attributes);
                    return true;
                }
            } else if (loadingBgLayout != null && loadingBgLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
            dispatched = super.dispatchKeyEvent(event);
        }
        return dispatched;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_re:
                MobclickAgent.onEvent(this, "6_Tools", "\u7efc\u5408\u641c\u7d22");
                startActivity(new Intent().setClassName(this, "com.selmetra.appstore.SearchActivity"));
                break;
            case R.id.setting_re: {
                MobclickAgent.onEvent(this, "6_Tools", "\u5e94\u7528\u8bbe\u7f6e");
                boolean hasKuaibo = pageKeys.contains("kuaibo");
                GlobalConfig.defaultPage = hasKuaibo ? 2 : 1;
                Resources resources = getResources();
                String[] settingNames = resources.getStringArray(R.array.setting_name);
                String[] onOff = resources.getStringArray(R.array.on_off);
                String[] defaultPages = resources.getStringArray(R.array.defaultpage);
                List<SettingItem> list = new ArrayList<>();
                SettingItem systemStart = new SettingItem();
                systemStart.title = settingNames[0];
                systemStart.options.add(onOff[0]);
                systemStart.options.add(onOff[1]);
                systemStart.key = "system_start";
                systemStart.selected = AppHelper.getSetting("system_start", this);
                list.add(systemStart);
                SettingItem defaultPageItem = new SettingItem();
                defaultPageItem.title = settingNames[1];
                if (hasKuaibo) {
                    defaultPageItem.options.add(defaultPages[0]);
                    defaultPageItem.options.add(pageTitles.get("kuaibo"));
                    defaultPageItem.options.add(defaultPages[2]);
                } else {
                    defaultPageItem.options.add(defaultPages[0]);
                    defaultPageItem.options.add(defaultPages[2]);
                }
                defaultPageItem.key = "defaultPage";
                defaultPageItem.selected = AppHelper.getSetting("defaultPage", this);
                list.add(defaultPageItem);
                SettingItem updateStart = new SettingItem();
                updateStart.title = settingNames[2];
                updateStart.options.add(onOff[0]);
                updateStart.options.add(onOff[1]);
                updateStart.key = "update_start";
                updateStart.selected = AppHelper.getSetting("update_start", this);
                list.add(updateStart);
                SettingItem installType = new SettingItem();
                installType.title = settingNames[3];
                installType.options.add(onOff[0]);
                installType.options.add(onOff[1]);
                installType.key = "install_type";
                installType.selected = AppHelper.getSetting("install_type", this);
                list.add(installType);
                SettingItem lastItem = new SettingItem();
                lastItem.title = settingNames[3];
                lastItem.key = "";
                list.add(lastItem);
                settingsDialog = new SettingDialog(this, R.style.dialog, hasKuaibo, list, v);
                settingsDialog.show();
                WindowManager.LayoutParams attributes = settingsDialog.getWindow().getAttributes();
                attributes.width = (int) ScreenUtil.scaleWidth(1392.0F);
                attributes.height = (int) ScreenUtil.scaleHeight(758.0F);
                settingsDialog.getWindow().setAttributes(attributes);
                break;
            }
            case R.id.clean_re: {
                MobclickAgent.onEvent(this, "6_Tools", "\u4e00\u952e\u6e05\u7406");
                CleanDialog cleanDialog = new CleanDialog(context, R.style.dialog);
                cleanDialog.show();
                WindowManager.LayoutParams attributes = cleanDialog.getWindow().getAttributes();
                attributes.width = (int) ScreenUtil.scaleWidth(900.0F);
                attributes.height = (int) ScreenUtil.scaleHeight(600.0F);
                cleanDialog.getWindow().setAttributes(attributes);
                break;
            }
            case R.id.down_re:
                MobclickAgent.onEvent(this, "6_Tools", "\u4e0b\u8f7d\u4e2d\u5fc3");
                cleanLayout.clearAnimation();
                startActivity(new Intent().setClassName(this, "com.selmetra.appstore.DownloadManagerActivity"));
                break;
            case R.id.user_re:
                MobclickAgent.onEvent(this, "6_Tools", "\u7528\u6237\u4e2d\u5fc3");
                startActivity(new Intent().setClassName(this, "com.selmetra.appstore.UserManagerActivity"));
                break;
            case R.id.push_re:
                MobclickAgent.onEvent(this, "6_Tools", "\u8fdc\u7a0b\u63a8\u9001");
                startActivity(new Intent().setClassName(this, "com.selmetra.appstore.RemoteInstallActivity"));
                break;
            case R.id.file_re:
                startActivity(new Intent().setClassName(this, "com.obdevo.tv.view.StartupActivity"));
                break;
            default:
                break;
        }
    }

    public String getPushDir() {
        String absolutePath;
        if (Environment.getExternalStorageState().equals("mounted")) {
            absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            absolutePath = null;
        }
        File file;
        if (!CommonUtils.isExternalStorageDisabled() && absolutePath != null) {
            file = new File(absolutePath + "/teldenexStore/push");
            if (!file.exists() || file.isFile()) {
                AppHelper.setFilePermissions(file.getAbsolutePath());
                file.mkdirs();
            }
        } else {
            file = new File(getFilesDir() + "/push");
            if (!file.exists() || file.isFile()) {
                file.mkdirs();
                AppHelper.setFilePermissions(file.getAbsolutePath());
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                touchUpY = event.getY();
                if (touchUpX - touchDownX > ScreenUtil.getHorizontalSwipeThreshold()) {
                    if (previousPage > 0) {
                        if (currentFragment instanceof HomePageFragment && homeScrolled) {
                            currentFragment.setProgress((int) ScreenUtil.scaleWidth(-950.0F), 0);
                            homeScrolled = false;
                        } else if (currentFragment instanceof GamePageFragment && gameScrolled) {
                            currentFragment.setProgress((int) ScreenUtil.scaleWidth(-400.0F), 0);
                            gameScrolled = false;
                        } else {
                            tabLayouts.get(currentPage).setBackgroundResource(R.drawable.text_hover_bg);
                            textFocused = true;
                            int target = previousPage - 1;
                            tabLayouts.get(target).setFocusable(true);
                            tabLayouts.get(target).setFocusableInTouchMode(true);
                            tabLayouts.get(target).requestFocus();
                        }
                    }
                    return true;
                }
                if (touchDownX - touchUpX > ScreenUtil.getHorizontalSwipeThreshold()) {
                    if (previousPage < tabLayouts.size() - 1) {
                        if (currentFragment instanceof HomePageFragment && !homeScrolled) {
                            currentFragment.setProgress((int) ScreenUtil.scaleWidth(950.0F), 0);
                            homeScrolled = true;
                        } else if (currentFragment instanceof GamePageFragment && !gameScrolled) {
                            currentFragment.setProgress((int) ScreenUtil.scaleWidth(400.0F), 0);
                            gameScrolled = true;
                        } else {
                            tabLayouts.get(currentPage).setBackgroundResource(R.drawable.text_hover_bg);
                            textFocused = true;
                            int target = previousPage + 1;
                            tabLayouts.get(target).setFocusable(true);
                            tabLayouts.get(target).setFocusableInTouchMode(true);
                            tabLayouts.get(target).requestFocus();
                            homeScrolled = false;
                            gameScrolled = false;
                        }
                    }
                    return true;
                }
                if (touchUpY - touchDownY > ScreenUtil.getVerticalSwipeThreshold()) {
                    if (currentPage == 0) {
                        ((AppPageFragment) appFragment).previousPage();
                    }
                    return true;
                }
                if (touchDownY - touchUpY > ScreenUtil.getVerticalSwipeThreshold()) {
                    if (currentPage == 0) {
                        ((AppPageFragment) appFragment).nextPage();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void showDownloadingDialog(String message) {
        ConfirmDialog dialog = new ConfirmDialog(this, false, message, getString(R.string.download_prompt_open), getString(R.string.download_prompt_close), null);
        dialog.setYesClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent().setClassName(MainActivity.this, "com.selmetra.appstore.DownloadManagerActivity");
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNoClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setNoPromptClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) ScreenUtil.scaleWidth(830.0F);
        attributes.height = (int) ScreenUtil.scaleHeight(413.0F);
        dialog.getWindow().setAttributes(attributes);
    }

    public static void setPushData(Map<String, String> pushData) {
        MainActivity.pushData = pushData;
    }

    private void showNetworkErrorDialog() {
        if (isRunning) {
            String message = context.getResources().getString(R.string.networkerr);
            ConfirmWithHoverDialog dialog = new ConfirmWithHoverDialog(context, message, "\u5173\u95ed");
            dialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.exitApp();
                    dialog.dismiss();
                }
            });
            dialog.setNoClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.exitApp();
                    dialog.dismiss();
                }
            });
            dialog.setNoPromptClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.exitApp();
                    dialog.dismiss();
                }
            });
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = (int) ScreenUtil.scaleWidth(830.0F);
            attributes.height = (int) ScreenUtil.scaleHeight(413.0F);
            dialog.getWindow().setAttributes(attributes);
        }
    }

    private void showNoNetworkDialog() {
        if (noNetworkDialog == null) {
            noNetworkDialog = getCenterDialog();
            noNetworkDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.this.isNetworkAvailable()) {
                        MainActivity.this.noNetworkDialog.dismiss();
                        MainActivity.this.startMain();
                    }
                }
            });
            noNetworkDialog.setNoClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.noNetworkDialog.dismiss();
                    MainActivity.this.finish();
                }
            });
            noNetworkDialog.show();
            setDialogSize(noNetworkDialog, 850, 500);
        } else if (noNetworkDialog != null && !noNetworkDialog.isShowing()) {
            noNetworkDialog.show();
        }
    }

    private void exitApp() {
        if (tuisongIntent != null) {
            stopService(tuisongIntent);
        }
        sendBroadcast(new Intent("com.selmetra.init.compelete"));
        finish();
        isRunning = false;
    }

    private void setToolsFocusable(boolean focusable) {
        searchLayout.setFocusable(focusable);
        cleanLayout.setFocusable(focusable);
        downLayout.setFocusable(focusable);
        userLayout.setFocusable(focusable);
        fileLayout.setFocusable(focusable);
        pushLayout.setFocusable(focusable);
        settingLayout.setFocusable(focusable);
    }

    private void initToolsFocusOrder() {
        searchLayout.setNextFocusLeftId(settingLayout.getId());
        searchLayout.setNextFocusRightId(cleanLayout.getId());
        cleanLayout.setNextFocusLeftId(searchLayout.getId());
        cleanLayout.setNextFocusRightId(downLayout.getId());
        downLayout.setNextFocusLeftId(cleanLayout.getId());
        downLayout.setNextFocusRightId(userLayout.getId());
        userLayout.setNextFocusLeftId(downLayout.getId());
        userLayout.setNextFocusRightId(pushLayout.getId());
        pushLayout.setNextFocusLeftId(userLayout.getId());
        pushLayout.setNextFocusRightId(settingLayout.getId());
        settingLayout.setNextFocusLeftId(pushLayout.getId());
        settingLayout.setNextFocusRightId(searchLayout.getId());
    }

    private void resizeIcon(View view, int width, int height, boolean withMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (withMargin) {
            layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(78.0F);
            view.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(63.0F));
        } else {
            layoutParams.width = (int) ScreenUtil.scaleWidth(width);
            layoutParams.height = (int) ScreenUtil.scaleHeight(height);
        }
        view.setLayoutParams(layoutParams);
    }

    private void resizeToolLayout(View view, int width, int height, boolean withMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (withMargin) {
            layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(78.0F);
            view.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(63.0F));
        } else {
            layoutParams.width = (int) ScreenUtil.scaleWidth(width + 2);
            layoutParams.height = (int) ScreenUtil.scaleHeight(height + 2);
        }
        view.setLayoutParams(layoutParams);
    }

    private void setToolMargin(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(10.0F);
        view.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(5.0F));
        view.setLayoutParams(layoutParams);
    }

    public void setTabsFocusable(boolean focusable) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            tabLayouts.get(i).setFocusable(focusable);
        }
    }

    // 250ms 内的重复按键忽略
    public synchronized boolean moveLeft(int page) {
        boolean moved = false;
        long time = new Date().getTime();
        if (time - lastKeyTime < 250L) {
            LogUtil.debug(TAG, "leftOnKey skip.nowTime=" + time + " preTime=" + lastKeyTime);
        } else {
            lastKeyTime = time;
            if (page == 0) {
                ((AppPageFragment) appFragment).setActive(true);
                bottomBar.setVisibility(View.GONE);
                if (focusHover != null) {
                    focusHover.setVisibility(View.GONE);
                }
                bottomBarState = 2;
                setToolsFocusable(false);
            } else {
                ((AppPageFragment) appFragment).setActive(false);
                bottomBar.setVisibility(View.VISIBLE);
            }
            setTitleColor(page);
            setTabsFocusable(false);
            setToolsFocusable(false);
            showPage(tabLayouts.get(page), page);
            if (currentFragment != null) {
                if (page == 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment.focusLast();
                        }
                    }, 50L);
                } else {
                    currentFragment.focusLast();
                }
            }
            float offset;
            switch (page) {
                case 0:
                    offset = ScreenUtil.scaleWidth(40.0F);
                    focusIndex = 0;
                    break;
                case 1:
                    offset = ScreenUtil.scaleWidth(290.0F);
                    focusIndex = 1;
                    break;
                case 2:
                    offset = ScreenUtil.scaleWidth(490.0F);
                    focusIndex = 2;
                    break;
                case 3:
                    offset = ScreenUtil.scaleWidth(690.0F);
                    focusIndex = 3;
                    break;
                case 4:
                    offset = ScreenUtil.scaleWidth(890.0F);
                    focusIndex = 4;
                    break;
                case 5:
                    offset = ScreenUtil.scaleWidth(1090.0F);
                    focusIndex = 5;
                    break;
                case 6:
                    offset = ScreenUtil.scaleWidth(1290.0F);
                    focusIndex = 6;
                    break;
                default:
                    offset = 0.0F;
                    break;
            }
            resetTabColors();
            tabLayouts.get(page).setBackgroundResource(R.drawable.text_unhover_bg);
            ((TextView) tabLayouts.get(page).findViewWithTag("text"))
                    .setTextColor(getResources().getColor(R.color.white));
            indicatorX = offset;
            moved = true;
        }
        return moved;
    }

    public synchronized boolean moveRight(int page) {
        boolean moved = false;
        long time = new Date().getTime();
        if (time - lastKeyTime < 250L) {
            LogUtil.debug(TAG, "rightOnKey skip.nowTime=" + time + " preTime=" + lastKeyTime);
        } else {
            lastKeyTime = time;
            LogUtil.debug(TAG, "rightOnKey currentPage=" + page);
            setTitleColor(page);
            setTabsFocusable(false);
            setToolsFocusable(false);
            if (page == 0) {
                ((AppPageFragment) appFragment).setActive(true);
            } else {
                ((AppPageFragment) appFragment).setActive(false);
            }
            showPage(tabLayouts.get(page), page);
            if (currentFragment != null) {
                currentFragment.focusDefault();
            }
            if (page == 0) {
                bottomBar.setVisibility(View.GONE);
                if (focusHover != null) {
                    focusHover.setVisibility(View.GONE);
                }
                bottomBarState = 2;
                setToolsFocusable(false);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
            float offset;
            switch (page) {
                case 0:
                    offset = ScreenUtil.scaleWidth(40.0F);
                    focusIndex = 0;
                    break;
                case 1:
                    offset = ScreenUtil.scaleWidth(290.0F);
                    focusIndex = 1;
                    break;
                case 2:
                    offset = ScreenUtil.scaleWidth(490.0F);
                    focusIndex = 2;
                    break;
                case 3:
                    offset = ScreenUtil.scaleWidth(690.0F);
                    focusIndex = 3;
                    break;
                case 4:
                    offset = ScreenUtil.scaleWidth(890.0F);
                    focusIndex = 4;
                    break;
                case 5:
                    offset = ScreenUtil.scaleWidth(1090.0F);
                    focusIndex = 5;
                    break;
                case 6:
                    offset = ScreenUtil.scaleWidth(1290.0F);
                    focusIndex = 6;
                    break;
                default:
                    offset = 0.0F;
                    break;
            }
            resetTabColors();
            tabLayouts.get(page).setBackgroundResource(R.drawable.text_unhover_bg);
            ((TextView) tabLayouts.get(page).findViewWithTag("text"))
                    .setTextColor(getResources().getColor(R.color.white));
            indicatorX = offset;
            moved = true;
        }
        return moved;
    }

    @Override
    public void setTitleColor(int page) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            if (i == page) {
                tabLayouts.get(i).findViewWithTag("text").animate().scaleX(1.11F).scaleY(1.11F).setDuration(0L).start();
                ((TextView) tabLayouts.get(i).findViewWithTag("text"))
                        .setTextColor(getResources().getColor(R.color.white));
            } else {
                tabLayouts.get(i).findViewWithTag("text").animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
                ((TextView) tabLayouts.get(i).findViewWithTag("text"))
                        .setTextColor(getResources().getColor(R.color.bargray));
            }
        }
    }

    public void closeLoading() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
                            loadingBitmap.recycle();
                            loadingBitmap = null;
                        }
                        loadingBgLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                loadingAnim.stop();
                logoView.startAnimation(animation);
            }
        }, 0L);
    }

    private Intent buildAllIntent(String kind, int select, ArrayList<String> types, ArrayList<String> urls) {
        Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.AllActivity");
        intent.putExtra("allkind", kind);
        intent.putExtra("allselect", select);
        intent.putStringArrayListExtra("alltypes", types == null ? new ArrayList<>() : types);
        intent.putStringArrayListExtra("allurls", urls == null ? new ArrayList<>() : urls);
        return intent;
    }

    private Intent buildAllVideoIntent(String kind, int select, ArrayList<String> types, ArrayList<String> urls) {
        Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.AllVideoActivity");
        intent.putExtra("allkind", kind);
        intent.putExtra("allselect", select);
        intent.putStringArrayListExtra("alltypes", types == null ? new ArrayList<>() : types);
        intent.putStringArrayListExtra("allurls", urls == null ? new ArrayList<>() : urls);
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioRankEvent event) {
        startActivity(buildAllIntent("\u5168\u90e8\u5f71\u97f3", event.select, videoData.getAllTypes(), videoData.getAllUrls()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameRankEvent event) {
        startActivity(buildAllIntent("\u5168\u90e8\u6e38\u620f", event.select, gameData.getAllTypes(), gameData.getAllUrls()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolsEvent event) {
        startActivity(buildAllIntent("\u5168\u90e8\u5de5\u5177", event.select, toolData.getAllTypes(), toolData.getAllUrls()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoHistoryEvent event) {
        startActivity(buildAllVideoIntent("\u5168\u90e8\u5f71\u89c6", event.select, aggregationData.getAllFilmTypesList(),
                aggregationData.getAllFilmUrlsList()));
    }
}
