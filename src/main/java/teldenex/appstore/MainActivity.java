/*
 * Runs the store's home screen: a loading screen, a row of tab titles over horizontally scrolling
 * pages, and two copies of the same tool icons, one bar at the bottom and one on the left, with
 * the left bar shown only while tab 0 is selected. onCreate sizes every view through ScreenUtil,
 * builds the pages, registers broadcast receivers, binds the update service and starts background
 * threads. loadMainData fetches the page catalogue over HTTP with an ETag-backed file cache, hands
 * each menu's data to its page and posts message 2 to handler for the UI thread. Focus, swipe and
 * scroll tab changes all update currentTab, selectedTabIndex, tabOffsetX and the hover highlight
 * together, stopping the old page before starting the new one. Back and menu keys and swipes are
 * routed through dispatchKeyEvent and dispatchTouchEvent, with a two-press exit guarded by
 * exitPending.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.DigitalClock;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.view.StartupActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teldenex.appstore.b.AppInfo;
import teldenex.appstore.b.MenuItem;
import teldenex.appstore.b.PlaySource;
import teldenex.appstore.b.UpdateInfo;
import teldenex.appstore.d.AppDatabase;
import teldenex.appstore.d.ImageLoader;
import teldenex.appstore.e.DownloadFlags;
import teldenex.appstore.e.DownloadManager;
import teldenex.appstore.h.AppConfig;
import teldenex.appstore.h.AppManager;
import teldenex.appstore.h.ChannelConfig;
import teldenex.appstore.h.JsonUtil;
import teldenex.appstore.h.ProgressUtil;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.h.SettingItem;
import teldenex.appstore.h.TabChangeListener;
import teldenex.appstore.service.CheckMyAppUpdateService;
import teldenex.appstore.wedgit.MainHorizontalWheelLinearLayout;
import teldenex.appstore.wedgit.NetworkChoiceDialog;
import teldenex.appstore.wedgit.NetworkErrorDialog;
import teldenex.appstore.wedgit.PageItemView;
import teldenex.appstore.wedgit.RelativeLayout_Holder_Placeholder;
import teldenex.appstore.wedgit.SettingDialog;
import teldenex.appstore.wedgit.ShortcutDialog;
import teldenex.appstore.wedgit.SourceChooseDialog;
import teldenex.appstore.wedgit.TipDialog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener, TabChangeListener {
	/**
	 * Static, so every instance shares one map; it is only replaced as a whole through
	 * setChannelMap.
	 */
	static Map<String, String> channelMap;

	/**
	 * Public and static so other classes can read it; this class sets it to 2 each time tab 0
	 * becomes the shown tab, in setTabFocus, scrollToPage and scrollBackToPage.
	 */
	public static int homeState = 0;

	/**
	 * Static flag, true from onCreate until onDestroy or exitApp; checkFirstRecommend and
	 * showNetworkErrorDialog read it, so work begun by background threads does nothing once the
	 * screen is gone.
	 */
	public static boolean running = false;

	/**
	 * Index of the shown tab in both tabPages and tabTitles; every get() on those lists uses it,
	 * so it must stay below their size.
	 */
	int currentTab;

	AppConfig appConfig;

	RecommendPage recommendPage;

	ListPage listPage;

	GamesPage gamesPage;

	KuaiboPage kuaiboPage;

	ToolsPage toolsPage;

	SettingsPage settingsPage;

	VideoPage videoPage;

	ImageLoader imageLoader;

	SharedPreferences prefs;

	DownloadManager cacheManager;

	AppDatabase usageTracker;

	private ImageView appMenuButton;
	private ImageView searchImage;

	private SettingDialog settingDialog;

	List<MenuItem> shortcutApps;

	/**
	 * Upper bound for the percentage that onProgressTick sends to the handler.
	 */
	int maxProgress;

	/**
	 * Built on the first clean click; onResume restarts it on both clean icons while cleanRunning
	 * is still true, so the spin resumes after the screen comes back.
	 */
	Animation rotateAnimation;

	TextView typeAggregationText;

	TextView typeHomeText;

	TextView typeGameText;

	TextView typeVideoText;

	TextView typeEducationText;

	TextView typeToolText;

	/**
	 * While this view is VISIBLE, dispatchKeyEvent treats back as an exit request and swallows
	 * every other key except an up MENU event.
	 */
	RelativeLayout loadingBackground;

	/**
	 * Touch coordinates captured at ACTION_DOWN and ACTION_UP; dispatchTouchEvent compares their
	 * differences with the ScreenUtil swipe thresholds.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;

	ImageView cleanImage;

	private ImageView downImage;

	private ImageView userImage;

	ImageView fileImage;

	ImageView pushImage;

	ImageView settingImage;

	TextView searchText;

	TextView cleanText;

	TextView downText;

	TextView userText;

	TextView fileText;

	TextView pushText;

	TextView settingText;

	RelativeLayout bottomBar;

	ImageView leftSearchImage;

	ImageView leftCleanImage;

	private ImageView leftDownImage;

	private ImageView leftUserImage;

	ImageView leftFileImage;

	ImageView leftPushImage;

	ImageView leftSettingImage;

	TextView leftSearchText;

	TextView leftCleanText;

	TextView leftDownText;

	TextView leftUserText;

	TextView leftFileText;

	TextView leftPushText;

	TextView leftSettingText;

	RelativeLayout leftBar;

	/**
	 * Timing state for onProgressTick: start time and baseline are taken on the first tick, the
	 * other values are recomputed on each later tick.
	 */
	private long progressStartTime;
	long progressElapsed;
	long progressIdle;
	long progressTotal;
	private long progressBaseline;

	RelativeLayout_Holder_Placeholder holder;

	Bitmap loadBitmap;

	Context appContext;

	AnimationDrawable loadAnimation;

	ImageSwitcher loadImageSwitcher;

	ImageView logoImage;
	private ImageView versionImage;

	private Intent serviceIntent;

	/**
	 * Boxed so it can be null; it stays null until loadMainData sets it to whether no ETag was
	 * stored, and checkFirstRecommend uses it as the default for its isFirst preference.
	 */
	public Boolean firstLaunch;

	MainHorizontalWheelLinearLayout tabWheel;

	/**
	 * True while the top tab row shows its hover highlight; dispatchKeyEvent uses it to decide
	 * whether back scrolls a page, refocuses the titles or starts the exit sequence.
	 */
	boolean hoverActive;

	ImageView tabHoverImage;

	ImageView bottomToolHoverImage;

	ImageView leftToolHoverImage;

	View lastFocusView;

	/**
	 * X position the hover highlight ended at; each new TranslateAnimation starts from it so the
	 * highlight slides from its last tab instead of jumping.
	 */
	float tabOffsetX;

	/**
	 * Parallel lists indexed by tab number: the page at index i belongs to the title at index i.
	 * onCreate adds kuaiboPage and aggregationText at index 0.
	 */
	ArrayList<PageItemView> tabPages = new ArrayList<PageItemView>();
	ArrayList<TextView> tabTitles = new ArrayList<TextView>();

	/**
	 * When either lock is set, back key events go straight to the default Activity handling.
	 */
	boolean dispatchLocked = false;

	boolean touchLocked = false;

	boolean loadedFlag = false;

	float lastX = 0.0F;
	float lastY = 0.0F;

	private final int homeTabIndex = 0;
	private final int appsTabIndex = 2;
	private final int gamesTabIndex = 10;
	private final int kuaiboTabIndex = 3;
	private final int videoTabIndex = 4;
	private final int toolsTabIndex = 6;
	private final int settingsTabIndex = 7;
	private final int liveTabIndex = 9;

	/**
	 * Message codes for handler; loadMainData sends the literal 18, the same value as
	 * finishMessage, on failure.
	 */
	public final int updateMessage = 12;

	public final int loadedMessage = 14;

	public final int errorMessage = 16;

	public final int finishMessage = 18;

	/**
	 * Set by the first back press; a second back press while it is still true exits. The press
	 * also posts message 3 with a delay of 2000 ms.
	 */
	boolean exitPending = false;

	ArrayList<AppInfo> updateApps = new ArrayList<AppInfo>();

	/**
	 * While true, back goes to the shown page's handleBack and a right-to-left swipe is ignored.
	 */
	private boolean blockingDialogShown = false;

	/**
	 * Guards the clean action so a second click while it runs starts no more threads or
	 * animations.
	 */
	boolean cleanRunning = false;

	/**
	 * True means the next onProgressTick call initialises the timing state instead of reporting
	 * progress.
	 */
	boolean progressStarted = true;

	/**
	 * Both tool bars start marked as shown, so the hideToolsBottom and hideToolsLeft calls at the
	 * end of onCreate pass their guards and actually run the hide animations.
	 */
	boolean bottomToolsShown = true;

	boolean leftToolsShown = true;

	/**
	 * Maps each menu slug from the server to its title; the settings dialog reads the title stored
	 * under the kuaibo slug.
	 */
	HashMap<String, String> menuTitles = new HashMap<String, String>();

	/**
	 * Slugs in server order, without myapps; containing kuaibo enables the live source dialog and
	 * the extra default-page option.
	 */
	ArrayList<String> menuSlugs = new ArrayList<String>();

	/**
	 * Filled by loadRecommendLive, which appends without clearing, and shown in the source choice
	 * dialog.
	 */
	ArrayList<PlaySource> liveRecommendApps = new ArrayList<PlaySource>();

	/**
	 * Filled by loadInstallRecommend with at most 8 apps that have no launch intent on this
	 * device.
	 */
	ArrayList<AppInfo> recommendApps = new ArrayList<AppInfo>();

	/**
	 * Replaced in onCreate by the launching intent's defaultpage extra, or -1 when the extra is
	 * absent.
	 */
	int defaultPage = 1;

	/**
	 * Mirrors the tab chosen by the last switch over tab indices; onStop leaves the page at this
	 * index running.
	 */
	int selectedTabIndex = 1;

	/**
	 * Used only for UI posts (loading holder, refresh); handler is the one that receives the
	 * numeric messages.
	 */
	private Handler uiHandler = new Handler();

	@SuppressLint("HandlerLeak")
	public Handler handler = new MainHandler(this);

	/**
	 * Stays null until the service connection sets it; onDestroy only unbinds when it is non-null.
	 */
	CheckMyAppUpdateService updateService = null;

	boolean visible = false;

	ServiceConnection serviceConnection = new UpdateServiceConnection(this);

	private AdapterView.OnItemClickListener gameItemClickListener = new ShortcutItemClickListener(this);

	AdapterView.OnItemClickListener menuItemClickListener = new SourceItemClickListener(this);

	private BroadcastReceiver packageReceiver = new PackageReceiver(this);

	public View.OnKeyListener searchKeyListener = new SearchKeyListener(this);

	public View.OnKeyListener toolsKeyListener = new ToolsKeyListener(this);

	public View.OnFocusChangeListener searchFocusListener = new SearchFocusListener(this);

	public View.OnFocusChangeListener toolsFocusListener = new ToolsFocusListener(this);

	/**
	 * Static helpers that each set one field on the given activity, so companion classes holding
	 * an activity reference can change its package-private state.
	 */
	static void markHoverActive(MainActivity activity) {
		activity.hoverActive = true;
	}

	static void clearLoadedFlag(MainActivity activity) {
		activity.loadedFlag = false;
	}

	static void clearExitPending(MainActivity activity) {
		activity.exitPending = false;
	}

	static void clearCleanRunning(MainActivity activity) {
		activity.cleanRunning = false;
	}

	static void resetProgressStarted(MainActivity activity) {
		activity.progressStarted = true;
	}

	static void clearLoadBitmap(MainActivity activity) {
		activity.loadBitmap = null;
	}

	/**
	 * Called when a tab title gains or loses focus; synchronized so it does not interleave with
	 * scrollToPage or scrollBackToPage. On focus it swaps the tool bar for tab 0, posts a forward
	 * or backward scroll runnable, restyles the old and new titles, stops the old page and starts
	 * the new one, then slides the hover highlight. For example, going from tab 1 to tab 2
	 * animates from scaleWidth(290) to scaleWidth(490).
	 */
	public final synchronized void setTabFocus(View view, boolean hasFocus) {
		if (hasFocus && view != null) {
			tabHoverImage.setImageResource(R.drawable.type_text_hover);
			hoverActive = true;
			// The tag is the tab index set by setTabFocusListener; a title without an Integer tag
			// would fail here.
			int selected = (Integer) view.getTag();
			// Tab 0 uses the left tool bar, and the bottom icons and the pages' bottom rows are
			// made unfocusable so directional focus cannot jump into the hidden bar.
			if (selected == 0) {
				bottomBar.setVisibility(View.GONE);
				leftBar.setVisibility(View.VISIBLE);
				homeState = 2;
				setSearchFocusable(false);
				videoPage.setBottomFocusable(false);
				recommendPage.setBottomFocusable(false);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
				leftBar.setVisibility(View.GONE);
				setSearchFocusable(true);
				videoPage.setBottomFocusable(true);
				recommendPage.setBottomFocusable(true);
			}
			// The direction decides which runnable scrolls the wheel; when the same tab regains
			// focus, no scroll is posted.
			if (selected > currentTab) {
				handler.postDelayed(new TabForwardRunnable(this, selected), 0);
				tabPages.get(selected).resetPosition();
				tabPages.get(currentTab).resetPosition();
			} else if (selected < currentTab) {
				handler.postDelayed(new TabBackwardRunnable(this, selected), 0);
				tabPages.get(selected).resetPosition();
				tabPages.get(currentTab).resetPosition();
			}
			// The old title is restyled before the new one, so when selected equals currentTab the
			// selected style (30f, white) is the one that remains.
			ScreenUtil.setTextSize(tabTitles.get(currentTab), 27f);
			tabTitles.get(currentTab).setTextColor(getResources().getColor(R.color.bargray));
			ScreenUtil.setTextSize(tabTitles.get(selected), 30f);
			tabTitles.get(selected).setTextColor(Color.WHITE);
			tabPages.get(selected).onShown();
			// Without this guard, refocusing the current tab would stop and restart its page.
			if (currentTab != selected) {
				tabPages.get(currentTab).stop();
				tabPages.get(selected).start();
			}

			TranslateAnimation translateAnimation = null;
			float toX = 0;
			// Hover positions are 200 units apart from tab 1 on (290, 490, ... 1290) with tab 0 at
			// 40; an index above 6 leaves toX at 0 and selectedTabIndex unchanged.
			switch (selected) {
			case 0:
				toX = ScreenUtil.scaleWidth(40f);
				selectedTabIndex = 0;
				break;

			case 1:
				toX = ScreenUtil.scaleWidth(290f);
				selectedTabIndex = 1;
				break;

			case 2:
				toX = ScreenUtil.scaleWidth(490f);
				selectedTabIndex = 2;
				break;

			case 3:
				toX = ScreenUtil.scaleWidth(690f);
				selectedTabIndex = 3;
				break;

			case 4:
				toX = ScreenUtil.scaleWidth(890f);
				selectedTabIndex = 4;
				break;

			case 5:
				toX = ScreenUtil.scaleWidth(1090f);
				selectedTabIndex = 5;
				break;

			case 6:
				toX = ScreenUtil.scaleWidth(1290f);
				selectedTabIndex = 6;
				break;
			}
			translateAnimation = new TranslateAnimation(tabOffsetX, toX, 0, 0);
			// setFillAfter keeps the highlight at the end position; without it the view would snap
			// back to its layout position.
			translateAnimation.setFillAfter(true);
			tabHoverImage.startAnimation(translateAnimation);
			// Recorded so the next animation starts where this one ends.
			tabOffsetX = toX;
			currentTab = selected;
		} else {
			// Losing focus only hides the highlight; currentTab and the shown page stay as they
			// are.
			tabHoverImage.setImageResource(R.drawable.transparent);
			hoverActive = false;
		}
	}

	static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Runs the request on the calling thread, so it must not be called on the main thread. On a
	 * 200 response it clears recommendApps and refills it from the hejiapps array. Any other
	 * status or an exception before the clear leaves the list as it was; an exception during
	 * parsing leaves it partly filled.
	 */
	static void loadInstallRecommend(MainActivity activity) {
		try {
			HttpGet httpGet = new HttpGet(
					"http://store.example/api/interface?mod=heji&slug=zhuangji&kai_ji=yes&channel="
							+ ChannelConfig.channel);
			// The same User-Agent header is sent by every request in this class.
			httpGet.addHeader("User-Agent", "StoreClient");
			HttpResponse response = new DefaultHttpClient().execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				String content = EntityUtils.toString(response.getEntity());
				JSONArray array = new JSONObject(content).getJSONArray("hejiapps");
				Log.i("cat", "tester--->>result=" + content);
				activity.recommendApps.clear();
				for (int a = 0; a < array.length(); a++) {
					JSONObject appjson = (JSONObject) array.get(a);
					AppInfo ai = new AppInfo();
					ai.packageName = appjson.getString("package");
					// only apps that are not installed yet
					if (activity.appContext.getPackageManager().getLaunchIntentForPackage(ai.packageName) == null) {
						ai.appName = appjson.getString("appname");
						ai.appUrl = appjson.getString("appurl");
						ai.iconUrl = appjson.getString("appicon");
						// Items past the eighth are still parsed but dropped, so the list holds at
						// most 8 entries.
						if (activity.recommendApps.size() < 8) {
							activity.recommendApps.add(ai);
						}
					}
				}
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces activity.prefs with the firstRecommend preferences, so any later read through prefs
	 * uses that file, not kantvstore. It starts the first-run recommendation thread only when no
	 * update is running and firststart, running and isFirst are all true.
	 */
	static void checkFirstRecommend(MainActivity activity) {
		activity.prefs = activity.getSharedPreferences("firstRecommend", Context.MODE_PRIVATE);
		Boolean firstStart = activity.prefs.getBoolean("firststart", true);
		// The stored isFirst defaults to firstLaunch, which loadMainData sets; when they match,
		// the value is written back so it stays fixed for later launches.
		Boolean isFirst = activity.prefs.getBoolean("isFirst", activity.firstLaunch);
		if (isFirst == activity.firstLaunch) {
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("isFirst", isFirst);
			editor.commit();
		}
		// A running update through the bound service takes precedence and only logs.
		if (activity.updateService != null && AppManager.getInstance().isRunning()) {
			Log.i("main", "update is running!!!");
		} else if (firstStart && running && isFirst) {
			new Thread(new FirstRecommendRunnable(activity)).start();
		}
	}

	/**
	 * Sets up in order: loading screen, view sizing, pages, receivers, background threads and the
	 * service binding. The pages must exist before the threads start because loadMainData calls
	 * their setData methods, and prefs must be set before those threads read the ETag.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadingBackground = (RelativeLayout) findViewById(R.id.activity_main_load_bg);
		// A downloaded loading image in the app's files directory overrides the built-in
		// loading_bg drawable; the resource id is also passed to decodeBitmap.
		File bg = new File(getFilesDir(), "loadbg.png");
		if (bg.exists()) {
			loadBitmap = JsonUtil.decodeBitmap(this, bg, R.drawable.loading_bg);
			loadingBackground.setBackgroundDrawable(new BitmapDrawable(getResources(),loadBitmap));
		}else{
			loadingBackground.setBackgroundResource(R.drawable.loading_bg);
		}
		
		loadImageSwitcher = (ImageSwitcher) findViewById(R.id.image);
		logoImage = (ImageView) findViewById(R.id.logo);
		versionImage = (ImageView) findViewById(R.id.version);
		RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) logoImage
				.getLayoutParams();
		// Every literal size goes through ScreenUtil.scaleWidth or scaleHeight before it is used
		// as pixels; the same pattern repeats for each view below.
		logoLayoutParams.width = (int) ScreenUtil.scaleWidth(380);
		logoLayoutParams.height = (int) ScreenUtil.scaleHeight(380);
		logoLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(170);
		logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoImage.setLayoutParams(logoLayoutParams);
		RelativeLayout.LayoutParams versionLayoutParams = (RelativeLayout.LayoutParams) versionImage
				.getLayoutParams();
		versionLayoutParams.width = (int) ScreenUtil.scaleWidth(480);
		versionLayoutParams.height = (int) ScreenUtil.scaleHeight(620);
		versionLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(550);
		versionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		versionImage.setLayoutParams(versionLayoutParams);
		RelativeLayout.LayoutParams switcherLayoutParams = (RelativeLayout.LayoutParams) loadImageSwitcher
				.getLayoutParams();
		switcherLayoutParams.width = (int) ScreenUtil.scaleWidth(182);
		switcherLayoutParams.height = (int) ScreenUtil.scaleHeight(127);
		switcherLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(730);
		switcherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadImageSwitcher.setLayoutParams(switcherLayoutParams);
		// Posted with zero delay on the main-thread handler, so it runs after onCreate returns and
		// the layout is attached.
		uiHandler.postDelayed(new LoadingHolderRunnable(this), 0);
		Intent it = getIntent();
		if (it != null) {
			// Missing extra gives -1, overriding the field default of 1.
			defaultPage = it.getIntExtra("defaultpage", -1);
		}
		// Cleared here because onDestroy sets it to true; without this a relaunch would start with
		// downloads marked as stopped.
		DownloadFlags.stopped = false;
		running = true;
		loadedFlag = true;
		appContext = this;
		prefs = getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
		appConfig = AppConfig.getInstance();
		this.imageLoader = ImageLoader.getInstance(this);
		this.usageTracker = AppDatabase.getInstance(this);
		this.cacheManager = DownloadManager.getInstance();
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_bg);
		relativeLayout.setBackgroundResource(R.drawable.bg);
		this.tabHoverImage = (ImageView) findViewById(R.id.main_top_type_hover);
		RelativeLayout.LayoutParams tabHoverLayoutParams = (RelativeLayout.LayoutParams) tabHoverImage
				.getLayoutParams();
		tabHoverLayoutParams.width = (int) ScreenUtil.scaleWidth(391);
		tabHoverLayoutParams.height = (int) ScreenUtil.scaleHeight(151);
		// A negative left margin shifts the highlight left so the translation offsets (40, 290,
		// ...) line it up under each title.
		tabHoverLayoutParams.leftMargin = -(int) ScreenUtil.scaleWidth(90f);
		tabHoverImage.setLayoutParams(tabHoverLayoutParams);
		TextView aggregationText = (TextView) findViewById(R.id.main_top_type_app);
		LinearLayout.LayoutParams aggregationTextLayoutParams = (LinearLayout.LayoutParams) aggregationText
				.getLayoutParams();
		aggregationTextLayoutParams.width = (int) ScreenUtil.scaleWidth(180);
		aggregationText.setLayoutParams(aggregationTextLayoutParams);
		typeAggregationText = (TextView) findViewById(R.id.main_top_type_aggregation);
		LinearLayout.LayoutParams typeAggregationTextLayoutParams = (LinearLayout.LayoutParams) typeAggregationText
				.getLayoutParams();
		typeAggregationTextLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(110f);
		typeAggregationTextLayoutParams.width = (int) ScreenUtil.scaleWidth(90);
		typeAggregationText.setLayoutParams(typeAggregationTextLayoutParams);
		// These type titles are hidden; only aggregationText is added to tabTitles below.
		typeAggregationText.setVisibility(View.GONE);
		typeHomeText = (TextView) findViewById(R.id.main_top_type_home);
		LinearLayout.LayoutParams typeHomeTextLayoutParams = (LinearLayout.LayoutParams) typeHomeText
				.getLayoutParams();
		typeHomeTextLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(110f);
		typeHomeTextLayoutParams.width = (int) ScreenUtil.scaleWidth(90);
		typeHomeText.setLayoutParams(typeHomeTextLayoutParams);
		typeHomeText.setVisibility(View.GONE);
		typeVideoText = (TextView) findViewById(R.id.main_top_type_video);
		LinearLayout.LayoutParams typeVideoTextLayoutParams = (LinearLayout.LayoutParams) typeVideoText
				.getLayoutParams();
		typeVideoTextLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(110f);
		typeVideoTextLayoutParams.width = (int) ScreenUtil.scaleWidth(90);
		typeVideoText.setLayoutParams(typeVideoTextLayoutParams);
		typeVideoText.setVisibility(View.GONE);
		typeGameText = (TextView) findViewById(R.id.main_top_type_game);
		LinearLayout.LayoutParams typeGameTextLayoutParams = (LinearLayout.LayoutParams) typeGameText
				.getLayoutParams();
		typeGameTextLayoutParams.leftMargin = (int) ScreenUtil.scaleWidth(110f);
		typeGameTextLayoutParams.width = (int) ScreenUtil.scaleWidth(90);
		typeGameText.setLayoutParams(typeGameTextLayoutParams);
		typeGameText.setVisibility(View.GONE);
		typeEducationText = (TextView) findViewById(R.id.main_top_type_education);
		LinearLayout.LayoutParams typeEducationLayParams = (LinearLayout.LayoutParams) typeEducationText
				.getLayoutParams();
		typeEducationLayParams.leftMargin = (int) ScreenUtil.scaleWidth(110f);
		typeEducationLayParams.width = (int) ScreenUtil.scaleWidth(90);
		typeEducationText.setLayoutParams(typeEducationLayParams);
		typeEducationText.setVisibility(View.GONE);
		typeToolText = (TextView) findViewById(R.id.main_top_type_tool);
		LinearLayout.LayoutParams typeToolLayParams = (LinearLayout.LayoutParams) typeToolText
				.getLayoutParams();
		typeToolLayParams.leftMargin = (int) ScreenUtil.scaleWidth(110f);
		typeToolLayParams.width = (int) ScreenUtil.scaleWidth(90);
		typeToolText.setLayoutParams(typeToolLayParams);
		typeToolText.setVisibility(View.GONE);
		ScreenUtil.setTextSize(aggregationText, 27f);
		ScreenUtil.setTextSize(typeAggregationText, 27f);
		ScreenUtil.setTextSize(typeHomeText, 27f);
		ScreenUtil.setTextSize(typeVideoText, 27f);
		ScreenUtil.setTextSize(typeGameText, 27f);
		ScreenUtil.setTextSize(typeEducationText, 27f);
		ScreenUtil.setTextSize(typeToolText, 27f);
		this.appMenuButton = (ImageView) findViewById(R.id.app_menu);
		RelativeLayout.LayoutParams appMenuLayoutParams = (RelativeLayout.LayoutParams) appMenuButton
				.getLayoutParams();
		appMenuLayoutParams.width = (int) ScreenUtil.scaleWidth(360);
		appMenuLayoutParams.height = (int) ScreenUtil.scaleHeight(58);
		appMenuLayoutParams.rightMargin = (int) ScreenUtil.scaleWidth(2f);
		appMenuButton.setLayoutParams(appMenuLayoutParams);
		appMenuButton.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(15f));
		this.bottomBar = (RelativeLayout) findViewById(R.id.main_bottom_relative);
		this.leftBar = (RelativeLayout) findViewById(R.id.main_left_relative);
		searchText = (TextView) findViewById(R.id.search_text);
		cleanText = (TextView) findViewById(R.id.clean_text);
		downText = (TextView) findViewById(R.id.down_text);
		userText = (TextView) findViewById(R.id.user_text);
		fileText = (TextView) findViewById(R.id.file_text);
		pushText = (TextView) findViewById(R.id.push_text);
		settingText = (TextView) findViewById(R.id.setting_text);
		leftSearchText = (TextView) findViewById(R.id.left_search_text);
		leftCleanText = (TextView) findViewById(R.id.left_clean_text);
		leftDownText = (TextView) findViewById(R.id.left_down_text);
		leftUserText = (TextView) findViewById(R.id.left_user_text);
		leftFileText = (TextView) findViewById(R.id.left_file_text);
		leftPushText = (TextView) findViewById(R.id.left_push_text);
		leftSettingText = (TextView) findViewById(R.id.left_setting_text);
		ScreenUtil.setTextSize(searchText, 18f);
		ScreenUtil.setTextSize(cleanText, 18f);
		ScreenUtil.setTextSize(downText, 18f);
		ScreenUtil.setTextSize(userText, 18f);
		ScreenUtil.setTextSize(fileText, 18f);
		ScreenUtil.setTextSize(pushText, 18f);
		ScreenUtil.setTextSize(settingText, 18f);
		ScreenUtil.setTextSize(leftSearchText, 18f);
		ScreenUtil.setTextSize(leftCleanText, 18f);
		ScreenUtil.setTextSize(leftDownText, 18f);
		ScreenUtil.setTextSize(leftUserText, 18f);
		ScreenUtil.setTextSize(leftFileText, 18f);
		ScreenUtil.setTextSize(leftPushText, 18f);
		ScreenUtil.setTextSize(leftSettingText, 18f);
		searchImage = (ImageView) findViewById(R.id.search_img);
		// applyLayout with padding false sets width and height to 74 scaled units each.
		applyLayout(searchImage, 74, 74, false);
		cleanImage = (ImageView) findViewById(R.id.clean_img);
		applyLayout(cleanImage, 74, 74, false);
		downImage = (ImageView) findViewById(R.id.down_img);
		applyLayout(downImage, 74, 74, false);
		userImage = (ImageView) findViewById(R.id.user_img);
		applyLayout(userImage, 74, 74, false);
		fileImage = (ImageView) findViewById(R.id.file_img);
		applyLayout(fileImage, 74, 74, false);
		pushImage = (ImageView) findViewById(R.id.push_img);
		applyLayout(pushImage, 74, 74, false);
		settingImage = (ImageView) findViewById(R.id.setting_img);
		applyLayout(settingImage, 74, 74, false);
		leftSearchImage = (ImageView) findViewById(R.id.left_search_img);
		applyLayout(leftSearchImage, 74, 74, false);
		leftCleanImage = (ImageView) findViewById(R.id.left_clean_img);
		applyLayout(leftCleanImage, 74, 74, false);
		leftDownImage = (ImageView) findViewById(R.id.left_down_img);
		applyLayout(leftDownImage, 74, 74, false);
		leftUserImage = (ImageView) findViewById(R.id.left_user_img);
		applyLayout(leftUserImage, 74, 74, false);
		leftFileImage = (ImageView) findViewById(R.id.left_file_img);
		applyLayout(leftFileImage, 74, 74, false);
		leftPushImage = (ImageView) findViewById(R.id.left_push_img);
		applyLayout(leftPushImage, 74, 74, false);
		leftSettingImage = (ImageView) findViewById(R.id.left_setting_img);
		applyLayout(leftSettingImage, 74, 74, false);
		bottomToolHoverImage = (ImageView) findViewById(R.id.bottom_tool_hover);
		RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomToolHoverImage
				.getLayoutParams();
		bottomLayoutParams.width = (int) ScreenUtil.scaleWidth(150f);
		bottomLayoutParams.height = (int) ScreenUtil.scaleHeight(150f);
		bottomToolHoverImage.setLayoutParams(bottomLayoutParams);
		leftToolHoverImage = (ImageView) findViewById(R.id.left_tool_hover);
		RelativeLayout.LayoutParams leftToolHoverhLayoutParams = (RelativeLayout.LayoutParams) leftToolHoverImage
				.getLayoutParams();
		leftToolHoverhLayoutParams.width = (int) ScreenUtil.scaleWidth(150f);
		leftToolHoverhLayoutParams.height = (int) ScreenUtil.scaleHeight(150f);
		leftToolHoverImage.setLayoutParams(leftToolHoverhLayoutParams);
		
		//set listener
		searchImage.setOnFocusChangeListener(searchFocusListener);
		cleanImage.setOnFocusChangeListener(searchFocusListener);
		downImage.setOnFocusChangeListener(searchFocusListener);
		userImage.setOnFocusChangeListener(searchFocusListener);
		fileImage.setOnFocusChangeListener(searchFocusListener);
		pushImage.setOnFocusChangeListener(searchFocusListener);
		settingImage.setOnFocusChangeListener(searchFocusListener);
		leftSearchImage.setOnFocusChangeListener(toolsFocusListener);
		leftCleanImage.setOnFocusChangeListener(toolsFocusListener);
		leftDownImage.setOnFocusChangeListener(toolsFocusListener);
		leftUserImage.setOnFocusChangeListener(toolsFocusListener);
		leftFileImage.setOnFocusChangeListener(toolsFocusListener);
		leftPushImage.setOnFocusChangeListener(toolsFocusListener);
		leftSettingImage.setOnFocusChangeListener(toolsFocusListener);
		
		searchImage.setOnKeyListener(searchKeyListener);
		cleanImage.setOnKeyListener(searchKeyListener);
		downImage.setOnKeyListener(searchKeyListener);
		userImage.setOnKeyListener(searchKeyListener);
		fileImage.setOnKeyListener(searchKeyListener);
		pushImage.setOnKeyListener(searchKeyListener);
		settingImage.setOnKeyListener(searchKeyListener);
		leftSearchImage.setOnKeyListener(toolsKeyListener);
		leftCleanImage.setOnKeyListener(toolsKeyListener);
		leftDownImage.setOnKeyListener(toolsKeyListener);
		leftUserImage.setOnKeyListener(toolsKeyListener);
		leftFileImage.setOnKeyListener(toolsKeyListener);
		leftPushImage.setOnKeyListener(toolsKeyListener);
		leftSettingImage.setOnKeyListener(toolsKeyListener);
		
		searchImage.setOnClickListener(this);
		cleanImage.setOnClickListener(this);
		downImage.setOnClickListener(this);
		userImage.setOnClickListener(this);
		fileImage.setOnClickListener(this);
		pushImage.setOnClickListener(this);
		settingImage.setOnClickListener(this);
		leftSearchImage.setOnClickListener(this);
		leftCleanImage.setOnClickListener(this);
		leftDownImage.setOnClickListener(this);
		leftUserImage.setOnClickListener(this);
		leftFileImage.setOnClickListener(this);
		leftPushImage.setOnClickListener(this);
		leftSettingImage.setOnClickListener(this);

		// This container gets bottom padding only; the other containers below also get a left
		// margin through applyLayout with padding true.
		RelativeLayout left = (RelativeLayout) findViewById(R.id.search);
		left.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(20f));

		RelativeLayout clean = (RelativeLayout) findViewById(R.id.clean);
		// With padding true, applyLayout ignores the 0, 0 sizes and only sets margin and padding.
		applyLayout(clean, 0, 0, true);

		RelativeLayout down = (RelativeLayout) findViewById(R.id.down);
		applyLayout(down, 0, 0, true);

		RelativeLayout user = (RelativeLayout) findViewById(R.id.user);
		applyLayout(user, 0, 0, true);

		RelativeLayout file = (RelativeLayout) findViewById(R.id.file);
		applyLayout(file, 0, 0, true);

		RelativeLayout push = (RelativeLayout) findViewById(R.id.push);
		applyLayout(push, 0, 0, true);

		RelativeLayout setting = (RelativeLayout) findViewById(R.id.setting);
		applyLayout(setting, 0, 0, true);
		// Both bars start hidden and the left icons unfocusable; they are shown later depending on
		// the selected tab.
		this.hideToolsBottom();
		this.hideToolsLeft();
		setToolsFocusable(false);
		// Only the first title gets this key listener; setTabFocusListener later gives the last
		// title its own.
		aggregationText.setOnKeyListener(new TopTabKeyListener(this));
		
		//顶部的所有tab 信息
		recommendPage = new RecommendPage(this);

		listPage = new ListPage(this);

		gamesPage = new GamesPage(this);

		toolsPage = new ToolsPage(this);

		settingsPage = new SettingsPage(this);

		// Only the video and kuaibo pages receive handler, so they can post messages back to this
		// activity.
		videoPage = new VideoPage(this, handler);

		kuaiboPage = new KuaiboPage(this, handler);
		
		MainPageClickListener onClickListener = new MainPageClickListener(this);
		MainPageChangeListener onPageChangeListener = new MainPageChangeListener(this);
		// One change listener and one click listener are shared by six pages, and all six use
		// searchImage as their search view.
		videoPage.setPageChangeListener(onPageChangeListener);
		recommendPage.setPageChangeListener(onPageChangeListener);
		listPage.setPageChangeListener(onPageChangeListener);
		gamesPage.setPageChangeListener(onPageChangeListener);
		toolsPage.setPageChangeListener(onPageChangeListener);
		settingsPage.setPageChangeListener(onPageChangeListener);

		videoPage.setPageClickListener(onClickListener);
		recommendPage.setPageClickListener(onClickListener);
		listPage.setPageClickListener(onClickListener);
		gamesPage.setPageClickListener(onClickListener);
		toolsPage.setPageClickListener(onClickListener);
		settingsPage.setPageClickListener(onClickListener);
		
		videoPage.setSearchView(searchImage);
		recommendPage.setSearchView(searchImage);
		listPage.setSearchView(searchImage);
		gamesPage.setSearchView(searchImage);
		toolsPage.setSearchView(searchImage);
		settingsPage.setSearchView(searchImage);
		
		kuaiboPage.setMenuListener(new KuaiboMenuListener(this));
		// kuaiboPage and aggregationText become index 0 of the parallel tab lists.
		tabPages.add(kuaiboPage);
		tabTitles.add(aggregationText);

		tabWheel = (MainHorizontalWheelLinearLayout) findViewById(R.id.main_viewpager);
		DigitalClock digitalClock = (DigitalClock) findViewById(R.id.mediacontrol_digitalclock);
		// Font size is given in dip and multiplied by the application's density.
		digitalClock
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.density * 25f);
		RelativeLayout.LayoutParams clayp = (RelativeLayout.LayoutParams) digitalClock
				.getLayoutParams();
		clayp.rightMargin = (int) ScreenUtil.scaleWidth(20f);
		digitalClock.setLayoutParams(clayp);
		digitalClock.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(15f));
		// PACKAGE_ADDED and PACKAGE_REMOVED broadcasts carry a package: data URI, so the filter
		// needs that scheme or it would never match them.
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		packageFilter.addDataScheme("package");
		this.registerReceiver(packageReceiver, packageFilter);
		// The download actions carry no data URI, so they need a second filter without a scheme;
		// the same receiver is registered twice, and the single unregisterReceiver in onDestroy
		// removes both.
		IntentFilter completeFilter = new IntentFilter();
		completeFilter.addAction("teldenex.appstore.download.compelet");
		completeFilter.addAction("teldenex.appstore.download.tuisong.down");
		this.registerReceiver(packageReceiver, completeFilter);
		// Three threads start at once and run alongside each other; nothing here orders them.
		new Thread(new MainDataLoadRunnable(this)).start();
		new Thread(new InstallRecommendRunnable(this)).start();
		new Thread(new StartupCheckRunnable(this)).start();

		serviceIntent = new Intent(this, CheckMyAppUpdateService.class);
		// BIND_AUTO_CREATE creates the update service if needed; the connection object sets
		// updateService when it connects.
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		visible = true;
	}

	/**
	 * Blocking POST for live play sources; each entry gets type 5 and is appended to
	 * liveRecommendApps. A non-200 status or any exception sends finishMessage; success sends
	 * nothing. The list is never cleared here, so a second call adds the same entries again.
	 */
	final void loadRecommendLive() {
		String path = "http://store.example/api/interface?mod=heji&slug=recomend_live&page=1&limit=20&channel=STORE_Web";
		try {
			HttpPost httpPost = new HttpPost(path);
			httpPost.addHeader("User-Agent", "StoreClient");
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpPost);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				String content = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(content);
				JSONArray array = json.getJSONArray("hejiapps");
				for (int a = 0; a < array.length(); a++) {
					JSONObject appjson = (JSONObject) array.get(a);
					PlaySource ai = new PlaySource();
					ai.type = 5;
					ai.appUrl = appjson.getString("appurl");
					ai.iconUrl = appjson.getString("appicon");
					ai.appName = appjson.getString("appname");
					ai.score = appjson.getInt("appscore");
					ai.packageName = appjson.getString("package");
					liveRecommendApps.add(ai);
				}
			} else {
				handler.sendEmptyMessage(finishMessage);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(finishMessage);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(finishMessage);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(finishMessage);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(finishMessage);
		}
	}

	/**
	 * Runs on a background thread. It lists launcher apps sorted by label, sends their package
	 * names and version codes to the server, and reads the page catalogue from the response or
	 * from the cached file. It then feeds each menu's data to its page, rebuilds the update list
	 * and posts message 2 with the parsed object. Any failure sends 18. loadRecommendLive runs
	 * afterward either way.
	 */
	static void loadMainData(MainActivity activity) {
		PackageManager packageManager = activity.getPackageManager();
		List<AppInfo> installedApps = new ArrayList<AppInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
		for (ResolveInfo info : resolveInfos) {
			AppInfo ai = new AppInfo();
			ai.packageName = info.activityInfo.packageName;
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(ai.packageName, 0);
				ai.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
				ai.versionCode = String.valueOf(packageInfo.versionCode);
				ai.versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				ai.versionCode = "";
				ai.versionName = "";
				e.printStackTrace();
			}
			installedApps.add(ai);
		}
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (int a = 0; a < installedApps.size(); a++) {
				AppInfo ai = installedApps.get(a);
				JSONObject jsonObject = new JSONObject();
				// isDigitsOnly("") is true, so an empty code reaches parseInt, throws, and the
				// catch stores 0; a long run of digits past the int range also ends at 0.
				if (TextUtils.isDigitsOnly(ai.versionCode)) {
					try {
						jsonObject.put("code", Integer.parseInt(ai.versionCode));
					} catch (Exception e) {
						jsonObject.put("code", 0);
					}
				} else {
					jsonObject.put("code", 0);
				}
				jsonObject.put("name", ai.packageName);
				jsonArray.put(jsonObject);
			}
			json.put("packages", jsonArray);
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			// The package list travels as JSON in the query string; the five-argument URI
			// constructor quotes the braces and quotes that new URL alone would leave raw.
			URL url = new URL("http://store.example/api/v5/interface?mod=allpageinfo&channel="
					+ ChannelConfig.channel + "&packages=" + json.toString());
			httpGet.setURI(new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null));
			httpGet.addHeader("User-Agent", "StoreClient");
			File cacheFile = new File(activity.getFilesDir(), "kantvstore.txt");
			String etag = activity.prefs.getString("Etag", "");
			// No stored ETag means a first launch.
			activity.firstLaunch = etag.equals("");
			// the cached file is only reused when the server answers "not modified"
			if (cacheFile.exists() && !etag.equals("")) {
				httpGet.addHeader("If-None-Match", etag);
			}
			HttpResponse response = client.execute(httpGet);
			String content;
			// Only a 200 yields fresh content and a new ETag; every other status, including 304
			// Not Modified after If-None-Match, falls back to the cached file.
			if (response.getStatusLine().getStatusCode() == 200) {
				content = EntityUtils.toString(response.getEntity());
				Header etagHeader = response.getFirstHeader("Etag");
				if (etagHeader != null) {
					SharedPreferences.Editor editor = activity.prefs.edit();
					editor.putString("Etag", etagHeader.getValue());
					editor.commit();
				}
			} else {
				content = JsonUtil.readFile(cacheFile);
			}
			// Empty content, from an empty body or cache, is reported with message 18 and no pages
			// are filled.
			if (!content.equals("")) {
				JSONObject pageInfo = new JSONObject(content);
				JSONArray menus = pageInfo.getJSONArray("main_menu");
				for (int a = 0; a < menus.length(); a++) {
					String slug = ((JSONObject) menus.get(a)).getString("slug");
					String title = ((JSONObject) menus.get(a)).getJSONObject("text").getString("zh");
					// myapps is skipped entirely; recognised slugs feed their page, and every
					// other slug is only recorded in menuSlugs and menuTitles.
					if (!slug.equals("myapps")) {
						if (slug.equals("tuijian")) {
							// Only the recommend page is told to rebuild here; the other pages
							// receive data only.
							activity.recommendPage.setData(((JSONObject) menus.get(a)).getJSONObject("data"));
							activity.recommendPage.updateContent();
						} else if (slug.equals("1")) {
							activity.listPage.setData(((JSONObject) menus.get(a)).getJSONObject("data"));
						} else if (slug.equals("2")) {
							activity.toolsPage.setData(((JSONObject) menus.get(a)).getJSONObject("data"));
						} else if (slug.equals("3")) {
							activity.settingsPage.setData(((JSONObject) menus.get(a)).getJSONObject("data"));
						} else if (slug.equals("games")) {
							activity.gamesPage.setData(((JSONObject) menus.get(a)).getJSONObject("data"));
						} else if (slug.equals("kuaibo")) {
							activity.videoPage.setData(((JSONObject) menus.get(a)).getJSONObject("data"));
						}
						activity.menuSlugs.add(slug);
						activity.menuTitles.put(activity.menuSlugs.get(activity.menuSlugs.size() - 1), title);
					}
				}
				// optString returns "" when the key is absent; the value is a JSON string that is
				// parsed a second time to reach the promotion image.
				String optional = pageInfo.optString("optional");
				if (!optional.equals("")) {
					String image = new JSONObject(optional).getJSONObject("promotion_selmetra").getString("img");
					activity.recommendPage.setPromotionImage(image);
				}
				JSONArray updatePackages = pageInfo.getJSONObject("updated_info").getJSONArray("packages");
				// A new list replaces the shared update entries on each successful load, so
				// entries from an earlier run are dropped.
				TeldenexStoreApplication.entries = new ArrayList<UpdateInfo>();
				for (int a = 0; a < updatePackages.length(); a++) {
					JSONObject jsonObject = updatePackages.getJSONObject(a);
					UpdateInfo updateInfo = new UpdateInfo();
					updateInfo.appName = jsonObject.getString("app_name");
					updateInfo.iconUrl = jsonObject.getString("app_icon");
					updateInfo.packageName = jsonObject.getString("package_name");
					updateInfo.appUrl = jsonObject.getString("apk_url");
					updateInfo.versionName = jsonObject.getString("version_name");
					updateInfo.appSize = jsonObject.getString("app_size");
					TeldenexStoreApplication.entries.add(updateInfo);
				}
				// Message 2 hands the parsed catalogue to the UI thread.
				Message message = activity.handler.obtainMessage(2, pageInfo);
				activity.handler.sendMessage(message);
				// The install report is sent only once per installation; the first flag is cleared
				// before the upload, so a failed upload is not retried.
				if (activity.prefs.getBoolean("first", true)) {
					SharedPreferences.Editor editor = activity.prefs.edit();
					editor.putBoolean("first", false);
					editor.commit();
					reportInstalledApps(installedApps);
				}
			} else {
				activity.handler.sendEmptyMessage(18);
			}
			// The cache is written only after all parsing succeeds, because a JSONException jumps
			// to the catch; a malformed 200 body therefore never overwrites a good cache.
			if (response.getStatusLine().getStatusCode() == 200) {
				JsonUtil.writeFile(activity, content, "kantvstore.txt");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(18);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(18);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(18);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(18);
		} catch (IOException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(18);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(18);
		}
		// Outside the try, so live sources load after both success and failure.
		activity.loadRecommendLive();
	}

	@Override
	protected void onStart() {
		super.onStart();
		visible = true;
	}

	/**
	 * Stops every page except the selected one, so that page keeps its state while the screen is
	 * hidden, and cancels AppManager's work.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		for (int a = 0; a < tabPages.size(); a++) {
			if (a != selectedTabIndex) {
				tabPages.get(a).stop();
			}
		}
		visible = false;
		AppManager.getInstance().cancelAll();
	}

	@Override
	protected void onResume() {
		// Umeng
		MobclickAgent.onResume(this);
		// TalkingData
		TCAgent.onResume(this);

		// Drops shared update entries with status 6 before refreshing the recommend page; a--
		// re-checks the index the next entry shifted into, so statuses [6, 6, 1] end as [1] rather
		// than [6, 1].
		if (TeldenexStoreApplication.entries != null) {
			for (int a = 0; a < TeldenexStoreApplication.entries.size(); a++) {
				if (TeldenexStoreApplication.entries.get(a).status == 6) {
					TeldenexStoreApplication.entries.remove(a);
					a--;
				}
			}
			recommendPage.refresh();
		}
		if (cleanRunning) {
			cleanImage.startAnimation(rotateAnimation);
			leftCleanImage.startAnimation(rotateAnimation);
		}
		// ObdeVoAgent is initialised with the application context on every resume.
		ObdeVoAgent.getInstance().init(getApplicationContext());
		super.onResume();
		visible = true;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
		visible = false;
	}

	/**
	 * Each title's tag becomes its index, which setTabFocus reads back; the last title also gets
	 * LastTabKeyListener.
	 */
	static void setTabFocusListener(MainActivity activity, View.OnFocusChangeListener listener) {
		for (int a = 0; a < activity.tabTitles.size(); a++) {
			activity.tabTitles.get(a).setTag(Integer.valueOf(a));
			activity.tabTitles.get(a).setOnFocusChangeListener(listener);
			if (a == activity.tabTitles.size() - 1) {
				activity.tabTitles.get(a).setOnKeyListener(new LastTabKeyListener(activity));
			}
		}
	}

	static void setTabClickListener(MainActivity activity, View.OnClickListener listener) {
		for (int a = 0; a < activity.tabTitles.size(); a++) {
			activity.tabTitles.get(a).setOnClickListener(listener);
		}
	}

	/**
	 * Flags are cleared first so background threads and dialogs that check running or
	 * DownloadFlags.stopped stop early. Unbinding happens only if the service connected, then
	 * downloads stop, the database closes and every page stops.
	 */
	@Override
	protected void onDestroy() {
		running = false;
		DownloadFlags.stopped = true;
		visible = false;
		new Thread(new DestroyRunnable(this)).start();
		MobclickAgent.onKillProcess(this);
		unregisterReceiver(packageReceiver);
		if (updateService != null) {
			unbindService(serviceConnection);
		}
		this.cacheManager.stopAll();
		this.usageTracker.close();
		this.usageTracker.release();
		for (PageItemView page : tabPages) {
			page.stop();
		}
		super.onDestroy();
	}

	/**
	 * Back and Escape act only on ACTION_UP; their down events fall through to the else branch,
	 * where the loading screen swallows them or they reach super. While loading, two presses exit
	 * the app. After loading, back is given in turn to the locks, a blocking dialog, a return to
	 * the tab row, or the two-press exit. MENU on release opens the live source or shortcut
	 * dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean executed;
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
			if (loadingBackground != null
					&& loadingBackground.getVisibility() == View.VISIBLE) {

				// The second press within the window exits through exitApp before default
				// handling.
				if (exitPending) {
					exitApp();
					executed = super.dispatchKeyEvent(event);
				} else {
					// The first press only shows the exit toast and posts message 3 two seconds
					// later.
					exitPending = true;
					LinearLayout toastView = new LinearLayout(this);
					TextView toastTextView = new TextView(this);
					toastTextView.setText("");
					toastTextView.setBackgroundResource(R.drawable.exit_toast);
					toastView.addView(toastTextView, new LinearLayout.LayoutParams(
							(int) ScreenUtil.scaleWidth(397),
							(int) ScreenUtil.scaleHeight(103)));
					Toast toast = new Toast(this);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM, 0, (int) ScreenUtil.scaleHeight(90));
					toast.setView(toastView);
					toast.show();
					handler.sendEmptyMessageDelayed(3, 2000);
					executed = true;
				}
			} else if (dispatchLocked) {
				executed = super.dispatchKeyEvent(event);
			} else if (touchLocked) {
				executed = super.dispatchKeyEvent(event);
			} else if (blockingDialogShown) {
				tabPages.get(currentTab).handleBack();
				executed = true;
			} else {
				// Focus is inside tab 0 and the row has no highlight: reset its position, make
				// every title focusable and focus the first title.
				if (!hoverActive && currentTab == 0) {
					kuaiboPage.resetPosition();
					for (int a = 0; a < tabTitles.size(); a++) {
						tabTitles.get(a).setFocusable(true);
					}
					tabTitles.get(0).requestFocus();
					return true;
				} else if (!hoverActive) {
					tabTitles.get(currentTab).requestFocus();
					int height = (int) ScreenUtil.scaleHeight(getResources()
							.getDimensionPixelSize(R.dimen.game_page_height));
					tabPages.get(currentTab).scrollContent(-height);
					executed = true;
				} else {
					if (exitPending) {
						executed = super.dispatchKeyEvent(event);
					} else {
						exitPending = true;
						LinearLayout toastView = new LinearLayout(this);
						TextView toastTextView = new TextView(this);
						toastTextView.setText("");
						toastTextView.setBackgroundResource(R.drawable.exit_toast);
						toastView.addView(toastTextView,
								new LinearLayout.LayoutParams((int) ScreenUtil
										.scaleWidth(397), (int) ScreenUtil.scaleHeight(103)));
						Toast toast = new Toast(this);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.BOTTOM, 0,
								(int) ScreenUtil.scaleHeight(90));
						toast.setView(toastView);
						toast.show();
						handler.sendEmptyMessageDelayed(3, 2000);
						executed = true;
					}
				}
			}
		} else {
			if (event.getAction() == KeyEvent.ACTION_UP
					&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				// The live source dialog needs the kuaibo menu, tab 1 shown and its live view
				// visible; that case takes precedence over shortcuts.
				if (menuSlugs.contains("kuaibo") && currentTab == 1
						&& videoPage != null && videoPage.isLiveShown()) {
					MobclickAgent.onEvent(MainActivity.this, "5_Function", "默认直播");
					SourceChooseDialog sourceChooseDialog = new SourceChooseDialog(
							this, liveRecommendApps, menuItemClickListener,
							appConfig);
					sourceChooseDialog.show();
					WindowManager.LayoutParams lp = sourceChooseDialog.getWindow()
							.getAttributes();
					lp.width = (int) ScreenUtil.scaleWidth(1800);
					lp.height = (int) ScreenUtil.scaleHeight(500);
					sourceChooseDialog.getWindow().setAttributes(lp);
					return true;
				}
				// Shortcuts open from any tab except 0, once shortcutApps has been set.
				if (currentTab != 0 && shortcutApps != null) {
					MobclickAgent.onEvent(MainActivity.this, "5_Function", "快捷应用");
					ShortcutDialog genreChooseDialog = new ShortcutDialog(
							MainActivity.this, shortcutApps,
							gameItemClickListener);
					genreChooseDialog.show();
					WindowManager.LayoutParams lp = genreChooseDialog.getWindow().getAttributes();
					lp.width = (int) ScreenUtil.scaleWidth(1800);
					lp.height = (int) ScreenUtil.scaleHeight(500);
					genreChooseDialog.getWindow().setAttributes(lp);
					return true;
				}
			} else if (loadingBackground != null
					&& loadingBackground.getVisibility() == View.VISIBLE) {
				return true;
			}
			executed = super.dispatchKeyEvent(event);
		}
		return executed;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Function", "搜索");
			Intent searchIntent = new Intent(MainActivity.this,
					SearchActivity.class);
			startActivity(searchIntent);
			break;

		case R.id.left_search_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Function", "搜索");
			Intent searchIntent1 = new Intent(MainActivity.this,
					SearchActivity.class);
			startActivity(searchIntent1);
			break;

		case R.id.clean_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "一键清理");
			// One 600 ms linear turn on both icons, message 6 at the same 600 ms, and two worker
			// threads; cleanRunning blocks a restart until something clears it.
			if (!cleanRunning) {
				cleanRunning = true;
				rotateAnimation = new RotateAnimation(0.0f, 360.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setDuration(600);
				cleanImage.setImageResource(R.drawable.tv_clean_effect);
				cleanImage.startAnimation(rotateAnimation);
				leftCleanImage.setImageResource(R.drawable.tv_clean_effect);
				leftCleanImage.startAnimation(rotateAnimation);

				handler.sendEmptyMessageDelayed(6, 600);
				new Thread(new CleanProcessRunnable(this)).start();
				new Thread(new CleanCacheRunnable(this)).start();
			}

			break;
		case R.id.left_clean_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "一键清理");
			if (!cleanRunning) {
				cleanRunning = true;
				rotateAnimation = new RotateAnimation(0.0f, 360.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setDuration(600);
				cleanImage.setImageResource(R.drawable.tv_clean_effect);
				cleanImage.startAnimation(rotateAnimation);
				leftCleanImage.setImageResource(R.drawable.tv_clean_effect);
				leftCleanImage.startAnimation(rotateAnimation);
				handler.sendEmptyMessageDelayed(6, 600);
				new Thread(new CleanProcessRunnable(this)).start();
				new Thread(new CleanCacheRunnable(this)).start();
			}
			break;

		case R.id.down_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Function", "下载管理");
			// The clean spin is cleared before leaving for the download manager.
			cleanImage.clearAnimation();
			leftCleanImage.clearAnimation();
			Intent downloadManagerActivityIntent = new Intent(
					MainActivity.this, DownloadManagerActivity.class);
			startActivity(downloadManagerActivityIntent);
			break;

		case R.id.left_down_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Function", "下载管理");
			cleanImage.clearAnimation();
			leftCleanImage.clearAnimation();
			Intent downloadManagerActivityIntent1 = new Intent(
					MainActivity.this, DownloadManagerActivity.class);
			startActivity(downloadManagerActivityIntent1);
			break;

		case R.id.user_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "用户中心");
			startActivity(new Intent(MainActivity.this,
					UserManagerActivity.class));
			break;

		case R.id.left_user_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "用户中心");
			startActivity(new Intent(MainActivity.this,
					UserManagerActivity.class));
			break;

		case R.id.file_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "文件管理器");
			startActivity(new Intent(MainActivity.this, StartupActivity.class));
			break;

		case R.id.left_file_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "文件管理器");
			startActivity(new Intent(MainActivity.this, StartupActivity.class));
			break;

		case R.id.push_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "远程安装");
			Intent intent6 = new Intent(MainActivity.this,
					RemoteInstallActivity.class);
			startActivity(intent6);
			break;

		case R.id.left_push_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "远程安装");
			Intent intent7 = new Intent(MainActivity.this,
					RemoteInstallActivity.class);
			startActivity(intent7);
			break;

		case R.id.setting_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "设置");
			// Builds five setting items; when the kuaibo menu exists the default page item gets
			// three options with that menu's title in the middle, otherwise two.
			boolean isKuaibo = false;
			if (menuSlugs.contains("kuaibo")) {
				isKuaibo = true;
			}
			ChannelConfig.setKuaibo(isKuaibo);
			Resources resources = getResources();
			String[] names = resources.getStringArray(R.array.setting_name);
			String[] onOffs = resources.getStringArray(R.array.on_off);
			String[] defaultPages = resources.getStringArray(R.array.defaultpage);
			List<SettingItem> allItems = new ArrayList<SettingItem>();
			SettingItem startUp = new SettingItem();
			startUp.name = names[0];
			startUp.options.add(onOffs[0]);
			startUp.options.add(onOffs[1]);
			startUp.key = "system_start";
			startUp.value = JsonUtil.getSetting("system_start", this);
			allItems.add(startUp);
			SettingItem defaultPage = new SettingItem();
			defaultPage.name = names[1];
			if (isKuaibo) {
				defaultPage.options.add(defaultPages[0]);
				defaultPage.options.add(menuTitles.get("kuaibo"));
				defaultPage.options.add(defaultPages[2]);
			} else {
				defaultPage.options.add(defaultPages[0]);
				defaultPage.options.add(defaultPages[2]);
			}
			defaultPage.key = "defaultPage";
			defaultPage.value = JsonUtil.getSetting("defaultPage", this);
			allItems.add(defaultPage);
			SettingItem autoUpdate = new SettingItem();
			autoUpdate.name = names[2];
			autoUpdate.options.add(onOffs[0]);
			autoUpdate.options.add(onOffs[1]);
			autoUpdate.key = "update_start";
			autoUpdate.value = JsonUtil.getSetting("update_start", this);
			allItems.add(autoUpdate);
			SettingItem installType = new SettingItem();
			installType.name = names[3];
			installType.options.add(onOffs[0]);
			installType.options.add(onOffs[1]);
			installType.key = "install_type";
			installType.value = JsonUtil.getSetting("install_type", this);
			allItems.add(installType);
			// The fifth item has no options and an empty key.
			SettingItem versionName = new SettingItem();
			versionName.name = names[3];
			versionName.key = "";
			allItems.add(versionName);
			// The clicked icon is passed to the dialog, and the window size is applied after show.
			settingDialog = new SettingDialog(MainActivity.this, isKuaibo, allItems, view);
			settingDialog.show();
			WindowManager.LayoutParams lp = settingDialog.getWindow().getAttributes();
			lp.width = (int) ScreenUtil.scaleWidth(1392);
			lp.height = (int) ScreenUtil.scaleHeight(758);
			settingDialog.getWindow().setAttributes(lp);
			break;

		case R.id.left_setting_img:
			MobclickAgent.onEvent(MainActivity.this, "5_Tools", "设置");
			boolean isKuaibo1 = false;
			if (menuSlugs.contains("kuaibo")) {
				isKuaibo1 = true;
			}
			ChannelConfig.setKuaibo(isKuaibo1);
			Resources resources1 = getResources();
			String[] names1 = resources1.getStringArray(R.array.setting_name);
			String[] onOffs1 = resources1.getStringArray(R.array.on_off);
			String[] defaultPages1 = resources1.getStringArray(R.array.defaultpage);
			List<SettingItem> allItems1 = new ArrayList<SettingItem>();
			SettingItem startUp1 = new SettingItem();
			startUp1.name = names1[0];
			startUp1.options.add(onOffs1[0]);
			startUp1.options.add(onOffs1[1]);
			startUp1.key = "system_start";
			startUp1.value = JsonUtil.getSetting("system_start", this);
			allItems1.add(startUp1);
			SettingItem defaultPage1 = new SettingItem();
			defaultPage1.name = names1[1];
			if (isKuaibo1) {
				defaultPage1.options.add(defaultPages1[0]);
				defaultPage1.options.add(menuTitles.get("kuaibo"));
				defaultPage1.options.add(defaultPages1[2]);
			} else {
				defaultPage1.options.add(defaultPages1[0]);
				defaultPage1.options.add(defaultPages1[2]);
			}
			defaultPage1.key = "defaultPage";
			defaultPage1.value = JsonUtil.getSetting("defaultPage", this);
			allItems1.add(defaultPage1);
			SettingItem autoUpdate1 = new SettingItem();
			autoUpdate1.name = names1[2];
			autoUpdate1.options.add(onOffs1[0]);
			autoUpdate1.options.add(onOffs1[1]);
			autoUpdate1.key = "update_start";
			autoUpdate1.value = JsonUtil.getSetting("update_start", this);
			allItems1.add(autoUpdate1);
			SettingItem installType1 = new SettingItem();
			installType1.name = names1[3];
			installType1.options.add(onOffs1[0]);
			installType1.options.add(onOffs1[1]);
			installType1.key = "install_type";
			installType1.value = JsonUtil.getSetting("install_type", this);
			allItems1.add(installType1);
			SettingItem versionName1 = new SettingItem();
			versionName1.name = names1[3];
			versionName1.key = "";
			allItems1.add(versionName1);
			settingDialog = new SettingDialog(MainActivity.this, isKuaibo1, allItems1, view);
			settingDialog.show();
			WindowManager.LayoutParams lp1 = settingDialog.getWindow().getAttributes();
			lp1.width = (int) ScreenUtil.scaleWidth(1392);
			lp1.height = (int) ScreenUtil.scaleHeight(758);
			settingDialog.getWindow().setAttributes(lp1);
			break;

		default:
			break;
		}
	}

	/**
	 * Slides the three bottom tools in at 0, 75 and 150 ms; the flag flips right away, so a second
	 * call before the animations finish does nothing.
	 */
	static void showToolsBotom(MainActivity activity) {
		if (!activity.bottomToolsShown) {
			Animation toolRiging1 = AnimationUtils.loadAnimation(activity,
					R.anim.tool_bottom_in);
			Animation toolRiging2 = AnimationUtils.loadAnimation(activity,
					R.anim.tool_bottom_in);
			Animation toolRiging3 = AnimationUtils.loadAnimation(activity,
					R.anim.tool_bottom_in);
			activity.handler.postDelayed(new BottomToolInFirst(activity, toolRiging1), 0);
			activity.handler.postDelayed(new BottomToolInSecond(activity, toolRiging2), 75);
			activity.handler.postDelayed(new BottomToolInThird(activity, toolRiging3), 150);
			activity.bottomToolsShown = true;
		}
	}

	/**
	 * Delays run in reverse of showToolsBotom: the third tool leaves at 0 ms and the first at 150
	 * ms.
	 */
	final void hideToolsBottom() {
		if (bottomToolsShown) {
			Animation tool1 = AnimationUtils.loadAnimation(this,
					R.anim.tool_bottom_out);
			Animation tool2 = AnimationUtils.loadAnimation(this,
					R.anim.tool_bottom_out);
			Animation tool3 = AnimationUtils.loadAnimation(this,
					R.anim.tool_bottom_out);
			handler.postDelayed(new BottomToolOutFirst(this, tool1), 150);
			handler.postDelayed(new BottomToolOutSecond(this, tool2), 75);
			handler.postDelayed(new BottomToolOutThird(this, tool3), 0);
			bottomToolsShown = false;
		}
	}

	/**
	 * Same staggered slide-in as the bottom bar, using the left-bar animations.
	 */
	static void showToolsLeft(MainActivity activity) {
		if (!activity.leftToolsShown) {
			Animation toolRiging1 = AnimationUtils.loadAnimation(activity,
					R.anim.tool_left_in);
			Animation toolRiging2 = AnimationUtils.loadAnimation(activity,
					R.anim.tool_left_in);
			Animation toolRiging3 = AnimationUtils.loadAnimation(activity,
					R.anim.tool_left_in);
			activity.handler.postDelayed(new LeftToolInFirst(activity, toolRiging1), 0);
			activity.handler.postDelayed(new LeftToolInSecond(activity, toolRiging2), 75);
			activity.handler.postDelayed(new LeftToolInThird(activity, toolRiging3), 150);
			activity.leftToolsShown = true;
		}
	}

	/**
	 * Same reversed stagger as hideToolsBottom, for the left bar.
	 */
	final void hideToolsLeft() {
		if (leftToolsShown) {
			Animation tool1 = AnimationUtils.loadAnimation(this,
					R.anim.tool_left_out);
			Animation tool2 = AnimationUtils.loadAnimation(this,
					R.anim.tool_left_out);
			Animation tool3 = AnimationUtils.loadAnimation(this,
					R.anim.tool_left_out);
			handler.postDelayed(new LeftToolOutFirst(this, tool1), 150);
			handler.postDelayed(new LeftToolOutSecond(this, tool2), 75);
			handler.postDelayed(new LeftToolOutThird(this, tool3), 0);
			leftToolsShown = false;
		}
	}

	/**
	 * Uses teldenexStore/push under external storage when it is mounted and JsonUtil does not
	 * require internal storage, otherwise push under the app's files directory. It creates the
	 * folder when it is missing or when a plain file has that name, and returns the absolute path.
	 */
	public final String getPushDirectory() {
		String directory = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			directory = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		File externalDirectory = null;
		if (!JsonUtil.useInternalStorage() && directory != null) {
			externalDirectory = new File(directory + "/teldenexStore/push");
			if (!externalDirectory.exists() || externalDirectory.isFile()) {
				JsonUtil.preparePath(externalDirectory.getAbsolutePath());
				externalDirectory.mkdirs();
			}
		} else {
			externalDirectory = new File(getFilesDir() + "/push");
			if (!externalDirectory.exists() || externalDirectory.isFile()) {
				externalDirectory.mkdirs();
				JsonUtil.preparePath(externalDirectory.getAbsolutePath());
			}
		}
		return externalDirectory.getAbsolutePath();
	}

	/**
	 * Blocking POST of every launcher app's name, package and version, plus the device MAC address
	 * and model, as one form field named info; the response is ignored. An empty MAC address is
	 * replaced by a fixed value.
	 */
	private static void reportInstalledApps(List<AppInfo> installedApps) {
		String macAddress = JsonUtil.getMacAddress();
		if (macAddress == null || macAddress.equals("")) {
			macAddress = "00:00:00:00:00:00";
		}
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (int a = 0; a < installedApps.size(); a++) {
				AppInfo ai = installedApps.get(a);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("app_name", ai.appName);
				jsonObject.put("package_name", ai.packageName);
				jsonObject.put("vname", ai.versionName);
				jsonObject.put("vcode", ai.versionCode);
				jsonArray.put(jsonObject);
			}
			json.put("mac", macAddress);
			json.put("apps", jsonArray);
			json.put("model", Build.MODEL);
			String url = "http://store.example/api/interface?mod=box";
			HttpPost method = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("info", json.toString()));
			method.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.execute(method);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only ACTION_UP decides. A horizontal move past the X threshold changes tab and consumes the
	 * event; otherwise a vertical move past the Y threshold scrolls the current page by one page
	 * height. A rightward swipe moves to the previous tab, a leftward swipe to the next unless a
	 * blocking dialog is shown.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = ev.getX();
			upY = ev.getY();
			if (upX - downX > ScreenUtil.getSwipeThresholdX()) {
				if (currentTab > 0) {
					tabHoverImage.setImageResource(R.drawable.type_text_hover);
					hoverActive = true;
					// The wheel scroll is posted 200 ms later, while titles and the highlight
					// update at once.
					final int selected = currentTab - 1;
					handler.postDelayed(new SwipeBackRunnable(this, selected), 200);
					ScreenUtil.setTextSize(tabTitles.get(currentTab), 27f);
					tabTitles.get(currentTab).setTextColor(
							getResources().getColor(R.color.bargray));
					ScreenUtil.setTextSize(tabTitles.get(selected), 30f);
					tabTitles.get(selected).setTextColor(Color.WHITE);
					tabPages.get(selected).onShown();
					TranslateAnimation translateAnimation = null;
					float toX = 0;
					switch (selected) {
					case 0:
						toX = ScreenUtil.scaleWidth(40f);
						selectedTabIndex = 0;
						break;

					case 1:
						toX = ScreenUtil.scaleWidth(290f);
						selectedTabIndex = 1;
						break;

					case 2:
						toX = ScreenUtil.scaleWidth(490f);
						selectedTabIndex = 2;
						break;

					case 3:
						toX = ScreenUtil.scaleWidth(690f);
						selectedTabIndex = 3;
						break;

					case 4:
						toX = ScreenUtil.scaleWidth(890f);
						selectedTabIndex = 4;
						break;

					case 5:
						toX = ScreenUtil.scaleWidth(1090f);
						selectedTabIndex = 5;
						break;

					case 6:
						toX = ScreenUtil.scaleWidth(1290f);
						selectedTabIndex = 6;
						break;
					}
					translateAnimation = new TranslateAnimation(tabOffsetX, toX, 0, 0);
					translateAnimation.setFillAfter(true);
					tabHoverImage.startAnimation(translateAnimation);
					tabOffsetX = toX;
					currentTab = selected;
				}
				return true;
			} else if (downX - upX > ScreenUtil.getSwipeThresholdX()) {
				if(blockingDialogShown){
					return true;
				}
				// A swipe at the last title, or at tab 0 for the rightward case, is still consumed
				// but changes nothing.
				if (currentTab < tabTitles.size() - 1) {
					tabHoverImage.setImageResource(R.drawable.type_text_hover);
					hoverActive = true;
					final int selected = currentTab + 1;
					handler.postDelayed(new SwipeForwardRunnable(this, selected), 200);
					ScreenUtil.setTextSize(tabTitles.get(currentTab), 27f);
					tabTitles.get(currentTab).setTextColor(
							getResources().getColor(R.color.bargray));
					ScreenUtil.setTextSize(tabTitles.get(selected), 30f);
					tabTitles.get(selected).setTextColor(Color.WHITE);
					tabPages.get(selected).onShown();
					TranslateAnimation translateAnimation = null;
					float toX = 0;

					switch (selected) {
					case 0:
						toX = ScreenUtil.scaleWidth(40f);
						selectedTabIndex = 0;
						break;

					case 1:
						toX = ScreenUtil.scaleWidth(290f);
						selectedTabIndex = 1;
						break;

					case 2:
						toX = ScreenUtil.scaleWidth(490f);
						selectedTabIndex = 2;
						break;

					case 3:
						toX = ScreenUtil.scaleWidth(690f);
						selectedTabIndex = 3;
						break;

					case 4:
						toX = ScreenUtil.scaleWidth(890f);
						selectedTabIndex = 4;
						break;

					case 5:
						toX = ScreenUtil.scaleWidth(1090f);
						selectedTabIndex = 5;
						break;

					case 6:
						toX = ScreenUtil.scaleWidth(1290f);
						selectedTabIndex = 6;
						break;
					}
					translateAnimation = new TranslateAnimation(tabOffsetX, toX, 0, 0);
					translateAnimation.setFillAfter(true);
					tabHoverImage.startAnimation(translateAnimation);
					tabOffsetX = toX;
					currentTab = selected;
				}
				return true;
			} else {
				// Dragging down scrolls the content by a negative page height, matching the back
				// key; dragging up scrolls forward.
				if (upY - downY > ScreenUtil.getSwipeThresholdY()) {
					tabPages.get(currentTab).scrollContent(-(int) ScreenUtil.scaleHeight(getResources()
							.getDimensionPixelSize(R.dimen.game_page_height)));
					return true;
				} else if (downY - upY > ScreenUtil.getSwipeThresholdY()) {
					tabPages.get(currentTab).scrollContent((int) ScreenUtil.scaleHeight(getResources()
							.getDimensionPixelSize(R.dimen.game_page_height)));
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * First tick: record the start time and baseline and set up ProgressUtil. Later ticks update
	 * the elapsed and idle times, turn ProgressUtil.now() over maxValue() into a percentage capped
	 * at maxProgress, and send it as message 4 after one second. Example: now 300, max 1000 gives
	 * 30; with maxProgress 25 the message carries 25.
	 */
	@Override
	public final void onProgressTick(long milliseconds) {
		if (progressStarted) {
			progressStarted = false;
			progressStartTime = milliseconds;
			progressBaseline = ProgressUtil.now();
			ProgressUtil.register(MainActivity.this);
			ProgressUtil.prepare(MainActivity.this);
			progressTotal = ProgressUtil.total(MainActivity.this);
			ProgressUtil.bind(MainActivity.this, this);
		} else {
			progressElapsed = milliseconds - progressStartTime;
			if (progressElapsed < 0) {
				progressElapsed = 0xc000L;
			}
			progressIdle = ProgressUtil.now() - progressBaseline;
			// A negative difference is clamped to 0 so idle time never goes below zero.
			if (progressIdle < 0) {
				progressIdle = 0;
			}
			long progress = ProgressUtil.now() * 100 / ProgressUtil.maxValue();
			int percent = (int) progress;
			if (percent > maxProgress) {
				percent = maxProgress;
			}
			Message message = handler.obtainMessage(4, Integer.valueOf(percent));
			ProgressUtil.release();
			handler.sendMessageDelayed(message, 1000);
		}
	}

	/**
	 * Each of the three buttons gets its own listener holding the dialog; the window size is set
	 * after show, once the dialog has a window.
	 */
	static void showTipDialog(MainActivity activity, String message) {
		TipDialog tipDialog = new TipDialog(activity, message);
		tipDialog.setFirstButtonListener(new TipFirstButtonListener(activity, tipDialog));
		tipDialog.setSecondButtonListener(new TipSecondButtonListener(activity, tipDialog));
		tipDialog.setThirdButtonListener(new TipThirdButtonListener(activity, tipDialog));
		tipDialog.show();
		WindowManager.LayoutParams lp = tipDialog.getWindow().getAttributes();
		lp.width = (int) ScreenUtil.scaleWidth(830);
		lp.height = (int) ScreenUtil.scaleHeight(413);
		tipDialog.getWindow().setAttributes(lp);
	}

	public static void setChannelMap(Map<String, String> channelMap) {
		MainActivity.channelMap = channelMap;
	}

	/**
	 * Shows nothing once running is false, so a late network error from a background thread does
	 * not open a dialog after the activity has finished.
	 */
	static void showNetworkErrorDialog(MainActivity activity) {
		if (running) {
			String message = activity.appContext.getResources().getString(R.string.networkerr);
			NetworkErrorDialog errorDialog = new NetworkErrorDialog(activity.appContext, message, "关闭");
			errorDialog.setFirstButtonListener(new NetworkErrorFirstButtonListener(activity, errorDialog));
			errorDialog.setSecondButtonListener(new NetworkErrorSecondButtonListener(activity, errorDialog));
			errorDialog.setThirdButtonListener(new NetworkErrorThirdButtonListener(activity, errorDialog));
			errorDialog.show();
			WindowManager.LayoutParams lp = errorDialog.getWindow().getAttributes();
			lp.width = (int) ScreenUtil.scaleWidth(830);
			lp.height = (int) ScreenUtil.scaleHeight(413);
			errorDialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Three-button variant with view, refresh and exit labels; unlike showNetworkErrorDialog it
	 * does not check running.
	 */
	static void showNetworkChoiceDialog(MainActivity activity) {
		Resources resources = activity.appContext.getResources();
		String message = resources.getString(R.string.networkerr);
		String checkText = resources.getString(R.string.btn_chakan);
		String refreshText = resources.getString(R.string.btn_reflush);
		String exitText = resources.getString(R.string.btn_exit);
		NetworkChoiceDialog choiceDialog = new NetworkChoiceDialog(activity.appContext, message, checkText,
				refreshText, exitText);
		choiceDialog.setFirstButtonListener(new NetworkChoiceFirstButtonListener(activity, choiceDialog));
		choiceDialog.setSecondButtonListener(new NetworkChoiceSecondButtonListener(activity, choiceDialog));
		choiceDialog.setThirdButtonListener(new NetworkChoiceThirdButtonListener(activity, choiceDialog));
		choiceDialog.show();
		WindowManager.LayoutParams lp = choiceDialog.getWindow().getAttributes();
		lp.width = (int) ScreenUtil.scaleWidth(830);
		lp.height = (int) ScreenUtil.scaleHeight(413);
		choiceDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Broadcasts the completion action before finishing, then clears running so background checks
	 * stop.
	 */
	final void exitApp() {
		sendBroadcast(new Intent("com.selmetra.init.compelete"));
		MainActivity.this.finish();
		MainActivity.running = false;
	}

	static void applySearchFocusable(MainActivity activity, boolean hasFocus) {
		activity.setSearchFocusable(hasFocus);
	}

	/**
	 * Switches focusability of all seven bottom icons together, so directional focus can or cannot
	 * enter the bottom bar.
	 */
	private void setSearchFocusable(boolean hasFocus) {
		searchImage.setFocusable(hasFocus);
		cleanImage.setFocusable(hasFocus);
		downImage.setFocusable(hasFocus);
		userImage.setFocusable(hasFocus);
		fileImage.setFocusable(hasFocus);
		pushImage.setFocusable(hasFocus);
		settingImage.setFocusable(hasFocus);
	}

	static void applyToolsFocusable(MainActivity activity, boolean hasFocus) {
		activity.setToolsFocusable(hasFocus);
	}

	/**
	 * Same for the seven left icons.
	 */
	private void setToolsFocusable(boolean hasFocus) {
		leftSearchImage.setFocusable(hasFocus);
		leftCleanImage.setFocusable(hasFocus);
		leftDownImage.setFocusable(hasFocus);
		leftUserImage.setFocusable(hasFocus);
		leftFileImage.setFocusable(hasFocus);
		leftPushImage.setFocusable(hasFocus);
		leftSettingImage.setFocusable(hasFocus);
	}

	/**
	 * With padding true it sets a 10-unit left margin and 20-unit bottom padding and ignores w and
	 * h; with false it sets the scaled size. The view's layout params must be RelativeLayout
	 * params or the cast fails.
	 */
	private static void applyLayout(View view, int w, int h, boolean padding) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (padding) {
			layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(10f);
			view.setPadding(0, 0, 0, (int) ScreenUtil.scaleHeight(20f));
		} else {
			layoutParams.width = (int) ScreenUtil.scaleWidth(w);
			layoutParams.height = (int) ScreenUtil.scaleHeight(h);
		}
		view.setLayoutParams(layoutParams);
	}

	public final void enableTabFocus() {
		for (int a = 0; a < tabTitles.size(); a++) {
			tabTitles.get(a).setFocusable(true);
		}
	}

	/**
	 * Scrolls the wheel forward one screen width to index and sets the tool bar for it. It focuses
	 * the page's last focused view, or refreshes kuaiboPage for tab 0, then stops currentTab's
	 * page and starts the new one. currentTab is not updated here; tabOffsetX and selectedTabIndex
	 * are set directly, without animation.
	 */
	public final synchronized void scrollToPage(int index) {
		if (index == 0) {
			bottomBar.setVisibility(View.GONE);
			leftBar.setVisibility(View.VISIBLE);
			homeState = 2;
			setSearchFocusable(false);
			videoPage.setBottomFocusable(false);
			recommendPage.setBottomFocusable(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			leftBar.setVisibility(View.GONE);
			setSearchFocusable(true);
			videoPage.setBottomFocusable(true);
			recommendPage.setBottomFocusable(true);
		}
		tabWheel.scrollPage(-ScreenUtil.getScreenWidth(), index);
		setTitleColor(index);
		if (index != 0 && tabPages.get(index).getLastFocusView() != null) {
			tabPages.get(index).getLastFocusView().requestFocus();
		} else if (index == 0) {
			kuaiboPage.refresh();
		}
		tabPages.get(currentTab).stop();
		tabPages.get(index).start();
		switch (index) {
		case 0:
			tabOffsetX = ScreenUtil.scaleWidth(40f);
			selectedTabIndex = 0;
			break;
		case 1:
			tabOffsetX = ScreenUtil.scaleWidth(290f);
			selectedTabIndex = 1;
			break;
		case 2:
			tabOffsetX = ScreenUtil.scaleWidth(490f);
			selectedTabIndex = 2;
			break;
		case 3:
			tabOffsetX = ScreenUtil.scaleWidth(690f);
			selectedTabIndex = 3;
			break;
		case 4:
			tabOffsetX = ScreenUtil.scaleWidth(890f);
			selectedTabIndex = 4;
			break;
		case 5:
			tabOffsetX = ScreenUtil.scaleWidth(1090f);
			selectedTabIndex = 5;
			break;
		case 6:
			tabOffsetX = ScreenUtil.scaleWidth(1290f);
			selectedTabIndex = 6;
			break;
		default:
			break;
		}
	}

	/**
	 * Backward counterpart of scrollToPage: it scrolls one screen width the other way and focuses
	 * the page's first focus view instead of its last.
	 */
	public final synchronized void scrollBackToPage(int index) {
		tabWheel.scrollPage(ScreenUtil.getScreenWidth(), index);
		setTitleColor(index);
		if (tabPages.get(index).getFirstFocusView() != null) {
			tabPages.get(index).getFirstFocusView().requestFocus();
		}
		tabPages.get(currentTab).stop();
		tabPages.get(index).start();
		if (index == 0) {
			bottomBar.setVisibility(View.GONE);
			leftBar.setVisibility(View.VISIBLE);
			homeState = 2;
			setSearchFocusable(false);
			videoPage.setBottomFocusable(false);
			recommendPage.setBottomFocusable(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			leftBar.setVisibility(View.GONE);
			setSearchFocusable(true);
			videoPage.setBottomFocusable(true);
			recommendPage.setBottomFocusable(true);
		}
		switch (index) {
		case 0:
			tabOffsetX = ScreenUtil.scaleWidth(40f);
			selectedTabIndex = 0;
			break;
		case 1:
			tabOffsetX = ScreenUtil.scaleWidth(290f);
			selectedTabIndex = 1;
			break;
		case 2:
			tabOffsetX = ScreenUtil.scaleWidth(490f);
			selectedTabIndex = 2;
			break;
		case 3:
			tabOffsetX = ScreenUtil.scaleWidth(690f);
			selectedTabIndex = 3;
			break;
		case 4:
			tabOffsetX = ScreenUtil.scaleWidth(890f);
			selectedTabIndex = 4;
			break;
		case 5:
			tabOffsetX = ScreenUtil.scaleWidth(1090f);
			selectedTabIndex = 5;
			break;
		case 6:
			tabOffsetX = ScreenUtil.scaleWidth(1290f);
			selectedTabIndex = 6;
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the title at id the selected style (30f, white) and every other title the normal style
	 * (27f, bargray).
	 */
	@Override
	public void setTitleColor(int id) {
		for (int a = 0; a < tabTitles.size(); a++) {
			if (a == id) {
				ScreenUtil.setTextSize(tabTitles.get(a), 30f);
				tabTitles.get(a).setTextColor(getResources().getColor(R.color.white));
			} else {
				ScreenUtil.setTextSize(tabTitles.get(a), 27f);
				tabTitles.get(a).setTextColor(getResources().getColor(R.color.bargray));
			}
		}
	}

	/**
	 * Posts RefreshRunnable with zero delay on uiHandler, so it runs on the main thread even when
	 * called from elsewhere.
	 */
	public final void postRefresh() {
		uiHandler.postDelayed(new RefreshRunnable(this), 0);
	}
}
