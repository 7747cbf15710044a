/*
 * Checks a remote service for a newer build of the running app, asks the user, downloads the
 * package on a background thread and opens the system installer; it also refreshes a cached
 * background image when the service reports a newer one. init must run first, since it sets the
 * context, preferences, database helper and downloader that every later step uses. checkUpdate
 * calls requestUpdateInfo, whose callback on the main thread runs needsUpdate (which fills params)
 * and then handleCheckResult; that method picks a dialog by posting messages to the handler. The
 * params map, the progress field and apkItem are shared: DownloadThread writes them, and the
 * handler and dialogs read them.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class UpdateManager implements DownloadListener
{
	/**
	 * Package name used for the self-update's records in the downloader and the database; the file
	 * paths below are built from the context's package name instead.
	 */
	private static final String APK_PACKAGE_NAME="com.selmetra.appstore";
	// handler message codes
	private static final int MSG_UPDATE_PROGRESS=1;
	private static final int MSG_INSTALL_APK=2;
	private static final int MSG_SHOW_UPDATE_DIALOG=3;
	/**
	 * Carries a percentage in arg1: 100 leads to install, -1 starts a fresh download, and any
	 * other value only shows the progress dialog.
	 */
	private static final int MSG_DOWNLOAD_PROGRESS=4;

	private SharedPreferences prefs;
	private static final String TAG= UpdateManager.class.getSimpleName();
	/**
	 * Static flag checked by the download loop after each chunk; the progress dialog's button sets
	 * it to true to stop the loop, and startDownload resets it to false.
	 */
	public static boolean downloadCancelled=false;
	/**
	 * One shared instance; after release the next getInstance builds a new object with fresh
	 * fields.
	 */
	private static UpdateManager instance=null;
	private UpdateProgressDialog progressDialog;
	private ApkInfoItem apkItem;
	AppDownloader downloader;
	DownloadDbHelper dbHelper;
	private int localVersionCode;
	private int serviceVersionCode;
	/**
	 * Fields of the last update response, such as "url", "name", "details", "mxversioncode",
	 * "imageversioncode" and "imageurl". needsUpdate replaces the map, and it starts empty, so
	 * every lookup returns null before the first check.
	 */
	private HashMap<String, String> params =new HashMap<String, String>();
	/**
	 * Held weakly so the manager does not keep the caller's context alive; every use goes through
	 * get(), which returns null once the context has been collected.
	 */
	private WeakReference<Context> contextRef=null;
	/**
	 * Last known percentage, written by the download thread and the listener callbacks;
	 * MSG_UPDATE_PROGRESS carries no value, so the handler reads it from here.
	 */
	private int progress=0;
	/**
	 * Set from init's argument: when false, checkUpdate and handleCheckResult show toasts, and
	 * needsUpdate honours the saved "don't prompt" choice only when it is true.
	 */
	private boolean silentCheck=true;
	/**
	 * Unfinished downloads read from the database by loadDownloadingItems, resumed later by
	 * resumeDownloads.
	 */
	private ArrayList<ApkInfoItem> pendingItems=null;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the manager;
	 * messages posted by DownloadThread are handled there.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case MSG_UPDATE_PROGRESS:
				{
					// Assumes showDownloadProgress has already created the progress dialog.
					progressDialog.setProgress(progress);
					break;
				}
				case MSG_INSTALL_APK:
				{
					if(progressDialog!=null)
						progressDialog.dismiss();
					// Builds a new item from params instead of reusing apkItem, stores state 4 at
					// 100 in the database, restarts the other pending downloads and then launches
					// the installer.
					apkItem=new ApkInfoItem();
					apkItem.setUrl(params.get("url"));
					apkItem.setPackageName(APK_PACKAGE_NAME);
					apkItem.setName(params.get("name"));
					apkItem.setState(4);
					dbHelper.updateProgress(apkItem.getState(),100,apkItem.getPackageName());
					resumeDownloads();
					installApk();
					break;
				}
				case MSG_DOWNLOAD_PROGRESS:
				{
					int tempprogress=msg.arg1;
					showDownloadProgress(tempprogress);
					break;
				}
				case MSG_SHOW_UPDATE_DIALOG:
				{
					showUpdateDialog();
					break;
				}
			}
		}
	};
	UpdateDetailDialog updateDialog=null;

	public UpdateDetailDialog getUpdateDialog() {
		return updateDialog;
	}

	public void setUpdateDialog(UpdateDetailDialog updateDialog) {
		this.updateDialog = updateDialog;
	}

	/**
	 * Created lazily on the first call.
	 */
	public static UpdateManager getInstance()
	{
		if(instance==null)
			instance=new UpdateManager();
		return instance;
	}
	public void release()
	{
		instance=null;
	}
	public void dismissDialogs()
	{
		if(updateDialog!=null)
			updateDialog.dismiss();
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	/**
	 * Also opens the preferences that hold the prompt opt-out and the image version; dbHelper is
	 * kept from the first call, so later calls do not replace it.
	 */
	public void init(Context context,boolean show)
	{
		contextRef=new WeakReference<Context>(context);
		prefs = context.getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
		if(dbHelper==null)
			dbHelper=DownloadDbHelper.getInstance(contextRef.get());
		downloader= AppDownloader.getInstance();

		silentCheck=show;
	}
	public void checkUpdate()
	{
		// The check is asynchronous; its result arrives later through requestUpdateInfo's
		// callback.
		if(!silentCheck)
			Toast.makeText(contextRef.get()," 正在检测更新，请稍候...", Toast.LENGTH_SHORT).show();
		requestUpdateInfo();
	}
	public void loadDownloadingItems()
	{
		// Each call replaces the list, so items from an earlier load are dropped.
		pendingItems=new ArrayList<ApkInfoItem>();
		Cursor c=dbHelper.getAllDownloadsCursor();

		// Columns are read by fixed position from the database cursor; a row that throws during
		// any read is skipped by the empty catch and the loop goes on. A row at progress 100 is
		// neither kept nor restarted.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			try {
				final ApkInfoItem item = new ApkInfoItem();
				item.setName(c.getString(1));
				item.setPackageName(c.getString(2));
				item.setState(c.getInt(9));
				item.setProgress(c.getInt(10));
				item.setFile(c.getString(11));
				item.setIconUrl(c.getString(6));
				item.setUrl(c.getString(3));
				item.setScore(6);
				if(item.getProgress()<100)
				{
					pendingItems.add(item);
					downloader.restartDownload(item);
				}

			} catch (Exception e) {
			}
		}
		c.close();
	}
	/**
	 * Does nothing until loadDownloadingItems has run, and checks each item's progress again so
	 * that finished items are not resumed.
	 */
	public void resumeDownloads()
	{
		if(pendingItems!=null) {
			for (int i = 0; i < pendingItems.size(); i++) {
				ApkInfoItem item = pendingItems.get(i);
				if(item.getProgress()<100)
					downloader.resumeDownload(item);
			}
		}

	}
	/**
	 * Runs the request on the IO scheduler and delivers the result on the main thread. Errors pass
	 * through ResponseMapper, and onError is empty, so a failed check shows the user nothing even
	 * when silentCheck is false.
	 */
	public void requestUpdateInfo()
	{
		RequestManager.getInstance().getApiService()
				.getStoreUpdate(GlobalConfig.channel)
				.onErrorResumeNext(new ResponseMapper<ResponseBody>())
				.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RequestCallback<ResponseBody>() {
					@Override
					public void onNext(ResponseBody data) {
						// needsUpdate also refills params, which handleCheckResult then reads.
						boolean hasUpdate=needsUpdate(data);
						handleCheckResult(hasUpdate);
					}

					@Override
					public void onSubscribe(Disposable disposable) {

					}

					@Override
					protected void onError(RequestError e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}
	/**
	 * With an update available: if the downloader reports progress -1 for the package, the update
	 * dialog is shown; otherwise the download state chooses the path. State 2 reports the current
	 * progress, state 3 deletes the file and then reports, state 4 shows the dialog, and any other
	 * state deletes the file and starts over. Without an update, a leftover package file is
	 * deleted. In both cases the background image check runs afterwards.
	 */
	private void handleCheckResult(boolean hasUpdate)
	{
		if (hasUpdate) {
			if(downloader.getProgress(APK_PACKAGE_NAME)==-1)
			{
				handler.sendEmptyMessage(MSG_SHOW_UPDATE_DIALOG);
			}
			else
			{
				int dlstatus = downloader.getDownloadState(APK_PACKAGE_NAME);
				LogUtil.info(TAG, "isUpdate...dlstatus=" + dlstatus);
				switch (dlstatus) {
					case 3: {
						// deleteApk also pauses the download, and the progress sent below is then
						// read again from the downloader.
						deleteApk();
						progress = -1;
						// falls through to report the current progress
					}
					case 2: {
						progress = downloader.getProgress(APK_PACKAGE_NAME);
						LogUtil.info(TAG, "isUpdate...mprogress=" + progress);
						Message msg1 = handler.obtainMessage();
						msg1.what = MSG_DOWNLOAD_PROGRESS;
						msg1.arg1 = progress;
						handler.sendMessage(msg1);
						break;
					}
					case 4: {
						handler.sendEmptyMessage(MSG_SHOW_UPDATE_DIALOG);
						break;
					}
					default: {
						// Sending -1 makes showDownloadProgress start a new download. For example,
						// a record in state 5 gets its file deleted and is downloaded again.
						deleteApk();
						progress = -1;
						Message msg1 = handler.obtainMessage();
						msg1.what = MSG_DOWNLOAD_PROGRESS;
						msg1.arg1 = progress;
						handler.sendMessage(msg1);
						break;
					}
				}
			}

		} else {
			LogUtil.info(TAG, "isUpdate...false");
			if(apkExists())
			{
				LogUtil.info(TAG,"isUpdate...apk exist.delete it now....");
				deleteApk();
			}
			if(!silentCheck)
				Toast.makeText(contextRef.get(),"已是最新版本",Toast.LENGTH_SHORT).show();
		}
		if(params==null)
			LogUtil.info(TAG,"mHashMap == null");
		// Only a server "imageversioncode" strictly greater than the saved one, which defaults to
		// 0, triggers a fetch. With 3 saved, a server value of 4 fetches and a value of 3 skips.
		int localPreviewVersion=prefs.getInt("imageversioncode",0);
		int imageVersionCode=0;
		if(params.get("imageversioncode")!=null)
			imageVersionCode=Integer.valueOf(params.get("imageversioncode"));
		if(imageVersionCode>localPreviewVersion){
			// Copied to a final local so that the anonymous Runnable can capture it.
			final int newImageVersion=imageVersionCode;
			// This runs on the main thread, where network access throws, so the image is fetched on a thread of its own.
			new Thread(new Runnable() { public void run() {
			try
			{
				URL url = new URL(params.get("imageurl"));
				HttpURLConnection conn=(HttpURLConnection)url.openConnection();
				conn.setRequestProperty("User-Agent","7poStore");
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");

				// Repeats the version test and also requires an HTTP 200 response.
				if (newImageVersion > localPreviewVersion && conn.getResponseCode() == 200)
				{
					InputStream is = conn.getInputStream();
					Bitmap backgroundImage = BitmapFactory.decodeStream(is);
					// The image is written under a temporary name and renamed over loadbg.png only
					// after the full write, so loadbg.png never holds a partly written image.
					File tmpfile = new File(contextRef.get().getFilesDir(), "loadbg1.png");
					FileOutputStream fileos = new FileOutputStream(tmpfile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The decoded bitmap is re-encoded as PNG in memory before writing; PNG is
					// lossless, so the quality value of 100 has no effect.
					backgroundImage.compress(Bitmap.CompressFormat.PNG,100,baos);
					fileos.write(baos.toByteArray());
					fileos.close();
					if(backgroundImage!=null && !backgroundImage.isRecycled())
					{
						backgroundImage.recycle();
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("imageversioncode", newImageVersion);
					// commit writes synchronously, which is acceptable on this background thread.
					editor.commit();
					File file = new File(contextRef.get().getFilesDir(), "loadbg.png");
					if(file.exists())
						file.delete();
					tmpfile.renameTo(new File(contextRef.get().getFilesDir(), "loadbg.png"));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			}}).start();
		}
	}
	/**
	 * Compares the server's "mxversioncode" with the installed versionCode. If the "update"
	 * preference is "no" (the default), the result is true when the server code is higher. If it
	 * is "yes", a silent check returns false while the server code is at or below the saved
	 * "version"; otherwise the server code must be higher. Any other value gives false. Example:
	 * installed 10, opted out at 12, silent check: a server code of 12 gives false and 13 gives
	 * true.
	 */
	private boolean needsUpdate(ResponseBody apiResponse) {
		localVersionCode = getVersionCode(contextRef.get());
		UpdateInfoParser parser = new UpdateInfoParser();
		try {
			// If parsing throws, params keeps its previous contents.
			params = parser.parseVersionInfo(apiResponse.byteStream());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(params!=null) {
			LogUtil.info(TAG, "isUpdate mxversioncode=" + params.get("mxversioncode"));
			LogUtil.info(TAG, "isUpdate versionCode=" + localVersionCode);
			// A missing or non-numeric code becomes 0, so no update is reported for any local code
			// of 0 or more.
			if (params.get("mxversioncode") != null && TextUtils.isDigitsOnly(params.get("mxversioncode")))
				serviceVersionCode = Integer.valueOf(params.get("mxversioncode"));
			else
				serviceVersionCode = 0;
			String noPrompt=prefs.getString("update", "no");
			int currentVersionCode = prefs.getInt("version", 0);
			if (noPrompt.equals("no")) {
				if (serviceVersionCode > localVersionCode)
					return true;
			} else if (noPrompt.equals("yes")) {
				if(silentCheck && serviceVersionCode<=currentVersionCode)
					return false;
				if (serviceVersionCode > localVersionCode)
					return true;
			}
		}
		return false;
	}
	private void showUpdateDialog()
	{
		// A dialog built for an earlier context is discarded. The click handlers below are bound
		// again on every call.
		if(updateDialog!=null && updateDialog.context!=contextRef.get())
		{
			updateDialog.dismiss();
			updateDialog=null;
		}
		if(updateDialog==null)
			updateDialog=new UpdateDetailDialog(contextRef.get(),silentCheck,params.get("details"),params.get("name"));
		updateDialog.setYesClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// State 4 is the state the download thread sets when reading ends. Above API 23,
				// installApk takes the path from the database, so the file in the fixed folder is
				// not required.
				if (downloader.getDownloadState(APK_PACKAGE_NAME) == 4) {
					if (apkExists() || Build.VERSION.SDK_INT > 23) {
						handler.sendEmptyMessage(MSG_INSTALL_APK);
						updateDialog.dismiss();
					} else {
						downloader.pauseDownload(APK_PACKAGE_NAME);
					}
				} else {
					// -1 opens the progress dialog and starts the download; clearing "update" and
					// "version" turns prompts back on for later versions.
					showDownloadProgress(-1);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("update", "no");
					editor.putInt("version", 0);
					editor.commit();
					updateDialog.dismiss();
				}
			}
		});
		updateDialog.setNoClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateDialog.dismiss();
			}
		});
		updateDialog.setNoPromptClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.info(TAG, "----setNoPromptClick serviceCode:" + serviceVersionCode);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("update", "yes");
				// Works with needsUpdate: later silent checks stay quiet until the server reports
				// a code above this one.
				editor.putInt("version", serviceVersionCode);
				editor.commit();
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
		WindowManager.LayoutParams layoutParams=updateDialog.getWindow().getAttributes();
		// The size is set after show() from fixed values scaled by ScreenUtil.
		layoutParams.width=(int) ScreenUtil.scaleWidth(1046.0F);
		layoutParams.height=(int)ScreenUtil.scaleHeight(735.0F);
		updateDialog.getWindow().setAttributes(layoutParams);
	}
	public UpdateDetailDialog getCurrentDialog()
	{
		return updateDialog;
	}
	/**
	 * 100 goes straight to install. For any other value the dialog is shown, rebuilt if it belongs
	 * to another context. -1 reloads the pending downloads and starts this one, and other values
	 * display the shared progress field rather than the argument. handleCheckResult sets that
	 * field before posting, so a state-2 download at 40 shows 40.
	 */
	private void showDownloadProgress(int tempprogress)
	{
		if(tempprogress==100)
			handler.sendEmptyMessage(MSG_INSTALL_APK);
		else
		{
			if(progressDialog!=null && progressDialog.context!=contextRef.get())
			{
				progressDialog.dismiss();
				progressDialog=null;
			}
			if(progressDialog==null)
			{
				progressDialog = new UpdateProgressDialog(contextRef.get());
				// Cancel pauses the download, deletes the file, resets progress and sets
				// downloadCancelled, which stops the download loop after its current chunk.
				progressDialog.setPositive(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (downloader != null) {
							downloader.pauseDownload(APK_PACKAGE_NAME);
							deleteApk();
						}
						if (dialog != null)
							dialog.dismiss();
						downloadCancelled = true;
						progress=0;
					}
				});

			}
			progressDialog.show();
			WindowManager.LayoutParams layoutParams=progressDialog.getWindow().getAttributes();
			layoutParams.width=(int) ScreenUtil.scaleWidth(830.0F);
			layoutParams.height=(int)ScreenUtil.scaleHeight(433.0F);
			progressDialog.getWindow().setAttributes(layoutParams);

			if (tempprogress == -1) {
				// Restarts the other unfinished downloads from the database before the self-update
				// begins.
				loadDownloadingItems();
				apkItem = new ApkInfoItem();
				apkItem.setUrl(params.get("url"));
				apkItem.setPackageName(APK_PACKAGE_NAME);
				apkItem.setName(params.get("name"));
				startDownload(apkItem);
			} else
				progressDialog.setProgress(progress);
		}
	}
	/**
	 * Returns 0 if the package manager cannot find the running package.
	 */
	public int getVersionCode(Context context)
	{
		int versionCode = 0;
		try{
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Saves the item, then picks a folder: a store directory on external storage when storage is
	 * mounted and the device is not a box, otherwise "download" under the app's files dir. It then
	 * sets the file path and state 1, saves the item again and starts DownloadThread.
	 */
	private void startDownload(final ApkInfoItem item)
	{
		dbHelper.saveApkInfo(item);
		File dirfile=null;
		String path=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path=Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if(!AppHelper.isBoxDevice() && path!=null) {
			dirfile = new File(path + "/teldenexStore");
			if (!dirfile.exists() || dirfile.isFile()) {
				dirfile.mkdirs();
				AppHelper.setFilePermissions(dirfile.getAbsolutePath());
			}
			dirfile = new File(path + "/teldenexStore/download");
			if (!dirfile.exists() || dirfile.isFile()) {
				dirfile.mkdirs();
				AppHelper.setFilePermissions(dirfile.getAbsolutePath());
			}
		}
		else
		{
			dirfile=new File(contextRef.get().getFilesDir()+"/download");
			if (!dirfile.exists() || dirfile.isFile()) {
				dirfile.mkdirs();
				AppHelper.setFilePermissions(dirfile.getAbsolutePath());
			}
		}
		item.setFile(dirfile.getAbsolutePath()+"/"+item.getPackageName()+".apk");
		item.setState(1);
		File pkgFile = new File(item.getFile());
		// Probes whether the path is writable by creating and deleting the file; if that throws,
		// the files dir root is used instead. An existing file skips the probe and is overwritten
		// later.
		if (!pkgFile.exists()) {
			try {
				pkgFile.createNewFile();
				pkgFile.delete();
			} catch (Exception e) {
				pkgFile = new File(contextRef.get().getFilesDir().toString());
				item.setFile(pkgFile.getAbsolutePath()+"/"+item.getPackageName()+".apk");
			}
		}

		dbHelper.saveApkInfo(item);
		downloadCancelled=false;
		DownloadThread downloadThread=new DownloadThread(item);
		downloadThread.start();
	}
	/**
	 * Runs chmod 755 through the shell; returns true only on exit status 0, and false on any
	 * exception.
	 */
	public static boolean makeExecutable(String path) {
		try {
			if (Runtime.getRuntime()
					.exec("chmod 755 " + path)
					.waitFor() == 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Uses the same folder rule as startDownload, but builds the file name from the context's
	 * package name.
	 */
	private boolean apkExists()
	{
		File dirfile;
		String path=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path =Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if(!AppHelper.isBoxDevice() && path!=null)
			dirfile=new File(path+"/teldenexStore/download");
		else
			dirfile=new File(contextRef.get().getFilesDir().toString()+"/download");
		File apkfile=new File(dirfile.getAbsolutePath(),"/"+contextRef.get().getPackageName()+".apk");
		LogUtil.info(TAG,"----apkfile:"+dirfile.getAbsolutePath()+"/"+contextRef.get().getPackageName()+".apk");
		return apkfile.exists();
	}
	private void deleteApk()
	{
		File dirfile=null;
		String path=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path =Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if(!AppHelper.isBoxDevice() && path!=null)
			dirfile=new File(path+"/teldenexStore/download");
		else
			dirfile=new File(contextRef.get().getFilesDir().toString()+"/download");
		File apkfile=new File(dirfile.getAbsolutePath(),"/"+contextRef.get().getPackageName()+".apk");
		if(apkfile.exists())
			apkfile.delete();
		// Also pauses the downloader's entry for the context's package.
		downloader.pauseDownload(contextRef.get().getPackageName());
	}
	private void installApk()
	{
		File dirfile=null;
		String path=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			path =Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if(!AppHelper.isBoxDevice() && path!=null)
			dirfile=new File(path+"/teldenexStore/download");
		else
			dirfile=new File(contextRef.get().getFilesDir().toString()+"/download");
		File apkfile=new File(dirfile.getAbsolutePath(),"/"+contextRef.get().getPackageName()+".apk");
		if(apkfile.exists() || Build.VERSION.SDK_INT>23)
		{
			if(Build.VERSION.SDK_INT>23)
			{
				ApkInfoItem info=dbHelper.getApkInfo(contextRef.get().getPackageName());
				apkfile=new File(info.getFile());
			}
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
				Uri apkUri = FileProvider.getUriForFile(contextRef.get(), contextRef.get().getResources().getString(R.string.file_provider), apkfile);
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				installIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			}
			contextRef.get().startActivity(installIntent);
		}

	}
	/**
	 * Streams params "url" into the item's file in reads of up to 1024 bytes. After each read it
	 * updates the progress field, the item, the database and the dialog. It changes apkItem's
	 * state, so apkItem must be the item passed in, as showDownloadProgress arranges.
	 */
	class DownloadThread extends Thread {
		private ApkInfoItem item;

		public DownloadThread(ApkInfoItem itm) {
			item = itm;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(params.get("url"));
				apkItem.setState(2);
				HttpURLConnection conn=(HttpURLConnection)url.openConnection();
				conn.setRequestProperty("User-Agent","7poStore");
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File tmpfile = new File(item.getFile());
				tmpfile.createNewFile();
				makeExecutable(tmpfile.getAbsolutePath());
				FileOutputStream fos = new FileOutputStream(tmpfile);
				int count = 0;
				byte[] buffer = new byte[1024];
				int numread = 0;
				do {
					numread = is.read(buffer);
					count += numread;
					// Float division keeps small fractions from truncating to 0; 512 bytes read of
					// 2048 gives 25.
					progress = (int)((float) count / length * 100);
					item.setProgress(progress);
					dbHelper.updateProgress(item.getState(),progress,apkItem.getPackageName());
					handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
					// read returns -1 at the end of the stream, which posts the install message,
					// sets state 4 and leaves the loop.
					if (numread <= 0)
					{
						handler.sendEmptyMessage(MSG_INSTALL_APK);
						apkItem.setState(4);
						dbHelper.updateProgress(apkItem.getState(),progress,apkItem.getPackageName());
						break;
					}
					fos.write(buffer,0,numread);
					if(downloader.getListener()!=null)
						downloader.getListener().onItemUpdated(item);
					// Checked only after the chunk is written, so a cancel takes effect within one
					// chunk.
					if(downloadCancelled)
						break;
				} while (true);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				// On failure the item is stored in state 5 and the dialog is reset to 0.
				apkItem.setState(5);
				dbHelper.updateState(apkItem.getState(),apkItem.getPackageName());
				Intent intent=new Intent("com.selmetra.appstore.download.failed");
				intent.putExtra("pkg",apkItem.getPackageName());
				progress=0;
				progressDialog.setProgress(progress);
				e.printStackTrace();
			} catch (IOException e) {
				apkItem.setState(5);
				dbHelper.updateState(apkItem.getState(),apkItem.getPackageName());
				Intent intent=new Intent("com.selmetra.appstore.download.failed");
				intent.putExtra("pkg",apkItem.getPackageName());
				progress=0;
				progressDialog.setProgress(progress);
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onItemUpdated(ApkInfoItem item) {
		try {
			if (item.getPackageName().equals(apkItem.getPackageName())) {
				progress = item.getProgress();
				progressDialog.setProgress(item.getProgress());
				if (item.getProgress() == 100) {
					progressDialog.dismiss();
					handler.sendEmptyMessage(1111);
				}
			}
		}catch (Exception e)
		{

		}
	}

	@Override
	public void onItemRemoved(String packageName) {
		try {
			if (packageName.equals(apkItem.getPackageName())) {
				progress = 0;
				progressDialog.setProgress(progress);
			}
		}catch (Exception e)
		{

		}
	}
}
