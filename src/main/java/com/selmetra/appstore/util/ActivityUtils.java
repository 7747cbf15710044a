/*
 * Static helpers for an app-store client that work on top of PackageManager, bitmaps and views,
 * and the app's DownloadManager. Package queries turn installed packages or APK archives into
 * PackageInfo records, packageLocalApp turns those into AppInfo, and the string builders turn
 * package lists into the brace-wrapped forms used elsewhere. The download helpers each build their
 * own DownloadManager and close the cursor they query. They read the "local_uri", "_id" and
 * "description" columns, map file URIs to Files, then delete files, remove rows, or both. No state
 * is shared between calls.
 */
package com.selmetra.appstore.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.help.Build;
import com.selmetra.appstore.help.DownloadManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtils {
	/**
	 * requestWindowFeature must run before the activity's content view is set, so call this early
	 * in onCreate.
	 */
	public final static void fullScreen(Activity context) {
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public final static Drawable getBackgroundImage(String path) {
		// Asks for a garbage collection before decoding a possibly large image file;
		// createFromPath yields null when the file can't be decoded.
		Runtime.getRuntime().gc();
		return Drawable.createFromPath(path);
	}

	/**
	 * Recycles a bitmap-backed drawable's pixels, then clears its callback so it no longer holds
	 * the view, and cancels any scheduled frames on that view.
	 */
	public final static void recycleDrawable(Drawable drawable, View view) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable)
				recycleBitmap(((BitmapDrawable) drawable).getBitmap());
			drawable.setCallback(null);
			if (view != null)
				view.unscheduleDrawable(drawable);
		}

	}

	public final static void recycleBitmap(Bitmap bitmap) {
		// Skipping already-recycled bitmaps lets callers pass the same bitmap twice without an
		// exception.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public final static void recycleView(View view) {
		if (view != null) {
			// Frees both the background and the drawing-cache bitmap before the cache is
			// destroyed.
			recycleDrawable(view.getBackground(), view);
			recycleBitmap(view.getDrawingCache());
			view.destroyDrawingCache();
		}
	}

	public final static void recycleImageView(ImageView image) {
		if (image != null) {
			recycleDrawable(image.getBackground(), image);
			// Unlike recycleView, this also recycles the foreground drawable set on the ImageView.
			recycleDrawable(image.getDrawable(), image);
			recycleBitmap(image.getDrawingCache());
			image.destroyDrawingCache();
		}
	}

	/**
	 * Enlarges the given size by fixed fractions and returns {width + extraW, height + extraH,
	 * extraW / 2, extraH / 2}.
	 */
	public final static int[] getInstallGalleryParams(int mWidth, int mHeight,
			Context context) {
		int[] params = new int[4];
		int ww, wh;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.gallery_background, opts);

		// Example: mWidth 400, mHeight 300 gives ww (int)60.26 = 60 and wh (int)91.99 = 91, so
		// params are {460, 391, 30, 45}.
		wh = (int) (0.3066202f * mHeight);
		ww = (int) (0.15065502f * mWidth);
		params[0] = (mWidth + ww);
		params[1] = (mHeight + wh);
		// Shifting right by one halves the non-negative extra sizes.
		params[2] = (ww >> 1);
		params[3] = (wh >> 1);
		return params;
	}

	/**
	 * True only when this app's own installed versionCode is lower than the given one; a lookup
	 * failure leaves it false.
	 */
	public final static boolean isUpdate(int versionCode, Context context) {
		boolean isUpdate = false;
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo != null) {
			if (packInfo.versionCode < versionCode) {
				isUpdate = true;
			} else {
				isUpdate = false;
			}

		}
		return isUpdate;
	}

	/**
	 * Same check as isUpdate for any package; a package that is not installed yields false, not
	 * true.
	 */
	public final static boolean isHasUpdate(String packagename, int versionCode,
			Context context) {
		boolean isUpdate = false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(packagename, 0);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo != null) {
			if (packInfo.versionCode < versionCode) {
				isUpdate = true;
			} else {
				isUpdate = false;
			}

		}
		return isUpdate;
	}

	/**
	 * Returns -1 when the archive can't be parsed.
	 */
	public final static int getAPKVersionCode(File apk, Context context) {
		PackageInfo packInfo = apkInfo(apk.getAbsolutePath(), context);
		int versionCode = -1;
		if (packInfo != null) {
			versionCode = packInfo.versionCode;
		}
		return versionCode;
	}

	/**
	 * Returns null when the archive can't be parsed.
	 */
	public final static String getAPKVersionName(File apk, Context context) {
		PackageInfo packInfo = apkInfo(apk.getAbsolutePath(), context);
		String versionName = null;
		if (packInfo != null) {
			versionName = packInfo.versionName;
		}
		return versionName;
	}

	/**
	 * Parses an APK file at a filesystem path; getPackageArchiveInfo returns null for unreadable
	 * or invalid archives.
	 */
	public final static PackageInfo apkInfo(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getPackageArchiveInfo(uri,
				PackageManager.GET_ACTIVITIES);
	}

	/**
	 * Null when the package is not installed; the exception is only printed.
	 */
	public final static PackageInfo getInstalledAppInfo(String packageName,
			Context context) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo;
	}

	/**
	 * Calls a public method by name on an instance, using each argument's runtime class as the
	 * parameter type for lookup. A null params array looks up a no-argument method, and a null
	 * element throws NullPointerException.
	 */
	public final static Object invokeMethodForObject(Object methodObj,
			String methodName, Object[] params) throws Exception {
		Class[] neededClasses = null;
		if (params != null) {
			neededClasses = new Class[params.length];
			for (int i = 0, len = params.length; i < len; i++) {
				neededClasses[i] = params[i].getClass();
			}
		}

		Class objClass = methodObj.getClass();
		Method method = objClass.getMethod(methodName, neededClasses);
		return method.invoke(methodObj, params);
	}

	/**
	 * Static counterpart of invokeMethodForObject: the method is invoked with a null receiver.
	 */
	public final static Object invokeMethodForClass(Class objClass,
			String methodName, Object[] params) throws Exception {
		Class[] neededClasses = null;
		if (params != null) {
			neededClasses = new Class[params.length];
			for (int i = 0, len = params.length; i < len; i++) {
				neededClasses[i] = params[i].getClass();
			}
		}
		Method method = objClass.getMethod(methodName, neededClasses);
		return method.invoke(null, params);
	}

	public final static List<PackageInfo> getInstallPackageInfos(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	/**
	 * Returns null, not an empty list, when the input is null or empty; otherwise one AppInfo per
	 * PackageInfo, in input order.
	 */
	public final static List<AppInfo> packageInstalledPackageInfos(
			List<PackageInfo> pkgInfos, Context context) {
		List<AppInfo> infos = null;
		if (pkgInfos != null && pkgInfos.size() > 0) {
			infos = new ArrayList<AppInfo>(pkgInfos.size());
			Iterator<PackageInfo> iter = pkgInfos.iterator();

			while (iter.hasNext()) {
				infos.add(packageLocalApp(iter.next(), context));
			}
		}
		return infos;
	}

	/**
	 * Builds an AppInfo flagged as installed from package metadata. The label and description are
	 * loaded through PackageManager, and the required text is derived from the target SDK level.
	 */
	public final static AppInfo packageLocalApp(PackageInfo pkginfo,
			Context context) {
		AppInfo info = null;
		if (pkginfo != null) {
			info = new AppInfo();
			info.setAppVersionCode(pkginfo.versionCode);
			info.setAppVersionName(pkginfo.versionName);
			ApplicationInfo appInfo = pkginfo.applicationInfo;
			info.setAppPackageName(appInfo.packageName);
			info.setAppInstalled(true);
			info.setAppName(appInfo.loadLabel(context.getPackageManager())
					.toString());
			CharSequence chars = appInfo.loadDescription(context
					.getPackageManager());
			info.setAppDescription(chars == null ? null : chars.toString());
			info.setAppRequired(Build.getSdkVersionName(appInfo.targetSdkVersion));
		}
		return info;
	}

	public final static List<PackageInfo> getInstalledNoSystemApkInfos(
			Context context) {
		List<PackageInfo> pInfos = context.getPackageManager()
				.getInstalledPackages(0);
		String myPackageName = context.getPackageName();
		// Walks from the end so removing index i never shifts entries not yet visited.
		for (int i = pInfos.size() - 1; i >= 0; i--) {
			PackageInfo first = pInfos.get(i);
			// The store's own package name is always dropped, as is the running app's package name
			// and any package whose FLAG_SYSTEM bit is set.
			if (first.packageName.equals("com.selmetra.appstore")) {
				pInfos.remove(i);
			} else {// 非系统应用
				if ((first.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
						|| first.packageName.equals(myPackageName)) {
					pInfos.remove(i);
				}
			}
		}
		return pInfos;
	}

	/**
	 * 只能取Data目录下不能全部读出
	 * 
	 * @param context
	 * @return
	 */
	public final static List<PackageInfo> verifyNoSystemApps(Context context) {
		// Lists raw APK files in the app directory; listFiles returns null when the directory
		// can't be read, which yields an empty list.
		File dataApp = new File("/data/app/");
		File[] files = dataApp.listFiles();
		if (files == null) {
			return new ArrayList<PackageInfo>();
		}
		Logo.v("File", dataApp.canRead() + "|" + dataApp.canWrite());
		int length = files.length;
		List<PackageInfo> packs = new ArrayList<PackageInfo>(length);
		PackageManager pckMan = context.getPackageManager();
		for (int i = 0; i < length; i++) {
			if (files[i] != null) {
				String filePath = files[i].getAbsolutePath();
				// Files that are not parsable APKs return null and are skipped.
				PackageInfo info = pckMan.getPackageArchiveInfo(filePath,
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					packs.add(info);
				}
			}
			// Clears the array slot as each entry is handled.
			files[i] = null;

		}
		return packs;
	}

	/**
	 * Produces a JSON object mapping package name to versionCode, for example {"a.b":3}; a
	 * repeated package name keeps the last versionCode.
	 */
	public final static String packageToJson(List<PackageInfo> packageInfos) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0, length = packageInfos.size(); i < length; i++) {
				PackageInfo info = packageInfos.get(i);
				object.put(info.packageName, info.versionCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logo.v("PackageInfos", "" + object.toString());
		return object.toString();
	}

	/**
	 * Returns the top-level keys of a JSON object; unparsable input returns null, while an empty
	 * object returns an empty list.
	 */
	public final static List<String> getUpgradePackageNames(String jsonStr) {
		List<String> pkgNames = null;
		try {
			JSONObject jobject = new JSONObject(jsonStr);
			pkgNames = new ArrayList<String>();
			Iterator<String> iter = jobject.keys();
			while (iter.hasNext()) {
				pkgNames.add(iter.next());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pkgNames;
	}

	/**
	 * Joins package names inside braces without quotes, for example "{a.b,c.d}", and an empty list
	 * gives "{}".
	 */
	public final static String packageToString(List<PackageInfo> packageInfos) {
		StringBuffer buffer = new StringBuffer("{");
		int pkgSize = packageInfos.size();
		for (int i = 0; i < pkgSize; i++) {
			buffer.append(packageInfos.get(i).packageName);
			// A comma goes after every name except the last.
			if (i < (pkgSize - 1))
				buffer.append(',');
		}
		buffer.append("}");
		Logo.v("PACKAGE", buffer.toString());
		return buffer.toString();
	}

	/**
	 * Same format as packageToString, taken from AppInfo package names.
	 */
	public final static String packageAppsToString(List<AppInfo> packageInfos) {
		StringBuffer buffer = new StringBuffer("{");
		int pkgSize = packageInfos.size();
		for (int i = 0; i < pkgSize; i++) {
			buffer.append(packageInfos.get(i).getAppPackageName());
			if (i < (pkgSize - 1))
				buffer.append(',');
		}
		buffer.append("}");
		Logo.v("PACKAGE", buffer.toString());
		return buffer.toString();
	}

	/**
	 * 获取已安装APK的图标
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	public final static Drawable getInstalledAPKLogo(Context context,
			String packagename) {
		Drawable draw = null;
		PackageManager pkgManger = context.getPackageManager();
		// Null when the package is not installed.
		try {
			draw = pkgManger.getApplicationIcon(packagename);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return draw;
	}

	/**
	 * Looks up an installed package by name and builds its AppInfo like the PackageInfo overload,
	 * but without loading a description. Returns null if the package isn't installed.
	 */
	public final static AppInfo packageLocalApp(Context context,
			String packagename) {
		AppInfo info = null;
		PackageInfo pkginfo = getInstalledAppInfo(packagename, context);
		if (pkginfo != null) {
			info = new AppInfo();
			info.setAppVersionCode(pkginfo.versionCode);
			info.setAppVersionName(pkginfo.versionName);
			ApplicationInfo appInfo = pkginfo.applicationInfo;
			info.setAppPackageName(appInfo.packageName);
			info.setAppInstalled(true);
			info.setAppName(appInfo.loadLabel(context.getPackageManager())
					.toString());
			info.setAppRequired(Build.getSdkVersionName(appInfo.targetSdkVersion));
		}
		return info;

	}

	/**
	 * Draws an opaque rounded rectangle with 12 px corner radius, then SRC_IN draws the source
	 * only where that shape has alpha, so the corners come out transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas, so the area outside the rounded shape stays
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Collects successful type-0 downloads whose APK still exists and whose package is not
	 * installed, keeping the highest versionCode per package. Rows whose file is gone or whose URI
	 * is invalid are removed. Returns null when nothing qualifies, otherwise {"{p1,p2}" string,
	 * List<AppInfo>} built in the same key order.
	 */
	public final static Object[] getDownloadedPkgInfos(Context context) {
		DownloadManager downloadManager = new DownloadManager(
				context.getContentResolver(), context.getPackageName());
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		HashMap<String, AppInfo> appMap = new HashMap<String, AppInfo>();
		ContentValues values = new ContentValues(1);
		values.put("download_type", 0);
		Cursor cursor = downloadManager.queryDownload(query, values, false);
		int len = cursor.getCount();
		if (len > 0) {
			AppInfo info = null;
			int download_path = cursor.getColumnIndex("local_uri");
			int _id = cursor.getColumnIndex("_id");
			String temp = null;
			while (cursor.moveToNext()) {
				temp = cursor.getString(download_path);
				File file = null;
				boolean isexist = false;
				try {
					// URI.create or File throws on a null or non-file URI; the catch treats that
					// row like a missing file.
					file = new File(URI.create(temp));
					isexist = file.exists();
				} catch (Exception e) {
					isexist = false;
				}

				if (isexist) {
					PackageInfo pkginfo = apkInfo(file.getAbsolutePath(),
							context);
					// Null when the archive can't be parsed, so such files are skipped but not
					// removed.
					info = packageLocalApp(pkginfo, context);
					if (info != null) {
						String packagename = info.getAppPackageName();
						if (appMap.containsKey(packagename)) {
							AppInfo tempInfo = appMap.get(packagename);
							// Example: downloads of one package at versions 3 and 5 keep the 5,
							// whichever row comes first.
							if (tempInfo.getAppVersionCode() < info
									.getAppVersionCode()) {
								appMap.remove(packagename);
								appMap.put(packagename, info);
							}
						} else {
							PackageInfo locapkinfo = getInstalledAppInfo(
									packagename, context);
							// The installed check happens only on first sight of a package, so an
							// installed package never enters the map.
							if (locapkinfo == null) {
								appMap.put(packagename, info);
							}
						}
					}
				} else {
					// A successful row whose file no longer exists is purged from the download
					// records.
					downloadManager.remove(cursor.getLong(_id));
				}
			}
		}
		cursor.close();

		Set<String> sets = appMap.keySet();
		Object[] packageObjects = null;
		// Builds the brace list and the AppInfo list together so their orders match.
		if (sets.size() > 0) {
			packageObjects = new Object[2];
			List<AppInfo> appInfos = new ArrayList<AppInfo>();
			final StringBuffer buffer = new StringBuffer("{");
			Iterator<String> iterstr = sets.iterator();
			boolean isfirst = true;
			String packagename = null;
			while (iterstr.hasNext()) {
				if (!isfirst) {
					buffer.append(',');
				} else {
					isfirst = false;
				}
				packagename = iterstr.next();
				buffer.append(packagename);
				appInfos.add(appMap.get(packagename));
			}
			buffer.append("}");
			packageObjects[0] = buffer.toString();
			packageObjects[1] = appInfos;
		}
		return packageObjects;
	}

	/**
	 * 判断本地文件是否下载(删除)
	 * 
	 * @param packagename
	 * @param context
	 * @return
	 */
	public final static boolean isDownloaded(String packagename, Context context) {
		boolean isdownload = false;
		DownloadManager downloadManager = new DownloadManager(
				context.getContentResolver(), context.getPackageName());
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		Cursor cursor = downloadManager.query(query);
		int len = cursor.getCount();
		if (len > 0) {
			int download_path = cursor.getColumnIndex("local_uri");
			int describ = cursor.getColumnIndex("description");
			String temp = null;
			String pkgname = null;
			while (cursor.moveToNext()) {
				temp = cursor.getString(download_path);
				pkgname = cursor.getString(describ);
				if (packagename.equals(pkgname)) {
					File file = new File(URI.create(temp));
					if (file.exists()) {
						isdownload = true;
						break;
					}

				}
			}
		}
		cursor.close();

		return isdownload;
	}

	/**
	 * 删除本地文件
	 * 
	 * @param packagename
	 * @param context
	 * @return
	 */
	public final static boolean removeDownload(String packagename,
			Context context) {
		boolean isdownload = false;
		DownloadManager downloadManager = new DownloadManager(
				context.getContentResolver(), context.getPackageName());
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		Cursor cursor = downloadManager.query(query);
		int len = cursor.getCount();
		// Capacity equals the row count, so every matching id fits.
		LongBuffer buffer = LongBuffer.allocate(len);
		if (len > 0) {
			int _id = cursor.getColumnIndex("_id");
			int download_path = cursor.getColumnIndex("local_uri");
			int describ = cursor.getColumnIndex("description");
			String temp = null;
			String pkgname = null;
			long id = -1;
			while (cursor.moveToNext()) {
				temp = cursor.getString(download_path);
				pkgname = cursor.getString(describ);
				id = cursor.getLong(_id);

				if (packagename.equals(pkgname)) {
					File file = new File(URI.create(temp));
					if (file.exists()) {
						file.delete();
						buffer.put(id);
						isdownload = true;
					}
				}

			}
		}
		cursor.close();
		long[] ids = buffer.array();
		if (ids != null && ids.length > 0) {
			downloadManager.remove(ids);
			buffer.clear();
		}

		return isdownload;
	}

	/**
	 * Type 0 removes every matching row and deletes its file. Any other type deletes the files but
	 * keeps the rows, and if the package is installed it also narrows the query to the installed
	 * versionCode. Returns true whenever at least one row matched, even if no file was deleted.
	 */
	public final static boolean removeDownload(String packagename,
			Context context, int type) {
		boolean isdownload = false;
		// type 0 means a local download entry
		boolean isLocal = (type == 0);
		AppInfo appInfo = packageLocalApp(context, packagename);
		DownloadManager downloadManager = new DownloadManager(
				context.getContentResolver(), context.getPackageName());
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		ContentValues values = new ContentValues(1);
		values.put("download_type", type);
		values.put("description", packagename);
		if (appInfo != null && !isLocal) {
			values.put("versioncode", appInfo.getAppVersionCode());
		}
		Cursor cursor = downloadManager.queryDownload(query, values, false);
		int len = cursor.getCount();
		if (len > 0) {
			int download_id = cursor.getColumnIndex("_id");
			int download_path = cursor.getColumnIndex("local_uri");
			while (cursor.moveToNext()) {
				Logo.i("Dust", "removeDownload---cursor!=null");
				if (isLocal) {
					int result = downloadManager.remove(cursor
							.getLong(download_id));
					Logo.i("Dust", "removeDownload---cursor!=null|"
							+ result);

				}
				String download_path_value = cursor
						.getString(download_path);
				boolean isfile = download_path_value != null;
				if (isfile) {
					try {
						File file = new File(
								URI.create(download_path_value));
						if (file.exists())
							file.delete();
					} catch (IllegalArgumentException e) {

					} catch (SecurityException e2) {

					}

				}
			}
			isdownload = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return isdownload;
	}
}
