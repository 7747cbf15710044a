/*
 * Runs a full-screen TV player for grouped live channels, a timed ad loop and on-demand carousels.
 * onCreate builds the views, loading screen and preferences, binds VideoPlayerService, then calls
 * initDeviceAndLoad, which starts DeviceInitTask when the network is up. Loaded data passes
 * through loadChannelData and initChannels: buildVideoGroups groups channels by menu id, a current
 * channel and URL are chosen, and MediaControllerTV receives the groups. Keys and touches go
 * through dispatchKeyEvent and onTouchEvent to the loading screen, the channel-list controller,
 * the on-demand (dianbo) controller or this activity, which posts numbered messages to handler.
 * saveState stores the menu id, channel position and name on destroy, and the next launch reads
 * them back.
 */
package teldenex.appstore.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import com.selmetra.appstore.TeldenexStoreApplication;
import teldenex.appstore.a.ChannelLoader;
import teldenex.appstore.a.LocalVideoLoader;
import unnamed.AppHelper;
import teldenex.appstore.a.RemoteVideoLoader;
import teldenex.appstore.b.AdItem;
import teldenex.appstore.b.CarouselItem;
import teldenex.appstore.b.ChannelData;
import teldenex.appstore.b.ChannelInfo;
import teldenex.appstore.b.ChannelItem;
import teldenex.appstore.c.ImageCacheConfig;
import teldenex.appstore.c.ImageLoader;
import teldenex.appstore.d.DataCache;
import teldenex.appstore.g.LiveInterfaceTask;
import teldenex.appstore.g.LiveRecTask;
import teldenex.appstore.h.AdDownloader;
import teldenex.appstore.h.AnimUtil;
import teldenex.appstore.h.ChannelConfig;
import teldenex.appstore.h.FileUtils;
import unnamed.SignUtil;
import teldenex.appstore.h.JsonUtil;
import unnamed.NetworkUtils;
import unnamed.ScreenUtil;
import teldenex.appstore.service.VideoPlayerService;
import com.selmetra.appstore.wedgit.AutoScrollTextView;
import teldenex.appstore.wedgit.DianboMediaControllerTV;
import teldenex.appstore.wedgit.DialogBuilder;
import teldenex.appstore.wedgit.KeyMenuDialog;
import teldenex.appstore.wedgit.MediaControllerTV;
import teldenex.appstore.wedgit.TipDialog;
import teldenex.appstore.wedgit.VideoViewTV;

public class VideoPlayerActivity extends Activity implements GestureDetector.OnGestureListener{
    public static boolean sDebugFlag = false;
    Dialog errorDialog = null;//错误提示dialog
    Dialog tipDialog = null;
    Dialog exitDialog = null;
    Dialog adDialog = null;
    TipDialog popupDialog = null;
    SharedPreferences prefs = null;//用于存储上次退出的频道等信息
    ChannelItem currentVideo = null;//当前频道
    ChannelData channelData = null;//频道数据
    ArrayList<ChannelItem> allVideos = null;
    ArrayList<String> sourceUrls = null;//源列表
    ArrayList<ChannelItem> filteredVideos = null;//频道列表
    ArrayList<ChannelItem> userVideos;//用户频道列表
    ArrayList<ChannelItem> recVideos = null;//点播列表
    /**
     * Carousel lists keyed by string; loadChannelData replaces it with an empty map, and
     * initChannels passes it to the controller.
     */
    HashMap<String, ArrayList<CarouselItem>> liveMap = null;
    ArrayList<AdItem> adList = null;//广告列表
    /**
     * Ad lists keyed by a channel's groupKey, filled by the remote or local loader in
     * loadChannelData; initChannels reads it for channels in menu 102.
     */
    HashMap<String,ArrayList<AdItem>> adMap = null;
    /**
     * Keys are menu ids; buildVideoGroups fills it from filteredVideos, with menu 98 holding
     * userVideos and menu 102 holding recVideos.
     */
    SparseArray<ArrayList<ChannelItem>> videosByMenu = null;//分组后的频道数据
    ArrayList<Integer> menuIds =new ArrayList<Integer>();//菜单ID列表
    HashMap<Integer,String> menuTitles = new HashMap<Integer,String>();//菜单标题列表
    /**
     * Running totals of group sizes in menu order, skipping menus 100 and 101; groups of 4, 3 and
     * 2 give 4, 7, 9.
     */
    int[] groupEnds;//分组后频道累计个数
    String  userName;//用户名
    String filesDirPath;//文件存储路径
    String dataTag;
    String[] sourceNames;
    Long lastPlayTime;
    Long lastRecordTime;
    VideoPlayerService playerService; //绑定的service
    ImageLoader iconLoader;
    /**
     * Device MAC; a null or empty value is replaced by an all-zero address in initDeviceAndLoad.
     */
    private String macAddress=null;
    /**
     * Lower-case MAC digits with the colons removed, built by appending in initDeviceAndLoad.
     */
    private String macHex="";
    /**
     * MD5 of macHex plus a fixed suffix, set before DeviceInitTask starts.
     */
    private String authToken="";
    HashMap<String,String> extraParams = new HashMap<String,String>();
    String currentUrl="";//当前播放地址
    String videoName="";
    String channelTag="";
    /**
     * Parsed from the "probability" preference in "a/b" form; the default "1/100" gives 1 and 100.
     */
    int probNumerator,probDenominator;
    /**
     * Number of sources of the current channel; a value of 1 makes left or right show the
     * one-source dialog instead of switching.
     */
    int sourceCount=0;
    /**
     * Position in menuIds, not the id itself; menuId holds the id, and initChannels maps one to
     * the other.
     */
    int menuIndex=0;//上次保存的菜单序号
    int menuId=0;
    int secondMenuIndex=0;//上次保存的菜单二级序号
    /**
     * One-based index of the source now playing; handleKeyAction sends its neighbour in message 11
     * and wraps at both ends.
     */
    int currentIndex=1;
    int lastIndex=-1;
    int pendingIndex =-1;
    private int retryCount = 1;
    private int screenWidth =0;
    private int screenHeight =0;
    int carouselIndex;
    int adDelay=500;
    int playCount=0;
    private int retryDelay = 1000;
    int bufferCount=0;
    boolean fromAlibaba = false;
    boolean fromHistory;
    private boolean autoPlay = true;
    private boolean cacheEnabled = false;
    boolean leftRightSwitch=true;//左右换台设置
    boolean upDownSwitch=true;//上下换台设置
    boolean smartSwitch=false;//智能换台
    private boolean keepPlaying = true;
    boolean controlsVisible = true;
    boolean wasPaused = false;
    /**
     * When true, up and down step through carousel items instead of channels.
     */
    boolean dianboMode=false;//点播模式
    boolean activeFlag = true;
    boolean avEnabled = true;
    boolean pendingReload = false;
    boolean running = false;
    boolean created =false;
    boolean sourceChanged = false;
    boolean adLoaded = false;
    private boolean touchHandled = false;
    boolean destroyed = false;
    private PlayerState playerState = PlayerState.PLAYER_IDLE;
    boolean liveLoaded=false;
    private ChannelInfo channelInfo= null;
    DataCache dataCache;
    File[] adFiles;
    VideoViewTV videoView;
    MediaControllerTV mediaController;
    DianboMediaControllerTV dianboController;
    ArrayList<Bitmap> adBitmaps = new ArrayList<Bitmap>();
    /**
     * Dialog type passed to createDialog when there is no network at startup.
     */
    private static final int DIALOG_NET_ERROR = 11;
    boolean dianboVisible=false;//是否显示底部界面
    /**
     * Seconds into the current ad at which playback starts, computed in initChannels from the loop
     * position.
     */
    int adOffset =0;
    String[] tips;//提示列表
    int tipIndex=0;//当前提示
    ImageView loadingIndicator;
    ImageView loadBgView;//加载界面背景
    ImageView loadCircleView;//加载圆圈
    RelativeLayout loadingLayout;//加载界面
    Animation loadingAnimation;//加载动画
    AutoScrollTextView tipTextView;//提示Textview
    ImageView qrImageView;//二维码提示
    View adToastView;//广告提示
    boolean adToastShowing;
    Bitmap loadBgBitmap;//加载背景
    private ConnectivityReceiver connectivityReceiver;//连接变化
    int retryNumber = 0;
    private int loadAttempts = 0;
    private final int noValue = -1;
    /**
     * Bound in onCreate with BIND_AUTO_CREATE and unbound once in onDestroy.
     */
    public ServiceConnection serviceConnection = new PlayerServiceConnection(this);//服务连接
    Bundle extras;
    /**
     * Set by onKeyLongPress so that the following onKeyUp skips the short-press action for ENTER
     * or centre; onKeyUp resets it.
     */
    private boolean longPressed = false;//监听是否长按
    AdItem currentAd = null;//下载广告
    /**
     * Receives message 11, which carries a target source index in arg1, and message 20, which
     * refreshVideoInfo posts every 32 ms; message 50 is removed before a source index is shown.
     */
    Handler handler = new PlayerHandler(this);//消息
    private KeyMenuDialog keyMenuDialog;//菜单dialog
    private GestureDetector gestureDetector;//手势滑动等事件监听器接口

