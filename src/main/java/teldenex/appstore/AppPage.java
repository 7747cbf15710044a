/*
 * Shows the device's launchable user apps in a paged grid of five columns and three rows, beside
 * three side tiles for updates, system apps and tools. On construction it inflates and sizes the
 * layout, then a worker thread scans launcher activities into system, pinned (stored through
 * SqlLiteHelp) and unpinned lists, fetches recommendations and posts InitData so the first adapter
 * is built on mHandler's thread. sortInfo rebuilds the flat allPageApkList and returns the
 * fifteen-entry slice for currentPage, and each change wraps that slice in a new MyGridAdapter. A
 * floating hover image follows focus, pos holds the selected cell, and FIRSTFOCUS reapplies it
 * after the grid has laid out. Changes to the pinned list are reported to the outer handler as
 * message 0.
 */
package teldenex.appstore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import teldenex.appstore.bean.LocalAppInfo;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.wedgit.AbsFragment;
import teldenex.appstore.wedgit.MyAlertDialog_AddSys;
import teldenex.appstore.wedgit.MyAlertDialog_AppMenu;
import teldenex.appstore.wedgit.MyAlertDialog_Tools;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPage extends AbsFragment implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	private final String TAG = "AppPage";
	
	public interface upFocusAble {
		void setFocusAble();

		void setFocusEnAble();

		void setFocusView();

		void setLeftFocus(View view);

		void setRightFocus(View view);
	}
	

	public void setmFocusAble(upFocusAble mFocusAble) {

	}
	
	/**
	 * Moves focus into the grid; onFocusChange then picks the cell to frame from previousView.
	 */
	public void childFocus(){
		appGridView.requestFocus();
	}
	
	/**
	 * Message codes for mHandler: InitData builds the adapter from the current lists, FIRSTFOCUS
	 * reselects cell pos and moves the hover frame onto it.
	 */
	private final int InitData = 1;
	private final int FIRSTFOCUS = 2;
	/**
	 * Columns per row; index math multiplies it by 3 rows, so a page holds 15 entries and page 2
	 * starts at list index 30.
	 */
	private final int GRIDVIEW_COLUMNS = 5;
	/**
	 * Duration in milliseconds of the hover frame's TranslateAnimation, whose start and end points
	 * are equal, so the frame jumps straight to the cell.
	 */
	private final int ANITIME = 10;
	/**
	 * Zero-based page on screen; sortInfo slices allPageApkList starting at currentPage * 15.
	 */
	private int currentPage = 0;

	private Context mContext;
	private FocusImageView hoverImage;
	private SqlLiteHelp mSqlLiteHelp;
	/**
	 * Every grid entry across all pages, cleared and refilled by each sortInfo call; a cell maps
	 * into it as currentPage * 15 + position.
	 */
	private List<LocalAppInfo> allPageApkList;
	/**
	 * topApkList holds pinned apps whose packages are in the local table, noApkList unpinned user
	 * apps, sysApkList system-flagged apps for the system dialog, recApkList the fetched
	 * recommendations.
	 */
	private List<LocalAppInfo> topApkList, noApkList, sysApkList, recApkList;
	/**
	 * Recommended app placed at index 0 of allPageApkList when set; index 0 then opens
	 * DetailActivity instead of launching an app, and the menu key does nothing on it.
	 */
	private LocalAppInfo recInfo;
	private GridView appGridView;
	private MyGridAdapter adapter;
	private RobustImageView prePageImage, nextPageImage;
	private LoadRelativeLayout updateLayout;
	private RobustImageView sysAppImage;
	private RobustImageView toolImage;
	private LoadTextView updateNumberText;
	/**
	 * Kept in a field so each menu button listener can dismiss it after acting.
	 */
	private MyAlertDialog_AppMenu menuDialog;
	/**
	 * Selected cell within the current page, 0 to 14, or -1 while a side tile has focus;
	 * FIRSTFOCUS, the uninstall action and minusApkInfo read it.
	 */
	private int pos = 0;
	/**
	 * Outer handler that receives message what = 0 carrying the pinned list.
	 */
	private Handler mainHandler;
	ForegroundThreadPool pool;

	/**
	 * Host listener for leaving the grid to the right; null until setRightOnkeyKeyListener is
	 * called.
	 */
	private View.OnKeyListener rightOnkeyKeyListener = null;

	public AppPage(Context context, Handler handler) {
		// The lists are created before initView because initView starts the thread that fills
		// them.
		super(context);

		allPageApkList = new ArrayList<LocalAppInfo>();
		topApkList = new ArrayList<LocalAppInfo>();
		noApkList = new ArrayList<LocalAppInfo>();
		sysApkList = new ArrayList<LocalAppInfo>();
		recApkList = new ArrayList<LocalAppInfo>();
		mContext = context;
		mainHandler = handler;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates app_page with this view as parent, so findViewById on this or on root reaches
		// the same views.
		View v = inflater.inflate(R.layout.app_page, this);
		pool = ForegroundThreadPool.getInstance();
		initView(v);
	}

	private void initView(View root) {
		mSqlLiteHelp = SqlLiteHelp.getInstance(mContext);
		hoverImage = (FocusImageView) findViewById(R.id.app_page_hover);
		appGridView = (GridView) root.findViewById(R.id.app_item_gridview);
		RelativeLayout.LayoutParams appGridViewPa = (RelativeLayout.LayoutParams) appGridView
				.getLayoutParams();

		// Sizes are design units scaled to the screen by MeasureUtil; the grid is shifted 32 units
		// to the left.
		appGridViewPa.topMargin = (int) MeasureUtil.getHeightSize(70.0f);
		appGridViewPa.height = (int) MeasureUtil.getHeightSize(845.0f);

		appGridViewPa.width = (int) MeasureUtil.getWidthSize(1807.0f);
		appGridViewPa.leftMargin = (int) -MeasureUtil.getWidthSize(32.0f);

		appGridView.setLayoutParams(appGridViewPa);

		// Negative spacing makes cells overlap by 150 units horizontally and 50 vertically.
		appGridView.setHorizontalSpacing((int) -MeasureUtil.getWidthSize(150));
		appGridView.setVerticalSpacing((int) -MeasureUtil.getHeightSize(50));
		
		// A transparent selector hides the platform highlight; hoverImage marks the selection
		// instead.
		appGridView.setSelector(new ColorDrawable(0));

		// gridViewOnKey sees key events first and handles paging, the center key and the menu key.
		appGridView.setOnKeyListener(gridViewOnKey);

		prePageImage = (RobustImageView) root.findViewById(R.id.app_pre_page);
		nextPageImage = (RobustImageView) root.findViewById(R.id.app_next_page);
		sysAppImage = (RobustImageView) root.findViewById(R.id.app_sys_app);

		RelativeLayout.LayoutParams sysAppImagePa = (RelativeLayout.LayoutParams) sysAppImage
				.getLayoutParams();

		sysAppImagePa.height = (int) MeasureUtil.getHeightSize(219.0f);
		sysAppImagePa.width = (int) MeasureUtil.getWidthSize(274.0f);
		sysAppImage.setLayoutParams(sysAppImagePa);
		sysAppImage.setOnClickListener(this);

		toolImage = (RobustImageView) root.findViewById(R.id.app_tool);
		RelativeLayout.LayoutParams toolImagePa = (RelativeLayout.LayoutParams) toolImage
				.getLayoutParams();
		toolImagePa.height = (int) MeasureUtil.getHeightSize(219.0f);
		toolImagePa.width = (int) MeasureUtil.getWidthSize(274.0f);
		toolImage.setLayoutParams(toolImagePa);
		toolImage.setOnClickListener(this);

		updateLayout = (LoadRelativeLayout) root.findViewById(R.id.app_update);
		RelativeLayout.LayoutParams updateLayoutPa = (RelativeLayout.LayoutParams) updateLayout
				.getLayoutParams();
		updateLayoutPa.height = (int) MeasureUtil.getHeightSize(219.0f);
		updateLayoutPa.width = (int) MeasureUtil.getWidthSize(274.0f);
		updateLayout.setLayoutParams(updateLayoutPa);
		updateLayout.setOnClickListener(this);

		updateNumberText = (LoadTextView) root.findViewById(R.id.app_update_number);

		updateLayout.setFocusable(true);
		sysAppImage.setFocusable(true);
		toolImage.setFocusable(true);
		appGridView.setFocusable(true);
		updateLayout.setFocusableInTouchMode(true);
		sysAppImage.setFocusableInTouchMode(true);
		toolImage.setFocusableInTouchMode(true);
		appGridView.setFocusableInTouchMode(true);
		// Sets an explicit focus path among the side tiles and into the grid.
		initNextFocus();

		updateLayout.setOnFocusChangeListener(this);
		sysAppImage.setOnFocusChangeListener(this);
		toolImage.setOnFocusChangeListener(this);
		updateLayout.setOnClickListener(this);
		sysAppImage.setOnClickListener(this);
		toolImage.setOnClickListener(this);
		appGridView.setOnItemSelectedListener(this);
		appGridView.setOnFocusChangeListener(this);
		appGridView.setOnItemClickListener(gridItemClick);
		appGridView.requestFocus();

		// Package scanning runs off the UI thread; commitApp ends by starting the recommendation
		// fetch that posts InitData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				commitApp();
			}
		}).start();
	}

	/**
	 * Returns early when the package is already in allPageApkList, unless it matches the current
	 * recommendation, so an installed recommended app is added as an ordinary entry. Otherwise it
	 * builds an entry from PackageManager, appends it to noApkList and rebuilds the grid; sortInfo
	 * itself refills noApkList from a fresh launcher query.
	 */
	public void addApkInfo(String pkgName, boolean isApp) {
		for (int i = 0; i < allPageApkList.size(); i++) {
			if (pkgName.equals(allPageApkList.get(i).mPackage)
					&& (recInfo == null || !pkgName.equals(recInfo.mPackage)))
				return;
		}

		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
			LocalAppInfo apkInfo = new LocalAppInfo();
			apkInfo.name = info.loadLabel(pm).toString();
			apkInfo.mPackage = info.packageName;
			apkInfo.iconBitmap = drawableToBitmap(info.loadIcon(pm));
			PackageInfo pgInfo;
			// Missing package info leaves both version fields as empty strings rather than
			// dropping the entry.
			try {
				pgInfo = pm.getPackageInfo(apkInfo.mPackage, 0);
				apkInfo.versionCode = pgInfo.versionCode + "";
				apkInfo.versionName = pgInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				apkInfo.versionCode = "";
				apkInfo.versionName = "";
				e.printStackTrace();
			}
			noApkList.add(apkInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		List<LocalAppInfo> sublis = sortInfo(topApkList, noApkList);
		adapter = new MyGridAdapter(mContext, sublis);
		// Clearing previousView makes the next grid focus frame cell 0 rather than a row chosen
		// from a side tile.
		previousView = null;
		appGridView.setAdapter(adapter);
	}

	/**
	 * Finds the removed package in allPageApkList and takes it out of topApkList, also deleting
	 * its database row, or else out of noApkList. It then rebuilds the grid, keeps pos on an
	 * existing cell, refocuses and reports the pinned list. Any exception is swallowed.
	 */
	public void minusApkInfo(String pkgName, boolean isApp) {
		try {
			for (int i = 0; i < allPageApkList.size(); i++) {
				if (pkgName.equals(allPageApkList.get(i).mPackage)) {
					LocalAppInfo apkInfo = allPageApkList.get(i);
					if (topApkList.contains(apkInfo)) {
						topApkList.remove(apkInfo);
						mSqlLiteHelp.deleleLocal(apkInfo.mPackage);
					} else {
						noApkList.remove(apkInfo);
					}
					break;
				}
			}

			List<LocalAppInfo> sublis = sortInfo(topApkList, noApkList);
			adapter = new MyGridAdapter(mContext, sublis);
			previousView = null;
			appGridView.setAdapter(adapter);

			// pos equal to the new slice size means the selected cell vanished: with 7 entries
			// left and pos 7, pos becomes 6. An empty later page moves to the previous page and
			// selects its last cell, 14.
			if (pos == sublis.size()) {
				if ((pos == 0) && (currentPage > 0)) {
					pos = 14;
					currentPage--;
					sublis = sortInfo(topApkList, noApkList);
					adapter = new MyGridAdapter(mContext, sublis);
					appGridView.setAdapter(adapter);
				} else {
					if (pos > 0) {
						pos--;
					}
				}
			}

			// Skipped while a side tile holds focus (pos -1). The grid lays out children after
			// setAdapter, so a worker polls every 100 ms until children exist before sending
			// FIRSTFOCUS.
			if (pos >= 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (appGridView.getChildCount() == 0) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						mHandler.sendEmptyMessage(FIRSTFOCUS);
					}
				}).start();

			}
			// The pinned list goes to the outer handler wrapped in a one-element list under key
			// "app".
			Message msg = new Message();
			Bundle data = new Bundle();
			ArrayList list = new ArrayList();
			list.add(topApkList);
			data.putParcelableArrayList("app", list);

			msg.setData(data);
			msg.what = 0;
			mainHandler.sendMessage(msg);

		} catch (Exception e) {

		}
	}

	/**
	 * Last view the hover frame was placed on; onFocusChange uses it to choose the grid row when
	 * focus arrives from a side tile.
	 */
	private View previousView;
	/**
	 * Built in a field initializer, so it uses the looper of the thread that constructs the page;
	 * worker threads post here to update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			List<LocalAppInfo> sublis = null;
			switch (msg.what) {
			case InitData: {
				// Builds the first adapter once commitApp and getRecommApp have filled the lists.
				sublis = sortInfo(topApkList, noApkList);
				adapter = new MyGridAdapter(mContext, sublis);
				appGridView.setAdapter(adapter);
			}
				break;
			case FIRSTFOCUS: {

				// Focuses the grid, selects cell pos and jumps the hover frame there, using the
				// child's position plus the grid's offset and an inset of 18 by 5 units.
				if (appGridView != null) {

					appGridView.setFocusable(true);
					appGridView.requestFocus();
					appGridView.setSelected(true);
					// Clamps pos to the laid-out children: pos 14 with 9 children becomes 8.
					if (pos >= appGridView.getChildCount()) {
						pos = appGridView.getChildCount() - 1;
					}
					appGridView.setSelection(pos);
					View selectView = appGridView.getChildAt(pos);
					if (selectView != null) {
						float x = selectView.getX()
								+ appGridView.getX()
								+ (int) MeasureUtil
										.getWidthSize(18.0f);
						float y = selectView.getY()
								+ appGridView.getY()
								+ (int) MeasureUtil
										.getHeightSize(5.0f);
						TranslateAnimation ani = new TranslateAnimation(x, x,
								y, y);
						ani.setFillAfter(true);
						ani.setDuration(ANITIME);
						hoverImage.startAnimation(ani);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// For a side tile the frame sits 22 units up and left of it and pos becomes -1. For the
		// grid it frames cell 5 when focus came from the system-apps tile, cell 10 from the tools
		// tile, otherwise cell 0, i.e. the first cell of row 2, row 3 or row 1.
		if (hasFocus) {
			if (v != null && hoverImage != null) {
				ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
				float x = v.getX()
						- (int) MeasureUtil.getWidthSize(22);
				float y = v.getY()
						- (int) MeasureUtil.getHeightSize(22);

				if (v == updateLayout || v == sysAppImage || v == toolImage) {
					hoverImage.setImageResource(R.drawable.app_gridview_hover);
					appGridView.setSelection(-1);
					this.pos = -1;
					
				} else if (v == appGridView) {
					hoverImage.setImageResource(R.drawable.app_gridview_hover);
					appGridView.setSelection(-1);
					// A local variable, so the field pos is not changed here.
					int pos = 0;
					if (previousView == sysAppImage) {
						pos = 5;
					} else if (previousView == toolImage) {
						pos = 10;
					}
					
					v = appGridView.getChildAt(pos);
					appGridView.setSelection(pos);
					
					// Without a child at that index, for example fewer than 6 entries when
					// arriving from the system-apps tile, the frame is not moved or shown.
					if (v == null)
						return;
					
					float x1 = v.getX();
					x = ((View) v.getParent()).getX() + x1
							+ (int) MeasureUtil.getWidthSize(18.0f);
					float y1 = v.getY();
					y = ((View) v.getParent()).getY() + y1
							+ (int) MeasureUtil.getHeightSize(5.0f);
				}
				// The frame is sized 317 by 260 units, its X and Y are zeroed, and
				// Utils.focusMove_ex gets the same start and end point and size.
				params.width = (int) MeasureUtil.getWidthSize(317.0f);
				params.height = (int) MeasureUtil.getHeightSize(260.0f);
				hoverImage.setLayoutParams(params);
				hoverImage.setX(0);
				hoverImage.setY(0);

				Utils.focusMove_ex(x, y, x, y, params.width, params.height,
						params.width, params.height, hoverImage, 0, 150);
				hoverImage.setVisibility(View.VISIBLE);
				// For the grid this stores the framed cell, not the grid itself.
				previousView = v;
				return;
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		final int action = event.getAction();

		if (action == KeyEvent.ACTION_DOWN) {
			final int keyCode = event.getKeyCode();
			switch (keyCode) {

			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void smoothScrollBy(int dx, int dy) {

	}

	/**
	 * Maps the clicked cell to currentPage * 15 + position. Index 0 with a recommendation opens
	 * DetailActivity with its url and package; any other entry is started from its launch intent,
	 * and any exception from startActivity is ignored.
	 */
	private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int index = (currentPage * GRIDVIEW_COLUMNS * 3) + position;
			if (index < allPageApkList
					.size()) {
				LocalAppInfo apkInfo = allPageApkList.get(index);
				if (apkInfo != null) {
					if (index == 0 && recInfo != null) {
						Intent intent = new Intent(mContext,
								DetailActivity.class);
						intent.putExtra("url", recInfo.url);
						intent.putExtra("pkg", recInfo.mPackage);
						mContext.startActivity(intent);
					} else {
						Intent intent = mContext.getPackageManager()
								.getLaunchIntentForPackage(apkInfo.mPackage);
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
						}
					}
				}
			}
		}

	};

	/**
	 * Used by the system-apps dialog, whose grid carries an Integer page tag; the index is tag *
	 * 12 + position, so tag 1 and position 2 give sysApkList index 14.
	 */
	private AdapterView.OnItemClickListener SysItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String pkg = sysApkList.get(
					(Integer) parent.getTag() * 4 * 3 + position).mPackage;
			Intent intent = mContext.getPackageManager()
					.getLaunchIntentForPackage(pkg);
			try {
				mContext.startActivity(intent);
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Attached only to menus for entries with the update badge (mIconType 1); it records an
	 * analytics event and opens UpdateManagerActivity.
	 */
	private DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MobclickAgent.onEvent(mContext, "5_Function",
					"更新");
			Intent intent = new Intent(mContext, UpdateManagerActivity.class);
			mContext.startActivity(intent);
		}

	};

	/**
	 * Finds the app through the field pos, not the grid's selection, at currentPage * 15 + pos. A
	 * non-empty package opens the system uninstall screen through ACTION_DELETE with a package:
	 * URI. An out-of-range index throws inside the try, which only prints the trace.
	 */
	private DialogInterface.OnClickListener uninstallClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (appGridView != null) {
				try {
					LocalAppInfo info = allPageApkList.get(currentPage
							* GRIDVIEW_COLUMNS * 3 + pos);
					if (!info.mPackage.equals("")) {
						Uri packageURI = Uri.parse("package:" + info.mPackage);
						Intent uninstallIntent;
						uninstallIntent = new Intent(
								Intent.ACTION_DELETE, packageURI);
						mContext.startActivity(uninstallIntent);
					}

				} catch (Exception e) {
				    e.printStackTrace();
				}

			}

			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
		}

	};

	/**
	 * Pins the grid's selected entry. An entry already pinned only produces a toast; otherwise it
	 * moves from noApkList to topApkList and gets the pinned badge 3, unless it carries the update
	 * badge 1. The package is written to the local table, the grid is rebuilt, and the outer
	 * handler is told.
	 */
	private DialogInterface.OnClickListener addCommonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (appGridView != null) {
				try {
					int currentPos = appGridView.getSelectedItemPosition();

					LocalAppInfo selectInfo = allPageApkList.get(currentPage
							* GRIDVIEW_COLUMNS * 3 + currentPos);

					boolean isAdd = false;
					for (int i = 0; i < topApkList.size(); i++) {
						if (selectInfo.equals(topApkList.get(i))) {
							isAdd = true;
							Toast.makeText(mContext, "此应用已添加", Toast.LENGTH_LONG)
									.show();
						}
					}

					if (!isAdd) {
						if (selectInfo.mIconType != 1) {
							selectInfo.mIconType = 3;
						}
						topApkList.add(selectInfo);
						noApkList.remove(selectInfo);
					}
					mSqlLiteHelp.insertLocal(selectInfo.mPackage);

					previousView = null;
					List<LocalAppInfo> subLis = sortInfo(topApkList, noApkList);
					adapter = new MyGridAdapter(mContext, subLis);
					appGridView.setAdapter(adapter);

					// FIRSTFOCUS reads getChildAt, which is empty until the new adapter has been
					// laid out, hence the 200 ms delay.
					mHandler.sendEmptyMessageDelayed(FIRSTFOCUS, 200);

					Message msg = new Message();
					Bundle data = new Bundle();
					ArrayList list = new ArrayList();
					list.add(topApkList);
					data.putParcelableArrayList("app", list);

					msg.setData(data);
					msg.what = 0;
					mainHandler.sendMessage(msg);
					

				} catch (Exception e) {

				}
			}

			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
		}
	};

	/**
	 * Unpins the selected entry, and acts only on page 0. It reads allPageApkList at the grid
	 * position directly, so a recommendation at index 0 is counted in. It resets the badge to 0,
	 * deletes the database row and returns the entry to noApkList before rebuilding.
	 */
	private DialogInterface.OnClickListener cancelCommonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (appGridView != null) {
				try {
					int currentPos = appGridView.getSelectedItemPosition();
					if (currentPage == 0) {
						{
							LocalAppInfo selectInfo = allPageApkList
									.get(currentPos);
							topApkList.remove(selectInfo);
							selectInfo.mIconType = 0;
							mSqlLiteHelp.deleleLocal(selectInfo.mPackage);
							noApkList.add(selectInfo);
						}

						previousView = null;
						List<LocalAppInfo> subLis = sortInfo(topApkList,
								noApkList);
						adapter = new MyGridAdapter(mContext, subLis);
						appGridView.setAdapter(adapter);

						mHandler.sendEmptyMessageDelayed(FIRSTFOCUS, 200);

						Message msg = new Message();
						Bundle data = new Bundle();
						ArrayList list = new ArrayList();
						list.add(topApkList);
						data.putParcelableArrayList("app", list);

						msg.setData(data);
						msg.what = 0;
						mainHandler.sendMessage(msg);
					}

				} catch (Exception e) {

				}
			}

			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
		}
	};

	/**
	 * Handles key-downs on the grid. UP in the top row (0 to 4) of a later page loads the previous
	 * page and targets the same column in the bottom row; DOWN in the bottom row (10 to 14) loads
	 * the next page and targets the same column in the top row, or is consumed when no further
	 * page exists. When bChange is set, pos takes the target cell and FIRSTFOCUS applies it.
	 */
	private View.OnKeyListener gridViewOnKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean bChange = false;
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			int curPos = appGridView.getSelectedItemPosition();

			params.width = (int) MeasureUtil
					.getWidthSize(321.0f);
			params.height = (int) MeasureUtil
					.getHeightSize(266.0f);

			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
				if (curPos < 5) {
					if (currentPage > 0) {
						currentPage--;

						List<LocalAppInfo> sublis = sortInfo(topApkList,
								noApkList);
						adapter = new MyGridAdapter(mContext, sublis);
						appGridView.setAdapter(adapter);
						curPos += 10;

						bChange = true;
					}

				}
			} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				if (curPos > 9) {
					if (((currentPage + 1) * GRIDVIEW_COLUMNS * 3) < allPageApkList
							.size()) {
						currentPage++;

						List<LocalAppInfo> sublis = sortInfo(topApkList,
								noApkList);
						adapter = new MyGridAdapter(mContext, sublis);
						appGridView.setAdapter(adapter);  
						bChange = true;

						curPos -= 10;

					} else {
						return true;
					}
				} else if (curPos >= (allPageApkList.size() / GRIDVIEW_COLUMNS
						- currentPage * 3) * GRIDVIEW_COLUMNS) {
					return true;
				}
			} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				// RIGHT on a last-column cell (4, 9, 14) or on the last child hands the event to
				// the host listener; its result is ignored and the method goes on to return false.
				if (curPos == 4 || curPos == 9 || curPos == 14
						|| curPos == appGridView.getChildCount() - 1) {
					rightOnkeyKeyListener.onKey(v, keyCode, event);
				}
			} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
				// Same launch rule as gridItemClick, applied to the selected cell.
				int position = curPos
						+ (currentPage * GRIDVIEW_COLUMNS * 3);
				if (position < allPageApkList.size()) {
					LocalAppInfo apkInfo = allPageApkList.get(position);
					if (apkInfo != null) {
						if (position == 0 && recInfo != null) {
							Intent intent = new Intent(mContext,
									DetailActivity.class);
							intent.putExtra("url", recInfo.url);
							intent.putExtra("pkg", recInfo.mPackage);
							mContext.startActivity(intent);
						} else {
							Intent intent = mContext.getPackageManager()
									.getLaunchIntentForPackage(apkInfo.mPackage);
							try {
								mContext.startActivity(intent);
							} catch (Exception e) {
							}
						}
					}
				}
			} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_MENU)) {

				// No menu when nothing is selected or on the recommendation. An entry counts as
				// pinned when its index falls inside topApkList, shifted by one when the
				// recommendation takes index 0: with a recommendation and 3 pinned apps, indices 1
				// to 3 are pinned. Pinned entries get an unpin action, the others a pin action,
				// and both get uninstall.
				if (curPos < 0) {
					return false;
				}
				int position = curPos
						+ (currentPage * GRIDVIEW_COLUMNS * 3);
				LocalAppInfo selectInfo = null;
				if (recInfo != null) {
					if (position == 0) {
						return false;
					}

					if (topApkList.size() + 1 > position) { // 这是你选中项大于的条件，且在已选列表里
						selectInfo = allPageApkList.get(position); // 所以选中项为已选项，对这个项的处里
					}

				} else {
					if (topApkList.size() > position) { // 这是你选中项大于的条件，且在已选列表里
						selectInfo = allPageApkList.get(position); // 所以选中项为已选项，对这个项的处里
					}
				}

				// Entries with badge 1 get the update button in the menu.
				Boolean isUpdate = allPageApkList.get(position).mIconType == 1 ? true
						: false;
				if (selectInfo != null) { // 列表中的项为已选项，弹出删除的对话框

					menuDialog = new MyAlertDialog_AppMenu(mContext, false,
							isUpdate);
					menuDialog
							.setPositiveButton(cancelCommonClickListener);
				}

				else { // 列表中的项长度位超过已选列表中的长度，所以为常用项。增加到已选列表中去
					menuDialog = new MyAlertDialog_AppMenu(mContext, true,
							isUpdate);
					menuDialog.setPositiveButton(addCommonClickListener);

				}

				menuDialog.setNegativeButton(uninstallClickListener);

				menuDialog.show();
				// Window size is set on the shown dialog: 654 units wide with the update button,
				// 457 without, 281 high.
				WindowManager.LayoutParams lp1 = menuDialog.getWindow()
						.getAttributes();

				if (isUpdate) {
					lp1.width = (int) MeasureUtil.getWidthSize(654);
					menuDialog.setUpdateButton(updateClickListener);
				} else {
					lp1.width = (int) MeasureUtil.getWidthSize(457);
				}
				lp1.height = (int) MeasureUtil.getHeightSize(281);
				menuDialog.getWindow().setAttributes(lp1);

				return true;

			}

			// A page change replaced the adapter, so the target cell is applied through FIRSTFOCUS
			// once children exist.
			if (bChange) {
				pos = curPos;
				mHandler.sendEmptyMessage(FIRSTFOCUS);
				return true;
			}
			return false;
		}

	};

	/**
	 * Rebuilds allPageApkList in order: the recommendation, then upto from last to first, then
	 * freshly queried unpinned user apps, oldest APK first. Downto is cleared and refilled from
	 * PackageManager. It also shows or hides the page arrows and returns the current page's slice
	 * of up to 15 entries.
	 */
	public List<LocalAppInfo> sortInfo(List<LocalAppInfo> upto,
			List<LocalAppInfo> Downto) {
		allPageApkList.clear();

		// A recommendation is shown only while 10 or fewer user apps are known.
		if ((recApkList.size() > 0)
				&& (topApkList.size() + noApkList.size() <= 10)) {
			for (int i = 0; i < recApkList.size(); i++) {
				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage(recApkList.get(i).mPackage);
				// A null launch intent means the package has no launcher activity here, so the
				// first such recommended package becomes recInfo; if none qualifies, recInfo keeps
				// its earlier value.
				if (intent == null) {
					recInfo = recApkList.get(i);
					break;
				}
			}

			if (recInfo != null) {
				// Badge 2 makes the adapter draw the recommendation marker.
				recInfo.mIconType = 2;
				allPageApkList.add(recInfo);
			}

		} else {
			// Clearing recInfo turns index 0 back into an ordinary app for clicks and menus.
			recInfo = null;
		}

		{
			for (int i = (upto.size() - 1); i >= 0; i--) {
				allPageApkList.add(upto.get(i));
			}
			
			// Packages in the local table are skipped here because they belong to topApkList.
			ArrayList<String> localList = mSqlLiteHelp.queryLocal();
			PackageManager pm = mContext.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0); // 查询常用应用
			Downto.clear();

			for (ResolveInfo reInfo : appList) {
				LocalAppInfo info = new LocalAppInfo();
				info.mPackage = reInfo.activityInfo.packageName; // 获取该应用程序的包名
				if (!info.mPackage.equals(mContext.getPackageName()))
				{
					if (!localList.contains(info.mPackage)) {

						PackageInfo pgInfo = null;
						try {
							pgInfo = pm.getPackageInfo(info.mPackage, 0);
						} catch (PackageManager.NameNotFoundException e) {

							e.printStackTrace();
						}
						if (pgInfo != null) {
							info.iconBitmap = drawableToBitmap(reInfo
									.loadIcon(pm));

							// Only apps without FLAG_SYSTEM go to Downto; entries built here carry
							// package, icon, label and date.
							if ((pgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
								info.name = pgInfo.applicationInfo.loadLabel(pm)
										.toString();

								String dir = reInfo.activityInfo.applicationInfo.sourceDir;
								// The APK file's last-modified time is the sort key.
								info.date = new File(dir).lastModified();
								Downto.add(info);
							}
						}
					}
				}
			}
		}

		if (Downto.size() > 0) {
			Collections.sort(Downto, new Comparator<LocalAppInfo>() {

				@Override
				public int compare(LocalAppInfo lhs, LocalAppInfo rhs) {
					// Newest first: dates 30, 10, 20 sort to 30, 20, 10.
					return lhs.date > rhs.date ? -1 : (lhs.date < rhs.date ? 1 : 0);
				}

			});
		}

		// Walking backwards appends oldest first, so 30, 20, 10 is appended as 10, 20, 30.
		for (int i = Downto.size() - 1; i >= 0; i--) {
			allPageApkList.add(Downto.get(i));
		}

		// The next arrow shows when entries remain past this page: 16 entries on page 0 exceed 15,
		// so it is visible.
		if (allPageApkList.size() > ((currentPage + 1) * GRIDVIEW_COLUMNS * 3)) {
			nextPageImage.setVisibility(View.VISIBLE);
		} else {
			nextPageImage.setVisibility(View.GONE);
		}

		if (currentPage > 0) {
			prePageImage.setVisibility(View.VISIBLE);
		} else {
			prePageImage.setVisibility(View.GONE);
		}
		// Page 1 of 22 entries copies indices 15 to 21. The copy matters because the next sortInfo
		// clears allPageApkList, which would invalidate a plain subList view held by an adapter.
		List<LocalAppInfo> subLis = new ArrayList<LocalAppInfo>(
				allPageApkList.subList(
						currentPage * GRIDVIEW_COLUMNS * 3,
						(currentPage + 1) * GRIDVIEW_COLUMNS * 3 > allPageApkList
								.size() ? allPageApkList.size()
								: (currentPage + 1) * GRIDVIEW_COLUMNS * 3));
		return subLis;
	}

	/**
	 * 获取推荐表单
	 */
	private void getRecommApp() {
		// Runs on a worker thread and only while 10 or fewer user apps are known. On HTTP 200 it
		// replaces recApkList with one entry per element of app_list: package, name, detail url
		// and an icon loaded through BitmapManager. A network error leaves the list unchanged; a
		// JSON error midway keeps only the entries parsed so far.
		if (topApkList.size() + noApkList.size() <= 10) {
			try {
				HttpGet httpRequest = new HttpGet(
						"http://api.appstore.example/"
								+ "api/my_app_recommend/interface?channel="
								+ Constant.CHANNEL);
				httpRequest.addHeader("User-Agent", "SampleStore");

				HttpClient httpCLient = new DefaultHttpClient();
				HttpResponse httpResponse = httpCLient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());

					JSONObject jb = new JSONObject(strResult);
					JSONArray recommendArray = jb.getJSONArray("app_list");
					recApkList.clear();
					for (int i = 0; i < recommendArray.length(); i++) {
						JSONObject recommendObj = (JSONObject) recommendArray
								.get(i);
						LocalAppInfo appInfo = new LocalAppInfo();
						appInfo.mPackage = recommendObj
								.getString("app_package");
						appInfo.name = recommendObj.getString("app_name");
						appInfo.url = recommendObj.getString("app_detail");
						appInfo.iconBitmap = BitmapManager.getInstance()
								.getLoadBitmap(mContext,
										recommendObj.getString("app_icon"));
						recApkList.add(appInfo);
					}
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
	}

	/**
	 * A BitmapDrawable yields its own bitmap; any other drawable is drawn into a new ARGB_8888
	 * bitmap of its intrinsic size. Each side is at least 1 px, because drawables without
	 * intrinsic size report -1 and createBitmap rejects sizes below 1.
	 */
	private static Bitmap drawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = Math.max(d.getIntrinsicWidth(), 1);
		int h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}

	/**
	 * Runs on the worker thread from initView. It sorts launcher activities by label, skips this
	 * app and entries without package info, and files the rest under sysApkList (system flag),
	 * apkList (package in the local table, badge 3) or noApkList. A package found in the
	 * application's update list gets badge 1 first, which a pinned app then loses to 3.
	 */
	private void commitApp() {
		final ArrayList<String> localList = mSqlLiteHelp.queryLocal();
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				32);

		List<LocalAppInfo> apkList = new ArrayList<LocalAppInfo>();
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo reInfo : resolveInfos) {
			LocalAppInfo apkInfo = new LocalAppInfo();
			apkInfo.mPackage = reInfo.activityInfo.packageName;
			if (!apkInfo.mPackage.equals(mContext.getPackageName())) {
				{
					PackageInfo pgInfo = null;
					try {
						pgInfo = pm.getPackageInfo(apkInfo.mPackage, 0);
						apkInfo.name = pgInfo.applicationInfo.loadLabel(pm)
								.toString();

						apkInfo.versionCode = pgInfo.versionCode + "";
						apkInfo.versionName = pgInfo.versionName;
						if (TeldenexStoreApplication.updateInfoList != null) {
							for (int i = 0; i < TeldenexStoreApplication.updateInfoList
									.size(); i++) {
								if (TeldenexStoreApplication.updateInfoList.get(i)
										.getPackageName()
										.equals(apkInfo.mPackage)) {
									apkInfo.mIconType = 1;
								}
							}
						}

					} catch (PackageManager.NameNotFoundException e) {
						apkInfo.versionCode = "";
						apkInfo.versionName = "";
						e.printStackTrace();
					}

					{
						if (pgInfo != null) {
							apkInfo.iconBitmap = drawableToBitmap(reInfo
									.loadIcon(pm));
							if ((pgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
								sysApkList.add(apkInfo);
							} else {
								if (localList.contains(apkInfo.mPackage)) {
									apkInfo.mIconType = 3;
									apkList.add(apkInfo);
								} else {
									{
										noApkList.add(apkInfo);
									}
								}
							}
						}
					}

				}
			}
		}

		// Pinned apps are ordered as the database returns them, not by label; a stored package
		// with no launcher entry is left out.
		for (int i = 0; i < localList.size(); i++) {
			for (int j = 0; j < apkList.size(); j++) {
				if (localList.get(i).equals(apkList.get(j).mPackage)) {
					topApkList.add(apkList.get(j));
				}
			}
		}

		// The first adapter is built only after the recommendation request finishes, through
		// InitData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getRecommApp();
				mHandler.sendEmptyMessage(InitData);
			}
		}).start();

		Message msg = new Message();
		Bundle data = new Bundle();
		ArrayList list = new ArrayList();
		list.add(topApkList);
		data.putParcelableArrayList("app", list);

		msg.setData(data);
		msg.what = 0;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Adapter over one page slice; every rebuild creates a new instance.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private List<LocalAppInfo> apkList;
		private int height = (int) MeasureUtil
				.getHeightSize(276.0f);
		private int width = (int) MeasureUtil
				.getWidthSize(355.0f);
		Context mContext = null;

		public MyGridAdapter(Context context, List<LocalAppInfo> list) {
			this.mContext = context;
			apkList = list;
		}

		@Override
		public int getCount() {
			return apkList.size();
		}

		@Override
		public Object getItem(int position) {
			return apkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = (View) LayoutInflater.from(mContext).inflate(
						R.layout.localapp_grid_item, null);
				convertView.setId(position);
			} else {
				// A recycled cell whose id already equals the position is returned without binding
				// again; the id set from the position is how a cell records the slot it shows.
				if (convertView.getId() == position) {
					return convertView;
				}
				convertView.setId(position);
			}

			LocalAppInfo apkInfo = apkList.get(position);
			View view = (View) convertView
					.findViewById(R.id.local_grid_item_flag);
			RelativeLayout.LayoutParams viewPa = (RelativeLayout.LayoutParams) view
					.getLayoutParams();

			viewPa.width = (int) MeasureUtil.getWidthSize(70.0f);
			viewPa.height = (int) MeasureUtil.getHeightSize(70.0f);
			viewPa.rightMargin = (int) MeasureUtil.getWidthSize(38.0f);
			viewPa.topMargin = (int) MeasureUtil.getHeightSize(30.0f);
			view.setLayoutParams(viewPa);
			view.setVisibility(View.VISIBLE);

			// Badge codes: 2 recommendation, 1 update, 3 pinned; any other value hides the marker.
			if (apkInfo.mIconType == 2) {
				view.setBackgroundResource(R.drawable.app_icon_recom);
			} else if (apkInfo.mIconType == 1) {
				view.setBackgroundResource(R.drawable.app_icon_update);
			} else if (apkInfo.mIconType == 3) {
				view.setBackgroundResource(R.drawable.app_icon_top);
			} else {
				view.setVisibility(View.GONE);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.local_grid_item_icon);
			RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image
					.getLayoutParams();

			imagePa.width = (int) MeasureUtil.getWidthSize(140.0f);
			imagePa.height = (int) MeasureUtil.getHeightSize(140.0f);
			imagePa.topMargin = (int) MeasureUtil.getHeightSize(46.0f);
			image.setLayoutParams(imagePa);
			image.setImageBitmap(apkInfo.iconBitmap);

			MarqueeTextView nameText = (MarqueeTextView) convertView
					.findViewById(R.id.local_grid_item_name);
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText
					.getLayoutParams();
			nameText.setText(apkInfo.name);
			nameText.setTextSize(21.0f);

			nameTextPa.width = (int) MeasureUtil.getWidthSize(200.0f);
			nameTextPa.topMargin = (int) MeasureUtil.getHeightSize(10.0f);
			nameText.setLayoutParams(nameTextPa);
			// Each cell is 355 by 276 units.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,
					height);
			convertView.setFocusable(true);
			convertView.setLayoutParams(pa);
			return convertView;
		}
	}

	/**
	 * Shows the number of entries in the application's update list.
	 */
	public void resetUpdateNumber() {
		if (null != updateNumberText)
			updateNumberText.setText(TeldenexStoreApplication.updateInfoList.size()
					+ "");
	}


	@Override
	public void initFocus(final boolean isup) {

	}

	public void initNextFocus() {
		// Side tiles form a vertical chain, update to system apps to tools, each pointing right
		// into the grid. DOWN from tools points at itself, so focus stays there, and UP from the
		// update tile or the grid goes to main_top_type_app.
		updateLayout.setNextFocusDownId(sysAppImage.getId());
		updateLayout.setNextFocusUpId(R.id.main_top_type_app);
		updateLayout.setNextFocusRightId(appGridView.getId());

		sysAppImage.setNextFocusDownId(toolImage.getId());
		sysAppImage.setNextFocusUpId(updateLayout.getId());
		sysAppImage.setNextFocusRightId(appGridView.getId());

		toolImage.setNextFocusUpId(sysAppImage.getId());
		toolImage.setNextFocusRightId(appGridView.getId());

		toolImage.setNextFocusDownId(toolImage.getId());

		appGridView.setNextFocusUpId(R.id.main_top_type_app);
	}

	@Override
	public void dismissHover() {
		// Also clears previousView, so the next grid focus frames cell 0.
		if (hoverImage != null) {
			hoverImage.clearAnimation();
			hoverImage.setVisibility(View.GONE);
			previousView = null;

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Jumps the hover frame to the selected cell and records it in the frame's before-fields,
		// in previousView and in pos, which FIRSTFOCUS and the uninstall action read.
		if (view != null) {
			float x = view.getX()
					+ parent.getX()
					+ (int) MeasureUtil.getWidthSize(18.0f);
			float y = view.getY()
					+ parent.getY()
					+ (int) MeasureUtil.getHeightSize(5.0f);
			TranslateAnimation ani = new TranslateAnimation(x, x, y, y);
			ani.setFillAfter(true);
			ani.setDuration(ANITIME);
			hoverImage.startAnimation(ani);
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(view);
			previousView = view;
			pos = position;

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void reset() {

	}

	@Override
	public void showFocus() {
		// Swaps the hover drawable; dismissFocus below makes it transparent without hiding the
		// view.
		if (hoverImage != null)
			hoverImage.setImageResource(R.drawable.local_icon_hover);
	}

	@Override
	public void dismissFocus() {
		if (hoverImage != null)
			hoverImage.setImageResource(R.drawable.transparent);
	}

	@Override
	public void onClick(View v) {
		// Update tile records an analytics event and opens UpdateManagerActivity. The system-apps
		// tile opens a 1236 by 898 unit dialog over sysApkList that launches through
		// SysItemClickListener. The tools tile opens the tools dialog.
		switch (v.getId()) {
		case R.id.app_update:
			MobclickAgent.onEvent(mContext, "5_Function","更新");
			Intent intent = new Intent(mContext, UpdateManagerActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.app_sys_app:
			MyAlertDialog_AddSys sysDialog = new MyAlertDialog_AddSys(
					mContext, sysApkList, SysItemClickListener);
			sysDialog.show();
			WindowManager.LayoutParams lp1 = sysDialog.getWindow()
					.getAttributes();
			lp1.width = (int) MeasureUtil.getWidthSize(1236);
			lp1.height = (int) MeasureUtil.getHeightSize(898);
			sysDialog.getWindow().setAttributes(lp1);
			break;
		case R.id.app_tool:
			MyAlertDialog_Tools alertDialog_Tools = new MyAlertDialog_Tools(
					mContext);
			alertDialog_Tools.show();
			break;
		default:
			break;
		}
	}

	public void setLeftOnkeyKeyListener(
			View.OnKeyListener leftOnkeyKeyListener) {
		// The host's key listener goes on the three side tiles, letting it move focus off the
		// page.
		updateLayout.setOnKeyListener(leftOnkeyKeyListener);
		sysAppImage.setOnKeyListener(leftOnkeyKeyListener);
		toolImage.setOnKeyListener(leftOnkeyKeyListener);
		
	}

	public void setRightOnkeyKeyListener(
			View.OnKeyListener rightOnkeyKeyListener) {
		// Stored for gridViewOnKey, which calls it on a right move from a last-column cell.
		this.rightOnkeyKeyListener = rightOnkeyKeyListener;
	}

	@Override
	public void showBottomTip() {
		
	}

	@Override
	public void dismissBottomTip() {
		
	}

	@Override
	public void loading() {
		
	}

	@Override
	public View getDefaultView() {
		// Entering the page through the default, first or index view lands on the update tile.
		return updateLayout;
	}

	@Override
	public View getFirstView() {
		return updateLayout;  
	}

	@Override
	public View getIndexView() {
		return updateLayout;
	}

	@Override
	public View getLastView() {
		// Entering from the right targets cell 4, the end of the first row, or the last child when
		// fewer are laid out: 3 children give pos 2. FIRSTFOCUS then applies it.
		pos = 4;
		if (appGridView.getChildAt(pos) == null) {
			pos = appGridView.getChildCount() - 1;
		}
		mHandler.sendEmptyMessage(FIRSTFOCUS);
		return appGridView.getChildAt(pos);
	}

	@Override
	public void sendRecycleMsg() {
		
	}

	@Override
	public void sendInitMsg() {
		
	}

}
