/*
 * Makes sure TuisongService is running, listens for the runServiceAction broadcast, shows the app
 * channel string and starts a StatusRunnable thread. The static installApp shows an "installing"
 * toast, then installs through JsonUtil in one of two ways chosen by the saved install_type
 * setting.
 */
package teldenex.appstore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import teldenex.appstore.bean.AppInfo;
import teldenex.appstore.service.TuisongService;
import teldenex.appstore.util.JsonUtil;
import teldenex.appstore.view.LoadTextView;

public class RemoteInstallActivity extends Activity {
	LoadTextView addressView;
	public static String runServiceAction = "teldenex.appstore.RemoteInstallActivity.runService";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_install);
		{
			// Only up to 40 running services are checked. If the service is not found,
			// startService is called, and on a service that is already running this does not
			// create a second instance.
			List<ActivityManager.RunningServiceInfo> list = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(40);
			boolean serviceRunning = false;
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// This matches the fully qualified class name as a string, so it must be
					// updated if TuisongService moves or is renamed.
					if (list.get(i).service.getClassName().toString().equals("teldenex.appstore.service.TuisongService")) {
						serviceRunning = true;
						break;
					}
				}
			}
			if (!serviceRunning) {
				startService(new Intent(this, TuisongService.class));
			}
		}

		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(runServiceAction);
			// The receiver is unregistered in onDestroy. Both calls depend on the field
			// initializer having created installReceiver first.
			registerReceiver(installReceiver, filter);
		}

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.activity_remote_install_bg);
		bg.setBackgroundResource(R.drawable.remote_install_bg);

		addressView = (LoadTextView) findViewById(R.id.activity_remote_install_address);
		addressView.setBackgroundResource(R.drawable.remote_install_address_bg);

		// channel is static and can be null, in which case the view keeps its layout text.
		if (TeldenexStoreApplication.channel != null) {
			addressView.setText(TeldenexStoreApplication.channel);
		}

		new Thread(new StatusRunnable(this)).start();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private BroadcastReceiver installReceiver = new InstallReceiver(this);

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(installReceiver);
	}

	/**
	 * Shows an installing toast and installs the app according to the saved install type.
	 * @param appInfo
	 * @param context
	 */
	public static void installApp(final AppInfo appInfo, Context context) {
		try {
			// Blocks the calling thread for 10 ms before the toast is shown.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Toast needs a thread with a Looper, so callers must invoke installApp from one, such as
		// the main thread.
		Toast.makeText(context, appInfo.appName + context.getString(R.string.installing), Toast.LENGTH_LONG).show();
		// Only 0 selects installDefault. Every other value, including any unexpected one, uses
		// installAlternative.
		int install_type = JsonUtil.getIntSetting("install_type", context);
		if (install_type == 0) {
			JsonUtil.installDefault(appInfo, context);
		} else {
			JsonUtil.installAlternative(appInfo, context);
		}

	}
}
