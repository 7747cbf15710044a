/*
 * Launch screen that hands off to the main or search screen and finishes itself when the
 * init-complete broadcast arrives. onCreate registers that receiver, reads the "defaultpage"
 * extra, starts killBackgroundApps on a worker thread and posts the handoff to the main thread. A
 * page value of 100 opens SearchActivity by class name; any other value, -1 by default, opens
 * MainActivity with the same extra. Back or Escape must be pressed twice within 2000 ms to leave,
 * and exitPending and exitHandler share that state.
 */
package com.selmetra.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ScreenUtil;

/**
 * 
 * 启动界面
 *
 * 
 */
public class StartActivity extends Activity {

	private static final String TAG = StartActivity.class.getSimpleName();

	private Handler uiHandler = new Handler();

	private BroadcastReceiver initReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.selmetra.init.compelete".equals(intent.getAction())) {
				finish();
			}
		}
	};

	private boolean exitPending = false;
	@SuppressLint("HandlerLeak")
	private Handler exitHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case resetExitWhat:
				exitPending = false;
				break;
			}
		};
	};
	/**
	 * A final int initialized with a constant is a compile-time constant, which lets the switch
	 * above use it as a case label.
	 */
	private final int resetExitWhat = 3;
	private int defaultPage = -1;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);

		IntentFilter intentfiler = new IntentFilter();
		intentfiler.addAction("com.selmetra.init.compelete");
		registerReceiver(initReceiver, intentfiler);

		Intent intent = getIntent();
		if (intent != null)
			defaultPage = intent.getIntExtra("defaultpage", -1);

		new Thread(new Runnable() {
			@Override
			public void run() {
				killBackgroundApps(StartActivity.this);
			}
		}).start();

		// Even with a zero delay, the handoff runs only after onCreate returns, so the receiver is
		// registered before the next screen starts.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (defaultPage == 100) {
					Intent launchIntent = new Intent().setClassName(StartActivity.this, "com.selmetra.appstore.SearchActivity");
					startActivity(launchIntent);
				} else {
					Intent launchIntent = new Intent(StartActivity.this, MainActivity.class);
					launchIntent.putExtra("defaultpage", defaultPage);
					startActivity(launchIntent);
				}
			}
		}, 0);
	}

	public static void killBackgroundApps(Context ctx) {
		ActivityManager activityManger = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManger == null)
			return;

		List<ActivityManager.RunningAppProcessInfo> appList = activityManger.getRunningAppProcesses();
		if (appList == null)
			return;

		// Runs on the worker thread started in onCreate. Asks the system to kill each reported
		// process, passing its process name.
		for (ActivityManager.RunningAppProcessInfo info : appList) {
			activityManger.killBackgroundProcesses(info.processName);
		}
	}

	/**
	 * 处理Activity的onResume事件
	 */
	@Override
	protected void onResume() {
		// Analytics sessions for both agents are opened here and closed in onPause.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 处理Activity的onPause事件
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 处理Activity的onStop事件
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 处理Activity的onDestroyed事件
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(initReceiver);
		super.onDestroy();
	}

	/**
	 * 提供对事件的额外处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Only key-down events for Back or Escape are intercepted; all other events, including the
		// matching key-up, go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
			if (exitPending) {
				result = super.dispatchKeyEvent(event);
			} else {
				// The first press consumes the event (result stays true), shows a toast styled
				// only by the exit_toast background, and schedules exitPending to reset after 2000
				// ms. A second press before then reaches super and takes the default Back action.
				exitPending = true;
				LinearLayout toastContainer = new LinearLayout(this);
				TextView textView = new TextView(this);
				textView.setText("");
				textView.setBackgroundResource(R.drawable.exit_toast);
				toastContainer.addView(textView, new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(397f), (int) ScreenUtil.scaleHeight(103f)));

				Toast toast = new Toast(StartActivity.this);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) ScreenUtil.scaleHeight(90f));
				toast.setView(toastContainer);
				toast.show();

				exitHandler.sendEmptyMessageDelayed(resetExitWhat, 2000);
			}
		} else
			result = super.dispatchKeyEvent(event);
		return result;
	}
}
