/*
 * Static helpers that persist and read text in the app's private files directory, list
 * launcher-visible installed packages, turn those lists into a JSON request body, and read a
 * network interface address from sysfs. The two JSON builders each call one of the package listers
 * and share the output shape {"packages":[{"code":versionCode,"name":packageName}]}. No state is
 * kept between calls.
 */
package com.mx.renrolix.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.selmetra.appstore.bean.ApkInfoItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkTools {
	
	/**
	 * Writes the string with the platform default charset to a temporary file, then renames it to
	 * fileName inside getFilesDir(). Errors are printed and swallowed, so callers get no signal of
	 * failure.
	 */
	public static void saveDataToFile(Context context, String data, String fileName) {
		byte[] dataByte = data.getBytes();
		File tmp = null;
		BufferedOutputStream bos = null;
		
		try {
			// Every call uses the same temporary name, so two concurrent saves would write into
			// one file.
			tmp = new File(context.getFilesDir(), "data.txt");
			bos = new BufferedOutputStream(new FileOutputStream(tmp));
			bos.write(dataByte);
			tmp.renameTo(new File(context.getFilesDir(), fileName));
		} catch(Exception e) {
			e.printStackTrace();
			// On any exception the partial temporary file is removed so it cannot be picked up
			// later.
			if(tmp != null && tmp.exists()) {
				tmp.delete();
			}
		} finally {
			if(bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the whole file as UTF-8 and returns "" if it is missing or unreadable.
	 */
	public static String getDatafromFile(File file) {
		String str = "";
		
		try {
			FileInputStream fin = new FileInputStream(file);
			// The buffer is sized from available() and filled by a single read, which treats
			// available() as the file length.
			int length = fin.available();
			byte [] buffer = new byte[length];
			fin.read(buffer);    
			str = EncodingUtils.getString(buffer, "UTF-8"); 
			fin.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * Builds the JSON request from every launcher app returned by getAllLocalApps, in the same
	 * display-name order.
	 */
	public static String getAppParams(Context context) {
		List<ApkInfoItem> tmp_list = getAllLocalApps(context);
		JSONObject request = new JSONObject();
		JSONArray array = new JSONArray();
		
		try {
			for(int i = 0; i < tmp_list.size(); i++) {
				ApkInfoItem item = tmp_list.get(i);
				JSONObject object = new JSONObject();
				
				// A numeric version code becomes an int; anything else becomes 0. For example,
				// "42" gives 42, while "4294967296" passes the digit check but overflows parseInt
				// and also falls back to 0.
				if(TextUtils.isDigitsOnly(item.getVersionCode())) {
					try {
						object.put("code", Integer.parseInt(item.getVersionCode()));
					} catch(Exception e) {
						object.put("code", 0);
					}
				} else {
					object.put("code", 0);
				}
				
				object.put("name", item.getPackageName());
				array.put(object);
			}
			
			request.put("packages", array);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		return request.toString();
	}
	
	/**
	 * Same JSON shape as getAppParams, but built from the filtered list of getMyAppInstalledApps.
	 */
	public static String getMyAppInstalledParams(Context context) {
		List<ApkInfoItem> tmp_list = getMyAppInstalledApps(context);
		JSONObject request = new JSONObject();
		JSONArray array = new JSONArray();
		
		try {
			for(int i = 0; i < tmp_list.size(); i++) {
				ApkInfoItem item = tmp_list.get(i);
				JSONObject object = new JSONObject();
				
				if(TextUtils.isDigitsOnly(item.getVersionCode())) {
					try {
						object.put("code", Integer.parseInt(item.getVersionCode()));
					} catch(Exception e) {
						object.put("code", 0);
					}
				} else {
					object.put("code", 0);
				}
				
				object.put("name", item.getPackageName());
				array.put(object);
			}
			
			request.put("packages", array);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		return request.toString();
	}
	
	/**
	 * Lists packages that have a launcher activity, sorted by display label. One item is produced
	 * per matching activity, so a package with two launcher activities appears twice.
	 */
	public static List<ApkInfoItem> getAllLocalApps(Context context) {
		List<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
		PackageManager packageManager = context.getPackageManager();
		
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
		Collections.sort(listCam, new ResolveInfo.DisplayNameComparator(packageManager));
		
		for(ResolveInfo resolveInfo : listCam) {
			ApkInfoItem mInfo = new ApkInfoItem();
			mInfo.setPackageName(resolveInfo.activityInfo.packageName); 
			
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(mInfo.getPackageName(), 0);
				mInfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
				mInfo.setVersionCode(packageInfo.versionCode + "");
				mInfo.setVersionName(packageInfo.versionName);
			} catch(PackageManager.NameNotFoundException e) {
				// If the package vanished between the query and the lookup, the item is still
				// added, with empty version fields and no name.
				mInfo.setVersionCode("");
				mInfo.setVersionName("");
				e.printStackTrace();
			}
			
			list.add(mInfo);
		}
		
		return list;
	}
	
	/**
	 * Like getAllLocalApps, but drops system apps and the calling app itself.
	 */
	public static List<ApkInfoItem> getMyAppInstalledApps(Context context) {
		List<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
		PackageManager packageManager = context.getPackageManager();
		
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
		Collections.sort(listCam, new ResolveInfo.DisplayNameComparator(packageManager));
		
		for(ResolveInfo resolveInfo : listCam) {
			ApkInfoItem mInfo = new ApkInfoItem();
			mInfo.setPackageName(resolveInfo.activityInfo.packageName); 
			PackageInfo packageInfo = null;
			
			try {
				packageInfo = packageManager.getPackageInfo(mInfo.getPackageName(), 0);
				mInfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
				mInfo.setVersionCode(packageInfo.versionCode + "");
				mInfo.setVersionName(packageInfo.versionName);
			} catch(PackageManager.NameNotFoundException e) {
				mInfo.setVersionCode("");
				mInfo.setVersionName("");
				e.printStackTrace();
			}
			
			// Items whose PackageInfo lookup failed (packageInfo null) pass both checks and are
			// kept.
			if(!(packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) &&
					!(packageInfo != null && packageInfo.applicationInfo.packageName.equals(context.getPackageName()))) {
				list.add(mInfo);
			}
		}
		
		return list;
	}
	
	/**
	 * Returns the address text of eth0, or of wlan0 if opening or reading eth0 throws, trimmed of
	 * the trailing newline. Returns "" when neither yields data.
	 */
	public static String getLocalMacAddress() {
		String mac = null;
		
		try {
			String path = "sys/class/net/eth0/address";
			FileInputStream fis_name = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int byteCount = fis_name.read(buffer);
			
			if(byteCount > 0) {
				mac = new String(buffer, 0, byteCount, "utf-8");
			}
			
			// An eth0 file that reads no bytes returns "" at once, without trying wlan0.
			if(mac == null) {
				fis_name.close();
				return "";
			}
			
			fis_name.close();
		} catch(Exception e) {
			try {
				String path = "sys/class/net/wlan0/address";
				FileInputStream fis_name = new FileInputStream(path);
				byte[] buffer = new byte[8192];
				int byteCount = fis_name.read(buffer);
				
				if(byteCount > 0) {
					mac = new String(buffer, 0, byteCount, "utf-8");
				}
				
				fis_name.close();
			} catch(Exception e1) {
				e1.printStackTrace();
			}
		}

		// mac stays null when both reads fail or return nothing, so the empty string is returned
		// instead.
		return mac == null ? "" : mac.trim();
	}

}
