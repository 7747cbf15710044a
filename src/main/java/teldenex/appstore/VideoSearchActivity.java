/*
 * Runs a video search screen driven by an on-screen keyboard of tagged keys, with results laid out
 * as pages in a horizontal wheel. Each key click edits the keyword, bumps searchSeq and starts a
 * SearchTask thread. The static fetch methods make blocking HTTP calls, parse the JSON into the
 * shared searchResult and post a delayed handler message. A focus-hover image follows whichever
 * key has focus. Choosing a result opens a dialog listing up to seven play sources built from the
 * result's links and the source map.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.wedgit.HorizontalWheelLinearLayout;
import teldenex.appstore.wedgit.SourceChooseDialog;
import teldenex.appstore.model.AppInfo2;
import teldenex.appstore.model.ContentGroup;
import teldenex.appstore.model.KindData;
import teldenex.appstore.model.PlaySource;
import teldenex.appstore.model.SourceLink;
import teldenex.appstore.db.AppDatabase;
import teldenex.appstore.manager.DownloadManager;
import teldenex.appstore.util.AnimUtil;
import teldenex.appstore.util.AppConfig;
import teldenex.appstore.util.ChannelConfig;
import teldenex.appstore.util.ScreenUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, focus and key listener for every keyboard key. It also handles
 * item clicks on the result grids, where the grid's tag gives the page index.
 */
