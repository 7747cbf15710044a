/*
 * Shows a left column of app categories beside a vertically paged grid of that category's apps,
 * four columns by three rows per page, steered by remote keys and swipes. onCreate builds one
 * focusable TextView per category name from the intent extras, focuses the preselected one and
 * starts an InitialLoader on a worker thread. loadTypeApps runs the HTTP request, appends to
 * appsByType, records typeTotals and pageUrls, and posts MSG_LOADED to uiHandler with the type in
 * arg1. The key, focus and selection callbacks share pageIndex, lastPageIndex, currentGrid and
 * selectedView to move focus between page grids and slide hoverImage under the selected item.
 * onWheelScrolled either starts a NextPageLoader when fewer than three loaded pages lie ahead, or
 * scrolls one page and repairs the selection.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import teldenex.appstore.bean.AppInfo;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AllPageWheelLinearLayout;
import teldenex.appstore.wedgit.OnWheelScrollListener;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onFocusChange and onKey cast their view to GridView and read its tag as a page index, so they
 * expect to be attached to page grids; the category TextViews use TypeFocusListener and
 * TypeKeyListener for focus and keys, and this class only for clicks.
 */
public class AllActivity extends Activity implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, OnWheelScrollListener {
	/**
	 * Set on ACTION_DOWN and ACTION_UP in dispatchTouchEvent and compared against ScreenUtil's
	 * swipe thresholds.
	 */
	private float downX, upX, downY, upY;
	AllPageWheelLinearLayout wheelLayout;
	/**
	 * Highlight moved with fill-after TranslateAnimations, so it stays where the last animation
	 * ends.
	 */
	RobustImageView hoverImage;
	ImageView leftHoverImage;
	// 记录每个type的item总数
	int[] typeTotals;

	// 记录前一个页面
	private int lastPageIndex = 0;

	// 页数
	int pageCount;
	// 当前页
	int pageIndex;
	LoadTextView pageText;
	private LoadTextView typeNameView;
	// 左边栏的间距
	int leftPadding;
	// 提示
	ImageView tipImage;
	// 所有的type名字
	private ArrayList<String> typeNames;
	// 所有type对应的url
	ArrayList<String> typeUrls;
	// 当前选中的type
	private TextView selectedTypeView;
	// 当前选中的type项
	int selectedType;

	/**
	 * MSG_LOADED carries the loaded type index in arg1; pending MSG_HIDE_TIP messages are dropped
	 * whenever the tip is hidden early.
	 */
	private final int MSG_LOADED = 1;
	private final int MSG_HIDE_TIP = 2;
	int loadCursor = 0;
	// 首次进入标志
	boolean initialLoad = true;
	// 是否移动到新的GridView
	boolean movingToNewGrid = false;

	// 记录app数据
	ArrayList<ArrayList<AppInfo>> appsByType = new ArrayList<ArrayList<AppInfo>>();
	// 记录每个type的url
	SparseArray<String> pageUrls = new SparseArray<String>();

	// 当前页面Adapter;
	teldenex.appstore.wedgit.AppGridAdapter pageAdapter;
	// 返回左边栏时请求焦点的View
	View fallbackFocusView;

	// 当前选择项
	View selectedView;

	// 当前grid
	GridView currentGrid;
	// 前一个grid
	GridView lastFocusedGrid;
	// 分页滚动容器
	PageWheelLinearLayout pageWheel;

	// 页面信息获取handler
	Handler uiHandler = new allHandler(this);
	/**
	 * Item count of the focused grid, refreshed in onFocusChange; it starts at 12, a full page.
	 */
	private int gridItemCount = 12;

