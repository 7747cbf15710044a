/*
 * Dialog that lists, in a grid, the apps able to handle an intent. Clicking an installed app may
 * save it as the default, cancels running Preference downloads and launches it. Clicking an app
 * that is not installed starts, offers to cancel, or installs its download, depending on its
 * download state. While a download is active, a one-second Timer re-queries the list. Otto
 * download events also refresh it and stop the timer once no download remains.
 */
package com.obdevo.tv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.apk.ApkManager;
import com.obdevo.tv.business.apk.AppItem;
import com.obdevo.tv.business.apk.AppSource;
import com.obdevo.tv.business.apk.DownloadState;
import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.business.file.FileOpener;
import com.obdevo.tv.business.otto.DownloadEvent;
import com.obdevo.tv.dao.CommonDbHelper;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.adapter.ApkListAdapter;

import java.util.List;
import java.util.Timer;

import com.squareup.otto.Subscribe;

public class ChooserDialog extends Dialog implements AdapterView.OnItemClickListener {
	private CheckBox defaultCheck;

	private Activity activity;

	private GridView appGridView;

	/**
	 * Package-visible so that AppListRefreshCallback and AppListRefreshTaskCallback can replace
	 * its items.
	 */
	ApkListAdapter adapter;

	/**
	 * Used both to launch the chosen app and to query which apps to list.
	 */
	final Intent intent;
	
	/**
	 * Null when no refresh is scheduled.
	 */
	private Timer refreshTimer;

	public ChooserDialog(Activity activity, List<AppItem> items, Intent intent) {
		super(activity, R.style.xbfile_DT_DIALOG_THEME);
		this.activity = activity;
		this.intent = intent;
		setContentView(R.layout.xbfile_app_select_dialog);
		defaultCheck = (CheckBox) findViewById(R.id.default_check);
		appGridView = (GridView) findViewById(R.id.app_select_gridview);
		adapter = new ApkListAdapter(activity);
		adapter.setItems(items);
		appGridView.setAdapter(adapter);
		appGridView.setOnItemClickListener(this);
		// Applied after setContentView so ViewScaler sees the inflated views.
		ViewScaler.scaleView(getWindow().getDecorView());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any failure while handling the click is logged rather than thrown.
		try {
			AppItem appItem = (AppItem) parent.getAdapter().getItem(position);

			//如果已安装就直接打开
			if (InstalledAppManager.getInstance().isInstalled(appItem.packageName)) {
				launchSelectedApp(appItem, parent);
			} else {
				onAppItemAction(appItem, view);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * When the box is ticked, saves the intent's type and scheme with the chosen package. It then
	 * cancels Preference downloads and stops the timer before dismissing, so no refresh tick fires
	 * after the dialog closes.
	 */
	private void launchSelectedApp(AppItem appItem,
			AdapterView<?> parent) {
		if (defaultCheck.isChecked()) {
			saveRelateInfo(intent.getType(), intent.getScheme(),
					appItem.packageName, appItem.iconPath);
		}
		cancelPreferenceDownloads(parent);
		stopRefreshTimer();
		dismiss();
		FileOpener.startActivityForComponent(activity, intent,
				appItem.packageName, appItem.iconPath);
	}

	/**
	 * Shows a ConfirmDialog with resource strings and focuses its confirm button. A confirm click
	 * dismisses it and then runs stopTask.
	 */
	private void confirmCancelDownload(Runnable stopTask) {
		ConfirmDialog dialog = new ConfirmDialog(activity, activity
				.getResources().getString(R.string.xbfile_dialog_stop_down_title), activity
				.getResources().getString(
						R.string.xbfile_cancel), activity.getResources()
				.getString(R.string.xbfile_confirm));
		dialog.show();
		Button confirmButton = dialog.getConfirmButton();
		confirmButton.requestFocus();
		// Replaces the dismiss-only listener that ConfirmDialog installs on the confirm button.
		confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog, stopTask));
	}

	private void onAppItemAction(AppItem appItem, View itemView) {
		// Normal starts a download, Downloading asks before cancelling, and Downloaded installs
		// the saved file. Any other state does nothing.
		switch (appItem.downloadState) {
		case Normal:
			reportRecommend(appItem.packageName);
			// On success, the refresh timer starts and the item switches at once from its name to
			// a progress bar at 0. A false result only shows an error toast.
			if (ApkManager.getInstance().startDownload(appItem.downloadUrl)) {
				startRefreshTimer();
				appItem.downloadState = DownloadState.Downloading;
				//刷新这个appitem
				itemView.findViewById(R.id.item_name).setVisibility(View.GONE);
				ProgressBar progress = (ProgressBar) itemView
						.findViewById(R.id.download_progress);
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(0);
			} else {
				ToastUtils.showToastRes(R.string.xbfile_tip_download_error);
			}
			break;

		case Downloading:
			confirmCancelDownload(new CancelDownloadRunnable(this, appItem, itemView));
			break;

		case Downloaded:
			// 安装已下载的应用
			FileOpener.installApk(ApkManager.getInstance().getDownloadMessage(
					appItem.downloadUrl));
			break;

		default:
			break;
		}
	}

	/**
	 * Database errors are logged, so a failed save does not stop the launch that follows.
	 */
	private void saveRelateInfo(String type, String scheme, String packageName,
			String className) {
		try {
			Dao relationDao = CommonDbHelper
					.getInstance().getDao(RelateInfoBean.class);
			RelateInfoBean relationObj = new RelateInfoBean();
			relationObj.setMime(type);
			relationObj.setScheme(scheme);
			relationObj.setPackageName(packageName);
			relationObj.setClassName(className);
			relationDao.create(relationObj);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}
	
	/**
	 * Cancels only Preference-source items that are Downloading; other downloads keep running
	 * after the chosen app opens.
	 */
	private void cancelPreferenceDownloads(AdapterView<?> parent) {
		for (AppItem item : ((ApkListAdapter)parent.getAdapter()).getItems()) {
			if (item.source == AppSource.Preference && item.downloadState == DownloadState.Downloading) {
				ApkManager.getInstance().cancelDownload(item.downloadUrl);
			}
		}
	}
	
	/**
	 * Cancelling first keeps a single timer; the task runs after one second and then every second.
	 */
	private void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		
		refreshTimer = new Timer();
		refreshTimer.schedule(new AppListRefreshTask(this), 1000, 1000);
	}
	
	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		// Resumes refreshing when the dialog starts, but only if ApkManager reports a download in
		// progress.
		if (ApkManager.getInstance().hasActiveDownload()) {
			startRefreshTimer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops ticks from refreshing a dialog that is no longer shown.
		stopRefreshTimer();
	}

	/**
	 * Reports a key-value event naming the package whose download is starting.
	 */
	private void reportRecommend(String packageName) {
		UmengReporter.onKeyValueEvent(
                "essential",
                "recommend",
                packageName);
	}

    @Subscribe
	public void onEvent(DownloadEvent event) {
		if (!ApkManager.getInstance().hasActiveDownload()) {
			stopRefreshTimer();
		}

		InstalledAppManager.getInstance().queryApps(new AppListRefreshCallback(this), this.intent);
	}
}
