/*
 * Started service that registers itself as the AppDownloader singleton's listener and hands each
 * ApkInfoItem from the "downloadinfo" extra to startDownload; its listener callbacks do nothing.
 */
package com.selmetra.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selmetra.appstore.bean.ApkInfoItem;

import unnamed.AppDownloader;
import unnamed.DownloadListener;

public class DownloadService  extends Service implements DownloadListener {
	
	private static final String TAG = DownloadService.class.getSimpleName();

	private AppDownloader downloadManager;
	
	@Override
	public void onCreate() {
		super.onCreate();		
		
		downloadManager = AppDownloader.getInstance();
		// The singleton keeps one listener, which is replaced on each creation of this service.
		downloadManager.setListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ApkInfoItem item = (ApkInfoItem) intent.getSerializableExtra("downloadinfo");
		// A start without the extra does nothing.
		if (null != item)  {
			downloadManager.startDownload(item);	
		}
		
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemUpdated(ApkInfoItem item) {
	}

	@Override
	public void onItemRemoved(String packageName) {
		
	}
}
