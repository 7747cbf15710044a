/*
 * Runs push handling in a started service: onCreate runs PushLoop on its own thread, and
 * startPush, which takes the service as an argument, links the DownloadManager singleton to it,
 * registers a receiver for the push download action, picks a storage folder and starts the
 * PushLauncher singleton with a PushConfig. onDestroy stops that launcher, and showToast shows a
 * scaled custom toast.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.push.PushConfig;
import com.selmetra.appstore.push.PushLauncher;

import java.io.File;
import java.util.ArrayList;

import teldenex.appstore.b.AppInfo;
import teldenex.appstore.e.DownloadManager;
import teldenex.appstore.h.FileUtil;
import teldenex.appstore.h.ScreenUtil;

public class TuisongService extends Service {
	DownloadManager downloadManager;

	ArrayList<AppInfo> pushList = new ArrayList<AppInfo>();
	private final int msgPush = 3;
	private final int msgToast = 4;
	Handler handler = new PushHandler(this);
	
	BroadcastReceiver receiver = new PushReceiver(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// The push work runs on a new thread, off the main thread that runs onCreate.
		Thread t = new Thread(new PushLoop(this));
		t.start();
	}

	/**
	 * Pauses the calling thread for 10 ms; an interruption is printed and the method returns early
	 * instead of throwing.
	 */
	public static void sleepBriefly() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the launcher that startPush started with this service's config.
		PushLauncher.getInstance().stopService();
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	static void startPush(TuisongService service) {
		service.downloadManager = DownloadManager.getInstance();
		service.downloadManager.setContext(service);
		IntentFilter filter = new IntentFilter();
		// The receiver created with this service gets broadcasts for this action from now on.
		filter.addAction("teldenex.appstore.download.tuisong");
		service.registerReceiver(service.receiver, filter);
		PushLauncher launcher = PushLauncher.getInstance();
		String sdcardPath;
		// The external path is used only when storage is mounted; otherwise sdcardPath stays null
		// and forces the internal branch below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdcardPath = null;
		}
		// push data goes to external storage when available, otherwise to the app's files dir
		File pushDir;
		if (!FileUtil.useInternalStorage() && sdcardPath != null) {
			pushDir = new File(sdcardPath + "/teldenexStore/push");
			// The folder is created when it is missing, and also when a plain file occupies the
			// path.
			if (!pushDir.exists() || pushDir.isFile()) {
				FileUtil.preparePath(pushDir.getAbsolutePath());
				pushDir.mkdirs();
			}
		} else {
			pushDir = new File(service.getFilesDir() + "/push");
			if (!pushDir.exists() || pushDir.isFile()) {
				pushDir.mkdirs();
				FileUtil.preparePath(pushDir.getAbsolutePath());
			}
		}
		String pushPath = pushDir.getAbsolutePath();
		PushCallback callback = new PushCallback(service);
		// The launcher starts last, after the receiver is registered and the folder has been
		// prepared.
		launcher.startService(new PushConfig(pushPath, callback, service));
	}

	public final void showToast(String toastStr) {
		LinearLayout ll = new LinearLayout(this);
		TextView tv = new TextView(this);
		tv.setText(toastStr);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.toast_bg);
				
		// A 397 x 103 base size passes through ScreenUtil scaling, and the toast sits a scaled 90
		// above the bottom edge.
		ll.addView(tv, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(397), (int) ScreenUtil.scaleHeight(103)));
		
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));
		toast.setView(ll);
		toast.show();
	}
	
	
}