    /**
     * Static setters such as this one take the activity as an argument, so objects that hold only
     * a reference to it can reset its package fields; each assigns exactly one field.
     */
    static void clearAdDialog(VideoPlayerActivity activity) {
        activity.adDialog = null;
    }

    /**
     * While controlsVisible is false, refreshVideoInfo and refreshAdInfo leave the loading
     * indicator alone.
     */
    static void clearControlsVisible(VideoPlayerActivity activity) {
        activity.controlsVisible = false;
    }

    static void markLiveLoaded(VideoPlayerActivity activity) {
        activity.liveLoaded = true;
    }

    static void clearLoadBgBitmap(VideoPlayerActivity activity) {
        activity.loadBgBitmap = null;
    }

    /**
     * Undoes the flag that showAdLook sets when the ad toast slides in.
     */
    static void clearAdToastShowing(VideoPlayerActivity activity) {
        activity.adToastShowing = false;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is its own gesture listener; onTouchEvent forwards events here only while a
        // controller is showing.
        gestureDetector = new GestureDetector(this);
        // Keeps the screen on for as long as this window is visible, so playback is not
        // interrupted by the screen timeout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_videoplayer);
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight =ScreenUtil.getScreenHeight();
        dataCache =DataCache.getInstance(this);
        // Created here, registered in onStart and unregistered in onDestroy.
        connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);
        if(cacheEnabled){
            File dir = new File(FileUtils.getCacheDir());
            dir.mkdirs();
            AnimUtil.initDirectory(FileUtils.getCacheDir());
        }
        filesDirPath = VideoPlayerActivity.this.getFilesDir().toString();
        // Private store for the last channel, the switch settings, the tip text, the probability
        // and the daily date stamp.
        prefs = this.getSharedPreferences("alilive", Context.MODE_PRIVATE);
        created = true;
        videoView = (VideoViewTV) super.findViewById(R.id.videoView);
        mediaController = (MediaControllerTV) super.findViewById(R.id.player_control);
        dianboController=(DianboMediaControllerTV)findViewById(R.id.dianbo_player_control);
        loadingIndicator = (ImageView)super.findViewById(R.id.loading);
        // One full turn about its own centre every 1200 ms, repeated with a linear interpolator so
        // the speed stays constant; the refresh methods reuse it on loadingIndicator.
        loadingAnimation = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(Integer.MAX_VALUE);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setDuration(1200);
        loadingLayout = (RelativeLayout)findViewById(R.id.load_relative);
        loadBgView=(ImageView)findViewById(R.id.load_bg);
        loadCircleView=(ImageView)findViewById(R.id.load_circle);
        loadCircleView.startAnimation(loadingAnimation);
        ScreenUtil.setTextSizeScaled((TextView)findViewById(R.id.load_title), 30.0f);
        // A downloaded loadbg.png under files/qipotv replaces the bundled background;
        // loadBitmapFile is also given the bundled drawable as its fallback.
        File bgFile = new File(filesDirPath+"/qipotv","loadbg.png");
        if(bgFile.exists()){
            loadBgBitmap = JsonUtil.loadBitmapFile(VideoPlayerActivity.this, bgFile, R.drawable.live_load_bg);
            loadBgView.setBackgroundDrawable(new BitmapDrawable(this.getResources(),loadBgBitmap));
        }else{
            loadBgView.setBackgroundResource(R.drawable.live_load_bg);
        }
        // adBitmaps starts with the bundled ad1 image; if files/ad holds at least one file, the
        // list is emptied so the ad pickers draw random files from adFiles instead.
        adBitmaps.add(JsonUtil.loadBitmapResource(VideoPlayerActivity.this, R.drawable.ad1));
        File adDir = new File(filesDirPath+"/ad");
        if(adDir.exists()){
            adFiles= adDir.listFiles();
            if(adFiles!=null&&adFiles.length!=0){
                adBitmaps.clear();
            }
        }
        adToastView = findViewById(R.id.ad_toast);
        // Sizes are given in design units and scaled by ScreenUtil, so the 476 by 270 ad toast and
        // its 220 bottom margin follow the screen size.
        FrameLayout.LayoutParams adParms = (FrameLayout.LayoutParams) adToastView.getLayoutParams();
        adParms.width = (int) ScreenUtil.scaleWidth(476);
        adParms.height = (int) ScreenUtil.scaleHeight(270);
        adParms.bottomMargin = (int) ScreenUtil.scaleHeight(220);
        adToastView.setLayoutParams(adParms);
        qrImageView = (ImageView)findViewById(R.id.qrimg);
        FrameLayout.LayoutParams qrParms = (FrameLayout.LayoutParams) qrImageView.getLayoutParams();
        qrParms.width = (int) ScreenUtil.scaleWidth(180);
        qrParms.height = (int) ScreenUtil.scaleHeight(180);
        qrParms.bottomMargin = (int) ScreenUtil.scaleHeight(220);
        qrParms.rightMargin    =(int)ScreenUtil.scaleWidth(20);
        qrImageView.setLayoutParams(qrParms);
        tipTextView = (AutoScrollTextView)findViewById(R.id.ali_tip);
        FrameLayout.LayoutParams tipParms = (FrameLayout.LayoutParams) tipTextView.getLayoutParams();
        tipParms.height = (int) ScreenUtil.scaleHeight(140);
        tipParms.width  = ScreenUtil.getScreenWidth();
        tipTextView.setHandler(handler);
        tipTextView.setSingleLine();
        tipTextView.setLayoutParams(tipParms);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.density*25);
        String contentTip = prefs.getString("tiptitle", "");
        // Tips are stored joined by ";;"; "A;;B" gives two tips and "A" scrolls first, while an
        // empty preference leaves the tip view as the layout sets it.
        if(!contentTip.equals("")){
            tips = contentTip.split(";;");
            tipIndex = 0;
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setScrollText(VideoPlayerActivity.this.getWindowManager(), tips[tipIndex]);
            tipTextView.startScroll();
        }
        // Shown by the BACK key in onKeyDown and returned as type 1 by createDialog.
        keyMenuDialog = new KeyMenuDialog(this);
        keyMenuDialog.setNegativeListener(new MenuCancelListener(this));
        keyMenuDialog.setPositiveListener(new MenuConfirmListener(this));
        this.bindService(new Intent(this,VideoPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
        videoView.setHandler(handler);
        dianboController.setPlayerControl(videoView, handler);
        // On first launch the cached 7potv.xml and 7potv1.xml are deleted and the date stamp is
        // zeroed; zero never matches today, so isDateChanged returns true and the next load
        // fetches remote data.
        if(prefs.getBoolean("first", true)){
            File recListFile = new File(VideoPlayerActivity.this.getFilesDir().toString()+"/qipotv", "7potv1.xml");
            if(recListFile.exists()){
                recListFile.delete();
            }
            File channelListFile = new File(VideoPlayerActivity.this.getFilesDir().toString()+"/qipotv", "7potv.xml");
            if(channelListFile.exists()){
                channelListFile.delete();
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first", false);
            editor.putInt("year", 0);
            editor.putInt("month", 0);
            editor.putInt("day", 0);
            editor.commit();
        }
        // Splits on "/"; a part that is not a number makes Integer.valueOf throw
        // NumberFormatException here.
        String prob = prefs.getString("probability", "1/100");
        probNumerator=Integer.valueOf(prob.split("/")[0]);
        probDenominator=Integer.valueOf(prob.split("/")[1]);
        userName = prefs.getString("username","");
        mediaController.setStatusText(userName);
        extras = this.getIntent().getExtras();
        // With isalibaba set, name and menuId come from the intent and fromHistory stays false, so
        // initChannels looks the name up; otherwise the saved menu, position and name are used
        // with fromHistory true.
        if (extras != null) {
            fromAlibaba = extras.getBoolean("isalibaba", false);
            if (fromAlibaba==true) {
                videoName = extras.getString("name", "CCTV 1");
                menuId = extras.getInt("menuId",-1);
                fromHistory = false;
            } else if(prefs!=null){
                menuId = prefs.getInt("menuId",0);
                secondMenuIndex = prefs.getInt("secondMenuId",0);
                videoName = prefs.getString("name", "CCTV 1");
                fromHistory = true;
            }else{
                menuId = extras.getInt("menuId",-1);
                secondMenuIndex = extras.getInt("secondMenuId",0);
                fromHistory = false;
            }
        }else{
            if(prefs!=null){
                menuId = prefs.getInt("menuId",0);
                secondMenuIndex = prefs.getInt("secondMenuId",0);
                videoName = prefs.getString("name", "CCTV 1");
                fromHistory = true;
            }
        }
        if(prefs!=null){
            leftRightSwitch=prefs.getBoolean("leftright",true);
            upDownSwitch=prefs.getBoolean("updown",true);
            smartSwitch=prefs.getBoolean("smartswitch",false);
        }
        mediaController.initLayout(screenWidth, screenHeight);
        ActivityManager manager = (ActivityManager)VideoPlayerActivity.this.getSystemService(
                Context.ACTIVITY_SERVICE);
        ImageCacheConfig iconCacheConfig = new ImageCacheConfig(this, "alilive_tvIcons");
        // getMemoryClass is in megabytes, so a quarter of it is given in bytes; a memory class of
        // 64 gives 16,777,216 bytes.
        iconCacheConfig.memCacheSize = Math.round(0.25f * 1024 * 1024
                * manager.getMemoryClass());
        iconLoader =new ImageLoader(this);
        iconLoader.prepare();
        iconLoader.addImageCache(iconCacheConfig);
        // Volume keys adjust the music stream, the same stream that left and right change when
        // leftRightSwitch is off.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MobclickAgent.onEvent(VideoPlayerActivity.this, "4_AdvLoading",ChannelConfig.channelLabel);
        // Loads data if the network is up; otherwise shows dialog type 11.
        initDeviceAndLoad(DIALOG_NET_ERROR);//获取数据加载
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this); // tendcloud
        // Resumes icon loading, which onPause pauses.
        this.iconLoader.setPaused(false);
    }
    @Override
    protected void onStart() {
        // One receiver gets connectivity changes and two custom actions; package-added broadcasts
        // need the "package" data scheme, because they carry a package URI.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.guozitv.server.getsingleurl");
        filter.addAction("com.example.test.RECEIVER");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        this.registerReceiver(connectivityReceiver, filter);
        this.registerReceiver(connectivityReceiver, packageFilter);
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this); // tendcloud
        iconLoader.setPaused(true);
        // Pauses icon loading and asks the loader to flush its cache while the activity is in the
        // background.
        iconLoader.flushCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroyed flag makes the teardown run once; saveState runs before dataCache is
        // released, so the next launch can resume this channel.
        if(!destroyed){
            videoView.release();
            this.unregisterReceiver(connectivityReceiver);
            this.unbindService(serviceConnection);
            iconLoader.closeCache();
            keepPlaying = false;
            running = false;
            activeFlag = false;
            saveState();
            dataCache.release();
            destroyed = true;
        }
    }

    //上传广告和应用记录文件
    static void uploadLogFiles(VideoPlayerActivity activity) {
        // Each file is passed to uploadFile and then deleted; the result of the upload is not
        // checked, so the next log starts from a new file.
        File adsFile = new File(activity.filesDirPath, "adsalilive.txt");
        if (adsFile.exists()) {
            AnimUtil.uploadFile("http://upload.example/zbuploadsfile.php", adsFile.getAbsolutePath());
            adsFile.delete();
        }
        File appsFile = new File(activity.filesDirPath, "appsalilive.txt");
        if (appsFile.exists()) {
            AnimUtil.uploadFile("http://upload.example/zbuploadsfile.php", appsFile.getAbsolutePath());
            appsFile.delete();
        }
    }

    //根据频道数据确定当前菜单和频道
    static boolean initChannels(VideoPlayerActivity activity) {
        // Returns true once groups are built and a channel is chosen; when grouping fails or no
        // menu has channels, it zeroes the date stamp, starts reloadLiveData and returns false.
        boolean result = false;
        // With null channelData, the lists and titles from an earlier call stay in use.
        if (activity.channelData != null) {
            activity.filteredVideos = activity.channelData.channels;
            activity.menuIds = activity.channelData.menuIds;
            activity.menuTitles = activity.channelData.menuTitles;
            activity.dataTag = activity.channelData.tag;
        }
        // Zeroing the stamp forces isDateChanged to report a new day, so the reload fetches remote
        // rec data.
        if (!activity.buildVideoGroups(activity.filteredVideos)) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putInt("year", 0);
            editor.putInt("month", 0);
            editor.putInt("day", 0);
            editor.commit();
            activity.reloadLiveData();
        } else {
            if (activity.videosByMenu != null) {
                // Converts the saved menu id to its position; an id that is not found leaves
                // menuIndex at its previous value.
                int pos = 0;
                for (Integer id : activity.menuIds) {
                    if (id.intValue() == activity.menuId) {
                        activity.menuIndex = pos;
                        break;
                    }
                    pos++;
                }
                // Only for a fromAlibaba launch: finds the position of the requested name within
                // the menu; if the name is missing, secondMenuIndex keeps its value.
                if (!activity.videoName.equals("") && activity.fromAlibaba) {
                    ArrayList<ChannelItem> videos = activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue());
                    if (videos != null) {
                        int index = 0;
                        for (ChannelItem item : videos) {
                            if (item.name.equals(activity.videoName)) {
                                activity.secondMenuIndex = index;
                                break;
                            }
                            index++;
                        }
                    }
                }
                // If the saved position is out of range (for example 7 in a menu of 5), the first
                // menu with any channel is taken at position 0, and fromHistory is cleared so the
                // name check below is skipped.
                if (activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue()) == null
                        || activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue()).size() <= activity.secondMenuIndex) {
                    for (int i = 0; i < activity.menuIds.size(); i++) {
                        activity.menuIndex = i;
                        activity.secondMenuIndex = 0;
                        if (activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue()).size() > activity.secondMenuIndex) {
                            activity.currentVideo = activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue()).get(activity.secondMenuIndex);
                            activity.fromHistory = false;
                            break;
                        }
                    }
                    if (activity.currentVideo == null) {
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putInt("year", 0);
                        editor.putInt("month", 0);
                        editor.putInt("day", 0);
                        editor.commit();
                        activity.reloadLiveData();
                        return result;
                    }
                } else {
                    activity.currentVideo = activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue()).get(activity.secondMenuIndex);
                }
                // A resumed position that now holds a different name means the list changed, so
                // playback falls back to the first channel of the first menu.
                if (activity.fromHistory && !activity.currentVideo.name.equals(activity.videoName)) {
                    activity.menuIndex = 0;
                    activity.secondMenuIndex = 0;
                    activity.currentVideo = activity.videosByMenu.get(activity.menuIds.get(activity.menuIndex).intValue()).get(activity.secondMenuIndex);
                }
                activity.videoName = activity.currentVideo.name;
                // The controller receives the grouped data and both positions, so its list opens
                // on the chosen channel.
                activity.mediaController.setPlaybackData(activity.videosByMenu, activity.liveMap, activity.adMap, activity.dataTag,
                        activity.menuIds, activity.menuTitles, activity.handler, activity.menuIndex, activity.secondMenuIndex,
                        activity.iconLoader, activity.extraParams);
                activity.mediaController.setTitle(activity.videoName, activity.controlsVisible);
                // Menu 102 holds recVideos; its channels play a timed ad loop drawn from adMap by
                // groupKey.
                if (activity.menuIds.get(activity.menuIndex).intValue() == 102) {
                    activity.adList = activity.adMap.get(activity.currentVideo.groupKey);
                    // If loopDuration is empty or not digits, no ad is chosen and currentUrl keeps
                    // its previous value.
                    if (!activity.currentVideo.loopDuration.equals("") && TextUtils.isDigitsOnly(activity.currentVideo.loopDuration)) {
                        //当前时间在轮播周期中的位置
                        int offset = AnimUtil.getCurrentSeconds() % Integer.parseInt(activity.currentVideo.loopDuration);
                        activity.currentAd = null;
                        int i = 0;
                        // Finds the first item whose end (start plus duration) is after offset.
                        // With offset 50 and items at 0+30 and 30+60, the first ends at 30 and is
                        // skipped; the second ends at 90, so carouselIndex is 1 and adOffset is
                        // 20.
                        while (i < activity.adList.size()) {
                            AdItem item = activity.adList.get(i);
                            if (offset >= Integer.parseInt(item.startTime) + Integer.parseInt(item.duration)) {
                                i++;
                                continue;
                            }
                            activity.currentAd = item;
                            activity.currentUrl = item.url;
                            activity.carouselIndex = i;
                            activity.adOffset = offset - Integer.parseInt(item.startTime);
                            break;
                        }
                        // An offset past every item's end restarts the loop at the first item.
                        if (activity.currentAd == null) {
                            activity.currentAd = activity.adList.get(0);
                            activity.currentUrl = activity.currentAd.url;
                            activity.carouselIndex = 0;
                            activity.adOffset = 0;
                        }
                        activity.sourceCount = activity.currentVideo.sourceCount;
                    }
                } else {
                    // Ordinary channels play their first source; currentIndex is not reset here.
                    activity.adOffset = 0;
                    activity.sourceUrls = activity.currentVideo.sourceUrls;
                    activity.currentUrl = activity.sourceUrls.get(0);
                    activity.sourceCount = activity.currentVideo.sourceCount;
                }
            }
            // Both tasks start on every successful call.
            new LiveInterfaceTask("http://live.example/liveInterface.php", activity).start();
            new LiveRecTask("http://live.example/liveInterfaceRec.php", activity).start();
            if (activity.prefs != null) {
                // The format gives year, month and day strings; Integer.valueOf drops leading
                // zeros, so "03" is stored as 3, and the comparison is numeric.
                String[] toDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString().split("-");
                if (activity.isDateChanged(toDay)) {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putInt("year", Integer.valueOf(toDay[0]));
                    editor.putInt("month", Integer.valueOf(toDay[1]));
                    editor.putInt("day", Integer.valueOf(toDay[2]));
                    editor.commit();
                    // Runs at most once per calendar day, because the stamp is written before the
                    // thread starts.
                    new Thread(new DailyUpdateTask(activity)).start();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Static bridge to the private buildVideoGroups for code that holds only the activity.
     */
    static boolean buildGroups(VideoPlayerActivity activity, ArrayList list) {
        return activity.buildVideoGroups(list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The first press of ENTER or centre only starts tracking, so onKeyLongPress can fire; the
        // short-press action waits for onKeyUp.
        if((keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getRepeatCount() == 0) {
            event.startTracking();
        }else if(keyCode ==KeyEvent.KEYCODE_MENU){
            handleKeyAction(keyCode);
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
            // upDownSwitch true maps up to previous and down to next; false swaps them, in both
            // carousel and channel mode.
            if(dianboMode){
                dianboController.hideController();
                if(upDownSwitch){
                    mediaController.previousCarousel();
                }else{
                    mediaController.nextCarousel();
                }
            }else{
                if (upDownSwitch) {
                    mediaController.previousChannel();
                } else {
                    mediaController.nextChannel();
                }
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
            if(dianboMode){
                dianboController.hideController();
                if(upDownSwitch){
                    mediaController.nextCarousel();
                }else{
                    mediaController.previousCarousel();
                }
            }else{
                if (upDownSwitch) {
                    mediaController.nextChannel();
                } else {
                    mediaController.previousChannel();
                }
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
            // With leftRightSwitch on, left and right step between sources; off, they lower or
            // raise the music volume and show the system volume bar.
            if(leftRightSwitch){
                handleKeyAction(keyCode);
            }else{
                AudioManager mAudioManager = (AudioManager) VideoPlayerActivity.this.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            if(leftRightSwitch){
                handleKeyAction(keyCode);
            }else{
                AudioManager mAudioManager = (AudioManager) VideoPlayerActivity.this.getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK) {
            keyMenuDialog.show();
            Window dialogWindow =keyMenuDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog is sized from a 1920 by 1080 design of 660 by 359; a 1280 by 720 screen
            // gives 440 by 239.
            lp.width= (int)((float)TeldenexStoreApplication.screenWidth/1920*660);
            lp.height= (int)((float)TeldenexStoreApplication.screenHeight/1080*359);
            dialogWindow.setAttributes(lp);
        }else{
            // Any other key, including a volume key passed in from dispatchKeyEvent, gets the
            // default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    private void handleKeyAction(final int keyCode) {
        // ENTER or centre opens the channel list and shows which source is playing.
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            mediaController.showTvList();
            if (handler.hasMessages(50))
                handler.removeMessages(50);
            mediaController.showSourceIndex(currentIndex);
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            mediaController.showMenu();
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            // A single source cannot be switched, so dialog type 4 is shown instead, at 600 by 350
            // design units.
            if(sourceCount==1){
                Dialog oneSourceDialog= createDialog(4);
                oneSourceDialog.show();
                Window dialogWindow =oneSourceDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width= (int)((float)TeldenexStoreApplication.screenWidth/1920*600);
                lp.height= (int)((float)TeldenexStoreApplication.screenHeight/1080*350);
                dialogWindow.setAttributes(lp);
            }else{

                if (adBitmaps.size() != 0) {//如果广告取到图片
                    mediaController.setAdImage(adBitmaps.get(
                            new Random().nextInt(adBitmaps.size())));
                }else if(adFiles!=null&&adFiles.length!=0){
                    mediaController.setAdImage(JsonUtil.loadBitmapFile(this, adFiles[new Random().nextInt(adFiles.length)], R.drawable.ad1));
                }
                if (handler.hasMessages(50))
                    handler.removeMessages(50);
                mediaController.showSourceIndex(currentIndex);
                mediaController.invalidate();
                Message message = handler.obtainMessage(11);
                // The next source wraps round: currentIndex 3 of 3 sends 1, and 2 of 3 sends 3.
                // currentIndex itself is not changed here.
                message.arg1= currentIndex< sourceCount ? currentIndex+1: 1;
                mediaController.setSourceIndex(message.arg1);
                handler.sendMessage(message);
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
            if(sourceCount==1){
                Dialog oneSourceDialog= createDialog(4);
                oneSourceDialog.show();
                Window dialogWindow =oneSourceDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width= (int)((float)TeldenexStoreApplication.screenWidth/1920*600);
                lp.height= (int)((float)TeldenexStoreApplication.screenHeight/1080*350);
                dialogWindow.setAttributes(lp);
            }else{
                if(adBitmaps.size()!=0){//如果广告取到图片
                    mediaController.setAdImage(adBitmaps.get(new Random().nextInt(adBitmaps.size())));
                }else if(adFiles!=null&&adFiles.length!=0){
                    mediaController.setAdImage(JsonUtil.loadBitmapFile(this, adFiles[
                            new Random().nextInt(adFiles.length)], R.drawable.ad1));
                }
                if(handler.hasMessages(50))
                    handler.removeMessages(50);
                mediaController.showSourceIndex(currentIndex);
                mediaController.invalidate();
                Message message = handler.obtainMessage(11);
                // The previous source wraps backwards: currentIndex 1 sends sourceCount.
                message.arg1= currentIndex >1 ? currentIndex-1: sourceCount;
                mediaController.setSourceIndex(message.arg1);
                handler.sendMessage(message);
            }
        }else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            mediaController.showNumberInput(keyCode);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        // A short press acts only when no long press came first; the flag is cleared for the next
        // press.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if(!longPressed)
                handleKeyAction(keyCode);
            longPressed = false;
        } else if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            handleKeyAction(keyCode);
        } else {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag =true;
        // Order matters: volume keys first, then the loading screen, which swallows every key
        // except BACK; then the channel list when shown, then the on-demand controller; default
        // dispatch comes last.
        if(event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP||event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN){
            flag=onKeyDown(event.getKeyCode(),event);
        }else if(event.getKeyCode()!=KeyEvent.KEYCODE_BACK&&loadingLayout.getVisibility()!=View.GONE){
            flag = true;
        }else if(mediaController!=null && mediaController.isShowing()){
            flag = mediaController.dispatchKeyEvent(event);
        }else if(dianboController!=null && dianboVisible){
            // The on-demand controller gets only BACK, left, right, centre and ENTER; other
            // key-downs go straight to onKeyDown, and key-ups go to the default dispatch.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    flag = dianboController.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    flag = dianboController.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    flag = dianboController.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    flag = dianboController.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    flag = dianboController.dispatchKeyEvent(event);
                    break;
                default:
                    if(event.getAction()==KeyEvent.ACTION_DOWN)
                        flag=onKeyDown(event.getKeyCode(),event);
                    else
                        flag = super.dispatchKeyEvent(event);
                    break;
            }
        }else
            flag = super.dispatchKeyEvent(event);

        return flag;

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Returns true for every key, but only ENTER or centre acts: it blocks the short press and
        // downloads a clone of the current ad when the ad is downloadable and has a non-empty URL.
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            longPressed = true;
            if(currentAd!=null){
                AdItem adItem=(AdItem)currentAd.clone();
                if(adItem!=null&&adItem.downloadable&&!adItem.downloadUrl.equals("")){
                    new AdDownloader(VideoPlayerActivity.this,adItem.name,adItem.downloadUrl).download();
                    MobclickAgent.onEvent(VideoPlayerActivity.this, "4_Adv_Download ", currentAd.name);
                }
            }
        }
        return true;
    }

    static void showAdLook(VideoPlayerActivity activity, String adName) {
        MobclickAgent.onEvent(activity, "4_AdvLook", adName);
        new Thread(new AdLookReportTask(activity, adName)).start();
        // Needs currentAd to be non-null. The toast slides in only for ads that have a download
        // URL, so a long press can then download them.
        if (!activity.currentAd.downloadUrl.equals("")) {
            if (activity.adToastView.getVisibility() != View.VISIBLE) {
                activity.adToastView.setVisibility(View.VISIBLE);
            }
            activity.adToastView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.right_in));
            activity.adToastShowing = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Touches are ignored during loading. When neither controller shows, any touch opens the
        // channel list; otherwise the event goes to the gesture detector for flings.
        if (loadingLayout.getVisibility()!=View.GONE)
            return true;
        if(mediaController!=null && !mediaController.isShowing() && !dianboVisible){
            if(mediaController!=null)
                mediaController.showTvList();
        } else {
            result = gestureDetector.onTouchEvent(event);
        }
        return result;
    }

    private boolean buildVideoGroups(final ArrayList<ChannelItem> videos) {
        // Rebuilds videosByMenu from scratch, and returns false without grouping when menuIds, the
        // list or menuTitles is null.
        boolean result = true;
        videosByMenu= null;
        videosByMenu=new SparseArray<ArrayList<ChannelItem>>();
        if(menuIds==null || videos ==null || menuTitles==null) return false;
        for(Integer entry : menuIds){
            videosByMenu.put(entry,new ArrayList<ChannelItem>());
        }
        for(ChannelItem v : videos){//遍历列表中的每一个频道
            // A comma-separated menu string such as "1, 5" adds the channel to menus 1 and 5; ids
            // are trimmed before parsing.
            if(v.menuIds.indexOf(",")>0){
                String[] tempMenuIds =v.menuIds.split(",");
                for(String menuId : tempMenuIds){
                    int tempId = Integer.parseInt(menuId.trim());
                    videosByMenu.get(tempId).add(v);
                }
            }else{
                int tempId = Integer.parseInt(v.menuIds);
                videosByMenu.get(tempId).add(v);
            }
        }
        int count =1;
        int index =0;
        // Menu 98 is appended only once, because indexOf guards it; it holds userVideos, or an
        // empty list when there are none.
        if(menuIds.indexOf(98)<0) {
            menuIds.add(98);
            menuTitles.put(98,getResources().getString(R.string.user_title));
            if(userVideos==null||userVideos.size()==0){
                videosByMenu.put(98, new ArrayList<ChannelItem>());
            }else{
                videosByMenu.put(98, userVideos);
            }
        }
        // A non-empty rec list replaces menu 102 or appends it, and count becomes 2 instead of 1,
        // shortening groupEnds by one more slot.
        if(recVideos!=null && !recVideos.isEmpty()){
            if(menuIds.indexOf(102)>=0){
                videosByMenu.remove(102);
                videosByMenu.put(102,recVideos);
            }else{
                menuIds.add(102);
                menuTitles.put(102,getResources().getString(R.string.alilive_type));
                videosByMenu.put(102,recVideos);
            }
            count=2;
        }
        groupEnds = new int[menuIds.size()-count];
        index=0;
        int pos=0;
        // Numbers channels continuously across menus in menu order, so a channel in two menus
        // keeps the index from the later menu. With menus [1, 2, 98] of sizes 4, 3 and 0 and count
        // 1, groupEnds is [4, 7].
        for(Integer entry : menuIds){
            if(entry==100||entry==101)  continue;
            for(final ChannelItem v : videosByMenu.get(entry)){
                v.index = String.valueOf(pos);
                pos++;
            }
            if(index<groupEnds.length){
                if(index==0) groupEnds[index] = videosByMenu.get(entry).size();
                else groupEnds[index] =groupEnds[index-1] +videosByMenu.get(entry).size();
                index++;
            }
        }
        return result;
    }
    public final void refreshVideoInfo() {
        // Removing message 20 before reposting it keeps at most one queued; the controller gets
        // "&isrec=1" only when menuIds is exactly 102.
        if(handler.hasMessages(20))
            handler.removeMessages(20);
        if(!currentVideo.menuIds.equals("")&& TextUtils.isDigitsOnly(currentVideo.menuIds) &&Integer.parseInt(currentVideo.menuIds)==102){
            mediaController.setChannelInfo(currentVideo.name, currentVideo.index, currentVideo.channelId,"&isrec=1");
        }else{
            mediaController.setChannelInfo(currentVideo.name, currentVideo.index,currentVideo.channelId,"");
        }
        if(controlsVisible){
            // Without intent extras the spinner is hidden and message 50 is cancelled; with extras
            // the spinner is started once and not restarted while it shows.
            if(extras==null) {
                if (handler.hasMessages(50))
                    handler.removeMessages(50);
                loadingIndicator.clearAnimation();
                loadingIndicator.setVisibility(View.GONE);
            }else{
                if(loadingIndicator.getVisibility()!=View.VISIBLE) {
                    loadingIndicator.clearAnimation();
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.startAnimation(loadingAnimation);
                }
            }
        }
        handler.sendEmptyMessageDelayed(20,32);
    }
    /**
     * 刷新广告控制界面信息
     */
    public final void refreshAdInfo() {
        // Same update as refreshVideoInfo, except that message 20 is not reposted and a random ad
        // image is set.
        if(handler.hasMessages(20))
            handler.removeMessages(20);
        if(!currentVideo.menuIds.equals("")&&TextUtils.isDigitsOnly(currentVideo.menuIds) &&Integer.parseInt(currentVideo.menuIds)==102){
            mediaController.setChannelInfo(currentVideo.name, currentVideo.index, currentVideo.channelId,"&isrec=1");
        }else{
            mediaController.setChannelInfo(currentVideo.name, currentVideo.index,currentVideo.channelId,"");
        }
        if(controlsVisible){
            if(extras==null) {
                if (handler.hasMessages(50))
                    handler.removeMessages(50);
                loadingIndicator.clearAnimation();
                loadingIndicator.setVisibility(View.GONE);
            }else{
                if(loadingIndicator.getVisibility()!=View.VISIBLE) {
                    loadingIndicator.clearAnimation();
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.startAnimation(loadingAnimation);
                }
            }
        }
        if (adBitmaps.size() != 0) {//如果广告取到图片
            mediaController.setAdImage(adBitmaps.get(
                    new Random().nextInt(adBitmaps.size())));
        }else if(adFiles!=null&&adFiles.length!=0){
            mediaController.setAdImage(JsonUtil.loadBitmapFile(this, adFiles[new Random().nextInt(adFiles.length)], R.drawable.ad1));
        }
    }
    /**
     * A stored stamp of zeros, from a first run or a reset, never matches today, so it always
     * reports a change.
     */
    private boolean isDateChanged(String[] toDay){//判断日期是否变化
        int year = prefs.getInt("year", 0);
        int month = prefs.getInt("month", 0);
        int day = prefs.getInt("day", 0);
        int todayYear = Integer.valueOf(toDay[0]);
        int todayMonth = Integer.valueOf(toDay[1]);
        int todayDay = Integer.valueOf(toDay[2]);
        return !(year==todayYear&&month==todayMonth&&day==todayDay);
    }
    //设备初始化
    final void  initDeviceAndLoad(int err) {
        // Builds the hex and the token before the thread starts; "AA:BB:0C:..." becomes
        // "aabb0c...".
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            macAddress = AppHelper.getMacAddress();
            if (macAddress == null || macAddress.equals("")) macAddress = "00:00:00:00:00:00";
            for (String part : macAddress.split(":"))  macHex += part.toLowerCase();
            authToken = SignUtil.md5(macHex.trim() + "7po");
            new Thread(new DeviceInitTask(this)).start();
        }
        else{
            // Without a network nothing loads; the dialog type err is shown at 600 by 350 design
            // units.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error2),
                    Toast.LENGTH_SHORT).show();
            errorDialog = createDialog(err);
            errorDialog.show();
            Window dialogWindow =errorDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width= (int)((float)TeldenexStoreApplication.screenWidth/1920*600);
            lp.height= (int)((float)TeldenexStoreApplication.screenHeight/1080*350);
            errorDialog.getWindow().setAttributes(lp);
        }
    }
    public final boolean loadChannelData(){
        // Rec videos come from the remote loader only on a new day, and the local loader is used
        // when that is skipped or returns null. The result is true only when both channelData and
        // recVideos are non-null.
        channelData=ChannelLoader.load(this);
        liveMap=new HashMap<String, ArrayList<CarouselItem>>();
        if(prefs!=null){
            SimpleDateFormat carouseldate = new SimpleDateFormat("yyyy-MM-dd");
            String toDay = carouseldate.format(new Date()).toString();
            boolean isDateChanged = isDateChanged(toDay.split("-"));
            if(isDateChanged){//有更新请求：

                RemoteVideoLoader remoteVideoLoader=new RemoteVideoLoader();
                recVideos = remoteVideoLoader.loadRecVideos("http://live.example/liveInterfaceRec.php");
                adMap = remoteVideoLoader.getAdMap();
            }
            // If an earlier call left recVideos set and the date is unchanged, the previous list
            // and adMap are kept.
            if(recVideos==null){
                LocalVideoLoader localVideoLoader = new LocalVideoLoader();
                recVideos =localVideoLoader.loadRecVideos(this);
                adMap =localVideoLoader.getAdMap();
            }
        }else{
            LocalVideoLoader localVideoLoader = new LocalVideoLoader();
            recVideos =localVideoLoader.loadRecVideos(this);
            adMap =localVideoLoader.getAdMap();
        }
        return channelData!=null&&recVideos!=null;
    }
    /*保存当前播放状态*/
    public final void saveState() {
        // Stores the menu id rather than its position, so a menu order that changes still resolves
        // in initChannels; the name lets the resume check detect a changed list.
        SharedPreferences.Editor editor = prefs.edit();
        if(menuIds==null||menuIds.size()==0){
            editor.putInt("menuId",0);
        }else{
            int id=menuIds.get(menuIndex);
            editor.putInt("menuId", id);
        }
        editor.putInt("secondMenuId", secondMenuIndex);
        editor.putString("name", videoName);
        editor.commit();
    }
    /**
     * 创建dialog
     * @param type 对话框类型
     */
    public final Dialog createDialog(final int type){
        // Types 1 and 3 to 11 have a case; type 1 returns the shared key menu dialog, and the
        // others build a new dialog on every call.
        Dialog dialog = null;
        switch(type){
            case 1:
                dialog = keyMenuDialog;
                break;
            case 3:
                DialogBuilder playNotNextBuilder = new DialogBuilder(this,true);
                playNotNextBuilder.setMessage(getResources().getString(R.string.play_not_next)).setConfirmListener(new PlayNotNextListener(this));
                dialog = playNotNextBuilder.create();
                break;
            case 4:
                DialogBuilder oneSourceBuilder = new DialogBuilder(this,true);
                oneSourceBuilder.setMessage(getResources().getString(R.string.one_source)).setConfirmListener(new OneSourceListener(this));
                dialog = oneSourceBuilder.create();
                break;
            case 5:
                DialogBuilder playNetErrorBuilder = new DialogBuilder(this,true);
                playNetErrorBuilder.setMessage(getResources().getString(R.string.net_error)).setRetryListener(new PlayNetErrorCancelListener(this)).setConfirmListener(
                        new PlayNetErrorConfirmListener(this));
                dialog = playNetErrorBuilder.create();
                break;
            case 6:
                DialogBuilder notCollectBuilder = new DialogBuilder(this,true);
                notCollectBuilder.setMessage(getResources().getString(R.string.not_collect)).setConfirmListener(new NotCollectedListener(this));
                dialog = notCollectBuilder.create();
                break;
            case 7:
                DialogBuilder channelPlayBuilder = new DialogBuilder(this,true);
                channelPlayBuilder.setMessage(getResources().getString(R.string.channel_play_not)).setConfirmListener(new ChannelPlayFailedListener(this));
                dialog = channelPlayBuilder.create();
                break;
            case 8:
                DialogBuilder playNotBuilder = new DialogBuilder(this,true);
                playNotBuilder.setMessage(getResources().getString(R.string.play_not)).setConfirmListener(new PlayFailedListener(this));
                dialog = playNotBuilder.create();
                break;
            case 9:
                DialogBuilder playEndBuilder = new DialogBuilder(this,true);
                playEndBuilder.setMessage(getResources().getString(R.string.play_to_end)).setConfirmListener(new PlayToEndListener(this));
                dialog = playEndBuilder.create();
                break;
            case 10:
                DialogBuilder xmlErrorBuilder = new DialogBuilder(this,true);
                xmlErrorBuilder.setMessage(getResources().getString(R.string.xml_error)).setConfirmListener(new XmlErrorListener(this));
                dialog = xmlErrorBuilder.create();
                break;
            case DIALOG_NET_ERROR:
                DialogBuilder netErrorBuilder = new DialogBuilder(this,true);
                netErrorBuilder.setMessage(getResources().getString(R.string.net_error)).setRetryListener(new NetErrorDialogListener(this)).setConfirmListener(
                        new NetErrorConfirmListener(this));
                dialog = netErrorBuilder.create();
                break;
        }
        // Every dialog returned gets the same window animation.
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        return dialog;
    }
    //读取网络数据
    public final void reloadLiveData(){
        // Each call starts a new LiveDataLoadTask.
        new LiveDataLoadTask(this).start();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
        // A press held on the screen while the on-demand controller is visible toggles its state.
        if(dianboController!=null){
            if(dianboVisible)
                dianboController.toggleState();
        }
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling needs at least 120 px of travel and 200 px/s; horizontal is tested first, so a
        // diagonal fling that passes both tests counts as horizontal.
        int FLING_MIN_DISTANCE = 120;
        if(e1==null||e2==null)
            return false;
        int FLING_MIN_VELOCITY = 200;

        // A leftward fling closes the current list level, or is passed to the on-demand
        // controller.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if(mediaController!=null &&mediaController.isShowing()){
                mediaController.closeCurrentLevel();
            }else if(dianboController!=null &&dianboVisible){
                DianboMediaControllerTV.flingLeft();
            }

        }else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY){
            if(mediaController!=null &&mediaController.isShowing()){
                mediaController.enterCurrentLevel();
            }else if(dianboController!=null &&dianboVisible){
                DianboMediaControllerTV.flingRight();
            }
        }else if(e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                && Math.abs(velocityY) > FLING_MIN_VELOCITY){
            if(mediaController!=null &&mediaController.isShowing()){
                // Scroll steps are the distance divided by 120, so a 370 px upward fling scrolls 3
                // steps.
                int moveY = (int)((e1.getY()-e2.getY())/FLING_MIN_DISTANCE);
                mediaController.scrollForward(moveY);
            }else if(dianboController!=null &&dianboVisible){
                DianboMediaControllerTV.flingUp();
            }
        }else if(e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                && Math.abs(velocityY) > FLING_MIN_VELOCITY){
            if(mediaController!=null &&mediaController.isShowing()){
                int moveY = (int)((e2.getY()-e1.getY())/FLING_MIN_DISTANCE);
                mediaController.scrollBackward(moveY);
            }else if(dianboController!=null &&dianboVisible){
                DianboMediaControllerTV.flingDown();
            }
        }
        // Returns false whatever the fling did.
        return false;
    }
}
