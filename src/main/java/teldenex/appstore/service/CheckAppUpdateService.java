/*
 * Checks the server for newer versions of the user-installed apps, at most once while the stored
 * "startservice" flag stays false. onCreate clears that flag and starts UpdateCheckTask on a new
 * thread. checkUpdates gathers launcher apps that are not system apps and sends their package
 * names and version codes as JSON in a GET query. A non-empty reply replaces
 * TeldenexStoreApplication.updateList and posts message 1 to handler. A failed or empty check
 * sends no message.
 */
package teldenex.appstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.b.AppInfo;
import teldenex.appstore.b.AppUpdateInfo;
import teldenex.appstore.h.ChannelInfo;
import teldenex.appstore.wedgit.UpdateCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppUpdateService extends Service {
	UpdateCallback updateCallback;
	private final int successWhat = 1;
	private final int failureWhat = 2;

	/**
	 * checkUpdates posts message 1 to this handler from its worker thread, and only once
	 * updateList is fully built.
	 */
	Handler handler = new UpdateHandler(this);
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		SharedPreferences sp = getSharedPreferences("kantvstore",Context.MODE_PRIVATE);
		// The flag defaults to true, so the first creation runs the check. Nothing shown here sets
		// it back to true, so later creations skip it.
		if (sp.getBoolean("startservice", true)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("startservice", false);
			// commit writes synchronously, so the flag is stored before the network thread starts.
			editor.commit();
			new Thread(new UpdateCheckTask(this)).start();
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	/**
	 * Does blocking network I/O, so it must run off the main thread, where Android rejects network
	 * calls.
	 */
	static void checkUpdates(CheckAppUpdateService service) {
		PackageManager packageManager = service.getPackageManager();
		List<AppInfo> installedApps = new ArrayList<AppInfo>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Yields one entry per launcher activity, so a package with two launcher activities is
		// sent twice.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
		for (ResolveInfo resolveInfo : resolveInfos) {
			AppInfo appInfo = new AppInfo();
			appInfo.appName = resolveInfo.loadLabel(packageManager).toString();
			appInfo.packageName = resolveInfo.activityInfo.packageName;
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
				appInfo.versionCode = String.valueOf(packageInfo.versionCode);
				appInfo.versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				appInfo.versionCode = "";
				appInfo.versionName = "";
				e.printStackTrace();
			}
			// only apps that are not part of the system image are reported
			if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				installedApps.add(appInfo);
			}
		}
		JSONObject request = new JSONObject();
		JSONArray packages = new JSONArray();
		try {
			for (int i = 0; i < installedApps.size(); i++) {
				AppInfo appInfo = installedApps.get(i);
				JSONObject item = new JSONObject();
				// A code such as "42" is sent as 42, while a negative code like "-1" is not
				// digits-only and is sent as 0.
				if (TextUtils.isDigitsOnly(appInfo.versionCode)) {
					item.put("code", Integer.parseInt(appInfo.versionCode));
				} else {
					item.put("code", 0);
				}
				item.put("name", appInfo.packageName);
				packages.put(item);
			}
			request.put("packages", packages);
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet();
			// The JSON goes into the query raw. The multi-argument URI constructor on the next
			// line percent-encodes the quotes and braces that a plain URL would reject.
			URL url = new URL("http://updates.example/api/interface?mod=checkupdated&channel=" + ChannelInfo.channel + "&packages="
					+ request.toString());
			get.setURI(new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null));
			get.addHeader("User-Agent", "TvMarketClient");
			HttpResponse response = client.execute(get);
			String body = "";
			// Any status other than 200 leaves body empty, which is handled exactly like a reply
			// with no updates.
			if (response.getStatusLine().getStatusCode() == 200) {
				body = EntityUtils.toString(response.getEntity());
			}
			if (!body.equals("")) {
				// The reply must be an object holding a "packages" array; otherwise JSONException
				// is thrown and caught below.
				JSONArray updates = new JSONObject(body).getJSONArray("packages");
				// An empty array keeps the previous updateList and sends no message.
				if (updates.length() > 0) {
					// A fresh list replaces the old one. A missing field in any entry throws
					// mid-loop, leaving a partial list and sending no message.
					TeldenexStoreApplication.updateList = new ArrayList<AppUpdateInfo>();
					for (int i = 0; i < updates.length(); i++) {
						JSONObject update = updates.getJSONObject(i);
						AppUpdateInfo updateInfo = new AppUpdateInfo();
						updateInfo.appName = update.getString("app_name");
						updateInfo.iconUrl = update.getString("app_icon");
						updateInfo.packageName = update.getString("package_name");
						updateInfo.apkUrl = update.getString("apk_url");
						updateInfo.versionName = update.getString("version_name");
						updateInfo.appSize = update.getString("app_size");
						TeldenexStoreApplication.updateList.add(updateInfo);
					}
					service.handler.sendEmptyMessage(1);
					return;
				}
			}
			return;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			new StringBuilder(String.valueOf(e.getMessage())).append("+").toString();
		} catch (JSONException e) {
			e.printStackTrace();
			new StringBuilder(String.valueOf(e.getMessage())).append("++").toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			new StringBuilder(String.valueOf(e.getMessage())).append("+++").toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			new StringBuilder(String.valueOf(e.getMessage())).append("++++").toString();
		} catch (IOException e) {
			e.printStackTrace();
			new StringBuilder(String.valueOf(e.getMessage())).append("+++++").toString();
		}
	}
	
}
