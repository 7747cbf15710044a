/*
 * Stateless helpers for path strings: joining, splitting names and extensions, comparing and
 * normalising, formatting byte sizes, and reading space figures through StatFs. The storage
 * helpers need AppInitializer.appContext to be set. getExternalFilesDirs reaches
 * Context.getExternalFilesDirs by reflection, so FileUtils can find the app-specific directory on
 * each volume.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppInitializer;

import java.io.File;
import java.lang.reflect.Method;

public class PathUtils {

	/**
	 * Names starting with this prefix are reported as hidden by isHiddenName.
	 */
	private static String hiddenPrefix = "._";
	private static String androidSecurePath = "/mnt/sdcard/.android_secure";

	public static boolean isExternalMounted() {
		try {
			// A read-only mount returns false; any exception is logged and treated as not mounted.
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
			return false;
		}
	}

	public static String joinPath(String path, String name) {
		// Adds a separator only when path lacks one, e.g. ("/a", "b") and ("/a/", "b") both give
		// "/a/b"; name is used as given.
		return path.endsWith(File.separator) ? path + name
				: path + File.separator + name;
	}

	public static String joinPathWithTrailingSlash(String path, String name,
			boolean withEnding) {
		// With withEnding set, the result ends in a separator: ("/a", "b", true) gives "/a/b/".
		if (withEnding && !name.endsWith(File.separator))
			return joinPath(path, name + File.separator);
		else
			return joinPath(path, name);
	}

	public static String getExternalStoragePath() {
		String rtn = "";
		if (isExternalMounted()) {
			rtn = Environment.getExternalStorageDirectory().getPath();
		}
		return rtn;
	}

	public static String getCacheDirPath() {
		String rtn = "";
		try {
			rtn = "";
			// Prefers the app's external cache directory when storage is mounted, falls back to
			// the internal cache directory, and returns "" when neither is available or an
			// exception occurs.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File cacheDir = AppInitializer.appContext
						.getExternalCacheDir();
				if (cacheDir != null) {
					rtn = cacheDir.getAbsolutePath();
				}
			}
			if (TextUtils.isEmpty(rtn)) {
				File cacheDir = AppInitializer.appContext.getCacheDir();
				if (cacheDir != null && cacheDir.exists()) {
					rtn = cacheDir.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return rtn;
	}

	public static boolean isNotSecureDir(String path) {
		return !path.equals(androidSecurePath);
	}

	public static boolean isHiddenName(String name) {
		return name.startsWith(hiddenPrefix);
	}

	public static String getFileExtension(String filename) {
		// Uses the last dot, so "a.tar.gz" gives "gz", "name." gives "", and a string without a
		// dot gives "".
		int dot = filename.lastIndexOf('.');
		if (dot != -1) {
			return filename.substring(dot + 1, filename.length());
		} else {
			return "";
		}
	}

	public static String stripExtension(String filename) {
		// Cuts at the last dot, so "a.tar.gz" becomes "a.tar".
		int dot = filename.lastIndexOf('.');
		if (dot != -1) {
			return filename.substring(0, dot);
		} else {
			return filename;
		}
	}
	
	/**
	 * Null or empty input is returned unchanged; "/a/b//" gives "b", and "/" gives "" because
	 * every trailing slash is trimmed first.
	 */
	public static String getLastPathSegment(String path) {
	    if (!TextUtils.isEmpty(path)) {
	      // continuously trim the trailing "/"s
	      while (path.endsWith("/")) {
	        path = path.substring(0, path.length() - 1);
	      }
	      // get the last occurence of "/" inside the string
	      int index = path.lastIndexOf("/");
	      // remove that part from the string, we want the last path segment
	      if (index >= 0 && index < path.length() - 1) {
	        path = path.substring(index + 1);
	      }
	    }
	    return path;
	  }

	public static String getParentPath(String path) {
		// Drops one trailing slash, then cuts at the last slash: "/a/b/" gives "/a", "/a" gives
		// "", and a path with no slash gives "".
		path = stripTrailingSlash(path);

		int lastSlash = path.lastIndexOf('/');
		if (lastSlash != -1) {
			return path.substring(0, lastSlash);
		}

		return "";
	}

	public static boolean pathsEqual(String a, String b) {
		// Null and "" count as equal; otherwise one trailing separator is ignored on each side, so
		// "/a/" equals "/a" but "/a//" does not.
		if (TextUtils.isEmpty(a)) {
			return TextUtils.isEmpty(b);
		} else {
			if (TextUtils.isEmpty(b)) {
				return false;
			} else {
				a = a.endsWith(File.separator) ? a.substring(0, a.length() - 1)
						: a;
				b = b.endsWith(File.separator) ? b.substring(0, b.length() - 1)
						: b;
				return a.equals(b);
			}
		}
	}

	public static boolean isVisiblePath(String path) {
		return isVisibleFile(new File(path));
	}

	public static boolean isVisibleFile(File file) {
		// A name starting with "." counts as hidden even when File.isHidden reports false.
		return !file.isHidden() && !file.getName().startsWith(".");
	}

	public static String formatSize(long size) {
		// Binary units: G is 1024^3 = 1073741824, still within int range.
		int K = 1024;
		int M = K * K;
		int G = M * K;

		float sizeF = 0f;
		String format = null;
		if (size >= G) {
			// GB
			sizeF = ((float) size) / G;
			format = "%.1f GB";
		} else if (size >= M) {
			// MB
			sizeF = ((float) size) / M;
			// One decimal up to 100 units and none above, e.g. 1536 gives "1.5 KB" and 150 MiB
			// gives "150 MB"; gigabytes always keep one decimal.
			format = (sizeF > 100f) ? "%.0f MB" : "%.1f MB";
		} else if (size >= K) {
			// KB
			sizeF = ((float) size) / K;
			format = (sizeF > 100f) ? "%.0f KB" : "%.1f KB";
		} else {
			// B
			return String.format("%d B", size);
		}

		return String.format(format, sizeF);

	}
	
	public static SpaceInfo getStorageSpace(String path) {
		File partition = new File(path);
		SpaceInfo si = null;
		// Returns null when StatFs rejects the path; total is block count times block size, and
		// available counts only blocks usable by the app.
		try {
			StatFs st = new StatFs(partition.getPath());
			long total = st.getBlockCount();
			long size = st.getBlockSize();
			long avail = st.getAvailableBlocks();
			long free = st.getFreeBlocks();
			si = new SpaceInfo();
			si.total = total * size;
			si.available = avail * size;
		} catch (IllegalArgumentException e) {
			Log.e("Util", e.toString());
		}

		return si;
	}
	
	public static String getBaseName(String path) {
		// After the extension is stripped, every "/" in the string is removed, e.g. "b.txt" gives
		// "b".
		return stripExtension(path).replace("/", "");
	}

	public static String stripTrailingSlash(String name) {
		// Removes only one trailing slash, so "/a//" gives "/a/".
		if (name.endsWith("/"))
		{
			return name.substring(0, name.lastIndexOf('/'));
		}
		return name;
	}
	
	public static File[] getExternalFilesDirs(String type)
	{
		// Returns null below KitKat or when the reflective call fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			try
			{
				Method m = ReflectUtils.findMethod(Context.class, "getExternalFilesDirs", new Class<?>[] { String.class });
				return (File[])m.invoke(AppInitializer.appContext, type);
			}
			catch (Exception ex)
			{
				ExceptionLogger.logException(ex);
			}
		}
		return null;
	}
	
	public static String escapeSingleQuotes(String input)
	{
		// Doubles single quotes as in SQL string literals: "it's" becomes "it''s".
		return input.replace("'", "''");
	}

	/**
	 * Mount points that show another volume's files again (emulated-storage views), not scanned.
	 */
	public static boolean isVirtualStorage(String path) {
		return path.startsWith("/mnt/shell/") || path.startsWith("/storage/emulated/legacy")
				|| path.startsWith("/storage/self/");
	}

	/**
	 * Repeated separators become one and a trailing separator is dropped ("/" stays "/").
	 */
	public static String normalizePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		// Example: "//a///b/" becomes "/a/b".
		path = path.replaceAll("/{2,}", "/");
		return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1)
				: path;
	}

	/**
	 * True when path equals parent or lies below it; "/ab" does not lie below "/a".
	 */
	public static boolean isSubPath(String path, String parent) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(parent)) {
			return false;
		}
		// Both sides get a trailing separator before the prefix test, so "/ab/" does not start
		// with "/a/", while "/a/b/" does.
		String p = path.endsWith(File.separator) ? path : path + File.separator;
		String q = parent.endsWith(File.separator) ? parent : parent + File.separator;
		return p.startsWith(q);
	}
}
