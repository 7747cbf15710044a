/*
 * Shows the newest apps as pages of 12 (4 columns by 3 rows), each page a GridView inside a
 * vertical page wheel. onCreate sizes the views and starts a background thread that posts a form
 * request, parses the JSON "apps" array into items and computes pageCount, then the handler writes
 * the "1/N页" label. Each grid's tag holds its page index. Grid focus changes scroll the wheel,
 * move the hover frame and update the label, using the shared previousPage, lastGrid,
 * lastSelectedView and pageChanging state. D-pad left/right crosses page edges, and vertical
 * swipes scroll by one page.
 */
package teldenex.appstore;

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
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.model.AppInfo;
import teldenex.appstore.util.ChannelConfig;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewestActivity extends Activity implements View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	/** 保存上次的页数 */
	private int previousPage = 0;
	
	/** 保存上次落脚的GridView */
	private GridView lastGrid;
	
	/** 当前的GridView */
	private GridView currentGrid;
	
	/** 真实的应用条目 */
	ArrayList<AppInfo> items;
	
	/** 翻页轮图 */
	PageWheelLinearLayout pageWheel;
	
	/** 页数显示 */
	LoadTextView pageIndexView;
	
	/** 总页数 */
	int pageCount;
	
	/** 显示类型名称 */
	private LoadTextView typeNameView;
	
	/** 当前选中的view */
	private View lastSelectedView;
	
	/** 焦点框 */
	private ImageView hoverImage;
	
	/** Y方向按下去时的坐标 */
	private float touchDownY;
	
	/** Y方向抬起时的坐标 */
	private float touchUpY;
	
	/** 加载完成消息 */
	private final int msgLoaded = 1;
	
	/** 隐藏提示消息 */
	private final int msgHideTip = 2;
	
	/** 第三条消息 */
	private final int msgThird = 3;
	
	/** 第四条消息 */
	private final int msgFourth = 4;
	
	/** 提示 */
	ImageView tipImage;
	
	/** 进入getFocus,暂存当前页数 */
	private int pageIndex;
	
	/**
	 * 下次要跳转的页数
	 */
	int pendingPage = 0;
	
	/** 页面正在切换时，不再移动光标 */
	private boolean pageChanging = false;
	
	/**
	 * Set in onCreate and cleared on the first onResume, so the block there runs only once for
	 * each activity instance.
	 */
	private boolean needsLoad = false;

	/**
	 * Runs on the main thread. When the load message arrives and there is at least one page, it
	 * shows the first-page label. With more than one page it also schedules the hide-tip message
	 * after 3 seconds; onFocusChange and dispatchTouchEvent cancel that message once the last page
	 * is reached.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == msgLoaded) {
				if (pageCount > 0) {
					pageIndexView.setText("1/" + pageCount + "页");
					if (pageCount > 1) {
						handler.sendEmptyMessageDelayed(msgHideTip, 3000);
					}
				}
			}  
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newest);
		
		needsLoad = true;
		RobustImageView homeImage=(RobustImageView) findViewById(R.id.game_page_left_arrow);
		homeImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout all=(RelativeLayout) findViewById(R.id.activity_newest_bg);
		all.setBackgroundResource(R.drawable.bg);
		pageIndexView = (LoadTextView) findViewById(R.id.activty_newest_page);
		// 显示类型名
		typeNameView = (LoadTextView) findViewById(R.id.activty_newest_type_name);
		typeNameView.setText(getResources().getString(R.string.newest_app));
		pageWheel = (PageWheelLinearLayout) findViewById(R.id.activty_newest_wheel_linear);
		RelativeLayout.LayoutParams wheelLayoutParam = (RelativeLayout.LayoutParams) pageWheel.getLayoutParams();
		wheelLayoutParam.topMargin = (int) ScreenUtil.scaleHeight(158);
		wheelLayoutParam.leftMargin = (int) ScreenUtil.scaleWidth(80);
		pageWheel.setLayoutParams(wheelLayoutParam);
		hoverImage = (ImageView) findViewById(R.id.activty_newest_hover);
		RelativeLayout.LayoutParams hoverParams = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		hoverParams.width = (int) ScreenUtil.scaleWidth(462);
		hoverParams.height = (int) ScreenUtil.scaleHeight(262);
		hoverImage.setLayoutParams(hoverParams);
		tipImage = (ImageView) findViewById(R.id.activity_newest_tip_image);
		RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
		tipParams.topMargin = (int) ScreenUtil.scaleHeight(1000);
		tipParams.width = (int) ScreenUtil.scaleWidth(63);
		tipParams.height = (int) ScreenUtil.scaleHeight(47);
		tipImage.setLayoutParams(tipParams);
		items = new ArrayList<AppInfo>();
		// The network request cannot run on the main thread, so loading happens here and results
		// reach the UI through the handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadNewestApps();
			}
		}).start();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		// Package broadcasts carry a package: data URI, so the filter needs this scheme or it
		// would match nothing.
		filter.addDataScheme("package");
		// Registered once per onCreate and paired with the unregister in onDestroy.
		registerReceiver(packageReceiver, filter);
	};
	
	/** 请求最新应用列表，填充items后通知handler */
	private void loadNewestApps() {
		try {
			// Sends mod=newapps plus the channel, form-encoded as UTF-8. A non-200 status leaves
			// items empty and sends no message, so the page label is never set.
			HttpPost post = new HttpPost("https://market.example/api/interface");
			post.addHeader("User-Agent", "ExampleMarket");
			List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
			args.add(new BasicNameValuePair("mod", "newapps"));
			args.add(new BasicNameValuePair("channel", ChannelConfig.channel));
			post.setEntity(new UrlEncodedFormEntity(args, "UTF-8"));
			HttpResponse res = new DefaultHttpClient().execute(post);
			if (res.getStatusLine().getStatusCode() == 200) {
				String strJson = EntityUtils.toString(res.getEntity());
				JSONArray apps = new JSONObject(strJson).getJSONArray("apps");
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = (JSONObject) apps.get(i);
					AppInfo appInfo = new AppInfo();
					// Every parsed entry gets item type 5. A missing key throws JSONException,
					// which ends the loop, leaving the entries added so far.
					appInfo.itemType = 5;
					appInfo.infoUrl = app.getString("appinfourl");
					appInfo.iconUrl = app.getString("appicon");
					appInfo.name = app.getString("appname");
					appInfo.score = app.getInt("appscore");
					appInfo.packageName = app.getString("package");
					items.add(appInfo);
				}
				// Ceiling division by 12 items per page. For example, 25 items give 36/12 = 3
				// pages, 24 give 35/12 = 2, and 0 give 0.
				pageCount = (items.size() + 4 * 3 - 1) / (4 * 3);
				// pageCount is assigned before the message is sent, so the handler reads the final
				// value.
				Message message = handler.obtainMessage(msgLoaded);
				handler.sendMessage(message);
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
	
	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		if (needsLoad) {
			needsLoad = false;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				};
			}).start();
		}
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
		// 如果第四排有item被选中
		if (event.getAction() == KeyEvent.ACTION_DOWN && currentGrid != null && currentGrid.getSelectedItemPosition() >= 12) {
			currentGrid.setSelection(0);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the page index, so the item is page*12 + position. For example, page 2,
		// position 5 gives items[29].
		int gridPosition = (Integer) parent.getTag();
		AppInfo appInfo = items.get(gridPosition * 4 * 3 + position);
		Intent detailIntent = new Intent(this, DetailActivity.class);
		detailIntent.putExtra("url", appInfo.infoUrl);
		detailIntent.putExtra("pkg", appInfo.packageName);
		startActivity(detailIntent);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != null) {
			if (lastSelectedView == null) {
				hoverImage.setVisibility(View.VISIBLE);
				// With no earlier selection, the hover frame starts from the grid origin. Scaled
				// offsets of 76 and 158 turn a cell's grid-relative X/Y into screen positions; 158
				// matches the wheel's top margin. setFillAfter keeps the frame at the end point.
				TranslateAnimation animation = new TranslateAnimation(ScreenUtil.scaleWidth(76), view.getX() + ScreenUtil.scaleWidth(76), ScreenUtil.scaleHeight(158), view.getY() + ScreenUtil.scaleHeight(158));
				animation.setFillAfter(true);
				hoverImage.startAnimation(animation);
			}
			else {
				TranslateAnimation animation = new TranslateAnimation(lastSelectedView.getX() + ScreenUtil.scaleWidth(76), view.getX() + ScreenUtil.scaleWidth(76), lastSelectedView.getY() + ScreenUtil.scaleHeight(158), view.getY() + ScreenUtil.scaleHeight(158));
				animation.setFillAfter(true);
				hoverImage.startAnimation(animation);
			}
		}
		// Stored even when null, so the next selection animates from the origin again.
		lastSelectedView = view;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 向左移动
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				GridView grid = (GridView) v;
				// Only first-column cells (0, 4, 8) take special handling; other cells fall
				// through to default movement because the method returns false.
				if (grid.getSelectedItemPosition() % 4 == 0) {
					if (currentGrid.getSelectedItemPosition() != 0) {
						// Stepping back one from the first column wraps to the end of the previous
						// row. For example, 4 becomes 3.
						currentGrid.setSelection(currentGrid.getSelectedItemPosition() - 1);
					}
					else {
						// 拿到前一页
						ViewGroup group = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition() - 1);
						if (group != null) {
							// Set before requestFocus so that onFocusChange animates to the
							// selection chosen here instead of recomputing one.
							pageChanging = true;
							group.requestFocus();
							grid = (GridView) group.getChildAt(0);
							// 11 is the last cell of a full 12-cell page.
							grid.setSelection(11);
						}
					}
					// The key is consumed in every first-column case, including when no move
					// happens.
					return true;
				}
			}
			// 向右移动
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				try {
					// Last-column cells are 3, 7 and 11. A selected last item that is not in the
					// last column gets default handling.
					if ((currentGrid.getSelectedItemPosition() + 1) % 4 == 0) {
						if (currentGrid.getSelectedItemPosition() != currentGrid.getCount() - 1) {
							if (currentGrid.getSelectedItemPosition() < currentGrid.getCount() - 1) {
								// Advances to the start of the next row. For example, 3 becomes 4.
								currentGrid.setSelection(currentGrid.getSelectedItemPosition() + 1);
							}
						}
						else {
							// 拿到下一页
							ViewGroup group = (ViewGroup) pageWheel.getChildAt(pageWheel.getPosition() + 1);
							if (group != null) {
								pageChanging = true;
								group.requestFocus();
								GridView grid = (GridView) group.getChildAt(0);
								grid.setSelection(0);
							}
						}
						return true;
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			hoverImage.setVisibility(View.VISIBLE);
			
			// The focused grid's page index decides the direction: higher than previousPage means
			// down, lower means up, and equal means the first entry.
			pageIndex = (Integer) v.getTag();
			currentGrid = (GridView) v;
			if (lastSelectedView == null) {
				currentGrid.setSelection(0);
			}
			// 向下
			if (pageIndex > previousPage) {
				// Scrolls the wheel one scaled page height forward.
				pageWheel.smoothScrollByPage(0, (int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				// The +8 and -8 cancel, leaving the column of the previous page's selection, which
				// becomes the same column in the top row. For example, 10 gives column 2.
				int groupPosition = lastGrid.getSelectedItemPosition() % 4 + 4 * 2 - 4 * 2;
				if (pageIndex * 4 * 3 + groupPosition >= items.size()) {
					// Clamps to the last item on a short final page. For example, with 26 items,
					// page 2, column 3: 24+3 = 27 ≥ 26, so the position becomes 26-24-1 = 1.
					groupPosition = items.size() - pageIndex * 4 * 3 - 1;
				}
				// If the selection already matches, or a key handler has already set it,
				// onItemSelected will not fire, so the hover frame is animated here.
				if (currentGrid.getSelectedItemPosition() == groupPosition || pageChanging) {
					View view = currentGrid.getSelectedView();
					float oldX = 0;
					float oldY = 0;
					if (lastSelectedView == null) {
						oldX = ScreenUtil.scaleWidth(76);
						oldY = ScreenUtil.scaleHeight(158);
					}
					else {
						oldX = lastSelectedView.getX() + ScreenUtil.scaleWidth(76);
						oldY = lastSelectedView.getY() + ScreenUtil.scaleHeight(158);
					}
					TranslateAnimation animation = new TranslateAnimation(oldX, view.getX() + ScreenUtil.scaleWidth(76), oldY, view.getY() + ScreenUtil.scaleHeight(158));
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					lastSelectedView = view;
				}
				else {
					// Otherwise, setting the selection fires onItemSelected, which animates the
					// frame.
					currentGrid.setSelection(groupPosition);
				}
				pageChanging = false;
				// 将相邻页GridView设为可获得焦点
				int curPos = pageWheel.getPosition();
				if (curPos > 0) {
					ViewGroup group = (ViewGroup) pageWheel.getChildAt(curPos - 1);
					if (group != null) {
						View firstGridView = group.getChildAt(0);
						firstGridView.setFocusable(true);
					}
				}
				try {
					ViewGroup nextGroup = (ViewGroup) pageWheel.getChildAt(curPos + 1);
					if (nextGroup != null) {
						View firstGridView = nextGroup.getChildAt(0);
						firstGridView.setFocusable(true);
					}
				} catch (Exception e) {
				}
			}
			// 向上
			else if (pageIndex < previousPage) {
				pageWheel.smoothScrollByPage(0, -(int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				// Entering a page from below maps the top-row cell to the same column in the
				// bottom row. For example, 1 becomes 9.
				int groupPosition = lastGrid.getSelectedItemPosition() + 4 * 2;
				if (currentGrid.getSelectedItemPosition() == groupPosition || pageChanging
						) {
					View view = currentGrid.getSelectedView();
					// This path assumes lastSelectedView is set, as it is after any earlier page
					// visit.
					TranslateAnimation animation = new TranslateAnimation(lastSelectedView.getX() + ScreenUtil.scaleWidth(76), view.getX() + ScreenUtil.scaleWidth(76), lastSelectedView.getY() + ScreenUtil.scaleHeight(158), view.getY() + ScreenUtil.scaleHeight(158));
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					lastSelectedView = view;
				}
				else {
					currentGrid.setSelection(groupPosition);
				}
				pageChanging = false;
			}
			// 第一次进入
			else {
				View firstView = currentGrid.getChildAt(0);
				if (lastSelectedView == null) {
					// Start and end are the same, so on first entry the frame snaps to the first
					// cell without moving.
					TranslateAnimation animation = new TranslateAnimation(ScreenUtil.scaleWidth(76), ScreenUtil.scaleWidth(76), ScreenUtil.scaleHeight(158), ScreenUtil.scaleHeight(158));
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					lastSelectedView = firstView;
				}
			}
			// On the last page the tip is hidden and any pending hide-tip message is dropped.
			// Other pages show it.
			if (pageIndex == pageCount - 1) {
				handler.removeMessages(msgHideTip);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			}
			else {
				tipImage.setVisibility(View.VISIBLE);
			}
			pageIndexView.setText((pageIndex + 1) + "/" + pageCount + "页");
			// These must be updated last, because the next focus change compares against this page
			// and reads this grid's selected column.
			previousPage = pageIndex;
			lastGrid = currentGrid;
			new Thread(new Runnable() {	
				@Override
				public void run() {
				}
			}).start();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			touchUpY = ev.getY();
			// A drag longer than the minimum swipe distance, with the finger moving down, scrolls
			// back one page. The index stops at 0, but the wheel scroll is still requested.
			if ((touchUpY - touchDownY) > ScreenUtil.getMinSwipeDistance()) {
				pageWheel.smoothScrollByPage(0, -(int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (pageIndex > 0) {
					pageIndex--;
					pageIndexView.setText((pageIndex + 1) + "/" + pageCount + "页");
				}
				tipImage.setVisibility(View.VISIBLE);
			}
			else if ((touchDownY - touchUpY) > ScreenUtil.getMinSwipeDistance()) {
				// An upward swipe scrolls forward, with the index capped at pageCount-1. Reaching
				// the last page hides the tip just as focus does.
				pageWheel.smoothScrollByPage(0, (int) ScreenUtil.scaleHeight(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (pageIndex < pageCount - 1) {
					pageIndex++;
					pageIndexView.setText((pageIndex + 1) + "/" + pageCount + "页");
				}
				if (pageIndex == pageCount - 1) {
					handler.removeMessages(msgHideTip);
					tipImage.clearAnimation();
					tipImage.setVisibility(View.GONE);
				}
				else {
					tipImage.setVisibility(View.VISIBLE);
				}
			}
			else {
				// Shorter movements are passed on, so taps still reach the grids.
				return super.dispatchTouchEvent(ev);
			}
			// A handled swipe consumes the up event.
			return true;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
