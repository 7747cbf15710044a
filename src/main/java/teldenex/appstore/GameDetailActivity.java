/*
 * Shows one store app's detail screen and drives its single download button through install,
 * update, open, start and pause. onCreate takes the package name from the launching intent and
 * copies name, state, progress, file and icon from the first matching download-table row. It then
 * checks whether the package can be launched, sizes the views and picks the button's starting
 * look. loadGameInfo fills the remaining details from the web cache or an HTTP POST and sends
 * message 1 to the handler. onClick decides the next action from the button's current label and
 * visibility, while the downloader's callbacks forward this package's progress (message 2) and
 * removal (message 444) to the same handler.
 */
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

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.ApkInfoItem;
import unnamed.DownloadDbHelper;
import unnamed.WebCacheDatabase;
import unnamed.DownloadListener;
import unnamed.AppDownloader;
import unnamed.ImageLoader;
import unnamed.ScreenUtil;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.selmetra.appstore.view.StarLinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailActivity extends Activity implements
		View.OnClickListener, DownloadListener {
	RobustImageView hoverIcon;
	LoadTextView cancelText, percentageText, description, nameText, sizeText,
			versionText, downloadTitle;
	RobustImageView icon, remoteIcon, handleIcon, mouseIcon, bodyIcon;
	StarLinearLayout starLayout;
	ProgressBar progressBar;
	DownloadDbHelper database;
	WebCacheDatabase jsonCache;
	ImageLoader imageLoader;
	LoadRelativeLayout downButton;
	/**
	 * Null when the package is not installed or has no launchable activity; onClick fetches it
	 * again before opening the app.
	 */
	private Intent launchIntent;
	ApkInfoItem appInfo;
	ArrayList<String> captures;
	/**
	 * hasLaunchIntent also serves as the installed flag. isUpdate is set only when the package
	 * appears in the application's update list, and inDatabase only when a download row matched.
	 */
	boolean hasLaunchIntent = false, isUpdate = false, inDatabase = false;
	/**
	 * This class sends it message 1 once details are loaded, 2 with the progress in arg1, and 444
	 * when this package's download is removed.
	 */
	Handler handler = new ResultHandler(this);
	AppDownloader downloadManager;
	private Context appContext;
	/**
	 * Detail URL from the intent, used both as the request target and as the cache key.
	 */
	String infoUrl;
	private BroadcastReceiver packageReceiver = new GameDetailPackageReceiver(this);;
	/**
	 * State codes compared with appInfo.getState(), which onCreate reads from the saved download
	 * row.
	 */
	private final int stateIdle = 1;
	private final int stateDownloading = 2;
	private final int statePaused = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		imageLoader = ImageLoader.getInstance();
		infoUrl = getIntent().getStringExtra("infourl");
		String bgUrl = getIntent().getStringExtra("bgurl");
		String currentPackageName = getIntent().getStringExtra("pkgname");
		appInfo = new ApkInfoItem();
		appInfo.setPackageName(currentPackageName);
		database = DownloadDbHelper.getInstance(this);
		jsonCache = WebCacheDatabase.getInstance(this);
		downloadManager = AppDownloader.getInstance();
		// Registers this activity with the shared downloader so onItemUpdated and onItemRemoved
		// receive its events.
		downloadManager.setListener((DownloadListener) this);
		// Walks the saved download rows and stops at the first whose column 2 equals the package
		// name. The column indices must match the download table's layout.
		Cursor cursor = database.getAllDownloadsCursor();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// An exception while reading a row, such as a null column 2, skips that row instead of
			// ending the scan.
			try {
				if (cursor.getString(2).equals(currentPackageName)) {
					appInfo.setName(cursor.getString(1));
					appInfo.setPackageName(cursor.getString(2));
					appInfo.setState(cursor.getInt(9));
					appInfo.setProgress(cursor.getInt(10));
					appInfo.setFile(cursor.getString(11));
					appInfo.setIconUrl(cursor.getString(6));
					inDatabase = true;
					break;
				}
			} catch (Exception ex) {
			}
			cursor.moveToNext();
		}
		cursor.close();
		// getLaunchIntentForPackage returns null for a package that is not installed or has no
		// launcher entry. Any exception leaves launchIntent null, which reads as not installed.
		try {
			launchIntent = getPackageManager().getLaunchIntentForPackage(
					currentPackageName);
		} catch (Exception ex) {
		}
		if (launchIntent != null) {
			hasLaunchIntent = true;
		}
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.game_detail_bg);
		// A default drawable is set before any remote background is requested.
		bg.setBackgroundResource(R.drawable.bg);
		if (bgUrl != null && !bgUrl.equals("")) {
			imageLoader.loadImage(bgUrl, bg, bg.getWidth(), bg.getHeight());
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
		// Adds a scaled extra of 10 to the line spacing, with a multiplier of 1.
		description.setLineSpacing(ScreenUtil.scaleHeight(10), 1);
		RelativeLayout.LayoutParams starParams = (RelativeLayout.LayoutParams) starLayout
				.getLayoutParams();
		// The int cast truncates scaled margins, so a scaled 44.8 becomes 44.
		starParams.leftMargin = (int) ScreenUtil.scaleWidth(44);
		starParams.topMargin = (int) ScreenUtil.scaleHeight(148);
		starLayout.setLayoutParams(starParams);
		RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		progressParams.width = (int) ScreenUtil.scaleWidth(359);
		progressParams.height = (int) ScreenUtil.scaleHeight(33);
		progressParams.topMargin = (int) ScreenUtil.scaleHeight(45);
		progressBar.setLayoutParams(progressParams);
		RelativeLayout.LayoutParams remoteIconParams = (RelativeLayout.LayoutParams) remoteIcon
				.getLayoutParams();
		// The four small icons get fixed sizes in raw pixels, unlike the scaled sizes above.
		remoteIconParams.width = 16;
		remoteIconParams.height = 36;
		remoteIcon.setLayoutParams(remoteIconParams);
		RelativeLayout.LayoutParams mouseIconParams = (RelativeLayout.LayoutParams) mouseIcon
				.getLayoutParams();
		mouseIconParams.width = 20;
		mouseIconParams.height = 29;
		mouseIcon.setLayoutParams(mouseIconParams);
		RelativeLayout.LayoutParams handleIconParams = (RelativeLayout.LayoutParams) handleIcon
				.getLayoutParams();
		handleIconParams.width = 38;
		handleIconParams.height = 26;
		handleIcon.setLayoutParams(handleIconParams);
		RelativeLayout.LayoutParams bodyIconParams = (RelativeLayout.LayoutParams) bodyIcon
				.getLayoutParams();
		bodyIconParams.width = 73;
		bodyIconParams.height = 34;
		bodyIcon.setLayoutParams(bodyIconParams);

		// Chooses the button's starting look. A finished download whose file still exists shows
		// the install label, and a saved state of downloading or idle shows the progress bar at
		// the saved percentage. Otherwise an installed package shows update or open, and in any
		// remaining case the layout's default title stays.
		if (inDatabase) {
			// State 4 or progress 100 counts only if the file path still exists. For example,
			// progress 100 with a deleted file falls through to the checks below.
			if ((appInfo.getState() == 4 || appInfo.getProgress() == 100)
					&& (new File(appInfo.getFile())).exists()) {
				downloadTitle.setText("安装");
			} else if (appInfo.getState() == stateDownloading
					|| appInfo.getState() == stateIdle) {

				downloadTitle.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				cancelText.setText("点击取消下载");
				cancelText.setVisibility(View.VISIBLE);
				percentageText.setVisibility(View.VISIBLE);
				progressBar.setProgress(appInfo.getProgress());
				// A saved progress of 37 shows as 37%.
				percentageText.setText(String.valueOf(appInfo.getProgress()) + "%");
				downButton
						.setBackgroundResource(R.drawable.downing_button_bg);
			}
			else if (hasLaunchIntent) {
				// isUpdate becomes true when any entry in the application-wide update list has
				// this package name; a null list leaves it false.
				if (TeldenexStoreApplication.updateApkList != null) {
					for (int i = 0; i < TeldenexStoreApplication.updateApkList.size(); i++) {
						if (TeldenexStoreApplication.updateApkList.get(i).getPackageName().equals(currentPackageName)) {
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
			// A package with no download row reaches the same update-or-open choice. If it is not
			// installed, the title is left as laid out.
			if (hasLaunchIntent) {
				if (TeldenexStoreApplication.updateApkList != null) {
					for (int i = 0; i < TeldenexStoreApplication.updateApkList.size(); i++) {
						if (TeldenexStoreApplication.updateApkList.get(i).getPackageName()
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
		// Package-added broadcasts carry package: URIs, so the filter needs the package data
		// scheme to match them. A second filter catches the store's download-start broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		IntentFilter downloadStartFilter = new IntentFilter();
		downloadStartFilter.addAction("com.selmetra.appstore.download.start");
		registerReceiver(packageReceiver, filter);
		registerReceiver(packageReceiver, downloadStartFilter);
		(new Thread(new LoadRunnable(this))).start();

		// onClick passes appContext to the downloader when installing.
		appContext = this;
	}

	// Loads the game details from the cache, or else from the server (caching the reply)
	static void loadGameInfo(GameDetailActivity activity) {
		// Both branches fill the same appInfo fields and captures list, then send message 1. A
		// missing JSON key throws JSONException, which is printed, and in that case no message is
		// sent.
		try {
			String cached = activity.jsonCache.getCache(activity.infoUrl);
			// A non-empty cached reply is parsed without any network request, and nothing here
			// checks how old the cache is.
			if (!cached.equals("")) {
				JSONObject object = new JSONObject(cached);
				activity.appInfo.setApkid(object.getInt("id"));
				activity.appInfo.setIs_removed(object.getInt("is_dead"));
				activity.appInfo.setStyle(object.getString("style"));
				activity.appInfo.setScore(object.getInt("score"));
				activity.appInfo.setName(object.getString("name"));
				activity.appInfo.setVersionName(object.getString("versionname"));
				// captures is a comma list, so a.png,b.png gives two entries.
				String[] captures = object.getString("captures").split(",");
				activity.captures = new ArrayList<>();
				for (int i = 0; i < captures.length; i++) {
					activity.captures.add(captures[i]);
				}
				activity.appInfo.setDescription(object.getString("desc"));
				activity.appInfo.setSize(object.getString("size"));
				activity.appInfo.setUrl(object.getString("apk_url"));
				activity.appInfo.setIconUrl(object.getString("icon"));
				activity.handler.sendEmptyMessage(1);
				return;
			}
			HttpPost post = new HttpPost(activity.infoUrl);
			post.addHeader("User-Agent", "7poStore");
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any status other than 200 falls through with no message, leaving appInfo as onCreate
			// filled it.
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(json);
				activity.appInfo.setApkid(object.getInt("id"));
				activity.appInfo.setIs_removed(object.getInt("is_dead"));
				activity.appInfo.setStyle(object.getString("style"));
				activity.appInfo.setScore(object.getInt("score"));
				activity.appInfo.setName(object.getString("name"));
				activity.appInfo.setVersionName(object.getString("versionname"));
				String[] captures = object.getString("captures").split(",");
				activity.captures = new ArrayList<>();
				for (int i = 0; i < captures.length; i++) {
					activity.captures.add(captures[i]);
				}
				activity.appInfo.setDescription(object.getString("desc"));
				activity.appInfo.setSize(object.getString("size"));
				activity.appInfo.setUrl(object.getString("apk_url"));
				activity.appInfo.setIconUrl(object.getString("icon"));
				// Only a reply that parsed fully is cached, because any missing key throws before
				// putCache.
				activity.jsonCache.putCache(activity.infoUrl, json);
				activity.handler.sendEmptyMessage(1);
				return;
			}
		} catch (UnsupportedEncodingException ex) {
			// Encoding, JSON and HTTP failures are printed and not rethrown, so the handler gets
			// no message.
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
		// The button's meaning comes from its current label and visibility, not from stored state.
		// The install label installs the downloaded file, and a visible title starts a download
		// from 0%. A hidden title means the progress look is showing, so a click pauses the
		// download and restores the title.
		if (hasLaunchIntent) {//已安装
			if (isUpdate) {//可以更新
				// Without an apk URL from loadGameInfo the click does nothing, so clicks made
				// before the details load are ignored.
				if (appInfo.getUrl() == null || appInfo.getUrl().equals("")) {
					return;
				}
				if (downloadTitle.getText().equals(
						"安装")) {
					downloadManager.installApk(appInfo, appContext);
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
					// The bar is reset to 0% first, and later progress arrives through
					// onItemUpdated.
					downloadManager.startDownload(appInfo);
				} else {
					downloadTitle.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					cancelText.setVisibility(View.GONE);
					percentageText.setVisibility(View.GONE);
					downButton
							.setBackgroundResource(R.drawable.down_button_bg);
					// Pausing is keyed by package name, the same key the listener callbacks use to
					// filter events.
					downloadManager.pauseDownload(appInfo.getPackageName());
				}
			} else {
				if (downloadTitle.getText().equals(
						"安装")) {
					downloadManager.installApk(appInfo, appContext);
				} else {
					// The launch intent is fetched again at click time. If the package has been
					// removed since, this returns null and nothing starts.
					launchIntent = getPackageManager()
							.getLaunchIntentForPackage(appInfo.getPackageName());
					if (launchIntent != null) {
						this.startActivity(launchIntent);
					}
				}
			}
		} else {//未安装
			// An uninstalled package follows the same install, start and pause choice as the
			// update branch.
			if (appInfo.getUrl() == null || appInfo.getUrl().equals("")) {
				return;
			}
			if (downloadTitle.getText().equals(
					"安装")) {
				downloadManager.installApk(appInfo, appContext);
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
				downloadManager.pauseDownload(appInfo.getPackageName());
			}
		}
	}

	/**
	 * Called by the downloader for items, and only events for this screen's package are forwarded,
	 * as message 2 with the percentage in arg1 (60 for 60%). An exception, such as a null package
	 * name, drops the event.
	 */
	@Override
	public final void onItemUpdated(ApkInfoItem appInfo) {
		try {
			if (appInfo.getPackageName().equals(this.appInfo.getPackageName())) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = appInfo.getProgress();
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Forwards removal of this package's download as message 444 and ignores other packages; an
	 * exception drops the event.
	 */
	@Override
	public final void onItemRemoved(String packageName) {
		try {
			if (packageName.equals(this.appInfo.getPackageName())) {
				Message msg = handler.obtainMessage();
				msg.what = 444;
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
		}
	}

	protected void onResume() {

		// The analytics resume calls are paired with the pause calls in onPause.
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

		// A single unregister removes both filter registrations made in onCreate.
		this.unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

}