	// 包安装
	private BroadcastReceiver packageReceiver = new PackageReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_page);
		((RelativeLayout) this.findViewById(R.id.all_page_bg))
				.setBackgroundResource(R.drawable.bg);
		wheelLayout = (AllPageWheelLinearLayout) this
				.findViewById(R.id.all_page_wheel_linear);
		hoverImage = (RobustImageView) wheelLayout
				.findViewById(R.id.all_page_wheel_hover);
		RelativeLayout.LayoutParams hoverLp = (RelativeLayout.LayoutParams) hoverImage
				.getLayoutParams();
		// Sizes are in design units scaled to the screen by ScreenUtil; the hover frame is 462 by
		// 262 units.
		hoverLp.width = (int) ScreenUtil.scaleWidth(462);
		hoverLp.height = (int) ScreenUtil.scaleHeight(262);
		hoverImage.setLayoutParams(hoverLp);
		leftHoverImage = (ImageView) wheelLayout
				.findViewById(R.id.all_page_left_hover);
		RelativeLayout.LayoutParams leftHoverLp = (RelativeLayout.LayoutParams) leftHoverImage
				.getLayoutParams();
		leftHoverLp.width = (int) ScreenUtil.scaleWidth(301);
		leftHoverLp.height = (int) ScreenUtil.scaleHeight(123);
		leftHoverImage.setLayoutParams(leftHoverLp);
		pageText = (LoadTextView) findViewById(R.id.all_page_page);
		typeNameView = (LoadTextView) findViewById(R.id.all_page_type_name);
		typeNameView.setText(getIntent().getStringExtra("allkind"));
		tipImage = (ImageView) findViewById(R.id.all_page_tip_image);
		RelativeLayout.LayoutParams tipLp = (RelativeLayout.LayoutParams) tipImage
				.getLayoutParams();
		tipLp.topMargin = (int) ScreenUtil.scaleHeight(1000);
		tipLp.width = (int) ScreenUtil.scaleWidth(63);
		tipLp.height = (int) ScreenUtil.scaleHeight(47);
		tipImage.setLayoutParams(tipLp);
		// Makes wheelLayout call onWheelScrolled on this activity.
		wheelLayout.setOnWheelScrollListener(this);
		pageWheel = wheelLayout.getPageWheel();
		View.OnFocusChangeListener focusListener = new TypeFocusListener(this);
		View.OnKeyListener keyListener = new TypeKeyListener(this);
		// One LayoutParams instance is shared by every category row, 301 by 123 units, the same
		// size as leftHoverImage.
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				(int) ScreenUtil.scaleWidth(301),
				(int) ScreenUtil.scaleHeight(123));
		// "alltypes" must be present: a null list throws at the loop below, and "allselect" must
		// index into it because typeNames.get(selectedType) follows.
		typeNames = getIntent().getStringArrayListExtra("alltypes");
		typeUrls = getIntent().getStringArrayListExtra("allurls");
		selectedType = getIntent().getIntExtra("allselect", 0);
		for (int i = 0; i < typeNames.size(); i++) {
			TextView item = new TextView(this);
			item.setText(typeNames.get(i));
			item.setGravity(Gravity.CENTER);
			item.setTextColor(this.getResources().getColor(R.color.all_left));
			item.setFocusable(true);
			// IDs run from 100; the first row's up and the last row's down point to themselves, so
			// with five types 100 stays on up and 104 stays on down and focus cannot leave the
			// column vertically.
			item.setId(100 + i);
			if (i == 0)
				item.setNextFocusUpId(100 + i);
			if (i == typeNames.size() - 1)
				item.setNextFocusDownId(100 + i);
			ScreenUtil.setTextSize(item, 25f);
			item.setOnFocusChangeListener(focusListener);
			item.setOnKeyListener(keyListener);
			item.setOnClickListener(this);
			// The tag is read back in onClick as the type index.
			item.setTag(i);
			// One empty list per type, so appsByType.get(type) is valid for every type before
			// anything loads.
			appsByType.add(new ArrayList<AppInfo>());
			wheelLayout.addTypeView(item, lp);
		}
		MobclickAgent.onEvent(this, "4_Function",
				typeNames.get(selectedType));
		typeTotals = new int[typeNames.size()];
		// Half of the column height left after typeNames.size() rows of 123, minus 20, then
		// scaled; with a 1080 dimension and five types that is (1080 - 615) / 2 - 20 = 212.5
		// before scaling.
		leftPadding = (int) ScreenUtil
				.scaleHeight((this.getResources().getDimensionPixelSize(
						R.dimen.all_page_left_height) - typeNames.size() * 123) / 2f - 20);
		selectedTypeView = (TextView) wheelLayout.getTypeView(selectedType);
		selectedTypeView.requestFocus();
		selectedTypeView.setTextColor(0xffffffff);
		// Loading runs off the UI thread because it performs blocking HTTP calls.
		new Thread(new InitialLoader(this)).start();
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: data URI, so the filter only matches them with this
		// scheme added.
		packageFilter.addDataScheme("package");
		this.registerReceiver(packageReceiver, packageFilter);

		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("teldenex.appstore.download.start");
		// The same receiver is registered a second time for download-start broadcasts; the single
		// unregisterReceiver in onDestroy removes both registrations.
		this.registerReceiver(packageReceiver, downloadFilter);
	}

	// 请求type的app列表，结果放入appsByType并通知handler
	static void loadTypeApps(AllActivity activity, String url, int type) {
		// Runs on a worker thread and writes fields that the UI thread reads when handling
		// MSG_LOADED.
		try {
			HttpPost post = new HttpPost(url);
			post.addHeader("User-Agent", "DemoMarket");
			HttpResponse response = new DefaultHttpClient().execute(post);
			// On a non-200 status or any caught exception nothing is posted, so no MSG_LOADED
			// arrives for that request; apps appended before a JSONException stay in the list.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result);
				// apps_total is the type's full count across all pages; onClick derives pageCount
				// from it.
				activity.typeTotals[type] = json.getInt("apps_total");
				// The response's url is stored per type, replacing any earlier value for that
				// type.
				activity.pageUrls.put(type, json.getString("url"));
				JSONArray apps = json.getJSONArray("apps");
				for (int i = 0; i < apps.length(); i++) {
					JSONObject item = (JSONObject) apps.get(i);
					AppInfo app = new AppInfo();
					app.status = 5;
					app.infoUrl = item.getString("appinfourl");
					app.iconUrl = item.getString("appicon");
					app.name = item.getString("appname");
					app.score = item.getInt("appscore");
					app.packageName = item.getString("package");
					// Appends, so repeated requests for one type accumulate pages in arrival
					// order, twelve indices per page.
					activity.appsByType.get(type).add(app);
					// MSG_LOADED is posted once the last app has been added, so the UI thread
					// never builds the grid on a list this thread is still appending to.
					if (i == apps.length() - 1) {
						Message msg = activity.uiHandler.obtainMessage(activity.MSG_LOADED);
						msg.arg1 = type;
						activity.uiHandler.sendMessage(msg);
					}
				}
				// With no apps the in-loop message never fires, so it is posted here instead.
				// Otherwise it was already sent and must not be sent twice.
				if (apps.length() == 0) {
					Message msg = activity.uiHandler.obtainMessage(activity.MSG_LOADED);
					msg.arg1 = type;
					activity.uiHandler.sendMessage(msg);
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

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key presses are inspected; releases pass straight through.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// A selection at or beyond the grid's item count, which can remain after moving to a
			// shorter last page, is reset to the first item; with 5 items, position 7 becomes 0.
			if (currentGrid != null
					&& currentGrid.getSelectedItemPosition() >= gridItemCount) {
				currentGrid.setSelection(0);
			}
			// In wheel focus state 1, Back returns to the category list, and returning without
			// calling super keeps the activity from handling Back itself.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& wheelLayout.getFocusState() == 1) {
				focusTypeList();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Moves focus into the grid on the wheel's current page; the slide of 328 scaled units is the
	 * exact inverse of focusTypeList's.
	 */
	final void focusCurrentRow() {
		hoverImage.setImageResource(R.drawable.all_grid_item_bg_hover);
		ViewGroup child = (ViewGroup) pageWheel.getChildAt(pageWheel
				.getPosition());
		if (child != null) {
			hoverImage.setVisibility(View.VISIBLE);
			// Made focusable first, because requestFocus has no effect on a non-focusable view.
			child.getChildAt(0).setFocusable(true);
			child.getChildAt(0).requestFocus();
		} else {
			// With no page child there is nothing to highlight, but the content still slides.
			hoverImage.setVisibility(View.INVISIBLE);
		}
		wheelLayout.slideContent((int) ScreenUtil.scaleWidth(328));
	}

	/*
	 * type list focused
	 */
	private void focusTypeList() {
		// When fallbackFocusView is null, only the highlight is cleared and the content slides
		// back.
		if (fallbackFocusView != null)
			fallbackFocusView.requestFocus();
		hoverImage.setImageResource(R.drawable.transparent);
		wheelLayout.slideContent(-(int) ScreenUtil.scaleWidth(328));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A grid's tag is its page index; the app's index in the type list is page * 12 +
		// position, so page 2, position 5 is app 29.
		int pageIndex = (Integer) parent.getTag();
		AppInfo app = appsByType.get(selectedType).get(
				pageIndex * 4 * 3 + position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("url", app.infoUrl);
		intent.putExtra("pkg", app.packageName);
		this.startActivity(intent);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the grid's item count are ignored entirely, including selectedView.
		if (position + 1 <= gridItemCount) {
			if (view != null) {
				// The first selection animates the highlight from the grid origin to the item.
				if (selectedView == null) {
					// 初次选中时
					TranslateAnimation anim = new TranslateAnimation(0,
							view.getX(), 0, view.getY());
					anim.setFillAfter(true);
					hoverImage.startAnimation(anim);
				} else {
					// Each branch builds the same animation, but the first three assign
					// selectedView = view before building it, so start and end coincide and the
					// highlight jumps without travel; only the last branch slides from the old
					// item.
					if (selectedView.getY() == view.getY()
							&& selectedView.getX() == view.getX()) {// 相同的位置选中
						this.selectedView = view;
						TranslateAnimation anim = new TranslateAnimation(
								selectedView.getX(), view.getX(),
								selectedView.getY(), view.getY());
						anim.setFillAfter(true);
						hoverImage.startAnimation(anim);
					} else if (Math.abs(view.getY() - selectedView.getY()) > getWindowManager()
							.getDefaultDisplay().getHeight() / 2) {
						// 移动大于0.5屏的距离
						this.selectedView = view;
						TranslateAnimation anim = new TranslateAnimation(
								selectedView.getX(), view.getX(),
								selectedView.getY(), view.getY());
						anim.setFillAfter(true);
						hoverImage.startAnimation(anim);
					} else if (pageIndex == pageCount - 1
							&& Math.abs(view.getY() - selectedView.getY()) >= view
									.getHeight()
							&& Math.abs(view.getX() - selectedView.getX()) >= view
									.getWidth()) {
						// 在最后一页时同时跨行跨列
						this.selectedView = view;
						TranslateAnimation anim = new TranslateAnimation(
								selectedView.getX(), view.getX(),
								selectedView.getY(), view.getY());
						anim.setFillAfter(true);
						hoverImage.startAnimation(anim);
					} else {
						TranslateAnimation anim = new TranslateAnimation(
								selectedView.getX(), view.getX(),
								selectedView.getY(), view.getY());
						anim.setFillAfter(true);
						hoverImage.startAnimation(anim);
					}
				}
			}
			// A null view also clears selectedView, so the next selection is treated as a first
			// one.
			this.selectedView = view;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 在第一列按下左键返回左边栏
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Positions 0, 4 and 8 form the first column of a four-wide grid.
			if (((GridView) v).getSelectedItemPosition() % 4 == 0) {
				focusTypeList();
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			try {
				int position = ((GridView) v).getSelectedItemPosition();
				// On the grid's last item, Right moves focus to the next page's first item;
				// movingToNewGrid tells onWheelScrolled to animate instead of reselecting.
				if (position == currentGrid.getCount() - 1) {
					ViewGroup child = (ViewGroup) pageWheel.getChildAt(pageWheel
							.getPosition() + 1);
					if (child != null) {
						movingToNewGrid = true;
						child.requestFocus();
						((GridView) child.getChildAt(0)).setSelection(0);
					}
				} else if (++position % 4 == 0) {
					// At the end of a row (positions 3 and 7) the selection is advanced by one to
					// the next row's first item.
					currentGrid.setSelection(currentGrid
							.getSelectedItemPosition() + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			int position = ((GridView) v).getSelectedItemPosition();
			// Presses during a running scroll are consumed so animations do not stack.
			if (!pageWheel.scroller.isFinished())
				return true; // 滚动时空消息，防止多次动画操作
			// Positions 8 to 11 are the bottom row of a three-row page; Down from there moves to
			// the next page's grid.
			if (position > 7) {
				ViewGroup child = (ViewGroup) pageWheel.getChildAt(pageWheel
						.getPosition() + 1);
				if (child != null) {
					movingToNewGrid = true;
					child.requestFocus();
					int newPosition = position;
					// With r = size - pageIndex * 12 items left on this page, a target at or
					// beyond r is pulled back by 4 or 8 rows, or to r - 1; with r = 6 and position
					// 9, the target becomes 5.
					if (pageIndex == pageCount - 1
							&& position > appsByType.get(selectedType).size()
									- pageIndex * 4 * 3 - 1) {
						// 处理最后一页，在最后一排按下高于位置8上时
						if (appsByType.get(selectedType).size()
								- pageIndex * 4 * 3 <= 8
								&& position - 4 > appsByType.get(selectedType)
										.size()
										- pageIndex
										* 4
										* 3
										- 1) {
							if (position - 8 > appsByType
									.get(selectedType).size()
									- pageIndex * 4 * 3 - 1)
								newPosition = appsByType.get(selectedType)
										.size()
										- pageIndex * 4 * 3 - 1;
							else
								newPosition = position - 8;
						} else
							newPosition = position - 4;
					}
					((GridView) child.getChildAt(0)).setSelection(newPosition);
				}
				// Consumed even without a next page, so focus never falls out below the last row.
				return true;// 突破最后一行时直接结束
			}
			// Higher rows leave Down to the grid's own handling.
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (!pageWheel.scroller.isFinished())
				return true; // 滚动时空消息，防止多次动画操作
			int position = ((GridView) v).getSelectedItemPosition();
			if (pageIndex > 0) { // 非首页
				// Up from the top row of a later page keeps the same position on the previous
				// page's grid.
				if (position < 4) {
					ViewGroup child = (ViewGroup) pageWheel
							.getChildAt(pageWheel.getPosition() - 1);
					if (child != null) {
						movingToNewGrid = true;
						child.requestFocus();
						((GridView) child.getChildAt(0))
								.setSelection(position);
					}
					return true;
				}
				return false;
			} else if (pageIndex == 0) {// 首页
				// On the first page, Up from the top row refocuses the current page's grid and is
				// consumed.
				if (position < 4) {
					ViewGroup child = (ViewGroup) pageWheel.getChildAt(pageWheel
							.getPosition());
					if (child != null) {
						movingToNewGrid = true;
						child.requestFocus();
						((GridView) child.getChildAt(0))
								.setSelection(position);
					}
				} else
					return false;
			}
			return true;// 首页突破第一行
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The grid's tag gives the page; comparing it with lastPageIndex picks the scroll
			// direction, forward or back one wheel height.
			pageIndex = (Integer) v.getTag();
			currentGrid = (GridView) v;
			if (selectedView == null)
				currentGrid.setSelection(0);
			if (pageIndex > lastPageIndex) {
				ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(
						R.dimen.all_page_wheel_height));
				wheelLayout.scrollToNextPage();
			} else if (pageIndex < lastPageIndex)
				wheelLayout.scrollPage(-(int) ScreenUtil.scaleHeight(getResources()
						.getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			// Read by dispatchKeyEvent and onItemSelected for range checks.
			gridItemCount = currentGrid.getCount();
			// Shows the one-based page, e.g. "3/5页" for pageIndex 2 of 5.
			pageText.setText((pageIndex + 1) + "/" + pageCount + "页");
			lastPageIndex = pageIndex;
			lastFocusedGrid = currentGrid;
			// 更新获得焦点
			int pos = pageWheel.getPosition();
			// Neighbouring page grids are made focusable so the next Up or Down can reach them; an
			// exception when there is no next child is ignored.
			if (pos > 0) {
				ViewGroup child = (ViewGroup) pageWheel.getChildAt(pos - 1);
				if (child != null) {
					child.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup child = (ViewGroup) pageWheel.getChildAt(pos + 1);
				if (child != null) {
					child.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}
			// On the last page the tip is hidden and any scheduled hide is cancelled.
			if (pageIndex == pageCount - 1) {
				uiHandler.removeMessages(MSG_HIDE_TIP);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			} else
				tipImage.setVisibility(View.VISIBLE);

		}

	}

	public static int clampPositionOnPage(final int position, final int page,
			final int totalItemCount) {
		// The + 8 - 8 cancels out, leaving the column 0 to 3, a position in the page's top row.
		int col = position % 4 + 8 - 8;
		// A column past the last item is clamped to that item: page 2 with 25 items maps column 1
		// to 25 - 24 - 1 = 0.
		if (page * 4 * 3 + col >= totalItemCount)
			col = totalItemCount - page * 4 * 3 - 1;
		return col;
	}

	@Override
	public final void onWheelScrolled(int offset) {
		ArrayList<AppInfo> resultApps = appsByType.get(selectedType);
		// 已加载的页数
		int parts;
		// Loaded pages are size / 12 rounded up: 30 apps give 3, 24 give 2.
		if (resultApps.size() % 12 == 0) {
			parts = resultApps.size() / 12;
		} else {
			parts = resultApps.size() / 12 + 1;
		}
		// With fewer than three loaded pages past offset and pages still unloaded, only a loader
		// thread starts and this call does not scroll.
		if (parts - offset < 3 && parts < pageCount) { // 还有数据未请求完
			new Thread(new NextPageLoader(this)).start();
		} else {
			wheelLayout.scrollPage(
					(int) ScreenUtil.scaleHeight(getResources()
							.getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			try {
				// The target is the last focused grid's column in the current page's top row; any
				// exception skips the repair.
				int finalSelection = clampPositionOnPage(
						lastFocusedGrid.getSelectedItemPosition(), pageIndex,
						typeTotals[this.selectedType]);
				// The reselect path lets onItemSelected move the highlight; otherwise the
				// highlight animates from the old item, or from 0,0 when none is recorded.
				if (currentGrid.getSelectedItemPosition() != finalSelection
						&& !movingToNewGrid)
					currentGrid.setSelection(finalSelection);
				else {
					View select = currentGrid.getSelectedView();
					float beginX = selectedView == null ? 0 : selectedView
							.getX();
					float beginY = selectedView == null ? 0 : selectedView
							.getY();
					TranslateAnimation animation = new TranslateAnimation(
							beginX, select.getX(), beginY, select.getY());
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
				}
			} catch (Exception e) {
			}
			// Cleared after each handled scroll so the next one reselects normally.
			movingToNewGrid = false;
			// 更新获得焦点
			int pos = pageWheel.getPosition();
			if (pos > 0) {
				ViewGroup child = (ViewGroup) pageWheel.getChildAt(pos - 1);
				if (child != null) {
					child.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup child = (ViewGroup) pageWheel.getChildAt(pos + 1);
				if (child != null) {
					child.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the type index set in onCreate; clicking the current type does nothing.
		int type = (Integer) v.getTag();
		if (selectedType != type) {
			uiHandler.removeMessages(MSG_HIDE_TIP);
			tipImage.clearAnimation();
			tipImage.setVisibility(View.GONE);
			selectedType = type;
			// Clearing selectedView makes the next selection animate like a first one.
			selectedView = null;
			hoverImage.clearAnimation();
			selectedTypeView
					.setTextColor(this.getResources().getColor(R.color.all_left));
			selectedTypeView = (TextView) wheelLayout.getTypeView(selectedType);
			selectedTypeView.setTextColor(0xffffffff);
			// 标签下还没有apps时请求
			if (appsByType.get(selectedType).size() == 0) {
				// A type with no apps yet is fetched in the background.
				new Thread(new TypeLoader(this)).start();
			} else {
				// pageCount is the total divided by 12 rounded up: 25 apps give 3 pages.
				pageCount = typeTotals[selectedType] % 12 == 0 ? typeTotals[selectedType] / 12
						: typeTotals[selectedType] / 12 + 1;
				pageAdapter = new teldenex.appstore.wedgit.AppGridAdapter(this,
						appsByType.get(selectedType), this, this, this, this,
						pageCount);
				wheelLayout.setAdapter(pageAdapter);
				pageText.setText("1/" + pageCount + "页");
			}
		}
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A horizontal swipe beyond the threshold switches between list and grid; a vertical one
		// scrolls a page, checked in that order so horizontal wins.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			if (upX - downX > ScreenUtil.getSwipeThresholdX()) {
				focusTypeList();
				return true;
			} else if (downX - upX > ScreenUtil.getSwipeThresholdX()) {
				// A right-to-left swipe enters the grid.
				focusCurrentRow();
				return true;
			} else if (upY - downY > ScreenUtil.getSwipeThresholdY()) {
				// A downward swipe scrolls back one page; pageIndex stays at 0 or above.
				wheelLayout.scrollPage(
						-(int) ScreenUtil.scaleHeight(getResources()
								.getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (pageIndex > 0)
					pageText.setText((--pageIndex + 1) + "/" + pageCount + "页");
				// The tip is shown after every backward swipe.
				tipImage.setVisibility(View.VISIBLE);
				return true;
			} else if (downY - upY > ScreenUtil.getSwipeThresholdY()) {
				ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(
						R.dimen.all_page_wheel_height));
				// An upward swipe advances one page; pageIndex stays below pageCount.
				wheelLayout.scrollToNextPage();
				if (pageIndex < pageCount - 1)
					pageText.setText((++pageIndex + 1) + "/" + pageCount + "页");
				// Reaching the last page hides the tip and cancels its scheduled hide.
				if (pageIndex == pageCount - 1) {
					uiHandler.removeMessages(MSG_HIDE_TIP);
					tipImage.clearAnimation();
					tipImage.setVisibility(View.GONE);
					return true;
				} else
					tipImage.setVisibility(View.VISIBLE);
				return true;
			}
		}
		// Other events and movements below the thresholds go through normal dispatch.
		return super.dispatchTouchEvent(event);
	}

}
