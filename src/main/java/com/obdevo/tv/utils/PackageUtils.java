/*
 * Wraps the app-wide PackageManager to read installed and archived package metadata, turn it into
 * AppItem rows for display, open or silently install APK files, and launch apps. A static
 * initializer captures the PackageManager and this app's own package details from
 * AppInitializer.appContext, so that context must be set before the class is first touched; every
 * method here then shares that one manager. Silent installs go through installApkWithOptions,
 * which runs pm install in a shell via ShellExecutor and maps the text it prints to the integer
 * result codes declared below.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.apk.AppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
	
	private static int versionCode;
	private static String versionName;
	private static String packageName;
	/**
	 * Assigned before the lookup in the static block, so it stays usable even if reading this
	 * app's own PackageInfo fails.
	 */
	private static PackageManager packageManager = null;
	private static PackageInfo  packageInfo;
	
	static {
		try { 
			packageManager = AppInitializer.appContext.getPackageManager();		    
			packageInfo = packageManager.getPackageInfo(AppInitializer.appContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode ;
			packageName = packageInfo.packageName;
	    } catch (PackageManager.NameNotFoundException e) {
	    	// On failure the version and name fields keep their defaults, 0 and null, and
	    	// getPackageName returns null.
	    	ExceptionLogger.logException(e);
	    }

	}
	
	public static String getPackageName() {
		return packageName;
	}
	
	/**
	 * Returns a fresh list copied from the manager's result, never null; if the query throws, the
	 * error is logged and whatever was copied so far is returned.
	 */
	public static List<PackageInfo> getInstalledPackages() {
		List<PackageInfo> pkgs = new ArrayList<PackageInfo>();
		try {
			List<PackageInfo> tmpPkgs =  packageManager.getInstalledPackages(0);
			for (PackageInfo pkg : tmpPkgs) {
				pkgs.add(pkg);
			}
		} catch(Exception e) {
			ExceptionLogger.logException(e);
		}
		return pkgs;
	 }
	
	/**
	 * Returns null instead of throwing when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(String packageName) {
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
	
		}
		return info;
	}

    /**
     * Parses an APK that need not be installed; returns null for a null or empty path, a missing
     * file, or an archive the manager cannot parse.
     */
    public static PackageInfo getPackageArchiveInfo(String archiveFilePath) {	
        PackageInfo packageInfo = null;  
        if(!TextUtils.isEmpty(archiveFilePath)) {
        	File apkFile = new File(archiveFilePath);
        	if(apkFile.exists()) {
        		packageInfo = packageManager.getPackageArchiveInfo(archiveFilePath, 0);  
        	}
        }
        return packageInfo;  
    }  	
    
    /**
     * Points the archive's ApplicationInfo at the APK path itself so later label and icon loads
     * read resources from that file; the object inside the parsed PackageInfo is modified in place
     * and returned, or null when parsing failed.
     */
    public static ApplicationInfo getArchiveApplicationInfo(String apkPath) {
		ApplicationInfo appInfo = null;
		PackageInfo packageInfo = getPackageArchiveInfo(apkPath);
		if ((packageInfo != null) && (packageInfo.applicationInfo != null)) {
			appInfo = packageInfo.applicationInfo;
	       	appInfo.sourceDir = apkPath;
	       	appInfo.publicSourceDir = apkPath;
		}
		return appInfo;
	 }
    
    /**
     * Same in-place path fix-up as getArchiveApplicationInfo, for callers that already hold a
     * parsed PackageInfo.
     */
    public static ApplicationInfo getApplicationInfo(String apkPath, PackageInfo packageInfo) {
		ApplicationInfo appInfo = null;
		if ((packageInfo != null) && (packageInfo.applicationInfo != null)) {
			appInfo = packageInfo.applicationInfo;
	       	appInfo.sourceDir = apkPath;
	       	appInfo.publicSourceDir = apkPath;
		}
		return appInfo;
	}
    
    /**
     * A null ApplicationInfo gives a null label rather than an exception.
     */
    public static String getAppLabel(ApplicationInfo appInfo) {
		String label = null;
		if ((appInfo != null)) {
			label = appInfo.loadLabel(packageManager).toString();
		} 
		return label;
	}

    /**
     * Needs a non-null pkgInfo with a non-null applicationInfo, since both the label and the icon
     * calls read it; iconPath is left unset here, unlike fromResolveInfo.
     */
    public static AppItem fromPackageInfo(PackageInfo pkgInfo) {
		AppItem appItem = new AppItem();
		appItem.label = getAppLabel(pkgInfo.applicationInfo);
		appItem.packageName = pkgInfo.packageName;
		appItem.versionCode = pkgInfo.versionCode;
		appItem.icon = packageManager.getApplicationIcon(pkgInfo.applicationInfo);
		// Set from the FLAG_SYSTEM bit alone, so system apps come out true and user-installed apps
		// false.
		appItem.enabled = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
		return appItem;
	}
    
    /**
     * Builds one AppItem per activity that can handle the intent; MATCH_DEFAULT_ONLY keeps only
     * activities whose filters accept CATEGORY_DEFAULT, and an intent nothing matches yields an
     * empty list.
     */
    public static List<AppItem> queryApkInfos(Intent intent) {
		ArrayList<AppItem> appInfos = new ArrayList<AppItem>();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : infos) {
			appInfos.add(fromResolveInfo(info));
		}
		return appInfos;
	}
    
    /**
     * Label and icon come from the resolved activity rather than the whole app, and iconPath is
     * filled with the activity's class name, not a file path.
     */
    public static AppItem fromResolveInfo(ResolveInfo info) {
    	AppItem appItem = new AppItem();
		appItem.label = info.loadLabel(packageManager).toString();
		appItem.packageName = info.activityInfo.packageName;
		appItem.icon = info.loadIcon(packageManager);
		appItem.iconPath = info.activityInfo.name;
		appItem.enabled = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
		return appItem;
	}
    public static boolean openApkFile(Context context, String apkPath) {
    	boolean result = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkPath);
		if (file != null && file.exists() && file.isFile() && file.length() > 0) {
			intent.setDataAndType(Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
			// NEW_TASK is required when context is not an Activity, such as the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				result = true;
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}
		}
		return result;
	}	
	
	/**
	 * Result codes of installApkWithOptions: each negative code is chosen when its name appears in
	 * pm's error output, -1000000 when nothing matched, and SUCCESS is 1.
	 */
	public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
	public static final int INSTALL_FAILED_INVALID_APK = -2;
	public static final int INSTALL_FAILED_INVALID_URI = -3;
	public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
	public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;
	public static final int INSTALL_FAILED_NO_SHARED_USER = -6;
	public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;
	public static final int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;
	public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;
	public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;
	public static final int INSTALL_FAILED_DEXOPT = -11;
	public static final int INSTALL_FAILED_OLDER_SDK = -12;
	public static final int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;
	public static final int INSTALL_FAILED_NEWER_SDK = -14;
	public static final int INSTALL_FAILED_TEST_ONLY = -15;
	public static final int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;
	public static final int INSTALL_FAILED_MISSING_FEATURE = -17;
	public static final int INSTALL_FAILED_CONTAINER_ERROR = -18;
	public static final int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
	public static final int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
	public static final int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
	public static final int INSTALL_FAILED_VERIFICATION_FAILURE = -22;
	public static final int INSTALL_FAILED_PACKAGE_CHANGED = -23;
	public static final int INSTALL_FAILED_UID_CHANGED = -24;
	public static final int INSTALL_PARSE_FAILED_NOT_APK = -100;
	public static final int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;
	public static final int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;
	public static final int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;
	public static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;
	public static final int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;
	public static final int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;
	public static final int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;
	public static final int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;
	public static final int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;
	public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;
	public static final int INSTALL_FAILED_INSTALL_UNKNOWN_ERROR = -1000000;
	public static final int SUCCESS = 1;
	
	/**
	 * Adds -r so an existing install is replaced, plus the flag from getInstallFlag, which runs
	 * its own shell command first; for example options become " -r -f" when pm reports internal
	 * and " -r " when it reports auto.
	 */
	public static int installApk(String apkPath) {
		return installApkWithOptions(apkPath, " -r " + getInstallFlag());
	}
	
	/**
	 * Returns INSTALL_FAILED_INVALID_URI without running anything when the path is null, empty,
	 * missing, empty on disk or not a regular file; otherwise SUCCESS or one of the codes above.
	 */
	public static int installApkWithOptions(String apkPath, String installCmdOptions) {
		String cmd = null;
		int result = INSTALL_FAILED_INSTALL_UNKNOWN_ERROR;
		if (apkPath == null || apkPath.length() == 0) {
			return INSTALL_FAILED_INVALID_URI;
		}
		File file = new File(apkPath);
		if (file == null || file.length() <= 0 || !file.exists()
				|| !file.isFile()) {
			return INSTALL_FAILED_INVALID_URI;
		}
		// the path is single-quoted below, so only embedded single quotes need escaping
		apkPath = apkPath.replace("'", "'\\''");
		// build cmd
		if (installCmdOptions == null) {
			installCmdOptions = "";
		}
		// Example: path /data/a'b.apk with options " -r -f" builds
		// LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install  -r -f '/data/a'\''b.apk'.
		cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install "
				+ installCmdOptions + " '" + apkPath + "'";

		CommandResult commandResult = ShellExecutor.execCommand(cmd, true, true);
		// Success is decided only by the output text containing Success or success; exitCode is
		// not consulted here.
		if (commandResult.output != null
				&& (commandResult.output.contains("Success") || commandResult.output.contains("success"))) {
			result = SUCCESS;
		} else {
			Log.e("PackageUtils",
					"installSilent successMsg:" + commandResult.output
							+ ", ErrorMsg:" + commandResult.errorOutput);
			// Codes are matched by substring in the order written and the first hit wins; a null
			// errorOutput, or one naming none of them, leaves
			// INSTALL_FAILED_INSTALL_UNKNOWN_ERROR.
			if (commandResult.errorOutput == null) {
				result = INSTALL_FAILED_INSTALL_UNKNOWN_ERROR;
			} else if (commandResult.errorOutput
					.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
				result = INSTALL_FAILED_ALREADY_EXISTS;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_INVALID_APK")) {
				result = INSTALL_FAILED_INVALID_APK;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_INVALID_URI")) {
				result = INSTALL_FAILED_INVALID_URI;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
				result = INSTALL_FAILED_INSUFFICIENT_STORAGE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
				result = INSTALL_FAILED_DUPLICATE_PACKAGE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_NO_SHARED_USER")) {
				result = INSTALL_FAILED_NO_SHARED_USER;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
				result = INSTALL_FAILED_UPDATE_INCOMPATIBLE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
				result = INSTALL_FAILED_SHARED_USER_INCOMPATIBLE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
				result = INSTALL_FAILED_MISSING_SHARED_LIBRARY;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
				result = INSTALL_FAILED_REPLACE_COULDNT_DELETE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_DEXOPT")) {
				result = INSTALL_FAILED_DEXOPT;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_OLDER_SDK")) {
				result = INSTALL_FAILED_OLDER_SDK;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
				result = INSTALL_FAILED_CONFLICTING_PROVIDER;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_NEWER_SDK")) {
				result = INSTALL_FAILED_NEWER_SDK;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_TEST_ONLY")) {
				result = INSTALL_FAILED_TEST_ONLY;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
				result = INSTALL_FAILED_CPU_ABI_INCOMPATIBLE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_MISSING_FEATURE")) {
				result = INSTALL_FAILED_MISSING_FEATURE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
				result = INSTALL_FAILED_CONTAINER_ERROR;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
				result = INSTALL_FAILED_INVALID_INSTALL_LOCATION;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
				result = INSTALL_FAILED_MEDIA_UNAVAILABLE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
				result = INSTALL_FAILED_VERIFICATION_TIMEOUT;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
				result = INSTALL_FAILED_VERIFICATION_FAILURE;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
				result = INSTALL_FAILED_PACKAGE_CHANGED;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_UID_CHANGED")) {
				result = INSTALL_FAILED_UID_CHANGED;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
				result = INSTALL_PARSE_FAILED_NOT_APK;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
				result = INSTALL_PARSE_FAILED_BAD_MANIFEST;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
				result = INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
				result = INSTALL_PARSE_FAILED_NO_CERTIFICATES;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
				result = INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
				result = INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
				result = INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
				result = INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
				result = INSTALL_PARSE_FAILED_MANIFEST_MALFORMED;
			} else if (commandResult.errorOutput.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
				result = INSTALL_PARSE_FAILED_MANIFEST_EMPTY;
			} else if (commandResult.errorOutput.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
				result = INSTALL_FAILED_INTERNAL_ERROR;
			}
		}
		return result;
	}
	
	/**
	 * Reads only the first character of pm's output: a leading 1 gives 1, a leading 2 gives 2, and
	 * 0, any other digit, a non-digit, empty output or a non-zero exit code all give 0.
	 */
	public static int getInstallLocation() {
		CommandResult commandResult = ShellExecutor.execCommand(
				"LD_LIBRARY_PATH=/vendor/lib:/system/lib pm get-install-location", false, true);
		if (commandResult.exitCode == 0 && commandResult.output != null
				&& commandResult.output.length() > 0) {
			try {
				int loc = Integer.parseInt(commandResult.output.substring(0, 1));
				// 1 = internal, 2 = external, anything else = auto
				switch (loc) {
				case 1:
					return 1;
				case 2:
					return 2;
				}
			} catch (NumberFormatException ex) {
				ExceptionLogger.logException(ex);
				Log.e("PackageUtils", "pm get-install-location error");
			}
		}
		return 0;
	}

	/**
	 * Maps the location to a pm install option: 1 to -f, 2 to -s, and anything else to an empty
	 * string, adding no option.
	 */
	private static String getInstallFlag() {
		String installFlag = "";
		switch (getInstallLocation()) {
		case 1:
			installFlag = "-f";
			break;
		case 2:
			installFlag = "-s";
		}
		return installFlag;
	}
	
	/**
	 * Starts the package's launch intent from the application context; any exception is logged and
	 * swallowed, and the caller gets no result.
	 */
	public static void launchApp(String packageName) {
		try {
			Intent intent = AppInitializer.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
			AppInitializer.appContext.startActivity(intent);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}
}
