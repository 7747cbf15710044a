/*
 * Runs a search screen driven by an on-screen keyboard of 38 keys, whose tags 0 to 37 pick the
 * letter or digit that onClick appends, or a clear or delete. At start a worker thread fetches a
 * default app list, and each non-empty query bumps keyPressCount and starts another worker that
 * posts the search and parses the JSON reply. Workers never touch views: they post messages to
 * SearchHandler on the main thread, which hands the list to showApps to be cut into pages of six
 * apps, one grid per page, inside a horizontally scrolling layout. keyPressCount is the shared
 * state that lets searchApps and the handler drop answers to queries the user has already typed
 * past. One hover frame follows focus across keys and result grids, and a package-install
 * broadcast redraws the grids.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;


import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.HorizontalWheelLinearLayout;

import unnamed.ApiUrls;
import unnamed.AppDownloader;
import unnamed.CommonUtils;
import unnamed.DownloadDbHelper;
import unnamed.GlobalConfig;
import unnamed.ScreenUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click, focus and key listener for all 38 keys and the item-click
 * listener for every result grid that showApps builds.
 */
public class SearchActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemClickListener
 {
	/**
	 * X positions of the last touch down and up, compared in dispatchTouchEvent to tell a
	 * horizontal swipe from a tap.
	 */
	private float touchDownX;
	private float touchUpX;
	private LoadTextView keyA;
	private LoadTextView keyB;
	private LoadTextView keyC;
	private LoadTextView keyD;
	private LoadTextView keyE;
	private LoadTextView keyF;
	private LoadTextView keyG;
	private LoadTextView keyH;
	private LoadTextView keyI;
	private LoadTextView keyJ;
	private LoadTextView keyK;
	private LoadTextView keyL;
	private LoadTextView keyM;
	private LoadTextView keyN;
	private LoadTextView keyO;
	private LoadTextView keyP;
	private LoadTextView keyQ;
	private LoadTextView keyR;
	private LoadTextView keyS;
	private LoadTextView keyT;
	private LoadTextView keyU;
	private LoadTextView keyV;
	private LoadTextView keyW;
	private LoadTextView keyX;
	private LoadTextView keyY;
	private LoadTextView keyZ;
	private LoadTextView clearButton;
	private LoadTextView deleteButton;
	private LoadTextView key0;
	private LoadTextView key1;
	private LoadTextView key2;
	private LoadTextView key3;
	private LoadTextView key4;
	private LoadTextView key5;
	private LoadTextView key6;
	private LoadTextView key7;
	private LoadTextView key8;
	private LoadTextView key9;
	/**
	 * The single frame image that onFocusChange moves and resizes onto whichever key or grid item
	 * has focus.
	 */
	FocusImageView hoverImage;
	private LoadTextView searchText;
	GridView gridOne;
	GridView gridTwo;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	View.OnFocusChangeListener focusListener;
	/**
	 * The list on screen now; onItemClick indexes it as page * 6 + position, so it must be the
	 * same list the adapter's pages were cut from.
	 */
	ArrayList<ApkInfoItem> searchResults;
	HorizontalWheelLinearLayout scrollLayout;
	LoadTextView titleText;
	ImageView emptyImage;
	private AppDownloader sharedData;
	private DownloadDbHelper preferences;
	/**
	 * Total the server reported for the latest accepted query; it rides in arg2 of the results
	 * message, and 0 makes the handler show the empty image.
	 */
	int appTotal;
	int resultOffset = 0;
	/**
	 * Message codes for SearchHandler: 1 carries the default list, 2 carries search results.
	 */
	private final int MSG_SHOW_APPS = 1;
	private final int MSG_SHOW_RESULTS = 2;
	/**
	 * Built once at construction; the default load posts to it as is, and searches append a
	 * keyword parameter.
	 */
	String searchUrl=ApiUrls.hejiSearchUrl+GlobalConfig.channel;
	/**
	 * The text typed so far, changed only in onClick on the main thread.
	 */
	String query = "";
	/**
	 * Raised on the main thread for each non-empty query and read from worker threads, hence
	 * volatile; the latest value marks which answer may be shown.
	 */
	volatile int keyPressCount = 0;
	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 */
	Handler handler = new SearchHandler(this);
	/**
	 * The newest query's results. searchApps fills a new list on a worker thread and puts it here
	 * only when it answers the latest key press; that same instance travels in the results message.
	 */
	ArrayList<ApkInfoItem> appList = new ArrayList<ApkInfoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		RelativeLayout searchBg=(RelativeLayout)findViewById(R.id.activity_search_bg);
		searchBg.setBackgroundResource(R.drawable.bg);
		titleText = (LoadTextView) findViewById(R.id.activity_search_title);
		emptyImage = (ImageView) findViewById(R.id.search_activity_eampty);
		// Size and place the empty-result image in screen-scaled units; the layout parameters
		// object is changed in place and then set back.
		RelativeLayout.LayoutParams emptyParams=(RelativeLayout.LayoutParams)emptyImage.getLayoutParams();
		emptyParams.width=(int)ScreenUtil.scaleWidth(710);
		emptyParams.height=(int)ScreenUtil.scaleHeight(174);
		emptyParams.topMargin=(int)ScreenUtil.scaleHeight(257);
		emptyImage.setLayoutParams(emptyParams);
		scrollLayout = (HorizontalWheelLinearLayout) findViewById(R.id.activity_search_scrollview);
		RelativeLayout.LayoutParams scrollParams=(RelativeLayout.LayoutParams)scrollLayout.getLayoutParams();
		scrollParams.leftMargin=(int)ScreenUtil.scaleWidth(82);
		scrollParams.topMargin=(int)ScreenUtil.scaleHeight(136);
		scrollLayout.setLayoutParams(scrollParams);
		// Starts empty so onItemClick has a list before the first results arrive.
		searchResults = new ArrayList<ApkInfoItem>();
		// One instance of each listener is shared by every grid that showApps creates.
		focusListener = new FocusChangeListener(this);
		itemSelectedListener = new ItemSelectedListener(this);
		keyA = (LoadTextView) findViewById(R.id.activity_search_a);
		keyB = (LoadTextView) findViewById(R.id.activity_search_b);
		keyC = (LoadTextView) findViewById(R.id.activity_search_c);
		keyD = (LoadTextView) findViewById(R.id.activity_search_d);
		keyE = (LoadTextView) findViewById(R.id.activity_search_e);
		keyF = (LoadTextView) findViewById(R.id.activity_search_f);
		keyG = (LoadTextView) findViewById(R.id.activity_search_g);
		keyH = (LoadTextView) findViewById(R.id.activity_search_h);
		keyI = (LoadTextView) findViewById(R.id.activity_search_i);
		keyJ = (LoadTextView) findViewById(R.id.activity_search_j);
		keyK = (LoadTextView) findViewById(R.id.activity_search_k);
		keyL = (LoadTextView) findViewById(R.id.activity_search_l);
		keyM = (LoadTextView) findViewById(R.id.activity_search_m);
		keyN = (LoadTextView) findViewById(R.id.activity_search_n);
		keyO = (LoadTextView) findViewById(R.id.activity_search_o);
		keyP = (LoadTextView) findViewById(R.id.activity_search_p);
		keyQ = (LoadTextView) findViewById(R.id.activity_search_q);
		keyR = (LoadTextView) findViewById(R.id.activity_search_r);
		keyS = (LoadTextView) findViewById(R.id.activity_search_s);
		keyT = (LoadTextView) findViewById(R.id.activity_search_t);
		keyU = (LoadTextView) findViewById(R.id.activity_search_u);
		keyV = (LoadTextView) findViewById(R.id.activity_search_v);
		keyW = (LoadTextView) findViewById(R.id.activity_search_w);
		keyX = (LoadTextView) findViewById(R.id.activity_search_x);
		keyY = (LoadTextView) findViewById(R.id.activity_search_y);
		keyZ = (LoadTextView) findViewById(R.id.activity_search_z);
		clearButton = (LoadTextView) findViewById(R.id.activity_search_clear);
		deleteButton = (LoadTextView) findViewById(R.id.activity_search_delete);
		key0 = (LoadTextView) findViewById(R.id.activity_search_0);
		key1 = (LoadTextView) findViewById(R.id.activity_search_1);
		key2 = (LoadTextView) findViewById(R.id.activity_search_2);
		key3 = (LoadTextView) findViewById(R.id.activity_search_3);
		key4 = (LoadTextView) findViewById(R.id.activity_search_4);
		key5 = (LoadTextView) findViewById(R.id.activity_search_5);
		key6 = (LoadTextView) findViewById(R.id.activity_search_6);
		key7 = (LoadTextView) findViewById(R.id.activity_search_7);
		key8 = (LoadTextView) findViewById(R.id.activity_search_8);
		key9 = (LoadTextView) findViewById(R.id.activity_search_9);

		// The tag is the only thing onClick's switch and onKey's topRowTags read, so a key's tag
		// decides its character; changing a tag means changing both places.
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

		// All 38 keys get the same three listeners, which tell keys apart by tag, not by view.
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

		hoverImage = (FocusImageView) findViewById(R.id.activity_search_hover);
		searchText = (LoadTextView) findViewById(R.id.activity_search_text);
		// Left padding keeps the typed text and the clear label off the left edges of their views.
		searchText.setPadding((int)ScreenUtil.scaleWidth(50),0,0,0);
		clearButton.setPadding((int)ScreenUtil.scaleWidth(120), 0, 0, 0);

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

		// Initial focus goes to the Q key, tag 16, which is in topRowTags, so DPAD_UP reaches the
		// grid at once.
		keyQ.requestFocus();
		// The default list is fetched off the main thread; the network call would block the UI
		// otherwise.
		new Thread(new SearchLoaderThread(this)).start();
		preferences = DownloadDbHelper.getInstance(this);
		sharedData = AppDownloader.getInstance();
		// Package broadcasts carry a package: URI, so the filter needs the "package" data scheme
		// or it would never match; the receiver is removed in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	/**
	 * Posts to the URL, and only on status 200 turns the "hejiapps" array into items and posts
	 * them as message 1; any missing key throws JSONException and drops the whole list.
	 */
	static void loadDefaultApps(SearchActivity activity, String url) {
		try {
			HttpPost post = new HttpPost(url);
			post.addHeader("User-Agent", "VendorStore");
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any other status posts nothing, so the screen keeps whatever it showed.
			if (response.getStatusLine().getStatusCode() == 200) {
				String body = EntityUtils.toString(response.getEntity());
				JSONArray apps = new JSONObject(body).getJSONArray("hejiapps");
				ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
				for (int i = 0; i < apps.length(); i++) {
					JSONObject item = (JSONObject) apps.get(i);
					ApkInfoItem info = new ApkInfoItem();
					// Every item built here and in searchApps gets type 5.
					info.setType(5);
					info.setUrl(item.getString("appurl"));
					info.setIconUrl(item.getString("appicon"));
					info.setName(item.getString("appname"));
					info.setScore(item.getInt("appscore"));
					info.setPackageName(item.getString("package"));
					list.add(info);
				}
				// The list travels in the message so that showApps runs on the main thread.
				Message msg = activity.handler.obtainMessage(activity.MSG_SHOW_APPS, list);
				activity.handler.sendMessage(msg);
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
	 * Runs on a worker thread and fills a list of its own. Only when requestId is still the latest
	 * key press does it write appTotal and appList and replace any results message still waiting
	 * with a new one delayed by 700 ms, so a burst of queries shows only the newest query's
	 * response. The message carries requestId in arg1 and the total in arg2.
	 */
	static void searchApps(SearchActivity activity, String url, int requestId) {
		try {
			HttpPost post = new HttpPost(url);
			post.addHeader("User-Agent", "VendorStore");
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String body = EntityUtils.toString(response.getEntity());
				JSONObject result = new JSONObject(body);
				// The server's count is read apart from the array, and it is this count, not the
				// list size, that decides whether the empty image appears.
				int total = result.getInt("app_total");
				JSONArray apps = result.getJSONArray("apps");
				ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
				for (int i = 0; i < apps.length(); i++) {
					JSONObject item = (JSONObject) apps.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					// Search items take their URL from "appinfourl", where default items use
					// "appurl".
					info.setUrl(item.getString("appinfourl"));
					info.setIconUrl(item.getString("appicon"));
					info.setName(item.getString("appname"));
					info.setScore(item.getInt("appscore"));
					info.setPackageName(item.getString("package"));
					list.add(info);
				}
				// An answer to an older query arriving late leaves the newest one waiting.
				if (requestId != activity.keyPressCount) {
					return;
				}
				// Written on the worker thread; onKey reads these two fields on the main thread to
				// re-post a waiting message.
				activity.appTotal = total;
				activity.appList = list;
				// Removing first keeps at most one results message waiting, the one for the newest
				// query.
				activity.handler.removeMessages(activity.MSG_SHOW_RESULTS);
				Message msg = activity.handler.obtainMessage(activity.MSG_SHOW_RESULTS, requestId,
						activity.appTotal, activity.appList);
				// The 700 ms delay lets quick key presses supersede each other before anything is
				// drawn.
				activity.handler.sendMessageDelayed(msg, 700);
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

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A horizontal swipe longer than the threshold pages the result layout by one grid width, 1700
	 * scaled units, the same width showApps gives each grid.
	 */
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		boolean result;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			result = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			touchUpX = ev.getX();
			// Example: down at x = 900 and up at x = 200 gives a gap of 700 in the else-if branch;
			// when 700 beats the threshold, the layout scrolls forward one page.
			if (touchUpX - touchDownX > ScreenUtil.getHorizontalSwipeThreshold()) {
				scrollLayout
						.scrollBy(-(int) ScreenUtil.scaleWidth(1700), 0);
				// Returning true on a swipe keeps the up event from children, so a swipe over a
				// key does not also click it.
				result = true;
			} else if (touchDownX - touchUpX > ScreenUtil.getHorizontalSwipeThreshold()) {
				scrollLayout.scrollBy((int) ScreenUtil.scaleWidth(1700), 0);
				result = true;
			} else {
				result = super.dispatchTouchEvent(ev);
			}
			break;
		default:
			result = super.dispatchTouchEvent(ev);
			break;
		}

		return result;
	};

	/**
	 * Moves the hover frame to the focused view, picking the wider clear-button image for the
	 * clear key; losing focus changes nothing.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// When this call reports a visibility change, the frame is placed at a fixed spot
			// without animation; otherwise it slides from where it last stood.
			boolean animate = CommonUtils.setVisibilityIfChanged(hoverImage, View.VISIBLE);
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			// The old size is saved before params, the same object the view holds, is overwritten
			// below; the animation needs it as its start size.
			int width = params.width;
			int height = params.height;
			if (v == clearButton) {
				hoverImage.setImageResource(R.drawable.srach_button_clear_hover);
			} else {
				hoverImage.setImageResource(R.drawable.search_button_hover);
			}
			float toX;
			float toY;

			if (animate) {
				toX = ScreenUtil.scaleWidth(155);
				toY = ScreenUtil.scaleHeight(720);
				hoverImage.setX(toX);
				hoverImage.setY(toY);
				params.width = (int) ScreenUtil.scaleWidth(144);
				params.height = (int) ScreenUtil.scaleHeight(124);
			} else {
				// Target is the focused view's own position and size; the frame is reset to 0,0
				// and the animation moves it from the stored previous position.
				toX = v.getX();
				toY = v.getY();
				hoverImage.setX(0);
				hoverImage.setY(0);
				params.width = v.getWidth();
				params.height = v.getHeight();
				CommonUtils.startTranslateScaleAnimation(hoverImage.getBeforeX(),
						hoverImage.getBeforeY(), toX, toY, width, height,params.width,params.height, hoverImage, 0, 0);
			}
			hoverImage.setLayoutParams(params);
			// Stores where the frame ends, which the next call uses as the animation's start
			// point.
			hoverImage.setBeforeX(toX);
			hoverImage.setBeforeY(toY);
			hoverImage.setBeforeView(v);
		}
	}

	// Tags of the keys from which DPAD_UP moves focus to the result grid
	int[] topRowTags = new int[] { 4, 8, 14, 15, 16, 17, 19, 20, 22, 24,
			29, 30, 31 };
	
	/**
	 * Consumes only DPAD_UP on a top-row key; everything else returns false so normal focus moves
	 * and clicks still happen.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Any key press while results wait restarts their 700 ms delay with the current press
			// count, total and list, so the grid is not redrawn in the middle of typing.
			if (handler.hasMessages(MSG_SHOW_RESULTS)) {
				handler.removeMessages(MSG_SHOW_RESULTS);
				Message msg = handler.obtainMessage(MSG_SHOW_RESULTS,
						keyPressCount, appTotal, appList);
				handler.sendMessageDelayed(msg, 700);
			}
			// Every view given this listener has an Integer tag, so the cast holds.
			int tag = (Integer) v.getTag();
			boolean contains = false;
			for (int c : topRowTags) {
				if (c == tag) {
					contains = true;
					break;
				}
			}
			if (contains && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// Focus goes to the grid of the page now in view, not always the first.
				ViewGroup grid = (ViewGroup) scrollLayout
						.getChildAt(scrollLayout.getCurrentPos());
				if (grid != null) {
					// The first item is made focusable before the grid asks for focus.
					grid.getChildAt(0).setFocusable(true);
					grid.requestFocus();
				}
				// True is returned even with no grid, so DPAD_UP never leaves the keyboard through
				// default focus search.
				return true;
			}
		}

		return false;
	}

	/**
	 * The grid's tag is its page index; example: page 2, position 4 gives index 2 * 6 + 4 = 16 in
	 * searchResults.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int section = (Integer) parent.getTag();
		ApkInfoItem info = searchResults.get(section * 6 + position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("url", info.getUrl());
		intent.putExtra("pkg", info.getPackageName());
		startActivity(intent);
	}

	/**
	 * Edits the query by key tag, shows it, and for a non-empty query starts a new search; tag 26
	 * clears and tag 27 removes the last character.
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (position) {
		case 0:
			query += "A";
			break;
		case 1:
			query += "B";
			break;
		case 2:
			query += "C";
			break;
		case 3:
			query += "D";
			break;
		case 4:
			query += "E";
			break;
		case 5:
			query += "F";
			break;
		case 6:
			query += "G";
			break;
		case 7:
			query += "H";
			break;
		case 8:
			query += "I";
			break;
		case 9:
			query += "J";
			break;
		case 10:
			query += "K";
			break;
		case 11:
			query += "L";
			break;
		case 12:
			query += "M";
			break;
		case 13:
			query += "N";
			break;
		case 14:
			query += "O";
			break;
		case 15:
			query += "P";
			break;
		case 16:
			query += "Q";
			break;
		case 17:
			query += "R";
			break;
		case 18:
			query += "S";
			break;
		case 19:
			query += "T";
			break;
		case 20:
			query += "U";
			break;
		case 21:
			query += "V";
			break;
		case 22:
			query += "W";
			break;
		case 23:
			query += "X";
			break;
		case 24:
			query += "Y";
			break;
		case 25:
			query += "Z";
			break;
		case 26:
			query = "";
			break;
		case 27:
			// Delete on an empty query leaves it empty.
			if (query.length() > 0) {
				query = query.substring(0, query.length() - 1);
			}
			break;
		case 28:
			query += "0";
			break;
		case 29:
			query += "1";
			break;
		case 30:
			query += "2";
			break;
		case 31:
			query += "3";
			break;
		case 32:
			query += "4";
			break;
		case 33:
			query += "5";
			break;
		case 34:
			query += "6";
			break;
		case 35:
			query += "7";
			break;
		case 36:
			query += "8";
			break;
		case 37:
			query += "9";
			break;
		default:
			break;
		}
		searchText.setText(query);
		if (query.length() > 0) {
			searchText.setTextSize(35);
			searchText.setTextScaleX(1.0f);
			// Raised before the thread is built, so the thread captures the new count as its
			// request id.
			keyPressCount++;
			emptyImage.setVisibility(View.GONE);
			// Each press starts its own thread; older ones still finish, and their answers are
			// dropped by the id check.
			new Thread(new SearchQueryThread(this)).start();
		} else {
			// An empty query starts no search, and the handler's length check stops any waiting
			// results from being shown.
			searchText.setTextSize(27);
			searchText.setTextScaleX(0.0f);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the receiver
	 * exists by the time it is registered.
	 */
	private BroadcastReceiver packageReceiver = new PackageAddedReceiver2(this);
	@Override
	protected void onResume() {
		// Both analytics agents get onResume here and onPause in onPause, keeping their calls
		// paired.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	};

	/**
	 * Opens the search screen from another screen; the number comes back as the request code.
	 */
	public static void startSearch(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SearchActivity.class), requestCode);
	}

	/** Loads the default (hot) list shown before anything is typed. */
	static class SearchLoaderThread implements Runnable {
		private final SearchActivity activity;

		SearchLoaderThread(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			loadDefaultApps(activity, activity.searchUrl);
		}
	}

	/** Searches for the letters typed so far; the press count tells answers to old queries apart. */
	static class SearchQueryThread implements Runnable {
		private final SearchActivity activity;
		private final String query;
		private final int requestId;

		/**
		 * Query and count are copied here on the main thread, because both fields may change
		 * before run executes on the worker.
		 */
		SearchQueryThread(SearchActivity activity) {
			this.activity = activity;
			this.query = activity.query;
			this.requestId = activity.keyPressCount;
		}

		@Override
		public void run() {
			// The keyword is appended to the base URL as a "&keyword=" parameter.
			searchApps(activity, activity.searchUrl + "&keyword=" + query, requestId);
		}
	}

	/**
	 * Message 1: the default list. Message 2: search results, shown only for the latest key press
	 * (arg1); none found shows the empty image.
	 */
	static class SearchHandler extends Handler {
		private final SearchActivity activity;

		SearchHandler(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Default lists are shown with no checks; results only when arg1 equals the current
			// press count and the query is not empty.
			if (msg.what == activity.MSG_SHOW_APPS) {
				activity.showApps((ArrayList<ApkInfoItem>) msg.obj);
			} else if (msg.what == activity.MSG_SHOW_RESULTS && msg.arg1 == activity.keyPressCount
					&& activity.query.length() > 0) {
				activity.showApps((ArrayList<ApkInfoItem>) msg.obj);
				// Example: a total of 0 shows the empty image over an empty grid; a total of 12
				// hides it.
				activity.emptyImage.setVisibility(msg.arg2 == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** Lays the apps out on pages of 6 (3 x 2), one grid per page, tagged with its page index. */
	void showApps(ArrayList<ApkInfoItem> apps) {
		// The list is copied, so later changes to the caller's list cannot alter the pages or what
		// onItemClick indexes.
		searchResults = new ArrayList<ApkInfoItem>(apps);
		scrollLayout.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Rounds the page count up: 13 apps give (13 + 5) / 6 = 3 pages, 12 give 2, and 0
				// give none.
				return (searchResults.size() + 5) / 6;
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
				// A fresh grid is built for every call, so notifyDataSetChanged rebuilds each page
				// from searchResults.
				GridView grid = new GridView(SearchActivity.this);
				grid.setNumColumns(3);
				// onItemClick reads this page index back to find the app.
				grid.setTag(position);
				// The last page holds what is left: with 13 apps, page 2 shows subList(12, 13),
				// one app.
				grid.setAdapter(new GameNewestActivity.GameGridAdapter(SearchActivity.this, searchResults.subList(position * 6,
						Math.min(position * 6 + 6, searchResults.size()))));
				grid.setOnItemClickListener(SearchActivity.this);
				grid.setOnItemSelectedListener(itemSelectedListener);
				grid.setOnFocusChangeListener(focusListener);
				// Each grid is 1700 scaled units wide, the distance dispatchTouchEvent scrolls per
				// swipe.
				grid.setLayoutParams(new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(1700),
						ViewGroup.LayoutParams.MATCH_PARENT));
				return grid;
			}
		});
	}

	/** A result grid taking focus puts the hover frame on its selected app. */
	static class FocusChangeListener implements View.OnFocusChangeListener {
		private final SearchActivity activity;

		FocusChangeListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A grid with no selected child leaves the frame where it is.
			if (hasFocus && ((GridView) v).getSelectedView() != null) {
				activity.onFocusChange(((GridView) v).getSelectedView(), true);
			}
		}
	}

	static class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private final SearchActivity activity;

		ItemSelectedListener(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Selection changes in a grid that lacks focus, such as when its adapter is set, do
			// not pull the frame away from the keyboard.
			if (view != null && parent.hasFocus()) {
				activity.onFocusChange(view, true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** An installed app may be among the results: the grids are drawn again. */
	static class PackageAddedReceiver2 extends BroadcastReceiver {
		private final SearchActivity activity;

		PackageAddedReceiver2(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// No adapter exists until the first list is shown, so installs before then are
			// ignored.
			if (activity.scrollLayout.getAdapter() != null) {
				activity.scrollLayout.getAdapter().notifyDataSetChanged();
			}
		}
	}
}
