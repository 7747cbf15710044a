/*
 * Chooses how to open a file picked in the browser. openFile guesses a MIME type from the
 * extension. APKs go to installApk, which takes the silent path when it is enabled and root is
 * available and otherwise hands the file to openApp. Other known types go to
 * tryOpenWithRelatedApp, and an unknown type or a failed attempt shows a dialog where the user
 * picks a type. tryOpenWithRelatedApp launches the component stored in the RelateInfoBean table
 * for the MIME type and URI scheme; if none is stored, InstallChooserCallback acts on the apps
 * InstalledAppManager finds for the intent. openFileWithFallback runs the same flow for audio and
 * video only and runs the caller's fallback for any other known category.
 */
package com.obdevo.tv.business.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.business.file.scan.CategoryInfo;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.dao.CommonDbHelper;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.utils.ShellExecutor;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.utils.UmengReporter;

import java.io.File;
import java.util.List;

public class FileOpener {
	
	/**
	 * 使用相关应用打开文件
	 */
	static boolean tryOpenWithRelatedApp(Activity activity, String path, String mime) {
		// Returns true once a component has been started or the app query has been handed off.
		// That includes a failed start, because startActivityForComponent logs its own exceptions.
		// Any exception here returns false, so callers fall back to the type dialog.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// SMB paths are converted by SmbHelper and parsed as URIs. Local paths become file
			// URIs, so the scheme used in the lookup below is "file".
			if (path.startsWith("smb://")) {
				path = SmbHelper.toLocalUrl(path);
				intent.setDataAndType(Uri.parse(path), mime);
			} else {
				intent.setDataAndType(Uri.fromFile(new File(path)), mime);
			}
			Dao relateInfoDao = 
					CommonDbHelper.getInstance().getDao(RelateInfoBean.class);
			QueryBuilder builder = relateInfoDao.queryBuilder();
			builder.where()
					.eq("MIME", mime)
					.and().eq("SCHEME", intent.getScheme());
			List beans = relateInfoDao.query(builder.prepare());
			if (beans == null || beans.size() == 0) {
				installOrChoose(activity, path, intent);
			} else {
				RelateInfoBean bean = (RelateInfoBean) beans.get(0);
				// The return value is unused. The call serves as a check: it throws
				// NameNotFoundException when the stored component is no longer installed, which
				// sends control to the catch.
				activity.getPackageManager().getActivityInfo(
						new ComponentName(bean.getPackageName(), bean.getClassName()), 0);
				startActivityForComponent(activity, intent, 
						bean.getPackageName(), bean.getClassName());
			}
			return true;
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 * 打开文件
	 */
	public static void openFile(Activity activity, String path) {
		// The guessed type is null when the path has no extension.
		String type = guessMimeType(path);
		if (MediaTypes.getMimeType(MediaTypes.TYPE_APK).equals(type)) {
			installApk(path);
		} else if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "*/*")) {
			if(!tryOpenWithRelatedApp(activity, path, type)){
				showOpenTypeDialog(activity, path);
			}
		} else {
			showOpenTypeDialog(activity, path);
		}
	}
	
	public static void installApk(String path) {
		// Both conditions must hold. SilentInstallCallback reports the result and falls back to
		// openApp when it is not 1.
		if (AppConfig.silentInstallEnabled && ShellExecutor.hasRootAccess()) {
			ToastUtils.showToastRes(R.string.xbfile_tip_install_silent);
			UmengReporter.onKeyValueEvent("install", "apk", "SILENT");
			InstalledAppManager.getInstance().fetchPackageInfo(path, new SilentInstallCallback(path));
		} else {
			UmengReporter.onKeyValueEvent("install", "apk", "NORMAL");
			InstalledAppManager.getInstance().openApp(path);
		}
	}
	
	public static void startActivityForComponent(Activity activity, Intent intent, String packageName, String className) {
		try {
			intent.setComponent(new ComponentName(packageName, className));
			String type = intent.getType();
			// A null type throws inside the try and is only logged, so nothing is started.
			if (type.startsWith("audio/") || type.startsWith("video/")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
			} else if (type.startsWith("text/")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (type.startsWith("image/")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("configchange", 0);
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	private static void installOrChoose(final Activity activity,
			final String path, final Intent intent) {
		// The apps found for the intent go to InstallChooserCallback, which launches, offers a
		// chooser, or shows the type dialog.
		InstalledAppManager.getInstance().queryApps(
				new InstallChooserCallback(activity, path, intent),
				intent);
	}
	
	
	public static void openFileWithFallback(final Activity activity, final String path, final Runnable fallback) {
		// A known category other than video or audio runs the fallback. An unknown category shows
		// the three-item dialog instead.
		CategoryInfo category = MediaTypes.getTypeByPath(path);
		if (category != null) {
			if (!MediaTypes.isVideoType(category.typeId) && !MediaTypes.isAudioType(category.typeId)) {
				fallback.run();
			} else {
				// The path is stored before the open attempt, so it is saved even when the attempt
				// fails.
				PreferenceStore.putString("s_open_file_path", path);
				if (!tryOpenWithRelatedApp(activity, path, mimeTypeOf(category))) {
					showTypeDialog(activity, path, fallback);
				}
			}
		} else {
			showTypeDialog(activity, path, fallback);
		}
	}

	private static void showTypeDialog(final Activity activity, final String path,
			final Runnable fallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.xbfile_dialog_select_type);
		// The item order must match OpenTypeClickListener: 0 runs the fallback, 1 opens as audio,
		// 2 opens as video.
		builder.setItems(new CharSequence[]{activity.getString(R.string.xbfile_dialog_type_down), 
				activity.getString(R.string.xbfile_dialog_type_audio), 
				activity.getString(R.string.xbfile_dialog_type_video)}, 
				new OpenTypeClickListener(fallback, activity, path));
		builder.show();
	}
	
	static void showOpenTypeDialog(Context context, String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.xbfile_dialog_select_type);
		// The item order must match OpenMimeClickListener: text, audio, video, image at indexes 0
		// to 3.
		builder.setItems(new CharSequence[]{
						context.getString(R.string.xbfile_dialog_type_text),
						context.getString(R.string.xbfile_dialog_type_audio),
						context.getString(R.string.xbfile_dialog_type_video),
						context.getString(R.string.xbfile_dialog_type_image)
				},
				new OpenMimeClickListener(context, path));
		builder.show();
	}
	
	private static String guessMimeType(String path) {
		String ext = PathUtils.getFileExtension(path);
		String mime = null;
		// The category's MIME type is tried first, then Android's MimeTypeMap. No extension gives
		// null.
		if (!TextUtils.isEmpty(ext)) {
			CategoryInfo category = MediaTypes.getTypeByExtension(ext);
			mime = mimeTypeOf(category);
			if (TextUtils.isEmpty(mime)) {
				mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			}
		}
		return mime;
	}
	
	private static String mimeTypeOf(CategoryInfo category) {
		String mime = null;
		if (category != null) {
			mime = category.mimeType;
			if (MediaTypes.isImageType(category.typeId)) {
				mime = "image/*";
			} else if (MediaTypes.isVideoType(category.typeId)) {
				mime = "video/*";
			} else if (MediaTypes.isAudioType(category.typeId)) {
				mime = "audio/*";
			}
		}
		return mime;
	}
}
