/*
 * Shows a four-column grid of apps received as the "recommendList" extra, with two buttons. The
 * first button starts downloads or installs for every listed app and finishes the screen once all
 * are complete. The second button saves the first-run flags and leaves. DownloadManager reports
 * progress and errors through this activity, which forwards them as messages to ProgressHandler.
 * D-pad handling moves focus between the buttons and preset grid cells, and onItemSelected slides
 * a hover image over the selected cell. itemViews maps grid positions to row views and supplies
 * the progress bars that onResume and the click handlers update.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.bean.AppInfo;
import teldenex.appstore.db.AppDatabase;
import teldenex.appstore.download.DownloadListener;
import teldenex.appstore.download.DownloadManager;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;

public class TestActivity extends Activity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, DownloadListener {
	private final int initialPage = 1;
	Context context;
	SharedPreferences prefs;
	AppDatabase storage;
	/**
	 * onCreate replaces this list with the intent extra, which can be null. onResume checks for
	 * null, but the click handlers index it directly.
	 */
	ArrayList<AppInfo> apkList = new ArrayList<AppInfo>();
	/**
	 * Row views keyed by grid position. Rows that were never drawn have no entry.
	 */
	SparseArray<View> itemViews = null;
	boolean installStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_first_recommed);
		context = this;

		storage = AppDatabase.getInstance(context);

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.recommed_bg);
		FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) bg.getLayoutParams();
		bgParams.height = (int) ScreenUtil.scaleHeight(900);
		// Both sides use the height scale factor, which keeps the 1280:900 design ratio.
		bgParams.width = (int) ScreenUtil.scaleHeight(1280);
		bg.setLayoutParams(bgParams);
		bg.setPadding((int) ScreenUtil.scaleHeight(45), (int) ScreenUtil.scaleHeight(45), (int) ScreenUtil.scaleHeight(45), (int) ScreenUtil.scaleHeight(45));

		LinearLayout first_lin_tv = (LinearLayout) findViewById(R.id.recommed_ll);
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) first_lin_tv.getLayoutParams();
		tvParams.height = (int) ScreenUtil.scaleHeight(67);
		first_lin_tv.setLayoutParams(tvParams);

		gridView = (GridView) findViewById(R.id.recommed_gridview);
		RelativeLayout.LayoutParams gviewParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		gviewParams.height = (int) ScreenUtil.scaleHeight(630);
		gridView.setLayoutParams(gviewParams);
		// The selector is made transparent because hoverImage draws the selection highlight
		// instead.
		gridView.setSelector(new ColorDrawable(0));

		hoverImage = (RobustImageView) findViewById(R.id.app_page_hover);

		firstButton = (Button) findViewById(R.id.button1);
		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) firstButton.getLayoutParams();
		btnParams.height = (int) ScreenUtil.scaleHeight(80);
		btnParams.width = (int) ScreenUtil.scaleHeight(250);
		firstButton.setLayoutParams(btnParams);

		secondButton = (Button) findViewById(R.id.button2);
		RelativeLayout.LayoutParams btnParams2 = (RelativeLayout.LayoutParams) secondButton.getLayoutParams();
		btnParams2.height = (int) ScreenUtil.scaleHeight(80);
		btnParams2.width = (int) ScreenUtil.scaleHeight(250);
		secondButton.setLayoutParams(btnParams2);

		gridView.setVerticalSpacing((int) ScreenUtil.scaleHeight(25));
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing((int) ScreenUtil.scaleWidth(25));
		gridView.setAdapter(adapter);
		gridView.setNextFocusDownId(R.id.button1);
		// The grid starts out unfocusable, and onKey makes it focusable on the first D-pad UP from
		// a button.
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemSelectedListener(this);

		secondButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);

		installManager = DownloadManager.getInstance();
		// The listener is attached before init so that no progress callback is missed.
		installManager.setDownloadListener((DownloadListener) this);
		if (!installManager.isInitialized()) {
			installManager.init(TeldenexStoreApplication.getInstance());
		}
		firstButton.setOnKeyListener(this);
		secondButton.setOnKeyListener(this);

		firstButton.requestFocus();

		// The adapter is created by a field initializer and so is never null here. It is refreshed
		// because the list was just replaced.
		apkList = (ArrayList<AppInfo>) getIntent().getSerializableExtra("recommendList");

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if (installManager.getDownloadListener() == null) {
			installManager.setDownloadListener((DownloadListener) this);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// For each app, if it is installed its progress bar is hidden and its info text shown. If
		// it is not installed, a positive progress is shown. allDone needs every progress at 100
		// or more: for example, [100, 100, 40] leaves allDone false.
		if (apkList != null && apkList.size() > 0) {
			if (itemViews != null && itemViews.size() > 0) {
				Boolean allDone = true;
				for (int i = 0; i < apkList.size(); i++) {
					AppInfo apkInfo = apkList.get(i);
					Log.i("cat", "liming-->>apkInfo.state=" + apkInfo.state);
					Log.i("cat", "liming-->>apkInfo.progress=" + apkInfo.progress);
					// Rows that were never drawn have no stored view.
					View itemView = itemViews.get(i);
					ProgressBar pb = itemView == null ? null : (ProgressBar) itemView.findViewById(R.id.first_recommed_progressbar);
					LoadTextView info = itemView == null ? null : (LoadTextView) itemView.findViewById(R.id.first_recommed_item_tv);
					Intent intent = null;
					intent = context.getPackageManager().getLaunchIntentForPackage(apkInfo.packageName);
					if (intent != null) {
						if (itemView != null) {
							pb.setVisibility(View.INVISIBLE);
							info.setVisibility(View.VISIBLE);
						}
					} else {
						if (apkInfo.progress > 0 && itemView != null) {
							pb.setProgress(apkInfo.progress);
							pb.setVisibility(View.VISIBLE);
						}
					}
					if (apkInfo.progress < 100) {
						allDone = false;
					}
				}
				// Once allComplete is set, the next button1 click closes the screen.
				if (allDone) {
					allComplete = true;
					firstButton.setBackground(getResources().getDrawable(R.drawable.button_complete_selector));
				}
			}
		}
		super.onResume();
	}

	static void markInstallStarted(TestActivity activity) {
		activity.installStarted = true;
	}

	// 点击完成后设置相关数值
	private void saveFirstRunFlags() {
		// commit writes both flags synchronously to the "firstRecommend" preferences before the
		// screen can finish.
		prefs = context.getSharedPreferences("firstRecommend", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("firststart", false);
		edit.putBoolean("isFirst", false);
		edit.commit();
	}

	private GridView gridView;
	private RobustImageView hoverImage;
	private BaseAdapter adapter = new GridAdapter(this);
	private Button firstButton;
	private Button secondButton;
	DownloadManager installManager;
	/**
	 * Makes button1 start downloads only once, and later presses only check allComplete.
	 */
	private boolean clicked = false;
	private boolean allComplete = false;
	/**
	 * Set by the first D-pad UP so the preset cell jump happens once. It is cleared when focus
	 * returns to the buttons.
	 */
	private boolean keyNavigated = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			saveFirstRunFlags();
			// On the first press, each app at progress 100 is installed, and each app that is not
			// installed and below 100 is downloaded. An installed app below 100 gets neither.
			if (!clicked) {
				clicked = true;
				for (int i = 0; i < apkList.size(); i++) {
					AppInfo apkInfo = apkList.get(i);
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(apkInfo.packageName);
					// Rows that were never drawn have no stored view, so pb can be null.
					View itemView = itemViews.get(i);
					ProgressBar pb = itemView == null ? null : (ProgressBar) itemView.findViewById(R.id.first_recommed_progressbar);
					if (apkInfo.progress == 100) {
						DownloadManager.install(apkInfo, context);
					}
					if (intent == null && apkInfo.progress < 100) {
						if (installManager.getDownloadListener() == null) {
							installManager.setDownloadListener((DownloadListener) this);
						}
						if (pb != null) {
							pb.setVisibility(View.VISIBLE);
						}
						installManager.download(apkInfo);
					}
				}
				firstButton.setBackground(getResources().getDrawable(R.drawable.button_intalling_selector));
			}
			// If every app was already complete, this same first press starts the installs and
			// then finishes.
			if (allComplete) {
				finish();
			}
			break;

		case R.id.button2:
			saveFirstRunFlags();
			finish();
			break;

		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of UP moves focus into the grid. The grid must become focusable
		// first, or requestFocus would have no effect.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("cat", "liming-1->>gridView.getSelectedItemPosition()=" + gridView.getSelectedItemPosition());
			Log.i("cat", "liming-1->>gridView.isFocusable()=" + gridView.isFocusable());
			Log.i("cat", "liming-1->>hoverImage.getVisibility()=" + hoverImage.getVisibility());
			gridView.setFocusable(true);
			gridView.setFocusableInTouchMode(true);
			gridView.requestFocus();
			if (!keyNavigated) {
				keyNavigated = true;
				if (v.getId() == R.id.button1) {
					//要限制等list的大小
					if (gridView.getCount() < 6) {
						// With four columns, button1 targets index 5 and button2 targets index 6.
						// A shorter grid clamps to the last item: for example, 4 items from
						// button1 selects index 3.
						gridView.setSelection(gridView.getCount() - 1);
					} else {
						Log.i("cat", "liming-->>gridView.getSelectedItemPosition()=" + gridView.getSelectedItemPosition());
						gridView.setSelection(5);
					}
				} else if (v.getId() == R.id.button2) {
					if (gridView.getCount() < 7) {
						gridView.setSelection(gridView.getCount() - 1);
					} else {
						gridView.setSelection(6);
					}
				}
				return true;
			}
		}

		// DOWN on button1 and RIGHT on button2 are consumed for both key actions. They clear the
		// hover and the selection, and they reset keyNavigated and previousView so the next UP
		// repeats the preset jump.
		int keyCode1 = KeyEvent.KEYCODE_DPAD_DOWN;
		if (keyCode == keyCode1 && v.getId() == R.id.button1) {
			hoverImage.setImageResource(0);
			gridView.setSelection(-1);
			keyNavigated = false;
			previousView = null;
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && v.getId() == R.id.button2) {
			hoverImage.setImageResource(0);
			gridView.setSelection(-1);
			keyNavigated = false;
			previousView = null;
			return true;
		}
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Unhandled keys return false so the default focus movement still applies.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Nothing happens for an app that is already installed. State 4 at progress 100 installs
		// the app. State 1 or 2 cancels the download, resets progress and the bar, and sets state
		// 3. Any other state starts a download.
		AppInfo apkInfo = apkList.get(position);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(apkInfo.packageName);
		Log.i("cat", "liming----state =>>" + apkInfo.state);
		if (intent == null) {
			if (apkInfo.state == 4 && apkInfo.progress == 100) {
				DownloadManager.install(apkInfo, context);
				return;
			} else if (apkInfo.state == 2 || apkInfo.state == 1) {
				apkInfo.progress = 0;
				installManager.cancelDownload(apkInfo.packageName);
				Log.i("cat", "liming--ccc--state =>>" + apkInfo.state);
				apkInfo.state = 3;
				// This assumes the clicked row has an entry in itemViews.
				ProgressBar pb = (ProgressBar) itemViews.get(position).findViewById(R.id.first_recommed_progressbar);
				pb.setVisibility(View.INVISIBLE);
				pb.setProgress(0);
				return;
			}
			installManager.download(apkInfo);
		}
	}

	/**
	 * The last selected cell, used as the start point of the hover animation. null means the next
	 * selection places the hover without sliding it.
	 */
	private View previousView;

	@Override
	public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
		Log.i("cat", "liming--->>previousView=" + previousView);
		Log.i("cat", "liming--->>position=" + gridView.getItemIdAtPosition(position));
		Log.i("cat", "liming--->>gridView.getCount()=" + gridView.getCount());
		if (view != null) {
			Log.i("cat", "liming--->>view=" + view);
			//第一次，直接移动值第一个元素
			if (previousView == null) {
				// From and to are the same, so the hover is placed at once at the cell offset by
				// -15 scaled units in x and +54 in y.
				TranslateAnimation transAnimation = new TranslateAnimation(view.getX() - ScreenUtil.scaleWidth(15), view.getX() - ScreenUtil.scaleWidth(15), view.getY()
						+ ScreenUtil.scaleHeight(54), view.getY() + ScreenUtil.scaleHeight(54));
				transAnimation.setFillAfter(true);
				hoverImage.startAnimation(transAnimation);
				hoverImage.setVisibility(View.VISIBLE);
				// Selecting position 0 leaves previousView null and keeps the current image, so
				// the next selection is placed rather than animated.
				if (position != 0) {
					//非第一个元素选中时才改变icon
					hoverImage.setImageResource(R.drawable.grid_item_hover);
					previousView = view;
				}
			} else {
				// The hover slides from the previous cell to the new one with the same -15/+54
				// offset, and fillAfter keeps it at the end point.
				TranslateAnimation transAnimation = new TranslateAnimation(previousView.getX() - ScreenUtil.scaleWidth(15), view.getX() - ScreenUtil.scaleWidth(15),
						previousView.getY() + ScreenUtil.scaleHeight(54), view.getY() + ScreenUtil.scaleHeight(54));
				transAnimation.setFillAfter(true);
				hoverImage.setVisibility(View.VISIBLE);
				hoverImage.startAnimation(transAnimation);
				previousView = view;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public final void onAppProgress(final AppInfo appInfo) {
		// Passes progress to ProgressHandler as message 1, with the percentage in arg1 and the
		// AppInfo in obj.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = appInfo.progress;
		message.obj = appInfo;
		handler.sendMessage(message);
	}

	@Override
	public final void onInstallError(String appPackageName) {
		Message message = handler.obtainMessage();
		// Message 444 carries no package name, so the handler cannot tell which app failed.
		message.what = 444;
		handler.sendMessage(message);
	}

	private Handler handler = new ProgressHandler(this);
}
