/*
 * Lists the APK files found in a push directory, lets the user send one for installation or delete
 * one or all of them, and keeps that list current. onCreate builds the views, binds to
 * TuisongService and registers a receiver. Both a push callback and the install-complete broadcast
 * lead to refreshApkList, which rescans the directory into apkList, sorts it newest first and
 * notifies ApkListAdapter. apkList is the shared state: the adapter renders it by index, and the
 * delete paths remove from it and show or hide the list and the delete-all button. initViews must
 * run before any refresh, since a refresh uses the adapter and deleteLayout.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.push.OnPushListener;
import com.selmetra.appstore.service.TuisongService;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.LogUtil;
import unnamed.ScreenUtil;

public class RemoteListActivity extends Activity {

	private ListView listView;
	private LayoutInflater inflater;
	private LoadRelativeLayout deleteLayout;
	private LoadTextView deleteAllText;
	private LoadRelativeLayout deleteAllHover;

	/**
	 * Fetched on the first readApkInfo call and reused for every later file.
	 */
	private PackageManager packageManager = null;
	/**
	 * Created for the first file of the first scan that finds one, then reused to format each
	 * file's modification time.
	 */
	private SimpleDateFormat dateFormat = null;
	private ApkListAdapter adapter;

	/**
	 * Backing list for the adapter. The row click handlers index it by the positions captured in
	 * getView, so each change here is followed by notifyDataSetChanged.
	 */
	private ArrayList<ApkEntry> apkList = new ArrayList<ApkEntry>();

	/**
	 * Created on the main thread with the activity, so runnables posted to it run on that thread
	 * and may touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * On connect, registers pushListener with the service through its local binder. The cast
	 * succeeds only if the service returns a TuisongService.LocalBinder.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			TuisongService ts = ((TuisongService.LocalBinder) binder).getService();
			ts.registerPushListener(pushListener);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};

	private OnPushListener pushListener = new OnPushListener() {

		@Override
		public void onFinish(int packageId) {

		}

		@Override
		public void onStart(String PackageName, int packageId, int total) {

		}

		@Override
		public void onProgress(long size, long total) {

		}

		@Override
		public void onStop(String PackageName, int packageId) {

		}

		@Override
		public void onPush(String packageName, Map<String, String> datas, int ondisk) {
			// The rescan is posted to handler so that refreshApkList, which changes views and the
			// adapter's list, runs on the main thread whatever thread delivers the callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshApkList();
				}
			});
		}
	};

	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("teldenex.appstore.tuisong.install.complete")) {
				refreshApkList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_list);
		// initViews comes first because refreshApkList below sets deleteLayout's visibility and
		// notifies the adapter, both of which initViews creates.
		initViews();
		// The listener is attached only when onServiceConnected fires later, so pushes before that
		// do not trigger a rescan; the initial scan below covers files already present.
		bindPushService();
		refreshApkList();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("teldenex.appstore.tuisong.install.complete");
		this.registerReceiver(installReceiver, intentfilter);

		// Posted so the focus request runs after the view is attached and can take focus.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.requestFocus();
			}
		});
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Makes the delete-all button focusable again; the row click handlers turn its
		// focusability off.
		deleteLayout.setFocusable(true);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		inflater = null;
		super.onDestroy();
		// Pairs with registerReceiver and bindPushService in onCreate.
		unregisterReceiver(installReceiver);
		unbindService(serviceConnection);
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.remote_list);
		// 设置listview的尺寸与位置
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		// Sizes are design values passed through ScreenUtil scaling; this 1755 width matches the
		// row width set in getView.
		p.width = (int) ScreenUtil.scaleWidth(1755f);
		p.topMargin = (int) ScreenUtil.scaleHeight(52f);
		p.bottomMargin = (int) ScreenUtil.scaleHeight(14f);
		listView.setLayoutParams(p);
		listView.setItemsCanFocus(true);

		// 设置返回按钮
		RobustImageView imageBack = (RobustImageView) findViewById(R.id.remote_icon);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LoadTextView textBack = (LoadTextView) findViewById(R.id.remote_title_text);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置清空全部按钮
		deleteLayout = (LoadRelativeLayout) findViewById(R.id.activity_downoad_manager_delete_rel);
		deleteAllText = (LoadTextView) findViewById(R.id.activity_downoad_manager_delete_all);
		deleteAllHover = (LoadRelativeLayout) findViewById(R.id.remote_delete_all_hover);

		p = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();
		p.width = (int) ScreenUtil.scaleWidth(260f);
		p.height = (int) ScreenUtil.scaleHeight(120f);
		p.rightMargin = (int) ScreenUtil.scaleWidth(130f);
		p.topMargin = (int) ScreenUtil.scaleHeight(30f);
		// Left, right and up from the delete-all button point back to itself, so D-pad presses in
		// those directions keep focus there, and up from the list moves to it.
		deleteLayout.setNextFocusLeftId(deleteLayout.getId());
		deleteLayout.setNextFocusRightId(deleteLayout.getId());
		deleteLayout.setNextFocusUpId(deleteLayout.getId());
		listView.setNextFocusUpId(deleteLayout.getId());
		deleteLayout.setLayoutParams(p);
		deleteLayout.setBackgroundResource(R.drawable.download_manager_delete);
		ScreenUtil.setTextSizeScaled(deleteAllText, 24.0f);

		deleteLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					deleteLayout.setBackgroundResource(R.drawable.download_manager_intstall);
				} else {
					deleteLayout.setBackgroundResource(R.drawable.download_manager_delete);
				}
			}
		});

		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteAllApks clears the list but does not change visibility, so both views are
				// hidden here after it returns.
				deleteAllApks();
				deleteLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);

			}
		});

		// 设置listview适配器
		adapter = new ApkListAdapter();
		listView.setAdapter(adapter);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
	}

	private void bindPushService() {
		// Above API 23 the service is addressed by its action, limited to this app's package;
		// otherwise it is addressed by its class. Flags of 0 leave out BIND_AUTO_CREATE, so the
		// binding does not start the service itself, and onServiceConnected fires only while the
		// service exists.
		if (Build.VERSION.SDK_INT > 23){
			Intent intent = new Intent();
			intent.setAction("com.selmetra.appstore.service.Tuisong");
			intent.setPackage(this.getPackageName());
			bindService(intent, serviceConnection, 0);
		}else {
			Intent intent = new Intent(this, TuisongService.class);
			bindService(intent, serviceConnection, 0);
		}
	}

	private void refreshApkList() {
		// Each scan rebuilds the whole list from disk, so files added or removed outside this
		// screen show up after the next refresh.
		if (apkList.size() > 0)
			apkList.clear();

		// getPushDir creates the directory when it is missing, so a first scan finds it present
		// but empty.
		File dir = new File(getPushDir());
		if (dir.exists()) {
			// listFiles returns null if the path is not a readable directory, which is treated as
			// an empty list.
			File[] files = dir.listFiles();
			if (files == null) files = new File[0];
			for (File file : files) {
				// Only regular files become entries; subdirectories are skipped, and every file is
				// read as an APK whatever its name.
				if (file.isFile()) {
					ApkEntry entry = new ApkEntry();
					// readApkInfo fills icon, label and packageName only when the archive parses;
					// otherwise they stay null.
					readApkInfo(file.getAbsolutePath(), entry);
					entry.size = formatSize(file.length());
					if (dateFormat == null)
						dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					entry.uploadTime = dateFormat.format(file.lastModified());
					// The raw timestamp is kept for sorting; the formatted uploadTime is only for
					// display.
					entry.lastModified = file.lastModified();
					entry.filePath = file.getAbsolutePath();
					apkList.add(entry);
				}
			}
		}
		Collections.sort(apkList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareEntries((ApkEntry) lhs, (ApkEntry) rhs);
			}

			public int compareEntries(ApkEntry a, ApkEntry b) {
				// Newer first; the older of two answers 1, which the sort needs once it merges
				// runs (32 files or more).
				return a.lastModified > b.lastModified ? -1 : (a.lastModified < b.lastModified ? 1 : 0);
			}
		});
		// An empty list hides both the list and the delete-all button; a non-empty one shows them
		// again, undoing any hiding done by a delete.
		if (apkList.size() == 0) {
			deleteLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}else{
			deleteLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	public void sendApkBroadcast(String apkPath, String packageName) {
		// A null or empty path or package name sends nothing, so an entry whose archive did not
		// parse (null packageName) cannot be sent from the list.
		if (apkPath == null || apkPath.length() <= 0 || packageName == null || packageName.length() <= 0)
			return;
		Intent intent;
		// The action depends on MainActivity.isRunning. The path and package travel in an
		// ApkInfoItem under the "apk" extra.
		if (MainActivity.isRunning) {
			intent = new Intent("com.selmetra.appstore.download.compelet");
		}else {
			intent = new Intent("com.selmetra.appstore.download.tuisong");
		}
		final ApkInfoItem item = new ApkInfoItem();
		item.setFile(apkPath);
		item.setPackageName(packageName);
		intent.putExtra("apk", item);
		sendBroadcast(intent);
		// Records an analytics event for each broadcast sent.
		MobclickAgent.onEvent(this, "4_Push");
	}

	public void deleteApkAt(int position, String filePath) {
		if (filePath == null)
			return;
		File file = new File(filePath);
		// The entry is removed only if the file was actually deleted, so a failed delete leaves
		// the list unchanged. position must be the entry's current index in apkList.
		if (file.delete()) {
			apkList.remove(position);
			adapter.notifyDataSetChanged();
			// Removing the last entry hides the list and the delete-all button, the same state
			// refreshApkList sets for an empty directory.
			if(apkList.size()==0){
				deleteLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	public void deleteAllApks() {
		// Delete results are ignored, and the list is cleared even if some files remain on disk;
		// the next rescan would list those files again.
		for (int i = 0; i < apkList.size(); i++) {
			ApkEntry entry = apkList.get(i);
			if (entry.filePath != null) {
				File file = new File(entry.filePath);
				file.delete();
			}
		}
		apkList.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Returns result code 1 when no entries remain; when entries remain, the result is left as
		// it was.
		if (apkList.size() == 0)
			setResult(1);
		super.finish();
	}

	public void readApkInfo(String apkPath, ApkEntry entry) {
		if (packageManager == null) {
			packageManager = getPackageManager();
		}
		// Parses the archive without installing it; a null result means the file could not be read
		// as a package.
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// Pointing both source paths at the archive lets getApplicationLabel and loadIcon read
			// resources from it, since the package is not installed from this path.
			applicationInfo.sourceDir = apkPath;
			applicationInfo.publicSourceDir = apkPath;
			String label = packageManager.getApplicationLabel(applicationInfo).toString();
			String packageName = applicationInfo.packageName;
			String version = packageInfo.versionName;
			Drawable icon = applicationInfo.loadIcon(packageManager);
			entry.icon = icon;
			// Label and version are joined with no separator: label "Demo" and version "1.2" give
			// "Demo1.2".
			entry.label = label + version;
			entry.packageName = packageName;
		}
	}

	/**
	 * Divides by 1024 per unit. Bytes and KB are whole numbers; MB and GB print the hundredths
	 * split into integer and fraction parts. Example: 1536 bytes gives 1536 / 1024 = 1, so "1KB".
	 * 5767168 bytes gives 5632 KB, and 563200 / 1024 = 550 hundredths, so "5" + "." + "50" + "MB".
	 */
	public static String formatSize(long size) {
		long unit = 1024;
		String result;
		if (size < unit) {
			result = String.valueOf(size) + "B";
		} else if (size / unit < unit) {
			result = String.valueOf(size / unit) + "KB";
		} else if (size / unit / unit < unit) {
			result = String.valueOf(size / unit * (long) 100 / unit / (long) 100) + "."
					+ String.valueOf(size / unit * (long) 100 / unit % (long) 100) + "MB";
		} else {
			result = String.valueOf(size / unit / unit * (long) 100 / unit / (long) 100) + "."
					+ String.valueOf(size / unit / unit * (long) 100 / unit % (long) 100) + "GB";
		}
		return result;
	}


	/**
	 * Data for one row, filled by refreshApkList and readApkInfo.
	 */
	final class ApkEntry {
		public Drawable icon;
		public String label;
		public String packageName;
		public String size;
		public String uploadTime;
		public long lastModified;
		public String filePath;
	}

	/**
	 * Renders apkList by index; each item ID is simply its position.
	 */
	class ApkListAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds a fresh row on every call rather than reusing convertView.
			ItemViewHolder holder = new ItemViewHolder();
			View root = inflater.inflate(R.layout.item_remote, null);
			holder.itemLayout = (RelativeLayout) root.findViewById(R.id.item_remote_parent);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
			layoutParams.width = (int) ScreenUtil.scaleWidth(1755f);
			layoutParams.height = (int) ScreenUtil.scaleHeight(180f);
			holder.itemLayout.setLayoutParams(layoutParams);

			holder.icon = (RobustImageView) root.findViewById(R.id.item_remote_icon);
			holder.pkgText = (LoadTextView) root.findViewById(R.id.item_remote_pkg);
			holder.sizeText = (LoadTextView) root.findViewById(R.id.item_remote_apk_size);
			holder.uploadTimeText = (LoadTextView) root.findViewById(R.id.item_remote_upload_time);
			holder.installPanel = (LoadRelativeLayout) root.findViewById(R.id.item_remote_install_p);
			holder.installText = (LoadTextView) root.findViewById(R.id.item_remote_install);
			holder.deletePanel = (LoadRelativeLayout) root.findViewById(R.id.item_remote_del_p);
			holder.deleteText = (LoadTextView) root.findViewById(R.id.item_remote_del);

			// Left and right on the D-pad move between the row's install and delete panels.
			holder.installPanel.setNextFocusRightId(R.id.item_remote_del_p);
			holder.deletePanel.setNextFocusLeftId(R.id.item_remote_install_p);

			// Each panel carries its row layout as its tag, so the focus handlers below can tint
			// the whole row from the focused panel.
			holder.installPanel.setTag(holder.itemLayout);
			holder.deletePanel.setTag(holder.itemLayout);

			if (position < apkList.size()) {
				ApkEntry entry = apkList.get(position);
				if (entry != null) {
					holder.icon.setImageDrawable(entry.icon);
					// Concatenating with "" shows a null field as the text "null" instead of
					// passing null to setText.
					holder.pkgText.setText("" + entry.label);
					holder.sizeText.setText("" + entry.size);
					holder.uploadTimeText.setText("" + entry.uploadTime);
				}
			}
			root.setTag(holder);
			root.setId(position);
			LogUtil.debug("RemoteListActivity", "getView   " + position);
			holder.installPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position was captured when this row was built. notifyDataSetChanged after
					// each change makes the list call getView again, so the captured index follows
					// the current list.
					ApkEntry entry = apkList.get(position);
					// A panel click makes the delete-all button unfocusable until a panel gains
					// focus again or onResume runs.
					deleteLayout.setFocusable(false);
					if (entry != null) {
						sendApkBroadcast(entry.filePath, entry.packageName);
					}
				}
			});

			holder.deletePanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApkEntry entry = apkList.get(position);
					deleteLayout.setFocusable(false);
					if (entry != null) {
						deleteApkAt(position, entry.filePath);
					}
				}
			});

			holder.installPanel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					RelativeLayout item = (RelativeLayout) v.getTag();
					if (hasFocus) {
						// Gaining focus makes the delete-all button focusable and tints the row;
						// losing focus clears the tint.
						deleteLayout.setFocusable(true);
						item.setBackgroundColor(getResources().getColor(R.color.remote_item));
					} else {
						item.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					}
				}
			});

			holder.deletePanel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					RelativeLayout item = (RelativeLayout) v.getTag();
					if (hasFocus) {
						deleteLayout.setFocusable(true);
						item.setBackgroundColor(getResources().getColor(R.color.remote_item));
					} else {
						item.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					}
				}
			});
			return root;
		}

		final class ItemViewHolder {
			RelativeLayout itemLayout;
			RobustImageView icon;
			LoadTextView pkgText;
			LoadTextView sizeText;
			LoadTextView uploadTimeText;
			LoadRelativeLayout installPanel;
			LoadTextView installText;
			LoadRelativeLayout deletePanel;
			LoadTextView deleteText;
		}
	}

	/**
	 * At API 23 and above, the push folder always lives under the internal files dir. Below that,
	 * external storage is used when it is mounted and AppHelper.isBoxDevice() is false; otherwise
	 * the internal files dir is used. A missing path, or a plain file at that path, leads to
	 * mkdirs and AppHelper.setFilePermissions. In the external branch, permissions are set before
	 * the directory is made.
	 */
	public String getPushDir() {
		String pushFile = null;
		if (Build.VERSION.SDK_INT >= 23) {
			File dir = new File(getFilesDir()+"/push");
			if (!dir.exists() || dir.isFile()){
				dir.mkdirs();
				AppHelper.setFilePermissions(dir.getAbsolutePath());
			}
			pushFile = dir.getAbsolutePath();
		}else {
			String sdcardPath = null;
			File dir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			if (AppHelper.isBoxDevice() || sdcardPath == null){
				dir = new File(getFilesDir()+"/push");
				if (!dir.exists() || dir.isFile()){
					dir.mkdirs();
					AppHelper.setFilePermissions(dir.getAbsolutePath());
				}
			}else {
				dir = new File(sdcardPath+"/teldenexStore/push");
				if (!dir.exists() || dir.isFile()){
					AppHelper.setFilePermissions(dir.getAbsolutePath());
					dir.mkdirs();
				}
			}
			pushFile = dir.getAbsolutePath();
		}
		return pushFile;
	}

}
