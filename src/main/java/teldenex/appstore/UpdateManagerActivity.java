/*
 * Shows the apps that have updates in a paged grid, lets the user download or install each one or
 * all at once, and keeps each cell's progress and installed state current. onCreate copies the
 * shared update list, merges saved download states from the database into it, and hands the list
 * and a view cache to the adapter. Download callbacks and package broadcasts find the entry by
 * package name and post a message to uiHandler, which changes the cached cell view. Focus, key and
 * selection handlers share currentGrid, focusedGrid, currentRow and scrolledByKey to move one
 * hover frame between pages and the update-all button.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import teldenex.appstore.b.AppDetailInfo;
import teldenex.appstore.b.AppInfo;
import teldenex.appstore.d.AppDatabase;
import teldenex.appstore.e.DownloadListener;
import teldenex.appstore.e.DownloadManager;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.h.AnimUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.PageWheelLinearLayout;
import teldenex.appstore.wedgit.UpdateGridAdapter;

public class UpdateManagerActivity extends Activity implements OnClickListener, OnFocusChangeListener, OnKeyListener,
		OnItemClickListener, OnItemSelectedListener, DownloadListener{

	/**
	 * focusedGrid is the grid that last held focus, and currentGrid the one gaining it. Paging
	 * compares the two to carry the selected column across.
	 */
	private GridView focusedGrid, currentGrid;
	DownloadManager mDownloadUtil;
	private FocusImageView hoverImage;
	private PageWheelLinearLayout wheelLayout;
	private LoadTextView updateCountText;
	RobustImageView updateAllButton;
	/**
	 * Cell views shared with the adapter and looked up by entry index. Entries without a cached
	 * view get no progress updates and are skipped by update-all.
	 */
	SparseArray<View> convertViews;
	ArrayList<AppDetailInfo> entries = new ArrayList<AppDetailInfo>();
	private float downY;
	private float upY;
	AppDatabase database;
	private ArrayList<AppInfo> taskList;
	private int currentRow = 0;
	/**
	 * Status codes kept in AppDetailInfo.status. Elsewhere the code also writes 5 as a reset state
	 * and tests 6 in update-all.
	 */
	private final int statusDownloaded = 1;
	private final int statusDownloading = 2;
	private final int statusInstalled = 4;
	private final int statusPaused = 3;
	/**
	 * Set when a left or right key moves focus to another page, so onFocusChange keeps the
	 * selection the key chose instead of predicting one.
	 */
	private boolean scrolledByKey = false;
	/**
	 * True only from creation until the first onResume, so the refresh broadcast is sent once per
	 * activity instance.
	 */
	boolean mRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_manager);
		mRefreshing = true;
		RobustImageView back = (RobustImageView) findViewById(R.id.app_update_manager_left_arrow);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManagerActivity.this.finish();

			}

		});
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.app_update_manager_bg);
		bg.setBackgroundResource(R.drawable.bg);
		wheelLayout = (PageWheelLinearLayout) findViewById(R.id.app_update_manager_wheel);
		hoverImage = (FocusImageView) findViewById(R.id.app_update_manager_hover);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		lp.width = (int) ScreenUtil.scaleWidth(464);
		lp.height = (int) ScreenUtil.scaleHeight(161);
		hoverImage.setLayoutParams(lp);
		updateCountText = (LoadTextView) findViewById(R.id.app_update_manager_update_number);
		updateAllButton = (RobustImageView) findViewById(R.id.app_update_manager_update_all);
		updateAllButton.setOnClickListener(this);
		updateAllButton.setOnFocusChangeListener(this);
		// The activity listens to the shared DownloadManager until onDestroy releases it.
		database = AppDatabase.getInstance(this);
		taskList = new ArrayList<AppInfo>();
		mDownloadUtil = DownloadManager.getInstance();
		mDownloadUtil.addListener((DownloadListener) this);
		if (TeldenexStoreApplication.entries != null) {
			entries.addAll(TeldenexStoreApplication.entries);
		}
		
		// For each saved download row, copy progress and file path onto the update entry with the
		// same package name. The matching branch then picks the status.
		if (entries != null) {
			Cursor cursor = database.queryDownloads();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try {
					AppInfo ai = new AppInfo();
					ai.title = cursor.getString(1);
					ai.packageName = cursor.getString(2);
					// Column indexes are positional (1 title, 2 package, 3 version, 6 url, 9
					// status, 10 progress, 11 file path), so they must follow the query's column
					// order.
					ai.status = cursor.getInt(9);
					ai.progress = cursor.getInt(10);
					ai.filePath = cursor.getString(11);
					ai.url = cursor.getString(6);
					ai.version = cursor.getString(3);
					taskList.add(ai);
					for (int i = 0; i < entries.size(); i++) {
						AppDetailInfo info = entries.get(i);
						if (info.packageName.equals(ai.packageName)) {
							info.progress = ai.progress;
							info.filePath = ai.filePath;
							// Installed counts only if the saved version equals the entry's
							// version and the file is still on disk. Any other unmatched status
							// resets the entry to 5 with zero progress. Each branch breaks after
							// the first match.
							if (ai.status == statusInstalled && ai.version.equals(info.version)
									&& new File(ai.filePath).exists()) {
								info.status = ai.status;
								break;
							} else if (ai.status == statusDownloading) {
								info.status = ai.status;
								break;
							}else if(ai.status == statusDownloaded){
								info.status = ai.status;
								break;
							}else {
								info.progress = 0;
								info.status = 5;
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				cursor.moveToNext();
			}
			cursor.close();

			convertViews = new SparseArray<View>();
			UpdateGridAdapter adapter = new UpdateGridAdapter(this, entries,
					this, this, this, this, convertViews);
			wheelLayout.setAdapter(adapter);
			SpannableString spannableString = new SpannableString(
					getResources().getString(R.string.app_update_num_begin)
							+ entries.size()
							+ getResources().getString(
									R.string.app_update_num_end));
			// The white span runs from index 2 to seven characters before the end. With a
			// two-character prefix and a seven-character suffix this colors exactly the count, so
			// 12 entries give the span [2, 4).
			spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 2,
					spannableString.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateCountText.setText(spannableString);
		} else {
			SpannableString spannableString = new SpannableString(
					getResources().getString(R.string.app_update_num_begin) + 0
							+ getResources().getString(
									R.string.app_update_num_end));
			spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 2, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateCountText.setText(spannableString);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		IntentFilter entryFilter = new IntentFilter();
		entryFilter.addAction("teldenex.appstore.download.start");
		// The same receiver is registered for two filters. The single unregisterReceiver in
		// onDestroy removes both registrations.
		this.registerReceiver(packageReceiver, filter);
		this.registerReceiver(packageReceiver, entryFilter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cell's tag holds its index into entries. Indexes past the list, such as empty cells
		// on the last page, are ignored.
		int rowStart = (Integer) view.getTag();
		if (rowStart < entries.size()) {
			AppDetailInfo info = entries.get(rowStart);
			RobustImageView installed = (RobustImageView) view
					.findViewById(R.id.has_downloaded);
			LoadTextView version = (LoadTextView) view
					.findViewById(R.id.update_grid_version);
			LoadTextView size = (LoadTextView) view
					.findViewById(R.id.update_grid_size);
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.update_grid_progressbar);
			// The cell's own widgets decide the action. The installed label does nothing. A
			// visible progress bar cancels the download and restores the version and size text. A
			// visible downloaded mark installs. Anything else starts a download with a waiting
			// label.
			if (size.getVisibility() == View.VISIBLE
					&& size.getText().equals("已安装")) {
			} else {
				if (progressBar.getVisibility() == View.VISIBLE) {
					mDownloadUtil.cancelDownload(info.packageName);
					info.status = 5;
					info.progress = 0;
					progressBar.setVisibility(View.GONE);
					version.setVisibility(View.VISIBLE);
					version.setText("版本:" + info.versionName);
					size.setVisibility(View.VISIBLE);
					size.setText("大小:" + info.size);
				} else {
					if (installed.getVisibility() == View.VISIBLE) {
						mDownloadUtil.install(info,UpdateManagerActivity.this);
					} else {
						version.setVisibility(View.VISIBLE);
						version.setText("等待下载...");
						size.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						mDownloadUtil.download(info);
					}

				}
			}

		}
	}

	/**
	 * Moves the hover frame onto the newly selected cell. The animation starts from the frame's
	 * stored offset and size and ends at the cell's position plus the scaled (80, 417) grid
	 * origin. The new offset and target are stored so the next move starts from here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != null) {

			LayoutParams p = hoverImage.getLayoutParams();
			int fromX = p.width;
			int fromY = p.height;
			hoverImage.setImageResource(R.drawable.all_grid_item_bg_hover);
			float right = view.getX() + ScreenUtil.scaleWidth(80);
			float moveY = view.getY() + ScreenUtil.scaleHeight(417);
			// The frame's own X and Y are zeroed because AnimUtil positions it from the offsets
			// passed in. This matters when the frame last sat on the button.
			hoverImage.setX(0);// 针对先从button组获得焦点的情况
			hoverImage.setY(0);
			p.width = view.getWidth();
			p.height = view.getHeight();
			AnimUtil.moveFocus(hoverImage.getFocusOffsetX(),
					hoverImage.getFocusOffsetY(), right, moveY,
					fromX, fromY, p.width, p.height, hoverImage);
			hoverImage.setLayoutParams(p);
			hoverImage.setFocusOffsetX(right);
			hoverImage.setFocusOffsetY(moveY);
			hoverImage.setFocusTarget(view);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Grids have four columns and eight cells per page. Left in column 0 moves to the previous
	 * cell, which wraps to the end of the row above. From cell 0 it jumps to the previous page and
	 * selects cell 7, its last.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// The column test uses the key's grid v, but the move uses currentGrid. Both are
			// expected to be the same focused grid.
			if (((GridView) v).getSelectedItemPosition() % 4 == 0) {
				if (currentGrid.getSelectedItemPosition() != 0) {
					currentGrid.setSelection(currentGrid
							.getSelectedItemPosition() -1);
				} else {
					int current = wheelLayout.getPosition();
					ViewGroup newGroup = (ViewGroup) wheelLayout
							.getChildAt(current - 1);
					if (newGroup != null) {
						scrolledByKey = true;
						newGroup.requestFocus();
						GridView grid = (GridView) newGroup.getChildAt(0);
						grid.setSelection(7);
					}
				}
				// The event is consumed only at a row edge, so other left presses keep the grid's
				// default handling.
				return true;
			}
		}else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			try{
				// Right in column 3 moves to the next cell. For example, position 3 in an 8-cell
				// grid selects 4, the first cell of the next row. The last cell jumps to the next
				// page's cell 0. Any exception, such as currentGrid still being null, falls
				// through and returns false.
				if ((currentGrid.getSelectedItemPosition() +1) % 4 == 0) {
				if (currentGrid.getSelectedItemPosition() != currentGrid
						.getCount() - 1) {
					if (currentGrid.getSelectedItemPosition() < currentGrid
							.getCount() - 1) {
						currentGrid.setSelection(currentGrid
								.getSelectedItemPosition() + 1);
					}
				} else {
					int current = wheelLayout.getPosition();
					ViewGroup newGroup = (ViewGroup) wheelLayout
							.getChildAt(current + 1);
					if (newGroup != null) {
						scrolledByKey = true;
						newGroup.requestFocus();
						GridView grid = (GridView) newGroup.getChildAt(0);
						grid.setSelection(0);
					}
				}
				return true;
			}
			}catch(Exception e) {
		        
		    }
		}
		return false;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			float x = 0, y = 0;
			if (v == updateAllButton) {// 处理全部更新组的焦点效果
				// When AnimUtil reports a reset is needed, the button takes focus and the frame is
				// drawn in place at its old size. Otherwise the frame animates from its stored
				// offset to the button.
				boolean needExchangeFocus = AnimUtil.needsFocusReset(hoverImage, 0);
				LayoutParams p = hoverImage.getLayoutParams();
				int fromX = p.width;
				int fromY = p.height;
				hoverImage.setImageResource(R.drawable.update_all_hover);
				p.width = v.getWidth();
				p.height = v.getHeight();
				hoverImage.setLayoutParams(p);
				if (needExchangeFocus) {
					updateAllButton.setFocusableInTouchMode(true);
					updateAllButton.setFocusable(true);
					updateAllButton.requestFocus();
					x = v.getX() + ScreenUtil.scaleWidth(92);
					y = v.getY() + ScreenUtil.scaleHeight(206);
					hoverImage.setX(0);// 针对先从button组获得焦点的情况
					hoverImage.setY(0);
					AnimUtil.moveFocus(x, y, x, y, fromX, fromY,
							fromX, fromY, hoverImage);
				} else {
					x = v.getX() + ScreenUtil.scaleWidth(92);
					y = v.getY() + ScreenUtil.scaleHeight(206);
					hoverImage.setX(0);// 针对先从button组获得焦点的情况
					hoverImage.setY(0);
					AnimUtil.moveFocus(hoverImage.getFocusOffsetX(),
							hoverImage.getFocusOffsetY(), x, y, fromX, fromY,
							p.width, p.height, hoverImage);
				}
			} else {
				// The grid's tag is its page index. The update-all button stays focusable only
				// while the first page has focus.
				int row = (Integer) v.getTag();
				if (row == 0) {
					updateAllButton.setFocusable(true);
				} else {
					updateAllButton.setFocusable(false);
				}
				currentGrid = (GridView) v;
				// Moving to a lower page scrolls one scaled page height and keeps the column. The
				// expression reduces to currentSelection % 4. It is clamped to the page's last
				// entry: with 10 entries, row 1 and column 3, 8+3 ≥ 10, so the selection becomes
				// 10−8−1 = 1.
				if (row > currentRow) {
					this.wheelLayout.smoothScrollByPage(0,
							(int) ScreenUtil.scaleHeight(710));
					int currentSelection = focusedGrid
							.getSelectedItemPosition();
					int totalCount = entries.size();
					int predictSelection = currentSelection % 4 + 8 - 8;
					if (row * 8 + predictSelection >= totalCount) {
						predictSelection = totalCount - row * 8 - 1;
					}
					// Changing the selection fires onItemSelected, which moves the frame, so the
					// method returns early. A key-driven page change instead clears the flag and
					// keeps the key's selection.
					if (currentGrid.getSelectedItemPosition() != predictSelection
							&& !scrolledByKey) {
						currentGrid.setSelection(predictSelection);
						currentRow = row;
						focusedGrid = currentGrid;
						return;
					} else {
						scrolledByKey = false;
					}
				} else if (row < currentRow) {
					this.wheelLayout.smoothScrollByPage(0,
							-(int) ScreenUtil.scaleHeight(710));
					int cs = focusedGrid.getSelectedItemPosition();
					// Moving up targets the same column in the second row of the page above. For
					// example, position 2 becomes 6.
					int predictSelection = cs + 4;
					if (currentGrid.getSelectedItemPosition() != predictSelection
							&& !scrolledByKey) {
						currentGrid.setSelection(predictSelection);
						currentRow = row;
						focusedGrid = currentGrid;
						return;
					} else {
						scrolledByKey = false;
					}
				} else {
					// On the same page, the frame is moved below only when the selection is 1 or
					// the grid has one cell. Otherwise the row is recorded and the method returns.
					if (currentGrid.getSelectedItemPosition() != 1 &&
							currentGrid.getCount() > 1) {
						currentRow = row;
						focusedGrid = currentGrid;
						return;
					}
				}
				// Places the frame on the grid's selected cell with the same offsets as
				// onItemSelected. If no cell is selected, x and y stay 0 and the row is not
				// recorded.
				View tmp = currentGrid.getSelectedView();
				if (tmp != null) {
					LayoutParams p = hoverImage.getLayoutParams();
					int w1 = p.width;
					int h1 = p.height;
					hoverImage.setImageResource(R.drawable.all_grid_item_bg_hover);
					x = tmp.getX() + ScreenUtil.scaleWidth(80);
					y = tmp.getY() + ScreenUtil.scaleHeight(417);
					hoverImage.setX(0);// 针对先从button组获得焦点的情况
					hoverImage.setY(0);

					p.width = tmp.getWidth();
					p.height = tmp.getHeight();
					AnimUtil.moveFocus(hoverImage.getFocusOffsetX(),
							hoverImage.getFocusOffsetY(), x, y, w1, h1, p.width,
							p.height, hoverImage);
					hoverImage.setLayoutParams(p);
					hoverImage.setFocusOffsetX(x);
					hoverImage.setFocusOffsetY(y);
					hoverImage.setFocusTarget(tmp);

					currentRow = row;
					focusedGrid = currentGrid;
				}
			}

			hoverImage.setFocusOffsetX(x);
			hoverImage.setFocusOffsetY(y);
			hoverImage.setFocusTarget(v);
		}
	}

	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For an added package, the name is the data URI's scheme-specific part, so
			// "package:com.a" gives "com.a". A null name makes onPackageDone's lookup throw, which
			// its catch absorbs.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String pkgName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
					onPackageDone(pkgName);
				}
			} else if (intent.getAction().equals("teldenex.appstore.download.start")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The start broadcast marks the cell installed only when its status extra is 1
					// and it names a package.
					int currentSize = bundle.getInt(DownloadManager.DOWNLOAD_STATUS,0);
					String pkgName = bundle.getString(DownloadManager.DOWNLOAD_FLAG);
					if(pkgName!=null&&currentSize==1){
						onPackageDone(pkgName);
					}
				}
			}
		}
	};

	/**
	 * Records the progress on the matching entry and posts message 1 with the cached view, the
	 * percent in arg1 and the index in arg2. Unknown packages leave index at -1 and post nothing.
	 */
	@Override
	public final void onProgressUpdate(AppInfo entry) {
		int index = -1;
		try {
			for (int i = 0; i < entries.size(); i++) {
				if (entry.packageName.equals(entries.get(i).packageName)) {
					index = i;
					entries.get(i).progress = entry.progress;
					break;
				}
			}
			if (convertViews.size() > index && index >= 0) {
				View view = convertViews.get(index);
				if (view != null) {
					Message message = uiHandler.obtainMessage();
					message.what = 1;
					message.obj = view;
					message.arg1 = entry.progress;
					message.arg2 = index;
					uiHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts message 444 so the handler shows the matching cell's installed label. That label is
	 * also what onItemClick checks to ignore clicks.
	 */
	@Override
	public final void onPackageDone(String packageName) {
		try {
			int index = -1;
			for (int i = 0; i < entries.size(); i++) {
				if (packageName.equals(entries.get(i).packageName)) {
					index = i;
					break;
				}
			}
			if (convertViews.size() > index && index >= 0) {
				View view = convertViews.get(index);
				if (view != null) {
					Message message = uiHandler.obtainMessage();
					message.what = 444;
					message.obj = view;
					uiHandler.sendMessage(message);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Built during activity construction, so it runs on that thread's looper, and all cell view
	 * changes from callbacks happen there.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				View view = (View) msg.obj;
				if (view != null) {
					LoadTextView statusView = (LoadTextView) view
							.findViewById(R.id.update_grid_version);
					LoadTextView percent = (LoadTextView) view
							.findViewById(R.id.update_grid_size);
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.update_grid_progressbar);
					statusView.setVisibility(View.GONE);
					percent.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					// Message 1 hides the version text and shows the bar and a percent label. A
					// progress of 40 reads "已下载:40%".
					progressBar.setProgress(msg.arg1);
					percent.setText("已下载:" + msg.arg1 + "%");
				}
				break;
			case 444:
				view = (View) msg.obj;
				if (view != null) {
					LoadTextView statusView = (LoadTextView) view
							.findViewById(R.id.update_grid_version);
					LoadTextView percent = (LoadTextView) view
							.findViewById(R.id.update_grid_size);
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.update_grid_progressbar);
					statusView.setVisibility(View.GONE);
					percent.setVisibility(View.VISIBLE);
					// Message 444 hides and zeroes the bar and shows "已安装" in the size field.
					// onItemClick compares against that same text.
					progressBar.setVisibility(View.GONE);
					progressBar.setProgress(0);
					percent.setText("已安装");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The listener must be released and the receiver removed before the activity goes away, or
		// they would keep calling into its views.
		mDownloadUtil.release();
		this.unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// The refresh broadcast is sent from a background thread and only on the first resume
		// after onCreate, which set mRefreshing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mRefreshing) {
					mRefreshing = false;
					Intent refreshIntent = new Intent();
					refreshIntent
							.setAction(AppStoreMainActivity.ACTION_REFRESH_DATA);
					sendBroadcast(refreshIntent);
				}
			}
		}).start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.app_update_manager_update_all){
			if(entries!=null){	
					for(int i=0;i<entries.size();i++){
						AppDetailInfo appEntry = entries.get(i);
						// Update-all skips entries with status 4, 2, 6 or 1. The rest start
						// downloading only if their cell view is cached, and the cell is first set
						// to the waiting state.
						if(appEntry.status == statusInstalled||appEntry.status == statusDownloading||appEntry.status == 6||appEntry.status==statusDownloaded){
							continue;
						}else{
							View view = convertViews.get(i);
							if (view != null) {
							LoadTextView statusView = (LoadTextView) view
									.findViewById(R.id.update_grid_version);
							LoadTextView percent = (LoadTextView) view
									.findViewById(R.id.update_grid_size);
							ProgressBar progressBar = (ProgressBar) view
									.findViewById(R.id.update_grid_progressbar);
							statusView.setVisibility(View.VISIBLE);
							statusView.setText("等待下载...");
							percent.setVisibility(View.GONE);
							progressBar.setProgress(0);
							progressBar.setVisibility(View.VISIBLE);
							mDownloadUtil.download(appEntry);
							}
						}
					}
					
			}
		}
	
	}

	/**
	 * A vertical swipe longer than the threshold pages the wheel. Dragging down scrolls back one
	 * page, and dragging up scrolls forward. The up event is consumed, so the swipe does not also
	 * click a cell. Shorter moves pass through normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downY = event.getY();
			break;
		}
		case MotionEvent.ACTION_UP:
			upY = event.getY();
			if (upY - downY > ScreenUtil.getSwipeThreshold()) {
				wheelLayout.smoothScrollItems(0,
						-(int) ScreenUtil.scaleWidth(710), false);
				return true;
			}else if(downY - upY > ScreenUtil.getSwipeThreshold()){
				wheelLayout.smoothScrollItems(0,
						(int) ScreenUtil.scaleWidth(710), false);
				return true;
			}
			
			break;
		}
		
		return super.dispatchTouchEvent(event);
	}
}
