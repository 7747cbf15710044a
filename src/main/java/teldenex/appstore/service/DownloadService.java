/*
 * Started service that forwards download requests to the shared DownloadManager. onCreate
 * registers the service as a listener, and its progress and message callbacks do nothing.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import teldenex.appstore.b.AppInfo;
import teldenex.appstore.e.DownloadListener;
import teldenex.appstore.e.DownloadManager;

public class DownloadService extends Service implements DownloadListener {
	private String serviceName = "下载服务";
	private DownloadManager downloadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = DownloadManager.getInstance();
		downloadManager.addListener((DownloadListener) this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start passes its AppInfo under the "downloadinfo" extra.
		AppInfo downloadInfo = (AppInfo)intent.getSerializableExtra("downloadinfo");
		// When the extra is absent, the start request downloads nothing.
		if (downloadInfo != null) {
			downloadManager.download(downloadInfo);
		}
		// 0 is the value of START_STICKY_COMPATIBILITY.
		return 0;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public final void onDownloadUpdate(AppInfo downloadInfo) {

	}

    @Override
    public final void onMessage(String message) {
    }
}
