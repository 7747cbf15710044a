/*
 * Maps storage-volume broadcasts to local codes (mounted 0, eject 1, removed 2, bad removal 3,
 * unmounted 4) and acts on each. A mount may show a UsbDialog, refreshes FileUtils' volume list,
 * starts a BackgroundService scan of the volume (action 3) and posts CodeMessageEvent with code 0.
 * An eject has the service clear that volume's media database (action 5), dismisses the dialog,
 * clears the file cache and posts code 1. The other removals only post code 1 and clear the cache.
 */
package com.obdevo.tv.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.business.otto.CodeMessageEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.view.dialog.UsbDialog;

/**
 * 功能：添加删除U盘的广播接收
 */
public class StorageReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so a dialog shown while handling a mount can be dismissed when an eject arrives at a
	 * different receiver instance.
	 */
	private static UsbDialog volumeDialog;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Stays -1 for any other action, which then matches no case below and does nothing.
			int action = -1;
			String actionStr = intent.getAction();
			Uri uri = intent.getData();
			// A broadcast without a data URI throws here, and the outer catch logs it.
			String path = uri.getPath();
            switch (actionStr) {
                case Intent.ACTION_MEDIA_EJECT:
                    action = 1;
                    break;
                case Intent.ACTION_MEDIA_REMOVED:
                    action = 2;
                    break;
                case Intent.ACTION_MEDIA_BAD_REMOVAL:
                    action = 3;
                    break;
                case Intent.ACTION_MEDIA_MOUNTED:
                    action = 0;
                    break;
                case Intent.ACTION_MEDIA_UNMOUNTED:
                    action = 4;
                    break;
            }
			switch (action) {
			case 0:
				showVolumeDialog(path);
				FileUtils.refreshVolumes();
				// 启动对挂载卷的扫描
				try {
					Intent updateService = new Intent(AppInitializer.appContext, BackgroundService.class);
					updateService.putExtra("action", 3);
					updateService.putExtra("scan_volume_path", path);
					AppInitializer.appContext.startService(updateService);
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
				EventPoster.post(new CodeMessageEvent(0, path));
				break;
			case 1:
				stopVolumeScan(path);
				if (volumeDialog != null && volumeDialog.isShowing())
					try {
						volumeDialog.dismiss();
					}catch (Exception e) {
						ExceptionLogger.logException(e);
					}
				FileUtils.clearCache();
				EventPoster.post(new CodeMessageEvent(1, path));
				break;
			case 2:
			case 3:
			case 4:
				EventPoster.post(new CodeMessageEvent(1, path));
				FileUtils.clearCache();
				break;
			}
		}catch (Throwable e) {
			ExceptionLogger.logException(e);
		}
	}
	
	/**
	 * Shows the dialog only when InstalledAppManager reports com.obdevo.tv as not installed and
	 * AppSettings.getDialogFlag() is true. Any dialog still showing is dismissed first, so only
	 * one is on screen.
	 */
	private void showVolumeDialog(String path) {
		if (!InstalledAppManager.getInstance().isInstalled("com.obdevo.tv")) {
			if (AppSettings.getDialogFlag()) {
				if (volumeDialog != null && volumeDialog.isShowing()) {
					volumeDialog.dismiss();
				}
				volumeDialog = new UsbDialog(path);
				volumeDialog.show();
			}
		}
	}
	
	private void stopVolumeScan(String path) {
		try {
			Intent updateService = new Intent(AppInitializer.appContext, BackgroundService.class);
			updateService.putExtra("action", 5);
			updateService.putExtra("scan_volume_path", path);
			AppInitializer.appContext.startService(updateService);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}
}
