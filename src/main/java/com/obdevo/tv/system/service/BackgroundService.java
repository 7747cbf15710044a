/*
 * Long-running service that other components drive by starting it with an integer "action" extra;
 * onStartCommand dispatches that extra to MediaScanner, FileScanner, SmbDeviceManager or
 * ServerBusiness. onCreate registers a StorageReceiver for volume broadcasts, starts the server
 * when AppConfig.serverEnabled is set, moves the service to the foreground and sets a 30-second
 * repeating alarm that starts it again. Starts that carry no action, like the alarm's, read 0 and
 * do nothing beyond onCreate. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.obdevo.tv.system.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selmetra.appstore.R;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.file.scan.MediaScanner;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.business.file.scan.FileScanner;
import com.obdevo.tv.business.otto.DeviceListEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.server.HttpServer;
import com.obdevo.tv.business.server.ServerBusiness;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.system.receiver.StorageReceiver;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;

public class BackgroundService extends Service {

	/**
	 * Kept in a field so registerMediaReceiver registers only one instance.
	 */
	private StorageReceiver mediaReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.e("BackgroundService","BackgroundService start");
		try{
			// 注册存储设备挂载广播
			registerMediaReceiver();

			// 启动服务
			if (AppConfig.serverEnabled) {
				ServerBusiness.getInstance().startServer();
			}

		// 将Service加入前台运行
			startForegroundNotification();
			
			// 每隔三十秒启动一次Service保活
			scheduleKeepAlive(AppInitializer.appContext);
		}catch (Throwable e) {
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can pass a null intent when it recreates a sticky service, and nothing is
		// dispatched in that case.
		if (intent != null) {
			try {
				int action = intent.getIntExtra("action", 0);

				switch (action) {
				case 1:
					MediaScanner.getInstance().startFullScan();
					break;
				// Cases 2 and 3 both scan one volume path. Case 2 calls scanPathAsync; case 3,
				// which StorageReceiver sends on mount, calls scanPath.
				case 2: {
					String volumePath = intent.getStringExtra("scan_volume_path");
					MediaScanner.getInstance().scanPathAsync(volumePath);
				}
					break;
				case 3: {
					String volumePath = intent.getStringExtra("scan_volume_path");
					MediaScanner.getInstance().scanPath(volumePath);
				}
					break;

				// MediaScannerReceiver sends only scan_path, so volumePath is empty and the file
				// goes to updateFile. When a volume path is present, scanFile receives both paths.
				case 4: {
					String volumePath = intent.getStringExtra("scan_volume_path");
					String path = intent.getStringExtra("scan_path");

					if (TextUtils.isEmpty(volumePath)) {
						MediaScanner.getInstance().updateFile(path);
					} else {
						MediaScanner.getInstance().scanFile(volumePath, path);
					}
				}
					break;

				case 5: {
					String volumePath = intent.getStringExtra("scan_volume_path");
					MediaScanner.getInstance().clearDatabase(volumePath);
				}
					break;

				case 6: {
					// Defaults to the ordinal of ScanType.ALL. The int is used directly as an
					// index into ScanType.values(), so callers pass an ordinal.
					int scanType = intent.getIntExtra("scan_type", ScanType.ALL.ordinal());
					ScanType type = ScanType.values()[scanType];
					MediaScanner.getInstance().scanByType(type);
				}
					break;

				case 7:
					MediaScanner.getInstance().rescanAll();
					break;
				case 11: {
					String volumePath = intent.getStringExtra("scan_volume_path");
					String path = intent.getStringExtra("scan_path");

					// Unlike case 4, a missing volume path is worked out from the file path with
					// FileUtils.getVolumePathFor.
					if (TextUtils.isEmpty(volumePath)) {
						volumePath = FileUtils.getVolumePathFor(path);
					}

					MediaScanner.getInstance().rescanFile(volumePath, path);
				}
					break;

				case 8: {
					// Posts a DeviceListEvent with no list and code 2 before the SMB scan starts;
					// SmbDeviceListCallback later posts the devices found with code 1.
					EventPoster.post(new DeviceListEvent(null, 2));

					SmbDeviceManager.getInstance().scanDevices(new SmbDeviceListCallback(this));
				}
					break;

				case 21:
					ServerBusiness.getInstance().startServer();
					break;

				case 22:
					ServerBusiness.getInstance().restart();
					break;

				case 23:
					ServerBusiness.getInstance().checkAndReset();
					break;

				case 9: {
					String path = intent.getStringExtra("scan_path");
					FileScanner.getInstance().startScan(path);
				}
					break;

				}
			}catch (Throwable e) {
				ExceptionLogger.logException(e);
			}

		}

		return START_STICKY;
	}

	/**
	 * 注册存储设备挂载、移除广播，挂载后开启扫描
	 */
	private void registerMediaReceiver() {
		if (mediaReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media broadcasts carry a file: URI, and a filter without a matching data scheme
			// would not match them.
			intentFilter.addDataScheme("file");

			mediaReceiver = new StorageReceiver();
			registerReceiver(mediaReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除前台运行
		stopForeground(true);
		// 停止服务
		HttpServer.getInstance().stop();
		Log.e("BackgroundService","BackgroundService stop");
	}

	/**
	 * 每隔三十秒重启一次该Service
	 *
	 * @param context 上下文
	 */
	private void scheduleKeepAlive(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BackgroundService.class);
		// The same context, request code 0 and intent give the same PendingIntent each time, so
		// cancel removes an alarm set by an earlier onCreate before a new one is set.
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		am.cancel(pi);
		// 每隔一段时间重启一次Service，确保服务存活；
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 30000L, pi);
	}

	/**
	 * 添加为前台Service，降低被kill的概率
	 */
	private void startForegroundNotification() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// 常驻通知
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNM.notify(R.color.all_bg, notification);
		startForeground(com.obdevo.tv.R.color.c_0x6fc4fe, notification);
	}
}
