/*
 * Shows the details of one store app and drives its download, install, upgrade, run and uninstall
 * actions. onCreate builds and sizes the views, wires the two action buttons, fills the fields
 * from intent extras and starts SingleHttpThread, whose AppInfo result reaches handler and then
 * loadData. loadData builds mPushInfo from LocalThreadPool, and each refresh calls initVerfiy to
 * derive a STATE_ value from the installed package and the download record, then initHandle to
 * relabel the buttons. A click turns the button's current label back into a command through
 * getButtonType, and doHandle carries it out. Receivers registered in onResume refresh the state
 * on package changes and act on permission, balance and payment replies by starting downloadApp or
 * showing dialogs.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.help.AccountBuySQLiteHelper;
import com.selmetra.appstore.help.DownloadManager;
import com.selmetra.appstore.help.Downloads;
import com.selmetra.appstore.help.HttpThread;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.help.LocalThreadPool;
import com.selmetra.appstore.help.PostXmlParser;
import com.selmetra.appstore.preload.StoreApplication;
import com.selmetra.appstore.util.ActivityUtils;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.HttpUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.SizeUtils;
import com.selmetra.appstore.util.Utils;
import com.selmetra.appstore.view.DigitalClock;
import com.selmetra.appstore.view.GalleryCaptureAdapter;
import com.selmetra.appstore.view.UserBindingDialog;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;

public class AppInstall extends Activity {

	/**
	 * Local display states kept on PushInfo through setLocalState. initHandle maps each one to a
	 * pair of button labels, and changedButtons maps it to a button size. Any other value, such as
	 * the -1 written on delete, matches neither switch.
	 */
	private static final int STATE_INIT = 1;
	private static final int STATE_UPDATE = 2;
	private static final int STATE_INSTALLED = 3;
	private static final int STATE_DOWNLOADING = 4;
	private static final int STATE_PEAUSE = 5;
	private static final int STATE_DOWNLOADED = 6;

	/**
	 * Command ids. getButtonType derives them from a button's label and doHandle switches on them.
	 * Only their distinctness matters; SEEKCAPTURE shares nothing with the STATE_ numbering.
	 */
	private static final int DOWNLOAD = 0;
	private static final int INSTALL = 3;
	private static final int UNINSTALL = 2;
	private static final int SEEKCAPTURE = 1;//应用截屏
	private static final int UPGRADE = 4;
	private static final int RUN = 5;
	private static final int PEAUSE = 6;
	private static final int DELETE = 7;
	private static final int CONTINUE = 8;
	private static final int REDOWNLOAD = 9;
	private static final int CANCEL = 10;

	/**
	 * Written on the main thread by handler and initialData, and read by SingleHttpThread on its
	 * own thread. volatile makes each write visible to the other thread.
	 */
	private volatile AppInfo appInfo = null;
	/**
	 * Extra key for the AppInfo. With "1" appended it is the key for the CategoryInfo. It is also
	 * the key in the saved-state bundle, and onDestroy nulls it.
	 */
	private String infoKey = "AppHome";
	private CategoryInfo categoryInfo;
	private ViewGroup mLinearDownload = null;
	/******* 下载进度id **********/
	private ProgressBar mProgressBar = null;
	private TextView mDownloadAppSize = null;
	private TextView mDownloadedSize = null;
	/**
	 * fromPage comes from the "From" extra and selects the text fill in loadData. appDetailUrl is
	 * stored with each purchase record by insertAppinfo.
	 */
	private String fromPage = null, appDetailUrl = null;
	/********************************/

	/************** 按键和按键背景id **************************/
	private TextView downloadView = null;
	private TextView mSeekCaptures = null;
	private RelativeLayout mFrameRelative = null;
	private ImageView mImgeAppLogo = null;// (imgeView中间应用截图背景)
	private ImageView mBackBtn = null;// 功能键3
	/**
	 * Background fetch started in initialData. It is stopped and cleared when handler gets a
	 * result, and again in onDestroy.
	 */
	private SingleHttpThread mSingleThread = null;
	/**
	 * True while both receivers are registered. registe sets it. onBackPressed and onDestroy clear
	 * it, so onResume registers again only when it is false, and onDestroy never unregisters
	 * twice.
	 */
	private volatile boolean isregist = false;
	/**
	 * One slot shared by the binding, buy and not-enough dialogs. dimissDialog and the isblance
	 * branch check whatever dialog it currently holds.
	 */
	private Dialog userDialog;
	/****************************************/

	/************* title bar *********************/
	private ViewGroup mTitleBarLayout = null;
	private ImageView mTitleBarLogo = null;
	private TextView mTitleUserName = null;
	private DigitalClock mTitleBarTime = null;

	/**
	 * Created in initialView with a memory cache of a quarter of the budget. The icon fetcher in
	 * loadData and the screenshot gallery adapter both use it.
	 */
	private ImageCache.ImageCacheParams mImageCacheParams = null;
	/**
	 * Only read by the back button's listener and never changed in this class.
	 */
	private volatile int position = 0;

	private ViewGroup mRelativeProgress = null;
	private LocalThreadPool mLocalThreadPool = null;
	/**
	 * Download record this screen shows and acts on. loadData sets it, and every
	 * initVerfiy/initHandle refresh reads and updates it.
	 */
	private PushInfo mPushInfo = null;
	/**
	 * Which action button last gained focus. The focus listener writes it, and initHandle restores
	 * focus to that button after relabelling.
	 */
	private volatile boolean isLeft = true;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Value of the "appid" extra. When it is valid, SingleHttpThread fetches the app by this id,
	 * and loadData uses setAllText instead of appending.
	 */
	private volatile String appid = null;
	// 处理后台线程返回的背景图片和应用信息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HttpThread.HTTP_NORMAL) {
				// Only a non-null AppInfo with arg1 1 goes on to loadData. With -1 (the fetch fell
				// back to the intent's AppInfo) or with null, the field is still replaced but the
				// user only gets an error toast.
				if (msg.arg1 == 1 || msg.arg1 == -1) {
					appInfo = (AppInfo) msg.obj;
					if (appInfo != null && msg.arg1 >= 1) {
						mLocalThreadPool = LocalThreadPool.getInstance();
						loadData();
					} else {
						Toast.makeText(AppInstall.this, R.string.http_httpexception, Toast.LENGTH_LONG).show();
					}
					// Both outcomes end the loading phase: the fetch thread is cancelled and
					// dropped, and the spinner from initialData is dismissed and released.
					if (mSingleThread != null && mSingleThread.isAlive()) {
						mSingleThread.setCancelDownload(true);
						mSingleThread.quit();
					}
					mSingleThread = null;
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = null;
				} else if (msg.arg1 == 0) {
					if (msg.obj != null) {//判定是否获取到背景图片
						AppInstall.this
								.findViewById(R.id.appframe_relative_frame)
								.setBackgroundDrawable(
										(Drawable) msg.obj);
					}

				}
			} else {
				if (mSingleThread != null && mSingleThread.isAlive()) {
					mSingleThread.setCancelDownload(true);
					mSingleThread.quit();
				}
				mSingleThread = null;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
				Toast.makeText(AppInstall.this, R.string.http_httpexception, Toast.LENGTH_LONG)
						.show();
			}
			// Drops the message's reference to the AppInfo or Drawable once it has been handled.
			msg.obj = null;
		}
	};


	/**
	 * Pool callbacks. Only notifyDataSetChanged acts. loadData registers this listener when the
	 * pool already has the record, and downloadApp registers it after adding one.
	 */
	LocalThreadPool.OnPushListener mPushListener = new LocalThreadPool.OnPushListener() {

		@Override
		public void onUpdateOlder(List<PushInfo> pushInfo) {
		}

		@Override
		public void onUpdateNewer(List<PushInfo> pushInfo) {

		}

		@Override
		public void onStart(PushInfo pushInfo) {

		}

		@Override
		public void onResume(PushInfo pushInfo) {

		}

		@Override
		public void onPause(PushInfo pushInfo) {

		}

		@Override
		public void onFailed(PushInfo pushInfo) {

		}

		@Override
		public void onDelete(PushInfo pushInfo, boolean iscancel,
				boolean isdelete) {

		}

		@Override
		public void onComplete(PushInfo pushInfo, boolean iscacel,
				boolean isdelete) {

		}

		@Override
		public void onCancel(PushInfo pushInfo) {

		}

		@Override
		public void notifyDataSetInvalidated() {

		}

		@Override
		public void notifyDataSetChanged() {
			// The status is read on the calling thread, and the view updates are posted to handler
			// so they run on the main thread.
			switch (mPushInfo.getDownloadStatus()) {

			// Finished download: hide the progress panel, recompute the state (usually DOWNLOADED,
			// so the left button reads Install), mark the pool entry complete and report the
			// download to the server.
			case DownloadManager.STATUS_SUCCESSFUL:
				handler.post(new Runnable() {

					@Override
					public void run() {
						mRelativeProgress.setVisibility(View.GONE);
						Logo.v("mRelativeProgress", "STATUS_SUCCESSFUL");
						mProgressBar.setProgress(0);
						downloadView.setEnabled(true);
						initVerfiy(mPushInfo);
						initHandle(mPushInfo);
						mLocalThreadPool.complete(mPushInfo.getApkId());
						commitAppDownloadNum(mPushInfo.getApkId());
					}
					
					// Fire-and-forget POST of the app id on a new thread. The result is only
					// logged and does not affect the UI.
					private void commitAppDownloadNum(final String appId) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> aparams = Utils.getHttpPair();
								aparams.put("id", appId);
								boolean isSuccess = HttpUtil.doPostRequest(
										"http://www.appstore.example/api/downapp.php?", aparams);
								Logo.i("Dust", "commitAppDownloadNum: " + isSuccess);
							}
						}).start();
					}
					
				});
				break;
			case DownloadManager.STATUS_RUNNING:
			case DownloadManager.STATUS_PAUSED:
				handler.post(new Runnable() {

					@Override
					public void run() {
						mRelativeProgress.setVisibility(View.VISIBLE);
						// Progress comes from the bytes so far, the total (which may be -1) and
						// the declared apk size string, all passed to Utils.getProgress.
						int progress = Utils.getProgress(mPushInfo
								.getDownloadSofarSize(), mPushInfo
								.getDownloadTotalSize(), mPushInfo.getApkSize());
						mProgressBar.setProgress(progress);
						mDownloadedSize.setText(Utils.getFileSize(
								mPushInfo.getDownloadSofarSize(),
								AppInstall.this) + " / ");
						// A total of -1 means the size is not known yet, so the label shows the
						// app's declared size text instead of a formatted byte count.
						if (mPushInfo.getDownloadTotalSize() == -1) {
							Logo.i("Dust", "downloadsize == -1");
							mDownloadAppSize.setText(mPushInfo.getApkSize());
						} else {
							Logo.i("Dust", "downloadsize != -1");
							mDownloadAppSize.setText(Utils.getFileSize(
									mPushInfo.getDownloadTotalSize(),
									AppInstall.this));
						}
						Logo.i("Dust", "progress = " + progress);
						Logo.i("Dust",
								"mPushInfo.getApkSize() = " + mPushInfo.getApkSize());
						Logo.i("Dust", "mPushInfo.getDownloadSofarSize() = "
								+ mPushInfo.getDownloadSofarSize());
						// The progress panel is kept as tall as the download button, so it lines
						// up with the buttons.
						mRelativeProgress.getLayoutParams().height = downloadView
								.getHeight();
						initVerfiy(mPushInfo);
						initHandle(mPushInfo);
					}

				});

				break;

			// Pending: show an empty bar and relabel the buttons. No sizes are known yet.
			case DownloadManager.STATUS_PENDING:
				handler.post(new Runnable() {

					@Override
					public void run() {
						mRelativeProgress.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(0);
						mRelativeProgress.getLayoutParams().height = downloadView
								.getHeight();
						initVerfiy(mPushInfo);
						initHandle(mPushInfo);
					}

				});

				break;
			// Failed: reset the bar, make the left button usable again and remove the entry from
			// the pool. initVerfiy has already reported the reason through isInstall's toast.
			case DownloadManager.STATUS_FAILED:
				handler.post(new Runnable() {

					@Override
					public void run() {
						mRelativeProgress.setVisibility(View.GONE);
						mProgressBar.setProgress(0);
						downloadView.setEnabled(true);
						downloadView.setClickable(true);
						initVerfiy(mPushInfo);
						initHandle(mPushInfo);
						mLocalThreadPool.delete(mPushInfo.getApkId());
					}

				});

				break;
			}
			// This runs at once on the calling thread for every status, including ones without a
			// case, in addition to the posted runnables.
			if (mPushInfo != null) {
				initVerfiy(mPushInfo);
				initHandle(mPushInfo);
			}
		}
	};

	/**
	 * Records which action button took focus: the download button sets isLeft, and any other view
	 * clears it. Losing focus changes nothing.
	 */
	final View.OnFocusChangeListener onChangeListener = new View.OnFocusChangeListener() {

		@Override
		public synchronized void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v.getId() == R.id.appinstall_text_download) {
					isLeft = true;
				} else {
					isLeft = false;
				}
			}
		}
	};

	AlertDialog mdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.fullScreen(this);
		SizeUtils.initialDevice(this);
		setContentView(R.layout.page_appframe);
		initialView();
		initialHeight();
		initialEvent();
		initialData();

	}

	/**
	 * Does nothing for a null record, so callers need no null check.
	 */
	private void updateStatus(PushInfo pushInfo, int status) {
		if (pushInfo != null) {
			pushInfo.setLocalState(status);
		}
	}

	/**
	 * Derives the local state from the installed package and the download record. If the app is
	 * installed, the state becomes INSTALLED, or UPDATE when isUpgrade finds a newer remote
	 * version. An UPDATE state may then be turned into a download state by isInstall. If the app
	 * is not installed and has no download id, the state becomes INIT.
	 */
	private void initVerfiy(PushInfo pushInfo) {
		String packageName = pushInfo.getApkPackageName();
		PackageInfo tempInfo = null;
		try {
			// NameNotFoundException means the package is not installed, so tempInfo stays null and
			// the else branch runs.
			tempInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (tempInfo != null) {
			if (pushInfo.getLocalState() != STATE_UPDATE) {
				updateStatus(mPushInfo, STATE_INSTALLED);
				if (isUpgrade(tempInfo, pushInfo)) {
					updateStatus(pushInfo, STATE_UPDATE);
				}
			}
			if (pushInfo.getLocalState() == STATE_UPDATE) {
				boolean isinstall = isInstall(pushInfo);
				// Example: version 5 is installed and 6 is offered, so the state is UPDATE. If a
				// finished download exists, isInstall sets DOWNLOADED and the button reads
				// Install. If there is no download id, or the file has vanished (INIT), UPDATE is
				// put back.
				if(!isinstall||pushInfo.getLocalState()==STATE_INIT){
					 updateStatus(pushInfo, STATE_UPDATE);
				}
			}
		} else {
			if (!isInstall(pushInfo)) {
				updateStatus(pushInfo, STATE_INIT);
			}

		}
	}
	/**
	 * Decides whether the offered version is newer. If the installed versionCode is 0 or below,
	 * any difference in versionName counts. Otherwise the codes are compared: installed 5 against
	 * offered 6 gives true, against 5 gives false.
	 */
	private boolean isUpgrade(PackageInfo tempInfo,PushInfo pushInfo){
		boolean ispass=false;
		ispass = tempInfo.versionCode<=0?true:false;
		if(ispass){
			ispass=!tempInfo.versionName.equals(pushInfo.getApkVersionName())?true:false;
		}else{
			ispass = pushInfo.getApkVersionCode()>tempInfo.versionCode?true:false;
		}
		return ispass;
	}
	
	/**
	 * Builds a PushInfo from the AppInfo and, when the pool's database has a matching row, merges
	 * in that stored download state. The cursor is always closed. A null AppInfo gives null.
	 */
	private PushInfo composePushInfo(AppInfo appInfo) {
		PushInfo pushInfo = null;
		if (appInfo != null) {
			pushInfo = appInfo.toPushInfo();
			Cursor cursor = mLocalThreadPool.queryPushInfo(pushInfo);
			if (cursor != null && cursor.getCount() > 0) {
				pushInfo = mLocalThreadPool.composePushInfo(cursor, pushInfo);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return pushInfo;
	}

	/**
	 * Runs on the main thread after a successful fetch. It fills the detail texts, picks or builds
	 * mPushInfo, shows a partial-download progress panel if there is one, refreshes the state,
	 * enables the buttons and starts loading the app icon.
	 */
	private void loadData() {
		mLocalThreadPool = LocalThreadPool.getInstance();
		mLocalThreadPool.open(this);
		// The installed-package JSON is only logged.
		String string = ActivityUtils
				.packageToJson(ActivityUtils.getInstallPackageInfos(this));
		Logo.v("AppInstall", string + "||");
		// For an appid launch, setAllText replaces every field. Otherwise the description,
		// requirement, owner and version are appended to what initialData wrote, and when opened
		// from UserBoughtDialog the statistics are overwritten with setText.
		if (Utils.isValidate(appid)) {
			setAllText(appInfo);
		} else {
			if (fromPage != null && fromPage.equals("UserBoughtDialog")) {
				Logo.i("Dust", "loadData()---");
				Context context = getBaseContext();
				String[] nums = Utils.getCustomScore(appInfo.getAppScore());
				((TextView) findViewById(R.id.appinstall_text_appdownnum))
						.setText(getResources().getString(R.string.appDownNum)
								+ Utils.getAppDownloadNum(appInfo
										.getAppDownloadNum(), context));
				((TextView) findViewById(R.id.appinstall_text_appscore))
						.setText(nums[0]);
				((TextView) findViewById(R.id.appinstall_text_appscore1))
						.setText(nums[1]);
				((TextView) findViewById(R.id.appinstall_text_appsize))
						.setText(getResources().getString(R.string.appSize)
								+ Utils.checkString(appInfo.getAppSize()));
				((TextView) findViewById(R.id.appinstall_text_apptype))
						.setText(getResources().getString(R.string.appType)
								+ (appInfo.getAppPrice() > 0.0F ? getResources()
										.getString(R.string.appType_buy)
										: getResources().getString(
												R.string.appType_free)));
				((TextView) findViewById(R.id.appinstall_text_appupdatetime))
						.setText(getResources().getString(
								R.string.appUpdateTime)
								+ Utils.getUpdateTime(appInfo
										.getAppUpdateTime()));
				((RatingBar) findViewById(R.id.appinstall_ratebar_score))
						.setRating(appInfo.getAppScore() / 2.0F);
				((RatingBar) findViewById(R.id.appinstall_ratebar_score))
						.setEnabled(false);
			}
			((TextView) findViewById(R.id.appinstall_text_appdesc))
					.append(appInfo.getAppDescription() == null ? ""
							: appInfo.getAppDescription());
			((TextView) findViewById(R.id.appinstall_text_apprequire))
					.append(Utils.checkString(appInfo.getAppRequired()));
			Logo.v("number", appInfo.getAppRequired() + "||");
			((TextView) findViewById(R.id.appinstall_text_appownner))
					.append(Utils.checkString(appInfo.getAppOwn()));
			if (appInfo.getAppVersionName() != null) {
				((TextView) findViewById(R.id.appinstall_text_appversion))
						.setText(getString(R.string.appVersion)
								+ appInfo.getAppVersionName());
			}
		}
		String downloadUrl = appInfo.getAppDownloadUrl();
		if (downloadUrl != null && downloadUrl.length() > 0) {
			appInfo.setAppDownloadUrl(downloadUrl.trim());
		}
		// A record the pool already tracks is live, so it is reused and the listener attached. A
		// freshly composed record goes through filterInvalidate, which drops download entries
		// whose file is missing or whose download never finished.
		PushInfo tempInfo = null;
		if (appInfo.getAppId() != null) {
			
			tempInfo = mLocalThreadPool.getPushInfo(appInfo.getAppId());
		}
		if (tempInfo != null) {
			Logo.i("Dust", "loadDate()---tempInfo != null");
			mPushInfo = tempInfo;
			mLocalThreadPool.setOnPushListener(mPushListener);
		} else {
			Logo.i("Dust", "loadDate()---else---tempInfo == null");
			mPushInfo = composePushInfo(appInfo);
			filterInvalidate(mPushInfo);
		}
		Logo.i("Dust", "I coming,downloadsize"+mPushInfo.getDownloadSofarSize()+"?"+mPushInfo.getDownloadStatus());
		// A download that is partly done but not successful reopens the progress panel at title
		// height with the saved byte counts.
		if (mPushInfo.getDownloadSofarSize() > 0
				&& mPushInfo.getDownloadStatus() != DownloadManager.STATUS_SUCCESSFUL) {
			mRelativeProgress.getLayoutParams().height = SizeUtils
					.getTitleHeightPX();
			mRelativeProgress.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			int progress = Utils.getProgress(
					mPushInfo.getDownloadSofarSize(), mPushInfo
							.getDownloadTotalSize(), mPushInfo.getApkSize());
			mProgressBar.setProgress(progress);
			mDownloadedSize.setText(Utils.getFileSize(mPushInfo
					.getDownloadSofarSize(), AppInstall.this)
					+ " / ");
			if (mPushInfo.getDownloadTotalSize() == -1) {
				mDownloadAppSize.setText(mPushInfo.getApkSize());
			} else {
				mDownloadAppSize.setText(Utils.getFileSize(mPushInfo
						.getDownloadTotalSize(), AppInstall.this));
			}
			
		}
		initVerfiy(mPushInfo);
		initHandle(mPushInfo);
		// The buttons were disabled in initialView and become usable only here, so no command runs
		// before mPushInfo exists.
		downloadView.setFocusable(true);
		downloadView.requestFocus();
		downloadView.setSelected(true);
		downloadView.setClickable(true);
		downloadView.setEnabled(true);
		downloadView.setOnFocusChangeListener(onChangeListener);
		mSeekCaptures.setFocusable(true);
		mSeekCaptures.setSelected(false);
		mSeekCaptures.setClickable(true);
		mSeekCaptures.setEnabled(true);
		mSeekCaptures.setOnFocusChangeListener(onChangeListener);
		mLinearDownload.setVisibility(View.VISIBLE);
		// The fetcher's target size is the icon view's layout size minus padding on both sides (<<
		// 1 doubles it). For example, a width of 300 with left padding 10 gives 280.
		ImageFetcher mImageFetcher = new ImageFetcher(this,
				mImgeAppLogo.getLayoutParams().width
						- (mImgeAppLogo.getPaddingLeft() << 1),
				mImgeAppLogo.getLayoutParams().height
						- (mImgeAppLogo.getPaddingBottom() << 1));
		mImageFetcher.setExitTasksEarly(false);
		mImageFetcher.flushCache();
		mImageFetcher.addImageCache(mImageCacheParams);
		mImageFetcher.setImageFadeIn(false);
		// 为应用截图设置占位图
		mImgeAppLogo.setBackgroundResource(R.drawable.empty_prompt);
		// 为应用截图设置加载占位图
		mImageFetcher.setLoadingImage(R.drawable.loading);
		// 为图片加载url
		mImageFetcher.loadImage(appInfo.getAppIconUrl(), mImgeAppLogo);

	}

	/**
	 * Used for appid launches. Unlike initialData it uses setText, so it replaces any placeholder
	 * and adds the label strings itself.
	 */
	private void setAllText(AppInfo appInfo) {
		if (appInfo != null) {
			appDetailUrl = appInfo.getAppDownloadUrl();
			((TextView) findViewById(R.id.appinstall_text_appname))
					.setText(appInfo.getAppName());
			// getCustomScore splits the score into two display parts for the two score views. The
			// rating bar gets half the score, so a score of 8 shows 4.0.
			String[] nums = Utils.getCustomScore(appInfo.getAppScore());
			((TextView) findViewById(R.id.appinstall_text_appdownnum))
					.setText(getResources().getString(R.string.appDownNum)
							+ Utils.getAppDownloadNum(appInfo
									.getAppDownloadNum(), this));
			((TextView) findViewById(R.id.appinstall_text_appscore))
					.setText(nums[0]);
			((TextView) findViewById(R.id.appinstall_text_appscore1))
					.setText(nums[1]);
			((TextView) findViewById(R.id.appinstall_text_appsize))
					.setText(getResources().getString(R.string.appSize)
							+ Utils.checkString(appInfo.getAppSize()));
			((TextView) findViewById(R.id.appinstall_text_apptype))
					.setText(getResources().getString(R.string.appType)
							+ (appInfo.getAppPrice() > 0.0F ? getResources()
									.getString(R.string.appType_buy)
									: getResources().getString(
											R.string.appType_free)));
			((TextView) findViewById(R.id.appinstall_text_appupdatetime))
					.setText(getResources().getString(R.string.appUpdateTime)
							+ Utils
									.getUpdateTime(appInfo.getAppUpdateTime()));
			((RatingBar) findViewById(R.id.appinstall_ratebar_score))
					.setRating(appInfo.getAppScore() / 2.0F);
			((RatingBar) findViewById(R.id.appinstall_ratebar_score))
					.setEnabled(false);
			((TextView) findViewById(R.id.appinstall_text_appdesc))
					.setText(appInfo.getAppDescription() == null ? ""
							: appInfo.getAppDescription());
			((TextView) findViewById(R.id.appinstall_text_apprequire))
					.setText(getString(R.string.appRequired)
							+ Utils.checkString(appInfo.getAppRequired()));
			((TextView) findViewById(R.id.appinstall_text_appownner))
					.setText(getString(R.string.appOwn)
							+ Utils.checkString(appInfo.getAppOwn()));
			if (appInfo.getAppVersionName() != null) {
				((TextView) findViewById(R.id.appinstall_text_appversion))
						.setText(getString(R.string.appVersion)
								+ appInfo.getAppVersionName());
			}
		}
	}

	/**
	 * initial Intent data
	 */

	private void initialData() {
		Context context = getBaseContext();
		Intent intent = getIntent();
		appInfo = (AppInfo) intent.getSerializableExtra(infoKey);
		fromPage = intent.getStringExtra("From");
		Logo.i("Dust", "fromPage = " + fromPage);
		categoryInfo = (CategoryInfo) intent.getSerializableExtra(infoKey
				+ "1");
		appid = intent.getStringExtra("appid");
		Logo.v("number", categoryInfo + "categoryInfo|");
		if (appInfo != null) {
			appDetailUrl = appInfo.getAppDownloadUrl();
			((TextView) findViewById(R.id.appinstall_text_appname))
					.append(appInfo.getAppName());
			String[] nums = Utils.getCustomScore(appInfo.getAppScore());
			// An AppInfo without an id gets fixed placeholder text and a zero, disabled rating,
			// the same as a missing AppInfo.
			if (appInfo.getAppId() == null) {
				((TextView) findViewById(R.id.appinstall_text_appdownnum))
						.append("未知");
				((TextView) findViewById(R.id.appinstall_text_appscore))
						.append("0");
				((TextView) findViewById(R.id.appinstall_text_appscore1))
						.append(".0");
				((TextView) findViewById(R.id.appinstall_text_appsize))
						.append("未知");
				((TextView) findViewById(R.id.appinstall_text_apptype))
						.append("未知");
				((TextView) findViewById(R.id.appinstall_text_appupdatetime))
						.append("未知");
				((RatingBar) findViewById(R.id.appinstall_ratebar_score))
						.setRating(0.0F);
				((RatingBar) findViewById(R.id.appinstall_ratebar_score))
						.setEnabled(false);
			} else {
				((TextView) findViewById(R.id.appinstall_text_appdownnum))
						.append(Utils.getAppDownloadNum(appInfo
								.getAppDownloadNum(), context));
				((TextView) findViewById(R.id.appinstall_text_appscore))
						.append(nums[0]);
				((TextView) findViewById(R.id.appinstall_text_appscore1))
						.append(nums[1]);
				((TextView) findViewById(R.id.appinstall_text_appsize))
						.append(Utils.checkString(appInfo.getAppSize()));
				((TextView) findViewById(R.id.appinstall_text_apptype))
						.append(appInfo.getAppPrice() > 0.0F ? getResources()
								.getString(R.string.appType_buy)
								: getResources().getString(
										R.string.appType_free));
				((TextView) findViewById(R.id.appinstall_text_appupdatetime))
						.append(Utils.getUpdateTime(appInfo
								.getAppUpdateTime()));
				((RatingBar) findViewById(R.id.appinstall_ratebar_score))
						.setRating(appInfo.getAppScore() / 2.0F);
				((RatingBar) findViewById(R.id.appinstall_ratebar_score))
						.setEnabled(false);
			}
			if (appInfo.getAppVersionName() != null) {
				((TextView) findViewById(R.id.appinstall_text_appversion))
						.append(appInfo.getAppVersionName());
			}
		} else {
			((TextView) findViewById(R.id.appinstall_text_appname))
					.append("未知");
			((TextView) findViewById(R.id.appinstall_text_appdownnum))
					.append("未知");
			((TextView) findViewById(R.id.appinstall_text_appscore)).append("0");
			((TextView) findViewById(R.id.appinstall_text_appscore1))
					.append(".0");
			((TextView) findViewById(R.id.appinstall_text_appsize)).append("未知");
			((TextView) findViewById(R.id.appinstall_text_apptype))
					.append("未知");
			((TextView) findViewById(R.id.appinstall_text_appupdatetime))
					.append("未知");
			((RatingBar) findViewById(R.id.appinstall_ratebar_score))
					.setRating(0.0F);
			((RatingBar) findViewById(R.id.appinstall_ratebar_score))
					.setEnabled(false);
		}
		// Indeterminate, cancelable spinner. handler dismisses it when the fetch ends either way.
		mProgressDialog = ProgressDialog.show(AppInstall.this,
				getString(R.string.prompt), getString(R.string.loadPrompt)
						+ "   ", true, true);
		// An already-running fetch is cancelled and dropped instead of a second one being started.
		// On a normal first call the field is null, so the thread starts.
		if (mSingleThread != null && mSingleThread.isAlive()) {
			mSingleThread.setCancelDownload(true);
			mSingleThread = null;
		} else {
			mSingleThread = new SingleHttpThread("singleThread", handler,
					getBaseContext());
			mSingleThread.start();
		}

	}

	/**
	 * Turns the local state into button labels. The labels double as the command source, because
	 * getButtonType reads them back on click. States without a case keep their current labels.
	 */
	private void initHandle(PushInfo pushInfo) {
		int status = pushInfo.getLocalState();
		switch (status) {
		case STATE_INIT:
			Logo.i("Dust", "downloadview---status---STATE_INIT");
			downloadView.setText(R.string.download);
			mSeekCaptures.setText(R.string.seekCaptures);
			break;
		case STATE_UPDATE:
			Logo.i("Dust", "downloadview---status---STATE_UPDATE");
			downloadView.setText(R.string.update);
			mSeekCaptures.setText(R.string.seekCaptures);
			break;
		case STATE_DOWNLOADED:
			Logo.i("Dust", "downloadview---status---STATE_DOWNLOADED");
			downloadView.setText(R.string.install);
			mSeekCaptures.setText(R.string.seekCaptures);
			break;
		case STATE_PEAUSE:
			Logo.i("Dust", "downloadview---status---STATE_PEAUSE");
			downloadView.setText(R.string.continue1);
			mSeekCaptures.setText(R.string.delete);
			break;
		case STATE_DOWNLOADING:
			Logo.i("Dust", "downloadview---status---STATE_DOWNLOADING");
			downloadView.setText(R.string.peause);
			mSeekCaptures.setText(R.string.delete);
			break;
		case STATE_INSTALLED:
			Logo.i("Dust", "downloadview---status---STATE_INSTALLED");
			downloadView.setText(R.string.run);
			mSeekCaptures.setText(R.string.uninstall);
			break;
		}
		// A queued download overrides the state labels. Its queued label maps to -1, so a click on
		// it does nothing, and the other button offers cancel.
		if(pushInfo.getLocalStatus()==LocalThreadPool.PushState.WAITTING){
			downloadView.setText(R.string.download_queued);
			mSeekCaptures.setText(R.string.cancel);
		}
		if (isLeft) {
			downloadView.requestFocus();
		}else{
			mSeekCaptures.requestFocus();
		}
		
		// The button size follows the local state, not the queued status.
		changedButtons(status);
	}

	/**
	 * 
	 * @param buttonTitle
	 *            the title of button
	 * @return command id
	 */
	private int getButtonType(String buttonTitle) {
		int type = -1;
		if (buttonTitle.equals(getString(R.string.download))) {
			type = DOWNLOAD;
		} else if (buttonTitle.equals(getString(R.string.install))) {
			type = INSTALL;
		} else if (buttonTitle.equals(getString(R.string.seekCaptures))) {
			type = SEEKCAPTURE;
		} else if (buttonTitle.equals(getString(R.string.uninstall))) {
			type = UNINSTALL;
		} else if (buttonTitle.equals(getString(R.string.update))) {
			type = UPGRADE;
		} else if (buttonTitle.equals(getString(R.string.continue1))) {
			type = CONTINUE;
		} else if (buttonTitle.equals(getString(R.string.peause))) {
			type = PEAUSE;
		} else if (buttonTitle.equals(getString(R.string.delete))) {
			type = DELETE;
		} else if (buttonTitle.equals(getString(R.string.run))) {
			type = RUN;
		} else if (buttonTitle.equals(getString(R.string.download_queued))) {
			type = -1;
		} else if (buttonTitle.equals(getString(R.string.cancel))) {
			type = CANCEL;
		} 
		return type;
	}

	/**
	 * 
	 * @param type
	 *            command id
	 */
	private void doHandle(int type) {

		switch (type) {
		// This only sends a request with the app id. The download itself starts in downloadApp,
		// which runs from UserBroadcastReceiver when a reply permits it.
		case DOWNLOAD:
			Logo.i("Dust", "appInfo.getAppId() = " + appInfo.getAppId());
			if (null != appInfo.getAppId()) {
				StoreApplication.ts.downLoadApp(appInfo.getAppId());
			} else {
				Toast.makeText(getBaseContext(), R.string.nosuchapp,
						Toast.LENGTH_LONG).show();
			}
			Logo.i("Dust", "click to download app");
			break;
		// The screenshot popup needs a real app id. Without one, only a toast is shown.
		case SEEKCAPTURE:
			if (null != appInfo.getAppId()) {
				popupCaptures(appInfo.getAppCaptures());
			} else {
				Toast.makeText(getBaseContext(), R.string.nosuchappcapture,
						Toast.LENGTH_LONG).show();
			}
			break;
		case CONTINUE:
			mLocalThreadPool.resume(mPushInfo.getApkId());
			initVerfiy(mPushInfo);
			initHandle(mPushInfo);
			break;
		case PEAUSE:
			mLocalThreadPool.peause(mPushInfo.getApkId());
			initVerfiy(mPushInfo);
			initHandle(mPushInfo);
			break;
		// Reached from the queued state: the pool entry is removed and the state is reset to INIT
		// before recomputing.
		case CANCEL:
			mLocalThreadPool.delete(mPushInfo.getApkId());
			updateStatus(mPushInfo, STATE_INIT);
			mRelativeProgress.setVisibility(View.GONE);
			initVerfiy(mPushInfo);
			initHandle(mPushInfo);
			break;
		// -1 is not a STATE_ value, so initVerfiy re-derives the state from the installed package,
		// giving INSTALLED or UPDATE when installed.
		case DELETE:
			mLocalThreadPool.delete(mPushInfo.getApkId());
			mRelativeProgress.setVisibility(View.GONE);
			updateStatus(mPushInfo, -1);
			Logo.v("Delete", mPushInfo.getApkPackageName() + "|"
					+ mPushInfo.getLocalState());
			initVerfiy(mPushInfo);
			initHandle(mPushInfo);
			break;
		case RUN:
			String packageName = mPushInfo.getApkPackageName();
			runApp(packageName);
			break;
		case INSTALL:
			install();
			break;
		case UNINSTALL:
			uninstall(mPushInfo.getApkPackageName());
			break;
		// If the new apk has already downloaded and its file exists, it is installed directly.
		// Otherwise a fresh download is requested as for DOWNLOAD.
		case UPGRADE:
			if (!hasDownloaded(mPushInfo)) {
				StoreApplication.ts.downLoadApp(appInfo.getAppId());
			} else {
				install();
			}
			break;
		// A record still in the pool is retried there; otherwise the pool is asked to retry from
		// the record itself.
		case REDOWNLOAD:
			boolean isQueued = mLocalThreadPool.contains(mPushInfo.getApkId());
			if (isQueued) {
				mLocalThreadPool.retry(mPushInfo.getApkId());
			} else {
				mLocalThreadPool.requestRetry(mPushInfo);
			}
			break;

		}

	}
	
	
	//弹出绑定机顶盒对话框
	private void showBindingDialog(){
		userDialog=null;
		UserBindingDialog.Builder builder = new UserBindingDialog.Builder(this);
		userDialog = builder.setCheckNum(StoreApplication.boxKey)//设置盒子的验证码
				.create();
		userDialog.show();
	}
	
	/**
	 * Any exception, including one for a package with no launch intent, is only printed.
	 */
	private void runApp(String packageName) {
		try {
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both buttons act on their current label. DELETE first asks for confirmation, and every other
	 * command runs at once.
	 */
	private void initialEvent() {
		downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString().trim();
				int type = getButtonType(text);
				Logo.v("TAAAAAAAAA", "donwlad" + type + text);
				if (type != DELETE) {
					doHandle(type);
				} else {
					popupDeleteDialog();
				}

			}

		});
		mSeekCaptures.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString().trim();
				int type = getButtonType(text);
				if (type != DELETE) {
					doHandle(type);
				} else {
					popupDeleteDialog();
				}
			}

		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position > 0) {

				}
			}
		});
	}

	/**
	 * Sizes the title bar, the text and the info areas from SizeUtils pixel values. It must run
	 * after initialView has looked up the fields.
	 */
	private void initialHeight() {
		// title height
		mTitleBarLayout.getLayoutParams().height = SizeUtils
				.getTitleHeightPX();
		// logo left margin
		((RelativeLayout.LayoutParams) mTitleBarLogo.getLayoutParams()).leftMargin = SizeUtils
				.getClumnSpacingPXNew();
		// time right margin
		((RelativeLayout.LayoutParams) mTitleBarTime
				.getLayoutParams()).rightMargin = SizeUtils
				.getClumnSpacingPXNew();
		// Button text is 80% of the type-title height, so 40 px becomes 32 px.
		float size = SizeUtils.getTypeTitleHeightPX() * 0.8F;
		mTitleBarTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		mTitleUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		downloadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mSeekCaptures.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		RelativeLayout.LayoutParams galleryParams = ((RelativeLayout.LayoutParams) mImgeAppLogo
				.getLayoutParams());
		// Takes a width and a quarter of the display height (>> 2, so 1080 gives 270). The result
		// is read as width, height, horizontal padding and vertical padding.
		int[] params = ActivityUtils.getInstallGalleryParams(SizeUtils
				.getInstallGalleryWidth(), SizeUtils.sDISPLAY_HEIGHT >> 2,
				getBaseContext());
		galleryParams.width = params[0];
		galleryParams.height = params[1];
		mImgeAppLogo.setLayoutParams(galleryParams);
		mImgeAppLogo.setPadding(params[2], params[3], params[2], params[3]);
		findViewById(R.id.appinstall_text_appdesc).getLayoutParams().height = SizeUtils
				.getInstallAppDescHeight();
		findViewById(R.id.appinstall_relative_appinfo).getLayoutParams().height = SizeUtils
				.getInstallAppInfoHeight();
		TextView appName = ((TextView) findViewById(R.id.appinstall_text_appname));
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		findViewById(R.id.appinstall_linear_linear1);
		View scoreRow = findViewById(R.id.appinstall_linear_linear2);
		TextView appScore = ((TextView) findViewById(R.id.appinstall_text_appscore));
		appScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		View downloadRow = findViewById(R.id.appinstall_linear_linear3);
		View scoreBar = findViewById(R.id.appinstall_ratebar_score);
		View updateRow = findViewById(R.id.appinstall_linear_linear4);
		View appOwner = findViewById(R.id.appinstall_text_appownner);
		scoreBar.getLayoutParams().height = SizeUtils
				.getTypeTitleHeightPX();

		// Only a bottom gap of a quarter of the row spacing is set.
		scoreRow.setPadding(0, 0, 0, SizeUtils.getRowSpacingPX() >> 2);
		setLayoutParams(downloadRow);
		setLayoutParams(updateRow);
		setLayoutParams(appOwner);
		// The button row is one title height tall plus half the row spacing, for example 60 + 20/2
		// = 70 px.
		mLinearDownload.getLayoutParams().height = SizeUtils.getTitleHeightPX()
				+ (SizeUtils.getRowSpacingPX() >> 1);
		setLayoutParams(mLinearDownload);

	}

	/**
	 * Replaces the view's padding: a quarter of the row spacing at top and bottom, and zero at the
	 * sides.
	 */
	private void setLayoutParams(View view) {
		view.setPadding(0, (SizeUtils.getRowSpacingPX() >> 2), 0, (SizeUtils
				.getRowSpacingPX() >> 2));
	}

	/**
	 * Inflates the install page into the frame (attached at once, so findViewById sees its views)
	 * and positions it below the title bar. It also looks up the fields and disables both action
	 * buttons until loadData.
	 */
	private void initialView() {
		mImageCacheParams = new ImageCache.ImageCacheParams(this,
				getPackageName());
		mImageCacheParams.setMemCacheSizePercent(this, 0.25f);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.BELOW, R.id.appmain_relative_titlebar);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ViewGroup group = (ViewGroup) getLayoutInflater().inflate(
				R.layout.page_appinstall,
				(ViewGroup) findViewById(R.id.appframe_relative_frame), true);
		mFrameRelative = (RelativeLayout) findViewById(R.id.appinstall_relative_frame);
		mFrameRelative.setLayoutParams(relativeParams);
		// Side padding is the install margin, and top and bottom are each half the title height.
		mFrameRelative.setPadding(SizeUtils.getInstallLRMargin(),
				SizeUtils.getTitleHeightPX() >> 1, SizeUtils
						.getInstallLRMargin(), SizeUtils
						.getTitleHeightPX() >> 1);
		View mSplitView = findViewById(R.id.appinstall_progress_split);
		((RelativeLayout.LayoutParams) mSplitView.getLayoutParams())
				.setMargins(0, SizeUtils.getRowSpacingPX(), 0, SizeUtils
						.getRowSpacingPX());

		mLinearDownload = (ViewGroup) findViewById(R.id.appinstall_linear_linear5);
		mProgressBar = (ProgressBar) findViewById(R.id.appinstall_progress_download);
		mDownloadAppSize = (TextView) findViewById(R.id.appinstall_text_downloadappsize);
		mDownloadedSize = (TextView) findViewById(R.id.appinstall_text_downloadedsize);
		mRelativeProgress = (ViewGroup) findViewById(R.id.appinstall_relative_download);
		downloadView = (TextView) findViewById(R.id.appinstall_text_download);
		downloadView.setFocusable(false);
		downloadView.setSelected(false);
		downloadView.setEnabled(false);
		downloadView.setClickable(false);
		mSeekCaptures = (TextView) findViewById(R.id.appinstall_text_captures);
		mSeekCaptures.setFocusable(false);
		mSeekCaptures.setSelected(false);
		mSeekCaptures.setEnabled(false);
		mSeekCaptures.setClickable(false);
		mImgeAppLogo = (ImageView) findViewById(R.id.appinstall_image_captures);
		mBackBtn = (ImageView) findViewById(R.id.appinstall_image_back);
		mBackBtn.setFocusable(false);
		mBackBtn.setSelected(false);
		mTitleBarLayout = (ViewGroup) findViewById(R.id.appmain_relative_titlebar);
		mTitleBarLogo = (ImageView) findViewById(R.id.appmain_image_logo);
		mTitleBarTime = (DigitalClock) findViewById(R.id.appmain_text_time);
		mTitleUserName = (TextView) findViewById(R.id.appmain_tv_username);
		mTitleUserName.setText(StoreApplication.userName);

	}

	/**
	 * initialData has already run in onCreate, so the saved AppInfo is used only when the intent
	 * supplied none.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (appInfo == null && savedInstanceState != null
				&& savedInstanceState.containsKey(infoKey)) {
			appInfo = (AppInfo) savedInstanceState.getSerializable(infoKey);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		outState.putSerializable(infoKey, appInfo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 
	 * @param uri
	 *            apk uri, install Apk from external storage
	 */

	private void install(Uri uri) {
		try {
			Logo.v("LocalUri1", "" + uri.toString());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivityForResult(intent, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * install registe
	 */
	private void registe() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction("com.selmetra.appstore.DOWNLOAD_COMPLETE");
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		registerReceiver(mReceiver, intentFilter);
		
		//注册下载机顶盒用户接受广播
		IntentFilter intentFilterq = new IntentFilter();
		intentFilterq.addAction("com.guozitv.server.key");
		intentFilterq.addAction("com.guozitv.server.downloadforuser");
		intentFilterq.addAction("com.guozitv.server.download.isblance");
		intentFilterq.addAction("com.guozitv.server.download.permission");
		intentFilterq.addAction("com.guozitv.server.takeoffblance");
		intentFilterq.addAction("com.guozitv.server.view.isblance");
		intentFilterq.addAction("com.guozitv.server.view.permission");
		intentFilterq.addAction("com.guozitv.server.viewforuser");
		intentFilterq.addAction("com.storeapplication.setusername");
		intentFilterq.addAction("com.guozitv.server.getblance");
		registerReceiver(userbroadcastreceiver, intentFilterq);
		
		isregist = true;
	}

	/**
	 * 
	 * @param pushInfo
	 *            the pushinfo
	 * @return weather is downloaded
	 */
	private boolean hasDownloaded(PushInfo pushInfo) {
		boolean downloaded = false;
		String apkSaveUrl = pushInfo.getDownloadSavePath();
		if (pushInfo.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
			downloaded = (apkSaveUrl != null);
			if (downloaded) {
				try {
					File file = new File(URI.create(apkSaveUrl));
					downloaded = file.exists();
				} catch (IllegalArgumentException e) {
					downloaded = false;
				}
			}
		}
		return downloaded;
	}

	/**
	 * Only records with a download id are examined. A successful download whose file is gone is
	 * removed and marked INIT. Any unfinished download is removed, reset and marked INIT, so a
	 * newly composed record never resumes a stale download.
	 */
	private void filterInvalidate(PushInfo pushInfo) {
		boolean isinstall = false;
		if (pushInfo.getDownloadId() > 0) {
			isinstall = true;
		}
		if (isinstall) {
			int status = pushInfo.getDownloadStatus();
			String apkSaveUrl = pushInfo.getDownloadSavePath();
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				boolean isfile = apkSaveUrl != null;
				if (isfile) {
					try {
						File file = new File(URI.create(apkSaveUrl));
						Logo.v("apkSaveUrl", "apkSaveUrl" + apkSaveUrl);
						isfile = file.exists();
					} catch (IllegalArgumentException e) {
						isfile = false;
					}
				}
				if (!isfile) {
					removeDownload(pushInfo.getDownloadId());
					pushInfo.setLocalStatus(LocalThreadPool.PushState.INIT);
				}
			} else {
				removeDownload(pushInfo.getDownloadId());
				pushInfo.reset();
				pushInfo.setLocalStatus(LocalThreadPool.PushState.INIT);
			}
		}
	
	}

	/**
	 * 
	 * @param pushInfo
	 *            the pushinfo
	 * @return weather is download from local
	 */
	private boolean isInstall(PushInfo pushInfo) {
		boolean isinstall = false;
		if (pushInfo.getDownloadId() > 0) {
			isinstall = true;
		}

		if (isinstall) {
			int status = pushInfo.getDownloadStatus();
			int control = pushInfo.getContorlStatus();
			String apkSaveUrl = pushInfo.getDownloadSavePath();
			Logo.v("LocalManager", status + "|");
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				boolean isfile = apkSaveUrl != null;
				if (isfile) {
					try {
						File file = new File(URI.create(apkSaveUrl));
						Logo.v("apkSaveUrl", "apkSaveUrl" + apkSaveUrl);
						isfile = file.exists();
					} catch (IllegalArgumentException e) {
						isfile = false;
					}
				}
				if (isfile) {
					updateStatus(pushInfo, STATE_DOWNLOADED);
				} else {
					updateStatus(pushInfo, STATE_INIT);
					pushInfo.setLocalStatus(LocalThreadPool.PushState.INIT);
				}
			} else if (status == DownloadManager.STATUS_FAILED) {

			} else {
				
				/**
				 * 根据控制状态判断暂停或下载中
				 */
				if (control == 1) {
					updateStatus(pushInfo, STATE_PEAUSE);
				} else if (control == 0) {
					updateStatus(pushInfo, STATE_DOWNLOADING);
				}
			}

			// A failed download is reported once with its reason, removed from the download
			// manager and fully reset to INIT.
			if (status == DownloadManager.STATUS_FAILED) {
				
				Toast.makeText(AppInstall.this,
						getFailedReason(pushInfo.getDownloadReason()),
						Toast.LENGTH_LONG).show();
				removeDownload(pushInfo.getDownloadId());
				pushInfo.reset();
				updateStatus(pushInfo, STATE_INIT);
				pushInfo.setLocalStatus(LocalThreadPool.PushState.INIT);
			}
		}
		return isinstall;
	}

	/**
	 * Maps a download error code to a message id. File errors and lack of space share one message,
	 * three HTTP errors share another, and unknown codes get a generic one.
	 */
	private int getFailedReason(int reason) {
		int textId;
		switch (reason) {
		case DownloadManager.ERROR_FILE_ERROR:
		case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			textId = R.string.download_insufficient_space;
			break;

		case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
		case DownloadManager.ERROR_HTTP_DATA_ERROR:
		case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
			textId = R.string.download_network_exception;
			break;

		case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			textId = R.string.download_media_not_found;
			break;

		case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
			textId = R.string.download_file_already_exists;
			break;

		default:
			textId = R.string.download_unknown;
			break;
		}
		return textId;
	}

	/**
	 * Ids of 0 or below mean no download exists and are ignored. A new manager is created for each
	 * removal.
	 */
	private void removeDownload(long downloadid) {
		if (downloadid > 0) {
			DownloadManager downloadManager = new DownloadManager(
					getContentResolver(), getPackageName());
			downloadManager.remove(downloadid);
		}
	}

	/**
	 * Confirmation before DELETE. The positive button dismisses the dialog and then runs
	 * doHandle(DELETE).
	 */
	private void popupDeleteDialog() {
		new AlertDialog.Builder(AppInstall.this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.cancelPrompt)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doHandle(DELETE);
							}
						}).create().show();
	}

	private void install() {
		try {
			String localUri = mPushInfo.getDownloadSavePath();
			install(localUri == null ? null : Uri
					.parse(localUri)); // the saved location is already a file:// URI
		} catch (Exception e) {
			Toast.makeText(this, "找不到安装文件", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocalThreadPool != null) {
			mLocalThreadPool.setOnPushListener(null);
		}
		if (isregist) {
			unregisterReceiver(mReceiver);
			unregisterReceiver(userbroadcastreceiver);
		}
		isregist = false;
		appInfo = null;
		infoKey = null;
		Drawable drawable = mProgressBar.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			mProgressBar.unscheduleDrawable(drawable);
		}
		mProgressBar.destroyDrawingCache();
		mProgressBar = null;
		downloadView = null;
		drawable = mFrameRelative.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			mFrameRelative.unscheduleDrawable(drawable);
		}
		mFrameRelative.removeAllViews();
		mFrameRelative = null;
		mBackBtn = null;
		if (mSingleThread != null && mSingleThread.isAlive()) {
			mSingleThread.setReconn(false);
			mSingleThread.setCancelDownload(true);
			mSingleThread.quit();
		}
		mSingleThread = null;
		drawable = mTitleBarLayout.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			mTitleBarLayout.unscheduleDrawable(drawable);
		}
		mTitleBarLayout.destroyDrawingCache();
		mTitleBarLayout.removeAllViews();
		mTitleBarLayout = null;
		drawable = mTitleBarLogo.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
			mTitleBarLogo.unscheduleDrawable(drawable);
		}
		mTitleBarLogo.destroyDrawingCache();
		mTitleBarLogo = null;
		mTitleBarTime = null;
		mImageCacheParams = null;
		handler = null;
		drawable = findViewById(R.id.appframe_relative_frame).getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			findViewById(R.id.appframe_relative_frame).unscheduleDrawable(drawable);
		}
		findViewById(R.id.appframe_relative_frame).destroyDrawingCache();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * 
	 * @param packagename
	 *            uninstall an app
	 */
	private void uninstall(String packagename) {
		// The package: URI makes ACTION_DELETE open the system uninstall prompt for that package.
		Uri packageURI = Uri.parse("package:"+packagename);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);
	}

	/**
	 * Resizes the two buttons for the state. States without a case leave the layout as it is.
	 */
	private void changedButtons(int state) {
		switch (state) {
		// Both buttons share one 110x50 px params object, so the last writes win: after the three
		// margin assignments, both views end with left and right margins of 0.
		case STATE_DOWNLOADING:
		case STATE_PEAUSE:
			Logo.i("Dust", "STATE_DOWNLOADING");
			downloadView.setBackgroundResource(R.drawable.install_small_selector);
			mSeekCaptures
					.setBackgroundResource(R.drawable.install_small_selector);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					110, 50);
			downloadView.setLayoutParams(layoutParams);
			layoutParams.leftMargin = 30;
			mSeekCaptures.setLayoutParams(layoutParams);
			((LinearLayout.LayoutParams) downloadView.getLayoutParams()).rightMargin = 0;
			((LinearLayout.LayoutParams) mSeekCaptures.getLayoutParams()).leftMargin = 0;
			break;
		// Each button gets its own 200 px wide params. The 30 px left margin is then overwritten,
		// so both buttons end up separated by the row spacing.
		case STATE_INIT:
		case STATE_UPDATE:
		case STATE_DOWNLOADED:
		case STATE_INSTALLED:
			downloadView.setBackgroundResource(R.drawable.install_selector);
			mSeekCaptures.setBackgroundResource(R.drawable.install_selector);
			LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(
					200, ViewGroup.LayoutParams.WRAP_CONTENT);
			downloadParams.leftMargin = 0;
			downloadView.setLayoutParams(downloadParams);
			LinearLayout.LayoutParams capturesParams = new LinearLayout.LayoutParams(
					200, ViewGroup.LayoutParams.WRAP_CONTENT);
			capturesParams.leftMargin = 30;
			mSeekCaptures.setLayoutParams(capturesParams);
			((LinearLayout.LayoutParams) downloadView.getLayoutParams()).rightMargin = (SizeUtils
					.getRowSpacingPX());
			((LinearLayout.LayoutParams) mSeekCaptures.getLayoutParams()).leftMargin = (SizeUtils
					.getRowSpacingPX());

			break;

		}
	}

	/**
	 * Runs when a reply permits the download. A bad URL only resets the progress display, and
	 * missing storage only shows a toast. Otherwise it resets mPushInfo, hands it to the pool,
	 * listens for changes and announces the new download by broadcast.
	 */
	private void downloadApp(AppInfo appInfo) {
		Logo.i("Dust", "start------downloadApp(AppInfo appInfo)");
		if (!Utils.isValidateUrl(appInfo.getAppDownloadUrl())) {
			Toast.makeText(getBaseContext(),
							"下载地址不合法,下载被取消。",
							Toast.LENGTH_LONG).show();		
			mProgressBar.setProgress(0);
			mRelativeProgress.setVisibility(View.GONE);
			initVerfiy(mPushInfo);
			initHandle(mPushInfo);
		} else {
			String downloadPath = FileUtil.getDownloadDir();
			if (downloadPath == null) {
				Toast.makeText(this, R.string.no_available_storage,
						Toast.LENGTH_LONG).show();
			} else {
				reset();
				mLocalThreadPool.addPushInfo(mPushInfo);
				mLocalThreadPool.setOnPushListener(mPushListener);
				sendBroadCast(appInfo, "com.selmetra.appstore.DOWNLOAD_ADD");
				Logo.i("Dust", "sendBroadCast(");
			}
		}
	}

	/**
	 * Clears every download field to -1 or null, so the pool receives the record as a brand-new
	 * download.
	 */
	private void reset() {
		if (mPushInfo != null) {
			mPushInfo.setDownloadId(-1);
			mPushInfo.setDownloadStatus(-1);
			mPushInfo.setContorlStatus(-1);
			mPushInfo.setDownloadTotalSize(-1);
			mPushInfo.setDownloadSofarSize(-1);
			mPushInfo.setDownloadSavePath(null);
			mPushInfo.setDownloadButton(-1);
			mPushInfo.setDeleteButton(-1);
			mPushInfo.setDownloadReason(-1);
			mPushInfo.setLocalStatus(-1);
		}

	}

	@Override
	public void onBackPressed() {
		unregisterReceiver(mReceiver);
		unregisterReceiver(userbroadcastreceiver);
		isregist = false;
		super.onBackPressed();
	}

	/**
	 * Sends the broadcast only to this app's own package, with Downloads.Impl.USELESS_CONTENT_URI
	 * as data and the AppInfo as the "AppInfo" extra.
	 */
	private void sendBroadCast(AppInfo appInfo, String action) {
		Logo.v("Action", "" + action);
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.setData(Downloads.Impl.USELESS_CONTENT_URI);
		intent.putExtra("AppInfo", appInfo);
		sendBroadcast(intent);
	}

	/**
	 * The screenshot dialog currently shown. popupCaptures dismisses it when called while it is
	 * showing.
	 */
	private Dialog mCapturesDialog = null;

	/**
	 * Refreshes the screen on package and download-complete broadcasts. It is ignored until
	 * loadData has set mPushInfo. A package event for this app marks the record COMPLETE before
	 * the state is recomputed.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logo.v("BroadcastReceiver", action + "Action");
			if (mPushInfo == null) {
				return;
			}
			if (!action.equals("com.selmetra.appstore.DOWNLOAD_COMPLETE")) {
				String packageName = intent.getData().getSchemeSpecificPart();
				if (mPushInfo.getApkPackageName().equals(packageName)) {
					mPushInfo.setLocalStatus(LocalThreadPool.PushState.COMPLETE);
				}
			}
			initVerfiy(mPushInfo);
			initHandle(mPushInfo);

		}
	};

	/**
	 * Works as a toggle: if the popup is showing, it is closed; otherwise a full-screen gallery
	 * dialog is built, but only when there is at least one screenshot.
	 */
	private void popupCaptures(List<String> captures) {
		Logo.v("Captures", "" + (captures == null ? 0 : captures.size()));
		final int itemLength = captures == null ? 0 : captures.size();
		if (mCapturesDialog != null && mCapturesDialog.isShowing()) {
			mCapturesDialog.dismiss();
			mCapturesDialog = null;
		} else {
			if (captures != null && captures.size() > 0) {
				ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.install_gallery_captures, null);
				Dialog dialog = new Dialog(this, R.style.dialog);
				ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(
						SizeUtils.sDISPLAY_WIDTH, SizeUtils.sDISPLAY_HEIGHT);
				final Gallery gallery = (Gallery) view.findViewById(R.id.appinstall_gallery_captures);
				gallery.getLayoutParams().height = SizeUtils.getGalleryCapturesHeight();
				gallery.getLayoutParams().width = SizeUtils.getGalleryCapturesWidth();
				gallery.setPadding(4, 4, 4, 4);
				gallery.requestFocus();
				gallery.setSelection(0);
				final ImageView backView = (ImageView) view.findViewById(R.id.appinstall_btn_back_captures);
				backView.getLayoutParams().width = SizeUtils.getGalleryButtonWidth();
				((RelativeLayout.LayoutParams) backView.getLayoutParams()).setMargins(SizeUtils.getOneHalfRowWidth(), 0, SizeUtils.getOneHalfRowWidth(), 0);
				final ImageView forwardView = (ImageView) view.findViewById(R.id.appinstall_btn_forward_captures);
				forwardView.getLayoutParams().width = SizeUtils.getGalleryButtonWidth();
				((RelativeLayout.LayoutParams) forwardView.getLayoutParams()).setMargins(SizeUtils.getOneHalfRowWidth(), 0, SizeUtils.getOneHalfRowWidth(), 0);
				// Arrow clicks move focus in the gallery and step galleryItemSelection, clamped to
				// 0..itemLength. With 3 items, three forward clicks reach 3, which disables
				// forward and enables back.
				View.OnClickListener onClickListn = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Logo.v("OnClick", "" + v.getId());
						if (v.getId() == R.id.appinstall_btn_forward_captures) {
							gallery.requestFocus(View.FOCUS_RIGHT);
							galleryItemSelection++;
						} else if (v.getId() == R.id.appinstall_btn_back_captures) {
							gallery.requestFocus(View.FOCUS_LEFT);
							galleryItemSelection--;
						}
						if (galleryItemSelection <= 0) {
							galleryItemSelection = 0;
							forwardView.setEnabled(true);
							backView.setEnabled(false);
						} else if (galleryItemSelection >= itemLength) {
							galleryItemSelection = itemLength;
							forwardView.setEnabled(false);
							backView.setEnabled(true);
						}

					}
				};
				forwardView.setOnClickListener(onClickListn);
				backView.setOnClickListener(onClickListn);
				// With one screenshot or none, both arrows start disabled.
				if (itemLength <= 1) {
					forwardView.setEnabled(false);
					backView.setEnabled(false);
				}
				// The image size is the gallery size less 10 px, so for example a 600 px wide
				// gallery requests 590 px images.
				gallery.setAdapter(new GalleryCaptureAdapter(
						(ArrayList<String>) captures,
						getBaseContext(),
						mImageCacheParams,
						SizeUtils.getGalleryCapturesWidth() - 10,
						SizeUtils.getGalleryCapturesHeight() - 10));
				dialog.setContentView(view, dialogParams);
				mCapturesDialog = dialog;
				// Selection drives the arrows: position 0 disables back, the last position
				// disables forward, and any other position enables both.
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Logo.i("Dust", "OnItemSelectedListener------");
						if (position == 0) {
							backView.setEnabled(false);
							Logo.i("Dust", "OnItemSelectedListener------imageView.setEnabled(false)");
						} else if (position == (itemLength - 1)) {
							forwardView.setEnabled(false);
							Logo.i("Dust", "OnItemSelectedListener------imageView2.setEnabled(false)");
						} else {
							backView.setEnabled(true);
							forwardView.setEnabled(true);
							Logo.i("Dust", "OnItemSelectedListener------setEnabled(false)");
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				// D-pad left and right show the matching arrow as pressed on key down, and click
				// it and release it on key up. Returning false lets the gallery still handle the
				// key and move its selection.
				mCapturesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							backView.setPressed(true);
						} else if ((event.getAction() == KeyEvent.ACTION_DOWN)&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							forwardView.setPressed(true);
						} else if (event.getAction() == KeyEvent.ACTION_UP
								&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							backView.performClick();
							backView.setPressed(false);
						} else if (event.getAction() == KeyEvent.ACTION_UP
								&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							forwardView.performClick();
							forwardView.setPressed(false);
						}
						return false;
					}

				});
				mCapturesDialog.setCancelable(true);
				mCapturesDialog.show();
			}
		}
	}

	@Override
	protected void onResume() {
		Runtime.getRuntime().gc();
		super.onResume();
		if (!isregist) {
			registe();
		}
	}

	/**
	 * Handles replies about permission, balance and payment, plus user-name changes. Each action
	 * has its own branch, and only some reply values lead to an action; the rest are logged.
	 */
	private class UserBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			Logo.i("Dust", "broadcast---intentAction = " + intentAction);

			Logo.v("dev.debug***onrecive1111**", "" + intent.getStringExtra("name"));
			// Permission reply: "downloadok" starts downloadApp, "nobunding" opens the binding
			// dialog, and the other values are only logged.
			if (intent.getAction()
					.equals("com.guozitv.server.download.permission")) { // 下载判断机顶盒用户是否有权限下载App
				Logo.i("Dust", "broadcast download.permission");
				String appId = intent.getStringExtra("id");
				String returnvalue = intent.getStringExtra("returnvalue");
				Logo.i("Dust", "broadcast download.permission---returnvalue === " + returnvalue);
				if (returnvalue.equals("nouser")) {// 用户不存在
					Logo.v("dev.debug***download.permission***", "nouser");
					Logo.i("Dust", "broadcast download.permission---nouser");
				} else if (returnvalue.equals("noapkid")) {// appid不存在
					Logo.v("dev.debug***download.permission***", "noapkid");
					Logo.i("Dust", "broadcast download.permission---noapkid");
				} else if (returnvalue.equals("noapk")) {// 无此apk
					Logo.v("dev.debug***download.permission***", "noapk");
					Logo.i("Dust", "broadcast download.permission---noapk");
				} else if (returnvalue.equals("nopermission")) {// 无此观看权限
					Logo.v("dev.debug***download.permission***", "nopermission");
					Logo.i("Dust", "broadcast download.permission---nopermission");
				} else if (returnvalue.equals("overtime")) {// 已过期
					Logo.v("dev.debug***download.permission***", "overtime");
					Logo.i("Dust", "broadcast download.permission---overtime");
				} else if (returnvalue.equals("downloadok")) {// 允许下载
					Logo.v("dev.debug***download.permission***", "downloadok");
					Logo.i("Dust", "broadcast download.permission---downloadok");
					downloadApp(appInfo);
				} else if (returnvalue.equals("nobunding")) {// 未绑定
					Logo.i("Dust", "broadcast download.permission---nobunding");
					showBindingDialog();
				}
				Logo.v("dev.debug***Appid***", "" + appId);
			} else if (intent.getAction().equals("com.guozitv.server.downloadforuser")) {
				Logo.i("Dust", "broadcast server.downloadforuser");
				String appId = intent.getStringExtra("id");
				String returnvalue = intent.getStringExtra("returnvalue");
				if (returnvalue.equals("nouser")) {// 用户不存在
					Logo.i("Dust", "broadcast server.downloadforuser---nouser");
					Logo.v("dev.debug***download.foruser***", "nouser");
					// 提示绑定机顶盒
					showBindingDialog();
				} else if (returnvalue.equals("noapkid")) {// appid不存在
					Logo.i("Dust", "broadcast server.downloadforuser---noapkid");
					Logo.v("dev.debug***download.foruser***", "noapkid");
				} else if (returnvalue.equals("noapk")) {// 无此apk
					Logo.i("Dust", "broadcast server.downloadforuser---noapk");
					Logo.v("dev.debug***download.foruser***", "noapk");
				} else if (returnvalue.equals("useok")) {// 使用APP成功
					Logo.i("Dust", "broadcast server.downloadforuser---useok");
					Logo.v("dev.debug***download.foruser***", "useok");
				} else if (returnvalue.equals("overtime")) {// 已过期
					Logo.i("Dust", "broadcast server.downloadforuser---overtime");
					Logo.v("dev.debug***download.foruser***", "overtime");
				} else if (returnvalue.equals("downloadok")) {// 允许下载
					Logo.i("Dust", "broadcast server.downloadforuser---downloadok");
					Logo.v("dev.debug***download.foruser***", "downloadok");
					downloadApp(appInfo);
					boolean result = isAppRecord(appId,StoreApplication.userName);
					if(!result){
						insertAppinfo(appId,StoreApplication.userName);
					}
				}
				Logo.v("dev.debug***Viewid***", "" + appId);
			} else if (intent.getAction().equals("com.android.pushname")) {// 获取推送过来的用户名
				String name = intent.getStringExtra("name");
				Logo.v("dev.debug***pushname**", "" + name);
				String pushResult = StoreApplication.ts.setBroadCast(name);
				Logo.i("Dust", "broadcast---pushname---name:aaa: = "
						+ name + "===" + pushResult);
				// Null-aware comparison: a change from null to a name, or between two different
				// names, updates the title and closes any userDialog.
				if (StoreApplication.userName == null ? name != null : !StoreApplication.userName.equals(name)) {
					Logo.i("Dust", "AppInstall---pushname---notequals");
					StoreApplication.userName = name;
					mTitleUserName.setText(StoreApplication.userName);
					dimissDialog();
					Logo.i("Dust", "AppInstall---pushname---notequals");
				}
			} else if (intent .getAction().equals("com.guozitv.server.download.isblance")) { // 下载前判定余额是否足够
				Logo.i("Dust", "broadcast server.download.isblance");
				String appId = intent.getStringExtra("id");
				String appPrice = intent.getStringExtra("price");
				Logo.i("Dust", "isblance---appId = " + appId);
				Logo.i("Dust", "isblance---appPrice = " + appPrice);
				boolean returnvalue = intent.getBooleanExtra("returnvalue", false);
				if (returnvalue) {// 余额充足
					showBuyDialog(true,appId,appPrice);
					Logo.v("dev.debug***download.isblance***", "blanceenough");
				} else { // 余额不足
					if (userDialog == null || (userDialog != null && !userDialog.isShowing())) {
						showNotEnough(appPrice);
					}
					Logo.v("dev.debug***download.isblance***", "blanceNotenough");
				}
			} else if (intent .getAction().equals("com.guozitv.server.takeoffblance")) { // 下载付费决定是否下载还是更新操作
				Logo.i("Dust", "broadcast server.takeoffblance");
				String appId = intent.getStringExtra("id");
				String returnvalue = intent.getStringExtra("returnvalue");
				Logo.i("Dust", "broadcast server.takeoffblance---returnvalue = " + returnvalue);
				if (returnvalue.equals("payok")) {// 付费成功
					Logo.v("dev.debug***download.takeoffblance***", "payok");
					Logo.i("Dust", "takeoffblance---payok");
					downloadApp(appInfo);
					boolean result = isAppRecord(appId,StoreApplication.userName);
					if(!result){
						insertAppinfo(appId,StoreApplication.userName);
					}
				} else if (returnvalue.equals("payfail")) {// 付费失败
					Logo.v("dev.debug***download.takeoffblance***", "payfail");
					Logo.i("Dust", "takeoffblance---payfail");
				} else if (returnvalue.equals("orderfail")) {// 订单更新失败
					Logo.v("dev.debug***download.takeoffblance***", "orderfail");
					Logo.i("Dust", "takeoffblance---orderfail");
				} else if (returnvalue.equals("blanceNotenough")){ // 余额不足
					Logo.v("dev.debug***download.takeoffblance***", "blanceNotenough");
					Logo.i("Dust", "takeoffblance---blanceNotenough");
				} else if (returnvalue.equals("noapp")) { // 无此应用
					Logo.v("dev.debug***download.takeoffblance***", "noapp");
					Logo.i("Dust", "takeoffblance---noapp");
				} else if (returnvalue.equals("nobinding")) { // 未绑定
					Logo.v("dev.debug***download.takeoffblance***", "nobinding");
					Logo.i("Dust", "takeoffblance---nobinding");
				} else if (returnvalue.equals("nomachine")) { // 无此设备
					Logo.v("dev.debug***download.takeoffblance***", "nomachine");
					Logo.i("Dust", "takeoffblance---nomachine");
				}

			} else if (intent.getAction()
					.equals("com.guozitv.server.key")) { // 软件启动接收绑定盒子信息
				Logo.i("Dust", "broadcast server.key");
			}else if (intent.getAction().equals("com.guozitv.server.getblance")) {
				Logo.i("Dust", "com.guozitv.server.getblance");
				String blance = intent.getStringExtra("returnvalue");
				Logo.i("Dust", "blance = " + blance);
			} else if (intent.getAction()
					.equals("com.storeapplication.setusername")) { // 设置用户名服务
				Logo.i("Dust", "AppInstall--broadcast---setusername");
				mTitleUserName.setText(StoreApplication.userName);
				dimissDialog();
			}
		}
	}
	
	/**
	 * Asks the user to confirm a purchase. The price must parse as an integer, and "####.00"
	 * renders 5 as "5.00", 1234 as "1234.00" and 0 as ".00". The <img> source text is not used,
	 * because the ImageGetter always returns the ticket drawable at 80% size.
	 */
	public void showBuyDialog(boolean isApp,String appId,String price) {
		userDialog=null;
		DecimalFormat df=new DecimalFormat("####.00");
		df.format(Integer.valueOf(price));
		String appPrice = df.format(Integer.valueOf(price));
		String appName = appInfo.getAppName();
		String dialogTitle="<html>是否确定以  " + "<img src=\"R.drawable.ticket\"/>" + "<font color=\"#ff5500\">  "+appPrice+"</font>"+" 购买  <font color=\"#00BFFF\">\""+appName+"\" </font>"+"  ?</html>";
		final boolean appFlag = isApp;
		final String idApp = appId;
		userDialog=new Dialog(AppInstall.this,R.style.dialog);
		View buyView = View.inflate(this, R.layout.install_buy_dialog, null);
		CharSequence charSequence = Html.fromHtml(dialogTitle,
				new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Logo.i("Dust", "html---getDrawable---source = " + source);
						Drawable drawable = getResources().getDrawable(R.drawable.ticket);
						drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * 8 / 10 ), (drawable.getIntrinsicHeight() * 8 / 10));
						return drawable;
					}
				}, null);
		((TextView) buyView.findViewById(R.id.tv_user_buy_title)).setText(charSequence);
		// isApp true sends the charge with "1" and closes the dialog. false sends "2" and leaves
		// the dialog open.
		buyView.findViewById(R.id.btn_user_buy_ok).setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(appFlag){
					StoreApplication.ts.takeOffBlance(idApp,"1");
					if (userDialog != null && userDialog.isShowing()) {
						userDialog.dismiss();
					}
					Logo.i("Dust", "takeOffBlance()");
				}else{
					StoreApplication.ts.takeOffBlance(idApp,"2");
				}
			}
        });
		buyView.findViewById(R.id.btn_user_buy_cancel).setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (userDialog != null && userDialog.isShowing()) {
					userDialog.dismiss();
				}
				userDialog = null;
			}
        });
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(600, 280);
		userDialog.setContentView(buyView, params);
		userDialog.show();
	}
	
	/**
	 * The columns come from the current appInfo, appDetailUrl and StoreApplication.userName, not
	 * from the arguments.
	 */
	public void insertAppinfo(String appId,String userName){
		AccountBuySQLiteHelper dbHelper = new AccountBuySQLiteHelper(this); 
		ContentValues values = new ContentValues();
		values.put("appid", appInfo.getAppId());
		values.put("appname", appInfo.getAppName());
		values.put("appurl", appDetailUrl);
		values.put("username", StoreApplication.userName);
		values.put("imageurl", appInfo.getAppIconUrl());
		Logo.i("Dust", "imageurl=====  "+appInfo.getAppIconUrl());
		dbHelper.insert(values);
	}
	/**
	 * Checked before insertAppinfo, so each app and user pair is recorded at most once.
	 */
	public boolean isAppRecord(String appId,String userName){
		AccountBuySQLiteHelper dbHelper = new AccountBuySQLiteHelper(this); 
		boolean result = dbHelper.checkApp(appId,userName);
		return result;
	}
	
	/**
	 * Dismisses the dialog but keeps the reference, so userDialog may hold a closed dialog
	 * afterwards.
	 */
	public void dimissDialog() {
		if (userDialog != null && userDialog.isShowing()) {
			userDialog.dismiss();
		}
	}
	
	//余额不足弹框
	public void showNotEnough(String appPrice){
		userDialog=null;
		userDialog=new Dialog(AppInstall.this,R.style.dialog);
    	String content ="<html><font color=\"#969696\"><p>系统已经自动帮您生成订单，您只需要在PC上用当前</p><p>绑定帐号登录 <a href=\"\">pay.appstore.example</a> 完成支付即可</p></font></html>";
    	View notBlanceView = View.inflate(this, R.layout.install_noblance_dialog, null);
    	((TextView)notBlanceView.findViewById(R.id.tv_user_noblance_content)).setText(Html.fromHtml(content));
        Button btn_ok = (Button) notBlanceView.findViewById(R.id.btn_user_notblance_ok);
        btn_ok.requestFocus();
        btn_ok.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (userDialog != null && userDialog.isShowing()) {
					userDialog.dismiss();
					userDialog = null;
				}
			}
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(500, 300);
        userDialog.setContentView(notBlanceView, params);
        userDialog.show();
	}
	

	
	/**
	 * Arrow position in the screenshot gallery. It is a field, so it keeps its value between
	 * popups.
	 */
	private int galleryItemSelection = 0;

	/**
	 * One instance, so registerReceiver and unregisterReceiver always act on the same object.
	 */
	private UserBroadcastReceiver userbroadcastreceiver = new UserBroadcastReceiver();

	/**
	 * load single app dialog
	 */

	private class SingleHttpThread extends HttpThread {
		/**
		 * 
		 * @param name
		 * @param handler
		 * @param context
		 * create SingleHttpThread
		 */
		public SingleHttpThread(String name, Handler handler, Context context) {
			// Started from initialData with the activity's handler. httpListener supplies the
			// AppInfo that handler later receives.
			super(name, handler, context);
		}

		/**
		 *   
		 * override httpListener
		 * @throws TimeoutException
		 * @throws HttpException
		 * @throws IOException
		 * @see com.selmetra.appstore.help.HttpThread#httpListener()
		 */
		@Override
		public Object httpListener() throws TimeoutException, HttpException,
				IOException {
			// Runs on the worker thread. First, if a category background file exists, it is
			// decoded and posted to handler with arg1 0. Then the app details are fetched: by the
			// AppInfo's download URL when one is present, otherwise by the "appid" extra.
			File file = null;
			if (categoryInfo != null) {
				file = FileUtil.getTypeIcon(FileUtil.getCurrentVersion(),
						FileUtil.getFileName(categoryInfo.getCategoryTypeBg()));
			}
			Logo.v("number", "file|" + file);
			if (file != null) {
				AppInstall.this.handler.sendMessage(AppInstall.this.handler.obtainMessage(
						40, 0, 0, ActivityUtils
								.getBackgroundImage(file.getAbsolutePath())));
			}
			// The status stays 1 unless a server reply cannot be parsed, in which case the
			// intent's AppInfo is returned with status -1.
			setHttpStatus(1);
			AppInfo info = null;
			if (appInfo != null) {
				String downloadUrl = appInfo.getAppDownloadUrl();
				// The download URL is split into a base URL and parameters, with "url" removed.
				// Both an entity POST and a plain POST go to that base URL, and only the plain
				// POST's reply is parsed.
				if (downloadUrl != null && downloadUrl.length() > 0) {
					Map<String, String> params = Utils.getHttpPair(downloadUrl);
					params.remove("url");
					HttpUtil.doPostEntity(Utils.getHttpUrl(downloadUrl), params);
					info = PostXmlParser.getAppInfo(HttpUtil.doPost(Utils.getHttpUrl(downloadUrl), params));
					if (info != null) {
						String REFile = HttpUtil.getRequestFileName(info
								.getAppDownloadUrl());
						if (REFile == null) {
							Toast.makeText(getApplicationContext(),
									R.string.http_no_apk_from_url,
									Toast.LENGTH_LONG).show();
						} else {
							info.setAppFileName(REFile);
						}
					} else {
						info = appInfo;
						setHttpStatus(-1);
					}
				} else {
					info = appInfo;
				}
			} else if (Utils.isValidate(appid)) {
				Map<String, String> params = Utils.getHttpPair();
				params.put("tid", appid);
				info = PostXmlParser.getAppInfo(HttpUtil.doPost("http://www.appstore.example/dsato.php?", params));
				if (info != null) {
					String REFile = HttpUtil.getRequestFileName(info
							.getAppDownloadUrl());
					if (REFile == null) {
						Toast.makeText(getApplicationContext(),
								R.string.http_no_apk_from_url,
								Toast.LENGTH_LONG).show();
					} else {
						info.setAppFileName(REFile);
					}
					// Rebuilds appDetailUrl from the download URL's base and every parameter
					// except "url", each written as key=value&. A base B with one pair id=7
					// becomes B followed by id=7&, and the pair order follows the map's iteration.
					String tempUrl = info.getAppDownloadUrl();
					Map<String, String> tempParams = Utils.getHttpPair(tempUrl);
					tempUrl = Utils.getHttpUrl(tempUrl);
					tempParams.remove("url");
					Set<Map.Entry<String, String>> entrys = tempParams.entrySet();
					Iterator<Map.Entry<String, String>> iters = entrys.iterator();
					StringBuffer buffer = new StringBuffer(tempUrl);
					while (iters.hasNext()) {
						Map.Entry<String, String> entry = iters.next();
						buffer.append(entry.getKey());
						buffer.append('=');
						buffer.append(entry.getValue());
						buffer.append('&');
					}
					tempParams.clear();
					appDetailUrl = buffer.toString();
				} else {
					info = appInfo;
					setHttpStatus(-1);
				}
			}
			Logo.v("number", "info|" + info);
			// Null only when there was neither an AppInfo nor a valid appid.
			return info;
		}

	}
}
