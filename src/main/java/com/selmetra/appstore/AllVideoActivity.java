/*
 * Shows a two-column video browser: a left list of categories, with a search entry put in front,
 * and a right five-column grid of videos for the selected category, loaded page by page from URLs
 * passed in the launching intent. loadPage fetches a URL, ResponseParser turns the body into a
 * VideoInfoItem, and bindPageResult stores that category's total, next-page URL and bean before
 * posting message 1 to messageHandler. The handler then builds or extends the grid adapter. The
 * key listeners, focus callbacks and touch swipes move focus, update the row indicator and scroll
 * bar, and ask for the next page near the end. Clicking a video opens a dialog of playback sources
 * that launches an installed app or opens its detail page. The index selectedType is shared by
 * typeNames, typeUrls, searchBeans, pageNums and nextPageUrls.
 */
package com.selmetra.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.base.BaseActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.bean.VideoInfoItem;
import com.selmetra.appstore.bean.VideoSearchBean;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.bean.VideoSourceTypeItem;
import com.selmetra.appstore.view.LoadLinearLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.selmetra.appstore.wedgit.FocusGridLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ResponseParser;
import unnamed.ImageLoader;
import unnamed.ScreenUtil;
import unnamed.VideoLauncher;
import unnamed.LogUtil;
import unnamed.TeldenexCategoryAdapter;
import unnamed.FilmGridAdapter;
import unnamed.GridSpacingDecoration;
import unnamed.MenuAppDialog;
import unnamed.NoFlashItemAnimator;
import unnamed.ConfirmDialog;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.RequestCallback;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class AllVideoActivity extends BaseActivity
		implements OnClickListener, OnFocusChangeListener, OnKeyListener {
	private static final String TAG = AllVideoActivity.class.getSimpleName();
	private RecyclerView videoGrid;
	private FilmGridAdapter videoAdapter;
	private ImageLoader appDataManager;
	public Context context;
	private LoadTextView pageIndexView;
	private LoadTextView typeNameView;
	private ArrayList<String> typeNames;
	private ArrayList<String> typeUrls;
	/**
	 * Next-page URL per category index; a missing or empty entry makes loadNextPage do nothing.
	 */
	private SparseArray<String> nextPageUrls;
	/**
	 * Per-category value from getPageNums, used as a total item count: it is divided by 5 to get
	 * the number of grid rows and compared with the adapter's item count to decide whether more
	 * pages remain.
	 */
	private int[] pageNums;
	/**
	 * Index into the category lists, where index 0 is the search entry inserted in onCreate.
	 */
	private int selectedType;
	/**
	 * Pointer position at ACTION_DOWN and ACTION_UP, compared in dispatchTouchEvent to detect
	 * swipes.
	 */
	private float downX, downY, upX, upY;
	/**
	 * Backing list handed to the grid adapter; it is refilled from the selected bean's item list
	 * rather than edited item by item.
	 */
	private ArrayList<VideoSearchItem> currentItems = new ArrayList<VideoSearchItem>();

	private final int initialPage = 1;
	private final int maxRetries = 3;
	private final int spanCount = 2;
	private View focusedRightItem = null;
	private View pageBackground = null;
	private int pageCount;
	private DetailsScollBar scrollBar = null;
	private LoadLinearLayout arrowLayout = null;
	private RecyclerView leftRecycler = null;

	private View focusedLeftItem;
	/**
	 * Grid position at which the last next-page load was triggered; after the insert the grid
	 * scrolls to this plus 5, one row further down.
	 */
	private int savedScrollPosition = 0;
	/**
	 * Event time of the last accepted key-down on a grid item, used to drop key-downs that arrive
	 * within 200 ms of it.
	 */
	private long lastKeyTime = 0;
	/**
	 * Height of one row on the scroll bar, that is the scaled 788-pixel track split evenly over
	 * pageCount rows.
	 */
	private float rowHeight = 0;
	private ArrayList<VideoSearchBean> searchBeans;

	private Handler uiHandler = new Handler();

	private ArrayList<MiniApkInfoItem> playerItems = new ArrayList<MiniApkInfoItem>();
	private AnimationDrawable loadingAnimation;

	private ImageSwitcher loadingView;
	/**
	 * True from onCreate until the first adapter is built, so that message 1 asks for the first
	 * grid item to take focus only once.
	 */
	private boolean isFirstLoad = false;
	VideoSearchItem selectedItem;
	private HashMap<String, VideoSourceTypeItem> sourceTypeMap;
	private VideoSearchBean currentBean;
	private VideoInfoItem currentInfo;
	/**
	 * Created on the main thread, so the UI updates below run there even when a load was started
	 * from a worker thread.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: { // page data ready
				// arg1 is the category the data was loaded for. If the user has since picked
				// another category, the result stays cached in searchBeans and only the loading
				// view is hidden.
				if (msg.arg1 != selectedType) {
					unregisterNetReceiver();
					break;
				}
				// A null adapter means this is the first page for the category, either on first
				// load or because onClick dropped the adapter when the category changed.
				if (videoAdapter == null) {
					// Rows are five items each, rounded up. For example, 23 gives 23 / 5 = 4 plus
					// one partial row, so 5; 25 gives exactly 5.
					pageCount = pageNums[selectedType] % 5 == 0 ? pageNums[selectedType] / 5
							: pageNums[selectedType] / 5 + 1;
					// Integer division before the float store. For example, a scaled height of 788
					// over 5 rows gives 157.
					rowHeight = pageCount == 0 ? 0
							: (int) ScreenUtil.scaleHeight(788) / pageCount;
					currentItems.clear();
					currentItems.addAll(searchBeans.get(selectedType).getSourceItemList());
					videoAdapter = new FilmGridAdapter(currentItems);
					videoAdapter.setOnClickListenter(AllVideoActivity.this);
					videoAdapter.setOnFocusListener(AllVideoActivity.this);
					videoAdapter.setOnLeftKeyListener(leftKeyListener);
					videoGrid.setAdapter(videoAdapter);
					if (isFirstLoad) {
						// Posted so the grid has laid out its children before message 2 looks for
						// the first one.
						videoGrid.post(new Runnable() {
							@Override
							public void run() {
								messageHandler.sendEmptyMessage(2);
							}
						});
					}
					pageIndexView.setText(1 + "/" + pageCount + "行");
					scrollBar.updateScroll(0, rowHeight);
					isFirstLoad = false;
				} else {
					// The bean's list is expected to hold the earlier items plus the new page.
					// Only the difference is announced as an insert at the old end. For example,
					// 20 shown and 40 in the bean gives notifyItemRangeInserted(20, 20).
					int start = currentItems.size();
					int inserted = searchBeans.get(selectedType).getSourceItemList().size() - currentItems.size();
					currentItems.clear();
					currentItems.addAll(searchBeans.get(selectedType).getSourceItemList());
					videoAdapter.notifyItemRangeInserted(start, inserted);
					// Moves one row past the position that triggered the load, so the newly added
					// row comes into view.
					videoGrid.scrollToPosition(savedScrollPosition + 5);
				}
				unregisterNetReceiver();
			}
				break;
			// Retries every second for as long as the grid's first child is missing or not
			// visible, then gives it focus.
			case 2: // focus the first grid item once it is laid out
				LogUtil.info(TAG, "handleMessage ");
				if (null != videoGrid.getChildAt(0) && videoGrid.getChildAt(0).getVisibility() == View.VISIBLE) {
					LogUtil.info(TAG, "handleMessage requestFocus");
					videoGrid.getChildAt(0).requestFocus();
				} else {
					LogUtil.info(TAG, "handleMessage FIRSTFOCUS again");
					messageHandler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 3: // loading failed
				unregisterNetReceiver();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Attached to the left category items. The menu key is swallowed, and a right key press is
	 * swallowed while the loading view shows.
	 */
	private OnKeyListener rightKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
					return true;
				}
				LogUtil.info(TAG, "onRightKeyListener RIGHT");
				// Makes the left list and its current children unfocusable before calling
				// requestFocus on the remembered left item; the event is always consumed here.
				leftRecycler.setFocusable(false);
				setChildrenFocusable(leftRecycler, false);
				if (focusedLeftItem != null) {
					focusedLeftItem.requestFocus();
				}
				return true;
			}
			return false;
		}
	};
	/**
	 * Attached to the grid items. It handles leaving the grid to the left, loading more when
	 * moving down, and ignoring keys while the grid is busy.
	 */
	private OnKeyListener leftKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Key-downs within 200 ms of the last accepted one are consumed. lastKeyTime is
				// updated before the scroll and loading checks, so a key swallowed by those checks
				// still restarts the 200 ms window.
				if (event.getEventTime() - lastKeyTime < 200) {
					return true;
				} else {
					lastKeyTime = event.getEventTime();
					if (videoGrid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
							|| loadingView.getVisibility() == View.VISIBLE) {
						return true;
					}
				}
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
				LogUtil.info(TAG, "onLeftKeyListener LEFT pos=" + v.getTag());
				// The tag is the item's adapter position. A multiple of 5 is the leftmost column
				// of the 5-span grid; for example, tag 10 starts the third row. Only from there
				// does focus move back to the left list's entry at selectedType.
				if (((int) (v.getTag())) % 5 == 0) {
					leftRecycler.setFocusable(true);
					setChildrenFocusable(leftRecycler, true);
					focusedLeftItem = leftRecycler.getLayoutManager().getChildAt(selectedType);
					if (focusedLeftItem != null) {
						focusedLeftItem.requestFocus();
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				// For example, 20 loaded items with a total of 60 and focus at 17: there are 4
				// rows, 17 + 5 = 22 >= 20, so the next page is requested and the key is consumed.
				// This keeps focus where it is until the new row arrives.
				int pos = (int) (v.getTag());
				int totalPage = videoAdapter.getItemCount() / 5;
				int totalPageLeft = videoAdapter.getItemCount() % 5 == 0 ? 0 : 1;
				totalPage += totalPageLeft;
				LogUtil.info(TAG, "onLeftKeyListener DOWN p=" + pos / 5 + " tp=" + totalPage);
				if (totalPage == 0) {
					return true;
				}
				if (videoAdapter.getItemCount() < pageNums[selectedType]) {
					if (pos + 5 >= videoAdapter.getItemCount() || pos / 5 == totalPage - 1) {
						loadNextPage(2);
						savedScrollPosition = pos;
						return true;
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (videoGrid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
					return true;
				}
			}
			return false;
		}
	};

	private OnScrollListener scrollListener = new OnScrollListener() {
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	private ConfirmDialog networkDialog = null;
	/**
	 * The data string has the form "package:<name>", and the first 8 characters are that scheme
	 * prefix. The first entry in the application-wide apkInfoList with a matching package name is
	 * removed.
	 */
	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString();
				packageName = packageName.substring(8, packageName.length());
				ArrayList<ApkInfoItem> mlist = TeldenexStoreApplication.apkInfoList;
				if (mlist != null) {
					for (int i = 0; i < mlist.size(); i++) {
						if (mlist.get(i).getPackageName().equals(packageName)) {
							mlist.remove(i);
							break;
						}
					}
				}
			} else if (intent.getAction().equals("com.selmetra.appstore.download.start")) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the layout, reads the extras "allkind", "alltypes", "allurls" and "allselect",
		// and starts the first load.
		setContentView(R.layout.all_videos_page);
		RelativeLayout pagebg = (RelativeLayout) findViewById(R.id.all_video_page_bg);
		this.appDataManager = ImageLoader.getInstance();
		context = this;
		pageBackground = pagebg;
		pagebg.setBackgroundResource(R.drawable.bg);

		LoadLinearLayout backbt = (LoadLinearLayout) findViewById(R.id.all_video_page_top_re);
		backbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AllVideoActivity.this.finish();
			}
		});
		pageIndexView = (LoadTextView) findViewById(R.id.all_video_page);
		typeNameView = (LoadTextView) findViewById(R.id.all_video_page_type_name);
		typeNameView.setText(getIntent().getStringExtra("allkind"));

		loadingView = (ImageSwitcher) findViewById(R.id.loading);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
		imageParams.width = (int) ScreenUtil.scaleWidth(26 * 7);
		imageParams.height = (int) ScreenUtil.scaleHeight(127);
		imageParams.topMargin = (int) ScreenUtil.scaleHeight(550);
		imageParams.leftMargin = (int) ScreenUtil.scaleWidth(1000);
		loadingView.setLayoutParams(imageParams);

		leftRecycler = (RecyclerView) findViewById(R.id.all_video_page_left_recycler);
		LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		leftRecycler.setLayoutManager(llm);
		GridSpacingDecoration decoration = new GridSpacingDecoration(0, 18);
		leftRecycler.addItemDecoration(decoration);

		videoGrid = (RecyclerView) findViewById(R.id.all_video_page_right_recycler);
		RelativeLayout.LayoutParams rlay = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
		rlay.topMargin = (int) ScreenUtil.scaleHeight(144);
		rlay.leftMargin = (int) ScreenUtil.scaleWidth(18);
		videoGrid.setLayoutParams(rlay);
		videoGrid.setPadding((int) ScreenUtil.scaleWidth(60 - 38), (int) ScreenUtil.scaleHeight(20), 0,
				(int) ScreenUtil.scaleHeight(2));
		// Five columns. Every /5 and %5 in this class assumes this span count.
		FocusGridLayoutManager focusManager = new FocusGridLayoutManager(this, 5);
		videoGrid.setLayoutManager(focusManager);
		GridSpacingDecoration gridSpacing = new GridSpacingDecoration(58 + 27 - 34, 88 - 18);
		videoGrid.addItemDecoration(gridSpacing);
		videoGrid.setItemAnimator(new NoFlashItemAnimator());
		searchBeans = new ArrayList<VideoSearchBean>();
		nextPageUrls = new SparseArray<String>();
		registerNetReceiver();

		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(301),
				(int) ScreenUtil.scaleHeight(123));

		// Both intent lists get a search entry inserted at index 0, so the selected index is
		// raised by one to keep pointing at the same category. For example, allselect 2 becomes 3.
		typeNames = getIntent().getStringArrayListExtra("alltypes");
		typeUrls = getIntent().getStringArrayListExtra("allurls");
		selectedType = getIntent().getIntExtra("allselect", 0);
		selectedType++;
		typeNames.add(0, "搜索");
		typeUrls.add(0, "");
		TeldenexCategoryAdapter leftAdapter = new TeldenexCategoryAdapter(typeNames, selectedType);
		leftAdapter.setSelectedIndex(selectedType);
		leftAdapter.setOnClickListenter(this);
		leftAdapter.setOnRightKeyListener(rightKeyListener);
		leftAdapter.setOnFocusListener(this);
		leftRecycler.setAdapter(leftAdapter);
		videoGrid.setOnScrollListener(scrollListener);
		scrollBar = (DetailsScollBar) findViewById(R.id.app_scollbar);
		scrollBar.setColor(R.color.green);
		scrollBar.setmTotalHeight((int) ScreenUtil.scaleHeight(788));
		arrowLayout = (LoadLinearLayout) findViewById(R.id.arrow_linear);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrowLayout.getLayoutParams();
		lp.height = (int) ScreenUtil.scaleHeight(788);
		lp.width = (int) ScreenUtil.scaleWidth(8);
		// One empty bean per entry, so searchBeans.get(i) is valid for every index before its data
		// arrives. onClick checks the bean's list for null or empty to decide whether to load.
		for (int i = 0; i < typeNames.size(); i++) {
			VideoSearchBean videoSearchBean = new VideoSearchBean();
			searchBeans.add(videoSearchBean);
		}

		MobclickAgent.onEvent(this, "4_Function", "更多影视");
		pageNums = new int[typeNames.size()];
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");

		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction("com.selmetra.appstore.download.start");
		// The same receiver is registered with both filters and is unregistered once in onDestroy.
		registerReceiver(packageReceiver, packageFilter);
		registerReceiver(packageReceiver, headsetFilter);
		// The load for the selected category starts before the network check. If the check fails,
		// the loading view is hidden and the retry dialog is shown.
		isFirstLoad = true;
		showNetworkDialog();
		if (!refreshNetworkState()) {
			unregisterNetReceiver();
			handleNetChange();
		}
	}

	/**
	 * Despite its name, this shows the loading view and starts its background animation. It acts
	 * only when the view is INVISIBLE, so repeated calls do not restart the animation. The view's
	 * background must be an AnimationDrawable.
	 */
	private void registerNetReceiver() {
		if (loadingView != null && loadingView.getVisibility() == View.INVISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingAnimation = (AnimationDrawable) loadingView.getBackground();
					loadingAnimation.start();
				}
			}, 0);
		}
	}

	/**
	 * Hides the loading view and stops the animation in a posted runnable; it does nothing when
	 * the view is already hidden.
	 */
	private void unregisterNetReceiver() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.INVISIBLE);
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingAnimation != null) {
						loadingAnimation.stop();
					}
				}
			}, 0);
		}
	}

	/**
	 * Creates the network dialog on the first call and shows it again later if dismissed. "Yes"
	 * reloads the current category only once the network state check passes; "No" goes back.
	 */
	private void handleNetChange() {
		if (networkDialog == null) {
			networkDialog = getCenterDialog();
			networkDialog.setYesClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refreshNetworkState()) {
						networkDialog.dismiss();
						registerNetReceiver();
						showNetworkDialog();
					}
				}
			});
			networkDialog.setNoClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			networkDialog.show();
			setDialogSize(networkDialog, 850, 500);
		} else if (networkDialog != null && !networkDialog.isShowing()) {
			networkDialog.show();
		}
	}

	private void showNetworkDialog() {
		// Despite its name, this loads the first page of the selected category from its URL in
		// typeUrls.
		loadPage(typeUrls.get(selectedType), selectedType);
	}

	/**
	 * A null URL is reported as failure with message 3. typePos is captured so the result is filed
	 * under the category that asked for it, even if the selection changes before the response
	 * arrives.
	 */
	private void loadPage(String url, final int typePos) {
		if (null == url) {
			messageHandler.sendEmptyMessage(3);
		} else {
			RequestManager manager = RequestManager.getInstance();
			// ResponseMapper maps stream errors, which then reach onError and are turned into
			// message 3 so the loading view is hidden.
			Observable requestObservable = manager.getApiService().getByUrl(url).onErrorResumeNext(new ResponseMapper());
			manager.subscribe((RxFragmentActivity) activity, requestObservable, new RequestCallback() {

				@Override
				public void onNext(Object result) {
					onResult((ResponseBody) result);
				}

				@Override
				public void onSubscribe(Disposable subscription) {

				}

				public void onResult(ResponseBody response) {
					currentInfo = ResponseParser.parseVideoInfo(response, typePos, searchBeans);
					bindPageResult(typePos);
				}

				@Override
				protected void onError(RequestError error) {
					messageHandler.sendEmptyMessage(3);
				}

				@Override
				public void onComplete() {

				}

			});
		}
	}

	/**
	 * A null parse result counts as a failure. Otherwise the total, next-page URL and bean are
	 * stored under typePos before message 1 tells the handler which category is ready.
	 */
	private void bindPageResult(int typePos) {
		if (currentInfo == null) {
			messageHandler.sendEmptyMessage(3);
			return;
		}
		pageNums[typePos] = currentInfo.getPageNums();
		currentBean = currentInfo.getVideoBean();
		nextPageUrls.put(typePos, currentInfo.getNextPageUrl());
		searchBeans.set(typePos, currentBean);
		Message message = messageHandler.obtainMessage(1);
		message.arg1 = typePos;
		messageHandler.sendMessage(message);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.info(TAG, "onRestoreInstanceState ");
	}

	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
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
	 * Swallows the menu key, and swallows key-downs on grid items while the grid is still
	 * scrolling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			LogUtil.info(TAG, "onKey keyCode=" + keyCode + " v=" + v);
			if (v.getId() == R.id.film_grid_item_bg && videoGrid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For a grid item, updates the "row/total" text and the scroll bar from the item's position.
	 * For a left item, remembers the selected category's entry the first time it gains focus.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		int pos = (int) (v.getTag());
		LogUtil.info(TAG, "onFocusChange hasFocus=" + hasFocus + " pos=" + pos + " v=" + v);

		if (v == null) {
			return;
		}
		if (v.getId() == R.id.film_grid_item_bg) {
			if (hasFocus) {
				int top = (int) (v.getTag());
				pageIndexView.setText(top / 5 + 1 + "/" + pageCount + "行");

				// Example with 5 rows of 157 and a total of 788: tag 12 is row 2, shown as "3/5行",
				// with updateScroll(314, 157). Tag 20 is the last row, so 628 < 788 and the length
				// is 788 - 3 * 157 = 317.
				if (top / 5 + 1 == pageCount) {
					if (rowHeight * (top / 5) < scrollBar.getmTotalHeight()) {
						scrollBar.updateScroll(rowHeight * (top / 5), scrollBar.getmTotalHeight()
								- (top / 5 - 1) * rowHeight);
					}
				} else {
					scrollBar.updateScroll(top / 5 * rowHeight, rowHeight);
				}
				focusedRightItem = v;
			}
		} else if (v.getId() == R.id.all_page_left_item_bg) {
			if (hasFocus && focusedLeftItem == null && (v == leftRecycler.getChildAt(selectedType))) {
				focusedLeftItem = v;
			}
		}
	}

	/**
	 * Only the children currently attached to the RecyclerView are changed.
	 */
	private void setChildrenFocusable(RecyclerView recycler, boolean focusable) {
		if (recycler != null) {
			int count = recycler.getChildCount();
			for (int i = 0; i < count; i++) {
				recycler.getChildAt(i).setFocusable(focusable);
			}
		}
	}

	/**
	 * Shows the loading view and requests the next page on a new thread. selectedType is read when
	 * that thread runs, and results come back through messageHandler.
	 */
	public void loadNextPage(final int direction) {
		if (nextPageUrls.get(selectedType) == null || nextPageUrls.get(selectedType).equals("")) {
			return;
		}
		registerNetReceiver();
		new Thread(new Runnable() {
			public void run() {
				loadPage(nextPageUrls.get(selectedType), selectedType);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		LogUtil.info(TAG, "onClick v=" + v);
		if (v == null) {
			return;
		}
		if (v.getId() == R.id.film_grid_item_bg) {
			int tag = (int) (v.getTag());
			// The tag is the adapter position, which indexes the selected bean's item list because
			// currentItems is copied from it.
			selectedItem = searchBeans.get(selectedType).getSourceItemList().get(tag);
			sourceTypeMap = searchBeans.get(selectedType).getSourceType();
			playerItems.clear();
			// Each source slug is looked up in the bean's source-type map for the app name, icon,
			// info URL and package. Only the first 7 sources are kept, and the loop breaks at i ==
			// 7.
			for (int i = 0; i < selectedItem.getSourceList().size(); i++) {
				MiniApkInfoItem mini = new MiniApkInfoItem();
				mini.setName(
						searchBeans.get(selectedType).getSourceType().get(selectedItem.getSourceList().get(i).getSourceSlug()).getAppName());
				mini.setImageUrl(searchBeans.get(selectedType).getSourceType().get(selectedItem.getSourceList().get(i).getSourceSlug())
						.getIcon());
				mini.setUrl(searchBeans.get(selectedType).getSourceType().get(selectedItem.getSourceList().get(i).getSourceSlug())
						.getAppInfoUrl());
				mini.setPackageName(
						searchBeans.get(selectedType).getSourceType().get(selectedItem.getSourceList().get(i).getSourceSlug()).getPackageName());
				mini.setSourceSlug(selectedItem.getSourceList().get(i).getSourceSlug());
				if (i < 7) {
					playerItems.add(mini);
				} else {
					break;
				}
			}
			MenuAppDialog dialog = new MenuAppDialog(context, playerItems, sourceClickListener, appDataManager, "选择播放源");
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The dialog is wider when it lists more than two sources.
			if (playerItems.size() > 2) {
				params.width = (int) ScreenUtil.scaleWidth(935);
			} else {
				params.width = (int) ScreenUtil.scaleWidth(735);
			}
			params.height = (int) ScreenUtil.scaleHeight(465);
			dialog.getWindow().setAttributes(params);
		} else if (v.getId() == R.id.all_page_left_item_bg) {
			int tag = (int) (v.getTag());
			if (tag == 0) {
				SearchActivity.startSearch(activity,1);
				return;
			}
			LogUtil.info(TAG, "onClick select=" + tag);
			// On a category change the grid is emptied and its adapter dropped, so message 1
			// builds a fresh one. The page is fetched only when the bean has no items yet;
			// otherwise the cached items are replayed through message 1.
			if (selectedType != tag) {
				registerNetReceiver();
				selectedType = tag;
				if (videoAdapter != null) {
					videoAdapter.notifyItemRangeRemoved(0, currentItems.size());
					videoAdapter = null;
				}
				currentItems.clear();
				if (searchBeans.get(selectedType).getSourceItemList() == null
						|| searchBeans.get(selectedType).getSourceItemList().size() == 0) {
					showNetworkDialog();
				} else {
					Message message = messageHandler.obtainMessage(1);
					message.arg1 = tag;
					messageHandler.sendMessage(message);
				}
				focusedLeftItem = v;
				savedScrollPosition = 0;
			}
		}
	}

	/**
	 * posi indexes playerItems, which was filled in order from the first sources of selectedItem,
	 * so it also indexes selectedItem.getSourceList().
	 */
	private OnItemClickListener sourceClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
			String packageName = playerItems.get(posi).getPackageName();
			boolean installFlag = false;
			try {
				// The app counts as installed only when the package manager returns a launch
				// intent. Any exception is treated as not installed.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null) {
					installFlag = true;
				}
			} catch (Exception e) {
				installFlag = false;
			}
			// When the app is missing, a long custom toast is shown and DetailActivity opens with
			// the source's info URL and package name. Otherwise VideoLauncher opens the video in
			// that app.
			if (!installFlag) {
				MobclickAgent.onEvent(context, "4_VideoAppInstall",
						playerItems.get(posi).getName());
				// 显示一个Toast
				LinearLayout toastLayout = new LinearLayout(context);
				TextView notice = new TextView(context);
				notice.setText(context.getString(R.string.no_app));
				notice.setTextColor(Color.WHITE);
				notice.setGravity(Gravity.CENTER);
				notice.setBackgroundResource(R.drawable.video_search_notice);
				ScreenUtil.setTextSizeScaled(notice, 24);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644),
						(int) ScreenUtil.scaleHeight(113));
				toastLayout.addView(notice, params);
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
				toast.setView(toastLayout);
				toast.show();
				// 若没有安装目标应用
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("url", playerItems.get(posi).getUrl());
				intent.putExtra("pkg", packageName);
				context.startActivity(intent);
			} else {
				// 若有安装目标应用
				VideoLauncher.openSearchItem(context, selectedItem,
						selectedItem.getSourceList().get(posi),
						sourceTypeMap.get(selectedItem.getSourceList().get(posi).getSourceSlug()));
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		isFirstLoad = false;
		super.onDestroy();
	}

	/**
	 * A horizontal swipe past the threshold is consumed without reaching any view. A vertical
	 * swipe updates the row indicator from the first visible item and is also consumed. Other
	 * events, including every ACTION_DOWN, go to the normal dispatch.
	 */
	public boolean dispatchTouchEvent(android.view.MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX(); // 按下的坐标
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX(); // 抬起的坐标
			upY = event.getY();
			if (upX - downX > ScreenUtil.getHorizontalSwipeThreshold()) {// right
				return true;
			} else if (downX - upX > ScreenUtil.getHorizontalSwipeThreshold()) {// left
				return true;
			}
			if (downY - upY > ScreenUtil.getVerticalSwipeThreshold() || upY - downY > ScreenUtil.getVerticalSwipeThreshold()) {// up or down
				RecyclerView.LayoutManager layoutManager = videoGrid.getLayoutManager();
				if (layoutManager instanceof GridLayoutManager) {
					GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
					int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
					int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
					LogUtil.info(TAG, "onScrollStateChanged firstItemPosition=" + firstItemPosition
							+ " lastItemPosition=" + lastItemPosition);
					pageIndexView.setText((firstItemPosition / 5 + 1) + "/" + pageCount + "行");

					// Only an upward finger swipe (downY > upY) loads more, and only when the last
					// loaded item is visible and fewer items are loaded than the category's total.
					if (downY - upY > ScreenUtil.getVerticalSwipeThreshold() && videoAdapter != null
							&& videoAdapter.getItemCount() < pageNums[selectedType]
							&& lastItemPosition == videoAdapter.getItemCount() - 1) {
						loadNextPage(2);
						savedScrollPosition = firstItemPosition;
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	};
}
