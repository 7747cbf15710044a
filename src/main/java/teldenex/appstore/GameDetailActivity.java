package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import teldenex.appstore.b.AppInfo;
import teldenex.appstore.d.AppDatabase;
import teldenex.appstore.d.ImageLoader;
import teldenex.appstore.e.DownloadListener;
import teldenex.appstore.e.DownloadManager;
import teldenex.appstore.h.AppConfig;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.view.StarLinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailActivity extends Activity implements
		View.OnClickListener, teldenex.appstore.e.DownloadListener {
	RobustImageView hoverIcon;
	LoadTextView cancelText, percentageText, description, nameText, sizeText,
			versionText, downloadTitle;
	RobustImageView icon, remoteIcon, handleIcon, mouseIcon, bodyIcon;
	StarLinearLayout starLayout;
	ProgressBar progressBar;
	AppDatabase database;
	ImageLoader jsonCache;
	AppConfig appConfig;
	LoadRelativeLayout downButton;
	private Intent launchIntent;
	AppInfo appInfo;
	boolean hasLaunchIntent = false, isUpdate = false, inDatabase = false;
	Handler handler = new ResultHandler(this);
	DownloadManager downloadManager;
	private Context appContext;
	String infoUrl;
	private BroadcastReceiver packageReceiver = new PackageReceiver2(this);;
	private final int stateIdle = 1;
	private final int stateDownloading = 2;
	private final int statePaused = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		appConfig = AppConfig.getInstance();
		infoUrl = getIntent().getStringExtra("infourl");
		String bgUrl = getIntent().getStringExtra("bgurl");
		String currentPackageName = getIntent().getStringExtra("pkgname");
		appInfo = new AppInfo();
		appInfo.packageName = currentPackageName;
		database = AppDatabase.getInstance(this);
		jsonCache = ImageLoader.getInstance(this);
		downloadManager = DownloadManager.getInstance();
		downloadManager.addListener((DownloadListener) this);
		Cursor cursor = database.queryDownloads();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				if (cursor.getString(2).equals(currentPackageName)) {
					appInfo.name = cursor.getString(1);
					appInfo.packageName = cursor.getString(2);
					appInfo.state = cursor.getInt(9);
					appInfo.progress = cursor.getInt(10);
					appInfo.filePath = cursor.getString(11);
					appInfo.icon = cursor.getString(6);
					inDatabase = true;
					break;
				}
			} catch (Exception ex) {
			}
			cursor.moveToNext();
		}
		cursor.close();
		try {
			launchIntent = getPackageManager().getLaunchIntentForPackage(
					currentPackageName);
		} catch (Exception ex) {
		}
		if (launchIntent != null) {
			hasLaunchIntent = true;
		}
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.game_detail_bg);
		bg.setBackgroundResource(R.drawable.bg);
		if (bgUrl != null && !bgUrl.equals("")) {
			appConfig.loadBackground(bgUrl, bg, bg.getWidth(), bg.getHeight());
		}
		hoverIcon = (RobustImageView) findViewById(R.id.game_detail_hover);
		starLayout = (StarLinearLayout) findViewById(R.id.game_detail_star_linear);
		downButton = (LoadRelativeLayout) findViewById(R.id.game_detail_down_re);
		downButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.game_detail_progressbar);
		downloadTitle = (LoadTextView) findViewById(R.id.game_detail_download_title);
		cancelText = (LoadTextView) findViewById(R.id.game_detail_cancel_text);
		percentageText = (LoadTextView) findViewById(R.id.game_detail_percentage);
		description = (LoadTextView) findViewById(R.id.game_detail_description);
		nameText = (LoadTextView) findViewById(R.id.game_detail_name);
		sizeText = (LoadTextView) findViewById(R.id.game_detail_size);
		versionText = (LoadTextView) findViewById(R.id.game_detail_version);
		icon = (RobustImageView) findViewById(R.id.game_detail_icon);
		remoteIcon = (RobustImageView) findViewById(R.id.game_detail_remote_icon);
		handleIcon = (RobustImageView) findViewById(R.id.game_detail_handle_icon);
		mouseIcon = (RobustImageView) findViewById(R.id.game_detail_mouse_icon);
		bodyIcon = (RobustImageView) findViewById(R.id.game_detail_body_icon);
		description.setLineSpacing(ScreenUtil.scaleHeight(10), 1);
		RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) starLayout
				.getLayoutParams();
		laparam.leftMargin = (int) ScreenUtil.scaleWidth(44);
		laparam.topMargin = (int) ScreenUtil.scaleHeight(148);
		starLayout.setLayoutParams(laparam);
		RelativeLayout.LayoutParams laparam2 = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		laparam2.width = (int) ScreenUtil.scaleWidth(359);
		laparam2.height = (int) ScreenUtil.scaleHeight(33);
		laparam2.topMargin = (int) ScreenUtil.scaleHeight(45);
		progressBar.setLayoutParams(laparam2);
		RelativeLayout.LayoutParams laparam3 = (RelativeLayout.LayoutParams) remoteIcon
				.getLayoutParams();
		laparam3.width = (int) 16;
		laparam3.height = (int) 36;
		remoteIcon.setLayoutParams(laparam3);
		RelativeLayout.LayoutParams laparam4 = (RelativeLayout.LayoutParams) mouseIcon
				.getLayoutParams();
		laparam4.width = (int) 20;
		laparam4.height = (int) 29;
		mouseIcon.setLayoutParams(laparam4);
		RelativeLayout.LayoutParams laparam5 = (RelativeLayout.LayoutParams) handleIcon
				.getLayoutParams();
		laparam5.width = (int) 38;
		laparam5.height = (int) 26;
		handleIcon.setLayoutParams(laparam5);
		RelativeLayout.LayoutParams laparam6 = (RelativeLayout.LayoutParams) bodyIcon
				.getLayoutParams();
		laparam6.width = (int) 73;
		laparam6.height = (int) 34;
		bodyIcon.setLayoutParams(laparam6);

		if (inDatabase) {
			if ((appInfo.state == 4 || appInfo.progress == 100)
					&& (new File(appInfo.filePath)).exists()) {
				downloadTitle.setText("安装");
			} else if (appInfo.state == stateDownloading
					|| appInfo.state == stateIdle) {

				downloadTitle.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				cancelText.setText("点击取消下载");
				cancelText.setVisibility(View.VISIBLE);
				percentageText.setVisibility(View.VISIBLE);
				progressBar.setProgress(appInfo.progress);
				percentageText.setText(String.valueOf(appInfo.progress) + "%");
				downButton
						.setBackgroundResource(R.drawable.downing_button_bg);
			}
			else if (hasLaunchIntent) {
				if (TeldenexStoreApplication.entries != null) {
					for (int i = 0; i < TeldenexStoreApplication.entries.size(); i++) {
						if (TeldenexStoreApplication.entries.get(i).packageName.equals(currentPackageName)) {
							isUpdate = true;
							break;
						}
					}
				}
				if (isUpdate) {
					downloadTitle.setText("更新");
				} else {
					downloadTitle.setText("打开");
				}
			}
		} else {
			if (hasLaunchIntent) {
				if (TeldenexStoreApplication.entries != null) {
					for (int i = 0; i < TeldenexStoreApplication.entries.size(); i++) {
						if (TeldenexStoreApplication.entries.get(i).packageName
								.equals(currentPackageName)) {
							isUpdate = true;
							break;
						}
					}
				}
				if (isUpdate) {
					downloadTitle.setText("更新");
				} else {
					downloadTitle.setText("打开");
				}
			}
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("teldenex.appstore.download.start");
		registerReceiver(packageReceiver, filter);
		registerReceiver(packageReceiver, filter2);
		(new Thread(new LoadRunnable(this))).start();

		appContext = this;
	}

	// Loads the game details from the cache, or else from the server (caching the reply)
	static void loadGameInfo(GameDetailActivity activity) {
		try {
			String cached = activity.jsonCache.getCache(activity.infoUrl);
			if (!cached.equals("")) {
				JSONObject object = new JSONObject(cached);
				activity.appInfo.id = object.getInt("id");
				activity.appInfo.isDead = object.getInt("is_dead");
				activity.appInfo.style = object.getString("style");
				activity.appInfo.score = object.getInt("score");
				activity.appInfo.name = object.getString("name");
				activity.appInfo.versionName = object.getString("versionname");
				String[] captures = object.getString("captures").split(",");
				activity.appInfo.captures = new ArrayList<>();
				for (int i = 0; i < captures.length; i++) {
					activity.appInfo.captures.add(captures[i]);
				}
				activity.appInfo.description = object.getString("desc");
				activity.appInfo.size = object.getString("size");
				activity.appInfo.apkUrl = object.getString("apk_url");
				activity.appInfo.icon = object.getString("icon");
				activity.handler.sendEmptyMessage(1);
				return;
			}
			HttpPost post = new HttpPost(activity.infoUrl);
			post.addHeader("User-Agent", "7poStore");
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(json);
				activity.appInfo.id = object.getInt("id");
				activity.appInfo.isDead = object.getInt("is_dead");
				activity.appInfo.style = object.getString("style");
				activity.appInfo.score = object.getInt("score");
				activity.appInfo.name = object.getString("name");
				activity.appInfo.versionName = object.getString("versionname");
				String[] captures = object.getString("captures").split(",");
				activity.appInfo.captures = new ArrayList<>();
				for (int i = 0; i < captures.length; i++) {
					activity.appInfo.captures.add(captures[i]);
				}
				activity.appInfo.description = object.getString("desc");
				activity.appInfo.size = object.getString("size");
				activity.appInfo.apkUrl = object.getString("apk_url");
				activity.appInfo.icon = object.getString("icon");
				activity.jsonCache.putCache(activity.infoUrl, json);
				activity.handler.sendEmptyMessage(1);
				return;
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (hasLaunchIntent) {//已安装
			if (isUpdate) {//可以更新
				if (appInfo.apkUrl == null || appInfo.apkUrl.equals("")) {
					return;
				}
				if (downloadTitle.getText().equals(
						"安装")) {
					DownloadManager.install(appInfo, appContext);
				} else if (downloadTitle.getVisibility() == View.VISIBLE) {
					downloadTitle.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					cancelText.setText("点击取消下载");
					cancelText.setVisibility(View.VISIBLE);
					percentageText.setVisibility(View.VISIBLE);
					downButton
							.setBackgroundResource(R.drawable.downing_button_bg);
					progressBar.setProgress(0);
					percentageText.setText("0%");
					downloadManager.startDownload(appInfo);
				} else {
					downloadTitle.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					cancelText.setVisibility(View.GONE);
					percentageText.setVisibility(View.GONE);
					downButton
							.setBackgroundResource(R.drawable.down_button_bg);
					downloadManager.cancelDownload(appInfo.packageName);
				}
			} else {
				if (downloadTitle.getText().equals(
						"安装")) {
					DownloadManager.install(appInfo, appContext);
				} else {
					launchIntent = getPackageManager()
							.getLaunchIntentForPackage(appInfo.packageName);
					this.startActivity(launchIntent);
				}
			}
		} else {//未安装
			if (appInfo.apkUrl == null || appInfo.apkUrl.equals("")) {
				return;
			}
			if (downloadTitle.getText().equals(
					"安装")) {
				DownloadManager.install(appInfo, appContext);
			} else if (downloadTitle.getVisibility() == View.VISIBLE) {
				downloadTitle.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				cancelText.setText("点击取消下载");
				cancelText.setVisibility(View.VISIBLE);
				percentageText.setVisibility(View.VISIBLE);
				downButton.setBackgroundResource(R.drawable.downing_button_bg);
				progressBar.setProgress(0);
				percentageText.setText("0%");
				downloadManager.startDownload(appInfo);
			} else {
				downloadTitle.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				cancelText.setVisibility(View.GONE);
				percentageText.setVisibility(View.GONE);
				downButton.setBackgroundResource(R.drawable.down_button_bg);
				downloadManager.cancelDownload(appInfo.packageName);
			}
		}
	}

	@Override
	public final void onDownloadProgress(AppInfo appInfo) {
		try {
			if (appInfo.packageName.equals(this.appInfo.packageName)) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = appInfo.progress;
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onDownloadStopped(String packageName) {
		try {
			if (packageName.equals(this.appInfo.packageName)) {
				Message msg = handler.obtainMessage();
				msg.what = 444;
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
		}
	}

	protected void onResume() {

		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {

		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		this.unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

}
