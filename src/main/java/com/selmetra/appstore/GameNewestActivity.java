/*
 * Shows the newest games as pages of a 4-by-3 grid inside a vertical page wheel, driven by
 * remote-control keys or vertical swipes. A worker thread fetches the list over HTTP into apps and
 * then sends MSG_APPS_LOADED to uiHandler. The handler computes pageCount and installs a
 * PageAdapter, and each page's GridView reports focus, keys, selection and clicks back to this
 * activity. onFocusChange and onItemSelected share selectedView, lastPage and previousGrid to
 * slide the hover frame and scroll the wheel, while MSG_HIDE_TIP blinks the tip arrow until the
 * last page is reached.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.view.StarLinearLayout;
import com.selmetra.appstore.wedgit.PageWheelLinearLayout;

import unnamed.ScreenUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameNewestActivity extends Activity implements View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Page index that held focus before the current one; onFocusChange compares it with the newly
	 * focused page to decide whether to scroll forward, back or not at all.
	 */
	private int lastPage = 0;
	
	PageWheelLinearLayout pageWheel;
	/**
	 * previousGrid is the grid that had focus before currentGrid; its selected position supplies
	 * the column that is carried over to the next page.
	 */
	private GridView previousGrid, currentGrid;
	/**
	 * Cell view currently under the hover frame, used as the start point of the next frame
	 * animation; it is null until the first selection.
	 */
	private View selectedView;
	
	
	LoadTextView pageText;
	private LoadTextView typeNameText;
	private ImageView hoverImage;
	ImageView tipImage;
	/**
	 * Set only while handling MSG_APPS_LOADED, as the number of 12-cell pages rounded up.
	 */
	int pageCount; // 总页数
	private int currentPage;
	
	ArrayList<ApkInfoItem> apps;
	
	private final int MSG_APPS_LOADED = 1; // 分类应用获取完成
	private final int MSG_HIDE_TIP = 2; // 隐藏或显示提示条
	private final int MSG_RESERVED_3 = 3; // 预留
	private final int MSG_RESERVED_4 = 4; // 预留
	
	int focusedIndex = 0;
	
	/**
	 * 跳转到下一行的标识
	 */
	private boolean pendingRowJump = false;

	
	/**
	 * Vertical positions of the last touch-down and touch-up events, compared in
	 * dispatchTouchEvent to detect a swipe.
	 */
	private float touchDownY;
	private float touchUpY;

	/**
	 * True only from onCreate until the first onResume, so the page redraw in onResume runs once
	 * per creation.
	 */
	private boolean needsReload = false;

	/**
	 * Created during construction on the main thread, so its messages and posted runnables run
	 * there; worker threads use it to reach the views.
	 */
	Handler uiHandler = new MessageHandler2(this);
	
	private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newest);
		needsReload = true;
		
		RobustImageView arrow = (RobustImageView)findViewById(R.id.game_page_left_arrow);
		arrow.setOnClickListener(new LeftArrowClickListener(this));
		
		((RelativeLayout)findViewById(R.id.activity_newest_bg)).setBackgroundResource(R.drawable.bg);
		
		pageText = (LoadTextView)findViewById(R.id.activty_newest_page);
		
		typeNameText = (LoadTextView)findViewById(R.id.activty_newest_type_name);
		typeNameText.setText(getResources().getString(R.string.game_newest_app));
				
		pageWheel = (PageWheelLinearLayout)findViewById(R.id.activty_newest_wheel_linear);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pageWheel.getLayoutParams();
		// Design-size margins are scaled to the screen; the hover-frame animations use similar
		// fixed offsets (76 and 158), so these values must change together.
		params.topMargin = (int)ScreenUtil.scaleHeight(158f);
		params.leftMargin = (int)ScreenUtil.scaleWidth(80f);
		pageWheel.setLayoutParams(params);
		
		hoverImage = (ImageView)findViewById(R.id.activty_newest_hover);
		params = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
		params.width = (int)ScreenUtil.scaleWidth(462f);
		params.height = (int)ScreenUtil.scaleHeight(262f);
		hoverImage.setLayoutParams(params);
		
		tipImage = (ImageView)findViewById(R.id.activity_newest_tip_image);
		params = (RelativeLayout.LayoutParams)tipImage.getLayoutParams();
		params.topMargin = (int)ScreenUtil.scaleHeight(1000f);
		params.width = (int)ScreenUtil.scaleWidth(63f);
		params.height = (int)ScreenUtil.scaleHeight(47f);
		tipImage.setLayoutParams(params);
		
		// The list must exist before the loader thread starts, because loadNewestGames appends to
		// it directly.
		apps = new ArrayList<ApkInfoItem>();
		new Thread(new AppListLoader2(this)).start();
	
		IntentFilter packageReceiverFilter = new IntentFilter();
		packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);				
		// ACTION_PACKAGE_ADDED intents carry a package: data URI, so the filter only matches once
		// this scheme is added.
		packageReceiverFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageReceiverFilter);
	}
	
	/**
	 * 从服务器获取最新游戏列表, 成功后通知界面刷新
	 */
	static void loadNewestGames(GameNewestActivity activity) {
		// Runs on a worker thread and expects a JSON array whose first object holds an "apps"
		// array; each entry needs url, icon, name, an integer score and package. A missing key or
		// bad JSON throws, is only logged, and leaves the entries added so far without sending
		// MSG_APPS_LOADED, so no pages are built; a non-200 status likewise returns without a
		// message.
		int i = 0;
		try {
			HttpPost post = new HttpPost("http://store.demo.example/api/v5/interface?mod=itemdetail&cate=4&slug=game_new_list&channel=DEMO_Web");
			post.addHeader("User-Agent", "DemoStore");
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String body = EntityUtils.toString(response.getEntity());
				JSONArray jsonArray = ((JSONObject)new JSONArray(body).get(0)).getJSONArray("apps");
				for (; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject)jsonArray.get(i);
					ApkInfoItem app = new ApkInfoItem();
					// Every entry from this list is marked with type 5.
					app.setType(5);
					app.setUrl(object.getString("url"));
					app.setIconUrl(object.getString("icon"));
					app.setName(object.getString("name"));
					app.setScore(object.getInt("score"));
					app.setPackageName(object.getString("package"));
					activity.apps.add(app);
				}
				// Sent only after the loop, so the handler on the main thread sees the complete
				// list.
				Message message = activity.uiHandler.obtainMessage(activity.MSG_APPS_LOADED);
				activity.uiHandler.sendMessage(message);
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
		TCAgent.onResume(GameNewestActivity.this);
		if (needsReload) {
			needsReload = false;
			// The worker only posts back to uiHandler, so the adapter itself is touched on the
			// main thread.
			new Thread(new ResumeLoader(this)).start();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(GameNewestActivity.this);
		super.onPause();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A selected position of 12 or more, beyond one page of 12 cells, is reset to the first
		// cell before the key is dispatched.
		if (event.getAction() == KeyEvent.ACTION_DOWN && null != currentGrid && currentGrid.getSelectedItemPosition() >= 12) {
			currentGrid.setSelection(0);
		} 
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's tag is its page index, set in PageAdapter; page 2, cell 5 maps to apps index
		// 2 * 12 + 5 = 29.
		int pageIndex = (Integer)parent.getTag();
		ApkInfoItem app = apps.get(pageIndex * 12 + position);
		Intent intent = new Intent(GameNewestActivity.this, DetailActivity.class);
		intent.putExtra("url", app.getUrl());
		intent.putExtra("pkg", app.getPackageName());
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 将选中的应用的背景图显示在指定位置
		if (null != view) {
			// The first selection slides the frame from the top-left cell origin, and later ones
			// slide from the previously selected cell; the fixed offsets convert cell coordinates
			// inside the grid into frame coordinates.
			if (null == selectedView) {
				hoverImage.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(ScreenUtil.scaleWidth(76f), view.getX() + ScreenUtil.scaleWidth(76f), 
						ScreenUtil.scaleHeight(158f), view.getY() + ScreenUtil.scaleHeight(158f));
				// Keeps the frame at the end position after the animation, because the image view
				// itself is never moved.
				animation.setFillAfter(true);
				hoverImage.startAnimation(animation);
			} else {
				TranslateAnimation animation = new TranslateAnimation(selectedView.getX() + ScreenUtil.scaleWidth(76f), view.getX() + ScreenUtil.scaleWidth(76f), 
						selectedView.getY() + ScreenUtil.scaleHeight(158f), view.getY() + ScreenUtil.scaleHeight(158f));
				animation.setFillAfter(true);
				hoverImage.startAnimation(animation);
			}
		}
		// Stored even when view is null, in which case the next selection starts again from the
		// origin.
		selectedView = view;
	}

	@Override
	public void onNothingSelected(
			AdapterView<?> parent) {}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 表格中最左边项获得焦点时
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Left on the first column (a position divisible by 4) is consumed. Inside the page it
			// selects the previous cell, which is the end of the row above (4 goes to 3). On cell
			// 0 it focuses the previous page and selects that page's cell 11, and with no previous
			// page nothing moves.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (((GridView)v).getSelectedItemPosition() % 4 == 0) {
					if (currentGrid.getSelectedItemPosition() != 0) {
						currentGrid.setSelection(currentGrid.getSelectedItemPosition() - 1);
					} else {
						ViewGroup insteadPage = (ViewGroup)pageWheel.getChildAt(pageWheel.getCurrentPos() - 1);
						if (null != insteadPage) {
							// Set before requestFocus, which calls onFocusChange, so that method
							// keeps the selection chosen here instead of replacing it with the
							// column-matched index; onFocusChange clears the flag after one use.
							pendingRowJump = true;
							insteadPage.requestFocus();
							GridView grid = (GridView)insteadPage.getChildAt(0);
							grid.setSelection(11);
						}
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Any exception in this branch is swallowed, and the key then goes on to default
				// handling.
				try {
					// Right on the last column (positions 3, 7 or 11) is consumed. A following
					// cell is selected directly (7 goes to 8), and on the page's last cell the
					// next page gets focus with cell 0 selected.
					if ((currentGrid.getSelectedItemPosition() + 1) % 4 == 0) {
						if (currentGrid.getSelectedItemPosition() != currentGrid.getCount() - 1) {
							if (currentGrid.getSelectedItemPosition() < currentGrid.getCount() - 1) {
								currentGrid.setSelection(currentGrid.getSelectedItemPosition() + 1);
							}
						} else {
							ViewGroup insteadPage = (ViewGroup)pageWheel.getChildAt(pageWheel.getCurrentPos() + 1);
							if (null != insteadPage) {
								pendingRowJump = true;
								insteadPage.requestFocus();
								GridView grid = (GridView)insteadPage.getChildAt(0);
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
		// Runs when a page's grid gains focus; its tag holds the page index.
		if (hasFocus) {
			hoverImage.setVisibility(View.VISIBLE);

			// 滑动到指定页时, 使选框在对应位置出现, 并横向移动相应位置
			currentPage = (Integer)v.getTag();
			currentGrid = (GridView)v;
			
			// 初次填充后, 主动设置第一个被选中
			if (null == selectedView) {
				currentGrid.setSelection(0);
			}
			
			if (currentPage > lastPage) { // 选中下一页
				pageWheel.smoothScrollBy(
						0, (int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				int last = previousGrid.getSelectedItemPosition(); // 选中项
				int i = currentPage;
				int count = apps.size(); // 总数
				// Keeps the previous selection's column on the first row of the new page: last 9
				// gives 9 % 4 = 1. If the page is shorter than that, its last cell is used
				// instead: with 26 apps on page 2, 24 + 3 >= 26, so index = 26 - 24 - 1 = 1.
				int index = last % 4 + 8 - 8; // 默认索引
				if (i * 4 * 3 + index >= count) {
					index = count - i * 4 * 3 - 1;
				}
				// A different index is applied with setSelection, so onItemSelected moves the
				// frame. When the selection already matches, or onKey chose it, no selection
				// change happens, so the frame is animated here instead.
				if (currentGrid.getSelectedItemPosition() != index
						&& !pendingRowJump) {
					currentGrid.setSelection(index);
				} else {
					View view = currentGrid.getSelectedView();
					float x, y;
					if (null == selectedView) {
						x = ScreenUtil.scaleWidth(76f);
						y = ScreenUtil.scaleHeight(158f);
					} else {
						x = selectedView.getX() + ScreenUtil.scaleWidth(76f);
						y = selectedView.getY() + ScreenUtil.scaleHeight(158f);
					}
					TranslateAnimation animation = new TranslateAnimation(
							x, view.getX() + ScreenUtil.scaleWidth(76f), y, 
							view.getY() + ScreenUtil.scaleHeight(158f));
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					selectedView = view;
				}
				pendingRowJump = false;
			} else if (currentPage < lastPage) { // 选中上一页
				pageWheel.smoothScrollBy(
						0, -(int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				int last = previousGrid.getSelectedItemPosition(); // 选中项
				// Moving back lands on the bottom row in the same column: last 2 gives 10.
				int index = last + 8;
				if (currentGrid.getSelectedItemPosition() != index
						&& !pendingRowJump) {
					currentGrid.setSelection(index);
				} else {
					View view = currentGrid.getSelectedView();
					TranslateAnimation animation = new TranslateAnimation(
							selectedView.getX() + ScreenUtil.scaleWidth(76f), view.getX() + ScreenUtil.scaleWidth(76f), 
							selectedView.getY() + ScreenUtil.scaleHeight(158f), view.getY() + ScreenUtil.scaleHeight(158f));
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					selectedView = view;
				}	
				pendingRowJump = false;
			} else {
				// Focus stayed on the same page, as on the first focus after loading; the frame is
				// placed on the first cell only if nothing was selected yet.
				View view = currentGrid.getChildAt(0);
				if (null == selectedView) {
					TranslateAnimation animation = new TranslateAnimation(
							ScreenUtil.scaleWidth(76f), ScreenUtil.scaleWidth(76f), ScreenUtil.scaleHeight(158f), ScreenUtil.scaleHeight(158f));
					animation.setFillAfter(true);
					hoverImage.startAnimation(animation);
					selectedView = view;
				}
			}
			
			// On the last page the blink is cancelled and the tip is hidden; otherwise the tip is
			// shown and PageLoader restarts the blink.
			if (currentPage == pageCount - 1) { // 已是最后一页
				uiHandler.removeMessages(MSG_HIDE_TIP);
				tipImage.clearAnimation();
				tipImage.setVisibility(View.GONE);
			} else {
				tipImage.setVisibility(View.VISIBLE);
			}
			
			// The page number is shown one-based: page index 0 of 3 reads 1/3.
			pageText.setText(currentPage + 1 + "/" + pageCount + "页");
			// Recorded after all comparisons, so the next focus change is measured against this
			// page.
			lastPage = currentPage;
			previousGrid = currentGrid;
			
			new Thread(new PageLoader(this)).start();
		} 
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		// Drops pending tip blinks so none run after destruction.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			touchUpY = event.getY();
			// A downward swipe longer than the threshold scrolls back one page and an upward one
			// scrolls forward, and both are consumed. The counter is clamped to the range 0 to
			// pageCount - 1, but the scroll is issued either way.
			if(touchUpY - touchDownY > ScreenUtil.getVerticalSwipeThreshold()) {
				pageWheel.smoothScrollBy(
						0, -(int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				if (currentPage > 0) {
					currentPage--;
					pageText.setText((currentPage + 1) + "/" + pageCount + "页");
				}
				tipImage.setVisibility(View.VISIBLE);
				return true;
			} else if (touchDownY - touchUpY > ScreenUtil.getVerticalSwipeThreshold()) {
				pageWheel.smoothScrollBy(0, (int)ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
				
				if (currentPage < pageCount - 1) {
					currentPage++;
					pageText.setText((currentPage + 1) + "/" + pageCount + "页");
				}
				
				if (currentPage == pageCount - 1) {
					uiHandler.removeMessages(MSG_HIDE_TIP);
					tipImage.clearAnimation();
					tipImage.setVisibility(View.GONE);
				} else {
					tipImage.setVisibility(View.VISIBLE);
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Loads the newest games on a worker thread (started from onCreate).
	 */
	static class AppListLoader2 implements Runnable {
		private final GameNewestActivity activity;

		AppListLoader2(GameNewestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			loadNewestGames(activity);
		}
	}

	/**
	 * Rebuilds the pages on resume, so install states changed meanwhile are shown.
	 */
	static class ResumeLoader implements Runnable {
		private final GameNewestActivity activity;

		ResumeLoader(GameNewestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Called on a worker thread or, from PackageAddedReceiver, on the main thread; in both
			// cases the adapter is touched through uiHandler.
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// The adapter is null until MSG_APPS_LOADED installs it, so a refresh before
					// loading finishes does nothing.
					if (activity.pageWheel.getAdapter() != null) {
						activity.pageWheel.getAdapter().notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * After a page change, blinks the tip arrow below the grid (message MSG_HIDE_TIP).
	 */
	static class PageLoader implements Runnable {
		private final GameNewestActivity activity;

		PageLoader(GameNewestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Cancels any pending blink first so restarts do not stack up; a new blink starts
			// after 500 ms only while pages remain.
			activity.uiHandler.removeMessages(activity.MSG_HIDE_TIP);
			if (activity.currentPage < activity.pageCount - 1) {
				activity.uiHandler.sendEmptyMessageDelayed(activity.MSG_HIDE_TIP, 500);
			}
		}
	}

	static class LeftArrowClickListener implements View.OnClickListener {
		private final Activity activity;

		LeftArrowClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * A newly installed package may be one of the listed games: the pages are drawn again.
	 */
	static class PackageAddedReceiver extends BroadcastReceiver {
		private final GameNewestActivity activity;

		PackageAddedReceiver(GameNewestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			new ResumeLoader(activity).run();
		}
	}

	/**
	 * MSG_APPS_LOADED: the games are laid out on pages of 12 (4 x 3), one grid per page in the
	 * page wheel. MSG_HIDE_TIP: the tip arrow is shown and hidden in turn while more pages follow.
	 */
	static class MessageHandler2 extends Handler {
		private final GameNewestActivity activity;

		MessageHandler2(GameNewestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == activity.MSG_APPS_LOADED) {
				// Rounds up: 25 apps give (25 + 11) / 12 = 3 pages, and 0 apps give 0 pages and
				// the text 0/0.
				activity.pageCount = (activity.apps.size() + 11) / 12;
				activity.pageText.setText((activity.pageCount == 0 ? 0 : 1) + "/" + activity.pageCount + "页");
				if (activity.pageCount <= 1) {
					activity.tipImage.setVisibility(View.GONE);
				}
				activity.pageWheel.setAdapter(new PageAdapter(activity));
			} else if (msg.what == activity.MSG_HIDE_TIP) {
				// Toggles between visible and invisible every 500 ms, and the chain stops once the
				// last page is current.
				activity.tipImage.setVisibility(activity.tipImage.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
				if (activity.currentPage < activity.pageCount - 1) {
					sendEmptyMessageDelayed(activity.MSG_HIDE_TIP, 500);
				}
			}
		}
	}

	/**
	 * One page: a 4-column grid of up to 12 games, tagged with its page index.
	 */
	static class PageAdapter extends BaseAdapter {
		private final GameNewestActivity activity;

		PageAdapter(GameNewestActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.pageCount;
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
			// A new page view is built on every call, and convertView is ignored.
			LinearLayout page = new LinearLayout(activity);
			GridView grid = new GridView(activity);
			grid.setNumColumns(4);
			// The tag carries the page index that onItemClick and onFocusChange read back.
			grid.setTag(position);
			int from = position * 12;
			// subList is a view of apps, clipped at the list's end: with 26 apps, page 2 shows
			// indices 24 and 25.
			grid.setAdapter(new GameGridAdapter(activity, activity.apps.subList(from, Math.min(from + 12, activity.apps.size()))));
			grid.setOnFocusChangeListener(activity);
			grid.setOnKeyListener(activity);
			grid.setOnItemClickListener(activity);
			grid.setOnItemSelectedListener(activity);
			page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					activity.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			return page;
		}
	}

	static class GameGridAdapter extends BaseAdapter {
		private final Context context;
		private final java.util.List<ApkInfoItem> items;

		GameGridAdapter(Context context, java.util.List<ApkInfoItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells reuse convertView, and only their content is rebound.
			View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
			ApkInfoItem app = items.get(position);
			((SimpleDraweeView) v.findViewById(R.id.grid_item_icon)).setImageURI(Uri.parse(app.getIconUrl()));
			((TextView) v.findViewById(R.id.grid_item_name)).setText(app.getName());
			((StarLinearLayout) v.findViewById(R.id.grid_item_star_linear)).setScore(app.getScore());
			return v;
		}
	}
}