public class VideoSearchActivity extends Activity implements
		OnClickListener,OnFocusChangeListener,OnKeyListener,OnItemClickListener{
	
	/**
	 * Tags set in onCreate give the switch index in onClick: 0-25 are A-Z, 26 is clear, 27 is
	 * delete and 28-37 are the digits 0-9.
	 */
	private LoadTextView keyA,keyB,keyC,keyD,keyE,keyF,keyG,keyH,keyI,keyJ,
	keyK,keyL,keyM,keyN,keyO,keyP,keyQ,keyR,keyS,keyT,keyU,keyV,keyW,keyX,keyY,keyZ,
	key0,key1,key2,key3,key4,key5,key6,key7,key8,key9,clearButton,deleteButton;
	private LoadTextView inputText;
	
	/**
	 * Hover image moved over the focused key. Its focus offsets keep the last target position,
	 * which is where the next move animation starts.
	 */
	FocusImageView focusHover;
	int focusIndex = 0;
	
	GridView resultGridFirst;
	GridView resultGridSecond;
	HorizontalWheelLinearLayout resultWheel;
	OnItemSelectedListener itemSelectedListener;
	OnFocusChangeListener focusListener;
	
	ImageView emptyImage;
	
	private DownloadManager storeManager;
	private AppDatabase dataLoader;
	
	/**
	 * Touch X at ACTION_DOWN and ACTION_UP; their difference decides a horizontal swipe in
	 * dispatchTouchEvent.
	 */
	private float downX;
	private float upX;
	
	LoadTextView titleText;
	
	private AppConfig appConfig;
	/**
	 * Result last picked in onItemClick; it stays set after the source dialog opens.
	 */
	ContentGroup selectedGroup;
	
	HashMap<String, AppInfo2> sourceMap;
	
	/**
	 * Same values as the static MSG_*_WHAT constants further down, so onKey's checks on
	 * MSG_SEARCH_RESULT match the messages posted by getSearchData.
	 */
	private final int MSG_INIT_DATA  = 1;
	private final int MSG_SEARCH_RESULT = 2;
	private final int MSG_ERROR = 3;
	
	String searchUrl = "http://video.example/api/video/interface?mod=heji&slug=video_search&page=1&limit=20&channel=";
	
	/**
	 * Built up one character at a time by onClick; only uppercase letters and digits can be added.
	 */
	String keyword = "";
	
	/**
	 * Incremented before each search thread starts. getSearchData applies a response only if the
	 * seq it was given still equals this value, so replies to older keystrokes are dropped.
	 */
	int searchSeq = 0;
	
	int loadedCount = 0;
	
	/**
	 * Shared result. It is written by the fetch methods off the main thread and read by onKey and
	 * onItemClick; it stays null until the first successful fetch.
	 */
	KindData searchResult = null;
	
	/**
	 * Receives MSG_INIT_DATA_WHAT, MSG_SEARCH_RESULT_WHAT (arg1 = seq, arg2 = total) and
	 * MSG_ERROR_WHAT (obj = error code).
	 */
	Handler handler = new SearchHandler(this);
	
	// keys from which DPAD_UP moves the focus to the current result page
	private int[] topRowTags = new int[]{4,8,14,15,16,17,19,20,22,24,29,30,31};
	
	/**
	 * Reused for each dialog; cleared and refilled in onItemClick.
	 */
	ArrayList<PlaySource> playSources = new ArrayList<PlaySource>();
	
	private OnItemClickListener sourceClickListener = new SourceItemClickListener(this);
	
	private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_video);
		RelativeLayout bg = (RelativeLayout)findViewById(R.id.activity_search_bg);
		appConfig = AppConfig.getInstance();
		bg.setBackgroundResource(R.drawable.bg);
		titleText = (LoadTextView)findViewById(R.id.activity_search_title);
		titleText.setText("热门搜索");
		
		emptyImage = (ImageView)findViewById(R.id.search_activity_eampty);
		// Sizes are scaled through ScreenUtil so the fixed design pixel values fit the current
		// screen.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyImage.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(710);
		layoutParams.height = (int) ScreenUtil.scaleHeight(174);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(257);
		emptyImage.setLayoutParams(layoutParams);
		
		resultWheel = (HorizontalWheelLinearLayout)findViewById(R.id.activity_search_scrollview);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) resultWheel.getLayoutParams();
		layoutParams2.leftMargin = (int) ScreenUtil.scaleWidth(82);
		layoutParams2.topMargin = (int) ScreenUtil.scaleHeight(136);
		resultWheel.setLayoutParams(layoutParams2);
		
		// Both listeners receive this activity, so they can reach its fields.
		focusListener = new ResultFocusListener(this);
		
		itemSelectedListener = new ResultSelectedListener(this);
		
		keyA = (LoadTextView)findViewById(R.id.activity_search_a);
		keyB = (LoadTextView)findViewById(R.id.activity_search_b);
		keyC = (LoadTextView)findViewById(R.id.activity_search_c);
		keyD = (LoadTextView)findViewById(R.id.activity_search_d);
		keyE = (LoadTextView)findViewById(R.id.activity_search_e);
		keyF = (LoadTextView)findViewById(R.id.activity_search_f);
		keyG = (LoadTextView)findViewById(R.id.activity_search_g);
		keyH = (LoadTextView)findViewById(R.id.activity_search_h);
		keyI = (LoadTextView)findViewById(R.id.activity_search_i);
		
		keyJ = (LoadTextView)findViewById(R.id.activity_search_j);
		keyK = (LoadTextView)findViewById(R.id.activity_search_k);
		keyL = (LoadTextView)findViewById(R.id.activity_search_l);
		keyM = (LoadTextView)findViewById(R.id.activity_search_m); 
		keyN = (LoadTextView)findViewById(R.id.activity_search_n);
		keyO = (LoadTextView)findViewById(R.id.activity_search_o);
		keyP = (LoadTextView)findViewById(R.id.activity_search_p);
		keyQ = (LoadTextView)findViewById(R.id.activity_search_q); 
		keyR = (LoadTextView)findViewById(R.id.activity_search_r);
		
		keyS = (LoadTextView)findViewById(R.id.activity_search_s);
		keyT = (LoadTextView)findViewById(R.id.activity_search_t);
		keyU = (LoadTextView)findViewById(R.id.activity_search_u);
		keyV = (LoadTextView)findViewById(R.id.activity_search_v); 
		keyW = (LoadTextView)findViewById(R.id.activity_search_w);
		keyX = (LoadTextView)findViewById(R.id.activity_search_x);
		keyY = (LoadTextView)findViewById(R.id.activity_search_y);
		keyZ = (LoadTextView)findViewById(R.id.activity_search_z); 
		clearButton = (LoadTextView)findViewById(R.id.activity_search_clear);
		deleteButton = (LoadTextView)findViewById(R.id.activity_search_delete);
		
		key0 = (LoadTextView)findViewById(R.id.activity_search_0);
		key1 = (LoadTextView)findViewById(R.id.activity_search_1);
		key2 = (LoadTextView)findViewById(R.id.activity_search_2);
		key3= (LoadTextView)findViewById(R.id.activity_search_3); 
		key4 = (LoadTextView)findViewById(R.id.activity_search_4);
		key5 = (LoadTextView)findViewById(R.id.activity_search_5);
		key6 = (LoadTextView)findViewById(R.id.activity_search_6);
		key7 = (LoadTextView)findViewById(R.id.activity_search_7); 
		key8 = (LoadTextView)findViewById(R.id.activity_search_8);
		key9 = (LoadTextView)findViewById(R.id.activity_search_9);
		
		// The cast to Integer in onClick and onKey needs every key to carry a tag; a key without
		// one would throw there.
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
		clearButton.setTag(26);
		deleteButton.setTag(27);
		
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
		clearButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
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
		
		// The hover must be found before keyQ.requestFocus below, because that call fires
		// onFocusChange, which uses it.
		focusHover = (FocusImageView) findViewById(R.id.activity_search_hover);
		inputText = (LoadTextView)findViewById(R.id.activity_search_text);
		
		// The left padding shifts the text inside the input box and the clear button.
		inputText.setPadding((int) ScreenUtil.scaleWidth(50), 0, 0, 0);
		clearButton.setPadding((int) ScreenUtil.scaleWidth(120), 0, 0, 0);
		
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
		clearButton.setOnFocusChangeListener(this);
		deleteButton.setOnFocusChangeListener(this);
		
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
		clearButton.setOnKeyListener(this);
		deleteButton.setOnKeyListener(this);
		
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
		
		// Sets the starting focus, which also places the hover for the first time.
		keyQ.requestFocus();
		
		// Starts loading initial data right away on its own thread; the network work must stay off
		// the main thread.
		new Thread(new InitDataTask(this)).start();
		dataLoader = AppDatabase.getInstance(this);
        storeManager = DownloadManager.getInstance();
        // ACTION_PACKAGE_ADDED intents carry a package: URI, so the filter needs the "package"
        // scheme to match them. The receiver is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
	}
	
	/**
	 * Fetches the initial list and fills searchResult with total from "item_num", a slug-keyed
	 * source map and a list of ContentGroup items. It blocks on HTTP, so it must run off the main
	 * thread. On any status other than 200 it only logs. Parse and I/O errors are printed and
	 * nothing is posted.
	 */
	static void getInitData(VideoSearchActivity activity, String url) {
		int i = 0;
		Log.i("videosearch", "getInitData url=" + url);
		try {
			// Every request sends the same User-Agent header.
			HttpGet get = new HttpGet(url);
			get.addHeader("User-Agent", "SampleShop");
			HttpResponse response = new DefaultHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				// An existing result is reset (total zero, lists emptied) before refilling, so old
				// entries do not mix with the new data.
				if (activity.searchResult == null) {
					activity.searchResult = new KindData();
				} else {
					activity.searchResult.total = 0;
					activity.searchResult.items.clear();
					activity.searchResult.sources.clear();
				}
				String result = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(result);
				activity.searchResult.total = object.getInt("item_num");
				JSONArray sourceArray = object.getJSONArray("source");
				// Keyed by slug, so a later source with the same slug replaces an earlier one.
				HashMap<String, AppInfo2> map = new HashMap<String, AppInfo2>();
				for (int j = 0; j < sourceArray.length(); j++) {
					JSONObject sourceObject = (JSONObject) sourceArray.get(j);
					AppInfo2 info = new AppInfo2();
					info.packageName = sourceObject.getString("package");
					info.appName = sourceObject.getString("appname");
					// The channel query parameter is appended to each source's info URL.
					info.infoUrl = sourceObject.getString("appinfourl") + "&channel=" + ChannelConfig.channel;
					info.slug = sourceObject.getString("slug");
					info.icon = sourceObject.getString("icon");
					map.put(info.slug, info);
				}
				activity.searchResult.sources = map;
				JSONArray itemArray = object.getJSONArray("items");
				ArrayList<ContentGroup> list = new ArrayList<ContentGroup>();
				for (int j = 0; j < itemArray.length(); j++) {
					JSONObject itemObject = (JSONObject) itemArray.get(j);
					ContentGroup group = new ContentGroup();
					group.icon = itemObject.getString("icon");
					group.title = itemObject.getString("title");
					JSONArray dataArray = itemObject.getJSONArray("data");
					ArrayList<SourceLink> links = new ArrayList<SourceLink>();
					for (int k = 0; k < dataArray.length(); k++) {
						JSONObject dataObject = (JSONObject) dataArray.get(k);
						SourceLink link = new SourceLink();
						link.sourceSlug = dataObject.getString("source_slug");
						link.linkData = dataObject.getString("link_data");
						links.add(link);
					}
					group.links = links;
					list.add(group);
				}
				if (activity.searchResult.items != null && activity.loadedCount > activity.searchResult.total) {
					int count = activity.loadedCount - activity.searchResult.total;
					for (; i < count; i++) {
						list.add(activity.searchResult.items.get(i));
					}
					activity.searchResult.items.clear();
				}
				activity.searchResult.items = list;
				// Removing a pending message before posting a new one means only the latest result
				// is delivered, 700 ms after it arrived.
				activity.handler.removeMessages(MSG_INIT_DATA_WHAT);
				Message m = activity.handler.obtainMessage(MSG_INIT_DATA_WHAT);
				activity.handler.sendMessageDelayed(m, 700);
				return;
			}
			Log.i("videosearch", ">>>>>" + String.valueOf(response.getStatusLine()));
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
	 * Runs one keyword search and posts its outcome. Nothing is posted when the status is not 200
	 * or when seq no longer equals activity.searchSeq. When error_code is 0, the sources and items
	 * are rebuilt as in getInitData and a result message is sent 700 ms later. Any other error
	 * code is sent at once as MSG_ERROR_WHAT.
	 */
	static void getSearchData(VideoSearchActivity activity, String url, int seq) {
		int i = 0;
		try {
			HttpGet get = new HttpGet(url);
			get.addHeader("User-Agent", "SampleShop");
			HttpResponse response = new DefaultHttpClient().execute(get);
			// The seq check happens after the request returns. A search that was overtaken by a
			// newer keystroke is therefore discarded even if it succeeded.
			if (response.getStatusLine().getStatusCode() == 200 && seq == activity.searchSeq) {
				// Unlike getInitData, nothing is cleared here; sources and items are replaced
				// below only on success.
				if (activity.searchResult == null) {
					activity.searchResult = new KindData();
				}
				String result = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(result);
				// The total is stored before error_code is checked, so an error response still
				// overwrites it.
				activity.searchResult.total = object.getInt("total");
				if (object.getInt("error_code") == 0) {
					JSONArray sourceArray = object.getJSONArray("source");
					HashMap<String, AppInfo2> map = new HashMap<String, AppInfo2>();
					for (int j = 0; j < sourceArray.length(); j++) {
						JSONObject sourceObject = (JSONObject) sourceArray.get(j);
						AppInfo2 info = new AppInfo2();
						info.packageName = sourceObject.getString("package");
						info.appName = sourceObject.getString("appname");
						info.infoUrl = sourceObject.getString("appinfourl") + "&channel=" + ChannelConfig.channel;
						info.slug = sourceObject.getString("slug");
						info.icon = sourceObject.getString("icon");
						map.put(info.slug, info);
					}
					activity.searchResult.sources = map;
					JSONArray itemArray = object.getJSONArray("items");
					ArrayList<ContentGroup> list = new ArrayList<ContentGroup>();
					for (int j = 0; j < itemArray.length(); j++) {
						JSONObject itemObject = (JSONObject) itemArray.get(j);
						ContentGroup group = new ContentGroup();
						group.icon = itemObject.getString("icon");
						group.title = itemObject.getString("title");
						JSONArray dataArray = itemObject.getJSONArray("data");
						ArrayList<SourceLink> links = new ArrayList<SourceLink>();
						for (int k = 0; k < dataArray.length(); k++) {
							JSONObject dataObject = (JSONObject) dataArray.get(k);
							SourceLink link = new SourceLink();
							link.sourceSlug = dataObject.getString("source_slug");
							link.linkData = dataObject.getString("link_data");
							links.add(link);
						}
						group.links = links;
						list.add(group);
					}
					// If more items had been loaded than the new total, the first (loadedCount -
					// total) old items are appended after the new ones. For example, with
					// loadedCount 25 and total 20, old items 0-4 follow the new list.
					if (activity.searchResult.items != null && activity.loadedCount > activity.searchResult.total) {
						int count = activity.loadedCount - activity.searchResult.total;
						for (; i < count; i++) {
							list.add(activity.searchResult.items.get(i));
						}
						activity.searchResult.items.clear();
					}
					activity.searchResult.items = list;
					activity.handler.removeMessages(MSG_SEARCH_RESULT_WHAT);
					// arg1 carries the seq so the handler can tell which search this is; arg2
					// carries the total.
					Message m = activity.handler.obtainMessage(MSG_SEARCH_RESULT_WHAT, seq, activity.searchResult.total);
					activity.handler.sendMessageDelayed(m, 700);
					return;
				}
				// The error code goes in obj as an Integer and is sent with no delay.
				Message m = activity.handler.obtainMessage(MSG_ERROR_WHAT, Integer.valueOf(object.getInt("error_code")));
				activity.handler.sendMessage(m);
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
	 * Message codes used by the static fetch methods; they equal the instance constants above.
	 */
	private static final int MSG_INIT_DATA_WHAT = 1;
	private static final int MSG_SEARCH_RESULT_WHAT = 2;
	private static final int MSG_ERROR_WHAT = 3;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Catches horizontal swipes anywhere on the screen. A swipe right (upX - downX past
	 * ScreenUtil.getSwipeDistance()) scrolls the wheel by -1700 scaled pixels, and a swipe left
	 * scrolls by +1700. Either swipe is consumed; any other touch is passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			upX = ev.getX();
			if (upX - downX > ScreenUtil.getSwipeDistance()) {
				resultWheel.scrollItems(-(int) ScreenUtil.scaleWidth(1700));
				return true;
			}
			if (downX - upX > ScreenUtil.getSwipeDistance()) {
				resultWheel.scrollItems((int) ScreenUtil
						.scaleWidth(1700));
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Moves the hover over a key that gains focus. Losing focus does nothing; the next key's gain
	 * moves the hover.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			// When AnimUtil.isFirstShow returns true, the hover is placed at a fixed spot with a
			// fixed size and no animation. Otherwise it animates from its stored offset and old
			// size to the key's position and size.
			boolean empty = AnimUtil.isFirstShow(focusHover, 0);
			ViewGroup.LayoutParams layoutParams = focusHover.getLayoutParams();
			int layoutWidth = layoutParams.width;
			int layoutHeight = layoutParams.height;
			// The clear button uses its own hover drawable; all other keys share one.
			if(v == clearButton){
				focusHover.setImageResource(R.drawable.srach_button_clear_hover);
			}
			else{
				focusHover.setImageResource(R.drawable.search_button_hover);
			}
			float targetX,targetY;
			if(empty){
				targetX = ScreenUtil.scaleWidth(155);
				targetY = ScreenUtil.scaleHeight(720);
				focusHover.setX(targetX);
				focusHover.setY(targetY);
				layoutParams.width = (int) ScreenUtil.scaleWidth(144);
				layoutParams.height = (int) ScreenUtil.scaleHeight(124);
			}
			else{
				// The target comes from the key's own X/Y. The view is reset to 0,0 so the move
				// animation, which starts from the stored offset, sets the visible position.
				targetX = v.getX();
				targetY = v.getY();
				focusHover.setX(0);
				focusHover.setY(0);
				layoutParams.width = v.getWidth();
				layoutParams.height = v.getHeight();
				AnimUtil.startMoveAnimation(focusHover.getFocusOffsetX(), focusHover.getFocusOffsetY(), targetX, targetY, 
						layoutWidth,layoutHeight,layoutParams.width,layoutParams.height,focusHover);
			}
			focusHover.setLayoutParams(layoutParams);
			// The stored offset becomes the start point of the next animation.
			focusHover.setFocusOffsetX(targetX);
			focusHover.setFocusOffsetY(targetY);
			focusHover.setFocusTarget(v);
		}
	}
	
	/**
	 * On each key-down over a keyboard key, a pending search-result message is pushed back another
	 * 700 ms, so results are not shown while the user is still pressing keys. From a top-row key,
	 * DPAD_UP is consumed and focus moves to the wheel's current page. Everything else returns
	 * false so normal handling goes on.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(handler.hasMessages(MSG_SEARCH_RESULT)){
				handler.removeMessages(MSG_SEARCH_RESULT);
				// A MSG_SEARCH_RESULT message is only ever posted after searchResult is assigned,
				// so searchResult is set here. The reposted message keeps the current seq and
				// total.
				Message m = handler.obtainMessage(MSG_SEARCH_RESULT, searchSeq, searchResult.total);
				handler.sendMessageDelayed(m, 700);
			}
			int keyId = (Integer) v.getTag();
			boolean found = false;
			for(int i:topRowTags){
				if(i == keyId){
					found = true;
					break;
				}
			}
			if(found && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
				// The wheel's child at getPosition() is the visible page. Its first child is made
				// focusable before requestFocus so the page can take focus.
				ViewGroup currentPage = (ViewGroup) resultWheel.getChildAt(resultWheel.getPosition());
				if(currentPage != null){
					currentPage.getChildAt(0).setFocusable(true);
					currentPage.requestFocus();
				}
				// UP is consumed even when there is no page, so focus does not leave the keyboard
				// by the default route.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Opens the play-source dialog for the clicked result.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = (Integer)parent.getTag();
		// Each page holds 6 items, so the flat index is page * 6 + position; for example, page 2,
		// position 3 gives item 15.
		selectedGroup = searchResult.items.get(index * 6 + position);
		sourceMap = searchResult.sources;
		playSources.clear();
		// Each link's sourceSlug is looked up in the source map to get its name, icon, info URL
		// and package.
		for (int i = 0; i < selectedGroup.links.size(); i++) {
			PlaySource playSource = new PlaySource();
			playSource.name = searchResult.sources.get(selectedGroup.links
					.get(i).sourceSlug).appName;
			playSource.icon = searchResult.sources.get(selectedGroup.links
					.get(i).sourceSlug).icon;
			playSource.infoUrl = searchResult.sources.get(selectedGroup.links
					.get(i).sourceSlug).infoUrl;
			playSource.packageName = searchResult.sources.get(selectedGroup.links
					.get(i).sourceSlug).packageName;
			playSource.sourceSlug = selectedGroup.links.get(i).sourceSlug;
			// The check comes before add, so only links 0-6 are added and the dialog lists at most
			// 7 sources.
			if(i >= 7){
				break;
			}
			playSources.add(playSource);
		}
		SourceChooseDialog dialog = new SourceChooseDialog(VideoSearchActivity.this,
				playSources, sourceClickListener, appConfig,"选择视频播放源");
		dialog.show();

		// The window size is set after show(); the window attributes are changed on the dialog
		// that is already showing.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) ScreenUtil.scaleWidth(1800);
		p.height = (int) ScreenUtil.scaleHeight(600);
		dialog.getWindow().setAttributes(p);
	}
	
	/**
	 * Applies the key's edit to keyword, shows it, and starts a new search whenever the keyword is
	 * not empty.
	 */
	@Override
	public void onClick(View v) {
		switch((Integer) v.getTag()){
		case 0:
			keyword += "A";
			break;
		case 1:
			keyword += "B";
			break;
		case 2:
			keyword += "C";
			break;
		case 3:
			keyword += "D";
			break;
		case 4:
			keyword += "E";
			break;
		case 5:
			keyword += "F";
			break;
		case 6:
			keyword += "G";
			break;
		case 7:
			keyword += "H";
			break;
		case 8:
			keyword += "I";
			break;
		case 9:
			keyword += "J";
			break;
		case 10:
			keyword += "K";
			break;
		case 11:
			keyword += "L";
			break;
		case 12:
			keyword += "M";
			break;
		case 13:
			keyword += "N";
			break;
		case 14:
			keyword += "O";
			break;
		case 15:
			keyword += "P";
			break;
		case 16:
			keyword += "Q";
			break;
		case 17:
			keyword += "R";
			break;
		case 18:
			keyword += "S";
			break;
		case 19:
			keyword += "T";
			break;
		case 20:
			keyword += "U";
			break;
		case 21:
			keyword += "V";
			break;
		case 22:
			keyword += "W";
			break;
		case 23:
			keyword += "X";
			break;
		case 24:
			keyword += "Y";
			break;
		case 25:
			keyword += "Z";
			break;
		// Clear empties the keyword; delete drops the last character and does nothing on an empty
		// keyword.
		case 26:
			keyword = "";
			break;
		case 27:
			if(keyword.length() > 0){
				keyword = keyword.substring(0, keyword.length() - 1);
			}
			break;
		case 28:
			keyword += "0";
			break;
		case 29:
			keyword += "1";
			break;
		case 30:
			keyword += "2";
			break;
		case 31:
			keyword += "3";
			break;
		case 32:
			keyword += "4";
			break;
		case 33:
			keyword += "5";
			break;
		case 34:
			keyword += "6";
			break;
		case 35:
			keyword += "7";
			break;
		case 36:
			keyword += "8";
			break;
		case 37:
			keyword += "9";
			break;
		default:
			break;
		}
		inputText.setText(keyword);
		// Typing A and then B runs two searches, with searchSeq going N+1 and then N+2. Only the
		// reply tagged N+2 is applied.
		if(keyword.length() > 0){
			inputText.setTextSize(35);
			inputText.setTextScaleX(1f);
			// searchSeq is incremented before the thread starts, so the new task sees the new
			// value.
			searchSeq++;
			emptyImage.setVisibility(View.GONE);
			new Thread(new SearchTask(this)).start();
		}else {
			inputText.setTextSize(27);
			// With no keyword, the text scale is 0, which shrinks the text horizontally to
			// nothing; no search runs and the empty image is not shown again.
			inputText.setTextScaleX(0f);
		}
	}
	
	/**
	 * Pairs with the registerReceiver call in onCreate.
	 */
	@Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
	
	/**
	 * The two analytics agents are told of each resume and pause, matched in onPause.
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
