/*
 * Service that, only on its first creation after the stored flag is cleared, gathers the
 * launcher-visible non-system apps, sends their package names and version codes as JSON to the
 * server's update check, and shows an overlay dialog when updates come back. Control runs
 * onCreate, reportInstalledApps, getUserApps, checkUpdate, then onNext and handleUpdateResult on
 * the main thread, which store the parsed list in TeldenexStoreApplication.apkInfoList and post
 * showMessage to the handler. The handler builds or reuses the dialog, shows it at the bottom
 * right, and posts dismissMessage to hide it 5 seconds later.
 */
package com.selmetra.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.R;
import com.selmetra.appstore.UpdateManagerActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppUpDateBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseParser;
import unnamed.GlobalConfig;
import unnamed.ScreenUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.CommonUtils;
import unnamed.ObjectConverter;
import unnamed.RequestCallback;
import io.reactivex.disposables.Disposable;
import unnamed.RequestError;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import io.reactivex.schedulers.Schedulers;
import unnamed.ServiceUpdateDialog;
import unnamed.ToastUtils;

public class CheckAppUpdateService extends Service {

	private static final String TAG = CheckAppUpdateService.class
			.getSimpleName();
	/**
	 * Created on the first non-empty result and reused for later ones.
	 */
	private ServiceUpdateDialog updateDialog;
	/**
	 * Handler message codes: showMessage shows the dialog and dismissMessage hides it.
	 */
	private final int showMessage = 1;
	private final int dismissMessage = 2;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; work is started only from onCreate.
		return null;
	}

	@Override
	public void onCreate() {
		SharedPreferences preferences = getSharedPreferences(
				"kantvstore", MODE_PRIVATE);
		// A missing key defaults to true, so the first creation after install runs the report.
		boolean isFirstInstall = preferences.getBoolean("startservice", true);
		if (isFirstInstall) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("startservice", false);
			// The flag is written synchronously before the request is sent, so a failed or empty
			// check is not repeated on later creations.
			edit.commit();
			reportInstalledApps();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 上传应用程序列表方法
	 */
	private void reportInstalledApps() {
		// 用户安装的应用列表
		List<ApkInfoItem> getAppsDatas = getUserApps();
		JSONObject mainJson = new JSONObject();
		JSONArray myJsonArray = new JSONArray();
		try {
			for (int i = 0; i < getAppsDatas.size(); i++) {
				ApkInfoItem data = getAppsDatas.get(i);
				JSONObject appJson = new JSONObject();
				// Version codes come from PackageInfo.versionCode and go in as numbers, anything
				// else as 0; the result looks like
				// {"packages":[{"code":42,"name":"com.example.app"}]}.
				if (TextUtils.isDigitsOnly(data.getVersionCode())) {
					appJson.put("code",
							Integer.parseInt(data.getVersionCode()));
				} else {
					appJson.put("code", 0);
				}
				appJson.put("name", data.getPackageName());
				myJsonArray.put(appJson);
			}
			mainJson.put("packages", myJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 获取整体json字符串
		String jsonString = mainJson.toString();
		checkUpdate(jsonString);
	}

	/**
	 * 获取当前手机用户安装的应用程序
	 */
	private List<ApkInfoItem> getUserApps() {
		PackageManager manager = getPackageManager();
		List<ApkInfoItem> apps = new ArrayList<ApkInfoItem>();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = manager.queryIntentActivities(intent,
				32);
		// 通过getPackageManager()的queryIntentActivities方法遍历
		Collections.sort(infos,
				new ResolveInfo.DisplayNameComparator(manager)); // 排序
		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo info = infos.get(i);
			ApkInfoItem app = new ApkInfoItem();
			app.setName(info.loadLabel(manager).toString());
			app.setPackageName(info.activityInfo.packageName);
			PackageInfo packageInfo = null;
			try {
				packageInfo = manager.getPackageInfo(app.getPackageName(), 0);
				app.setVersionCode("" + packageInfo.versionCode);
				app.setVersionName(packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				app.setVersionCode("");
				app.setVersionName("");
				e.printStackTrace();
			}
			if (packageInfo != null) {
				// Keeps only apps without FLAG_SYSTEM; updated system apps also carry that flag
				// and are excluded.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					apps.add(app);
				}
			}
		}
		return apps;
	}

	/**
	 * 检查更新
	 * 
	 * @param queryData
	 *            上传数据
	 */
	private void checkUpdate(String queryData) {
		// Errors are turned into values by ResponseMapper; the work runs on the io scheduler, and
		// the last observeOn places every callback on the main thread.
		RequestManager.getInstance()
				.getApiService()
				.checkUpdate("checkupdated", GlobalConfig.channel,
						queryData)
				.map(new ObjectConverter()).onErrorResumeNext(new ResponseMapper())
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RequestCallback() {
					@Override
					protected void onError(RequestError requestError) {
						
					}

					/**
					 * 请求完成
					 */
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(Object data) {
						handleUpdateResult((AppUpDateBean) data);
					}

					/**
					 * 处理更新结果
					 */
					public void handleUpdateResult(final AppUpDateBean result) {
						// Each result replaces the global list that the handler reads.
						TeldenexStoreApplication.apkInfoList=ResponseParser.getUpdateApps(result);
						// The handler is created at field initialisation on the service's main
						// thread, so the dialog is built there.
						handler.sendEmptyMessage(showMessage);
					}

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
	}

	private void showUpdateDialog(){
		try {
			// From Android M on, without overlay permission the method opens this app's overlay
			// settings screen instead of the dialog; the dialog appears only on a later result
			// once permission is granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					Intent intent = new Intent(
							Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					intent.setData(Uri.parse("package:" + getPackageName()));
					// 仅在有可处理该Intent的Activity时跳转
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}else{
					updateDialog.show();
				}
			}else {
				updateDialog.show();
			}
		}catch (Exception e){
			e.printStackTrace();
			if(TeldenexStoreApplication.getAppContext() != null) {
				ToastUtils.showToast("更新提示窗口无权限");
			}
		}
	}

	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case showMessage:
					// A null or empty list shows nothing and schedules no dismiss.
					if(TeldenexStoreApplication.apkInfoList==null || TeldenexStoreApplication.apkInfoList.size()==0){
						return;
					}
					if(updateDialog==null) {
						// The update count is fixed when the dialog is built; reused dialogs keep
						// the count from the first result.
						updateDialog = new ServiceUpdateDialog(getApplicationContext(), R.style.dialog, TeldenexStoreApplication.apkInfoList.size		());
						updateDialog.setUpdateClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens UpdateManagerActivity in a new task only if this app is
								// not already on top; the dialog is dismissed either way.
								if (!CommonUtils.isPackageTopTask(CheckAppUpdateService.this,getPackageName())) {
									Intent intent = new Intent(CheckAppUpdateService.this, UpdateManagerActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
								updateDialog.dismiss();
							}
						});
						// With right and bottom gravity, x and y are offsets from the right and
						// bottom edges; sizes are scaled from design units of 748 by 209 with
						// offsets of 40 and 13.
						updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						updateDialog.getWindow().setGravity(Gravity.RIGHT|Gravity.BOTTOM);
						showUpdateDialog();
						WindowManager.LayoutParams params  = updateDialog.getWindow().getAttributes();
						params.width = (int) ScreenUtil.scaleWidth(748);
						params.height = (int)ScreenUtil.scaleHeight(209);
						params.x = (int)ScreenUtil.scaleWidth(40);
						params.y = (int)ScreenUtil.scaleHeight(13);
						updateDialog.getWindow().setAttributes(params);
					}else{
						updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						updateDialog.getWindow().setGravity(Gravity.RIGHT|Gravity.BOTTOM);
						showUpdateDialog();
						WindowManager.LayoutParams params  = updateDialog.getWindow().getAttributes();
						params.width = (int) ScreenUtil.scaleWidth(748);
						params.height = (int)ScreenUtil.scaleHeight(209);
						params.x = (int)ScreenUtil.scaleWidth(40);
						params.y = (int)ScreenUtil.scaleHeight(13);
						updateDialog.getWindow().setAttributes(params);
					}
					// The hide is queued 5000 ms after every show attempt, including when the
					// settings screen opened instead.
					handler.sendEmptyMessageDelayed(dismissMessage,5000);
					break;
				case dismissMessage:
					// Skips the dismiss when the dialog was never built or is already hidden.
					if(updateDialog!=null && updateDialog.isShowing()){
						updateDialog.dismiss();
					}
					break;
			}

			super.handleMessage(msg);
		}
	};
}
