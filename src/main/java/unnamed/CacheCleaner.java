/*
 * Gathers and frees device storage through static helpers that share one set of counters and
 * lists: it kills background processes, asks the package manager to free space, collects files
 * under each app's cache directory and finds APK files on storage. Cache sizes are queried per
 * installed app through asynchronous observers, and each reply adds to totalCacheSize. The
 * registered ScanCallback gets the total when the last reply arrives or after a one-second pause
 * in replies. queryTotalCacheSize has to start a scan because it resets the counters and installs
 * the callback that the observer and the delayed report use.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 清除缓存
 */
public class CacheCleaner {
	
	private static final String TAG = CacheCleaner.class.getSimpleName();
	private static PackageManager packageManager = null;
	/**
	 * 统计所有缓存数量
	 */
	public static long totalCacheSize = 0;
	/**
	 * 结束应用进程计数
	 */
	private static int killedCount= 0;
	/**
	 * 当前分析的程序数
	 */
	private static int appCount= 0;
	/**
	 *已扫描缓存数
	 */
	private static int scannedCount= 0;
	/**
	 * Set by queryTotalCacheSize and read by both the observer and reportRunnable, so it must be
	 * assigned before any size reply arrives.
	 */
	private static ScanCallback callback;

    private static Handler handler = new Handler();

    public static AppDownloader dataHelper = AppDownloader.getInstance();
    /**
	 * 缓存文件List
	 */
	public static List<File> junkFiles = new ArrayList<File>();
    public static List<String> packageNames=new ArrayList<String>();

    /**
     * 扫描到的文件列表
     */
    public static List<File> apkFiles = new ArrayList<File>();
    public static long deletableSize = 0;
	public static long freeStorage = 0;
    /**
     *  APK安装包大小
     */
    public static long apkSize = 0;
    private static File storageRoot;
    /**
     * 结束后台进程
     * @param context
     * @return
     */
    public static int killBackgroundProcesses(Context context) {
    	killedCount = 0;
		freeStorage = 0;
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo>  appProcessInfos = activityManager.getRunningAppProcesses();
        // Null or empty process names and the four names checked below are skipped; every other
        // name gets one kill request and adds one to the returned count.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
        	if(appProcessInfo==null||appProcessInfo.processName==null||appProcessInfo.processName.length()<=0)
        		continue;
        	String pkgName = appProcessInfo.processName;
        	if("system".equals(pkgName))
        		continue;
        	if("android.process.media".equals(pkgName))
        		continue;
        	if("android.process.acore".equals(pkgName))
        		continue;
        	if("com.android.phone".equals(pkgName))
        		continue;
			LogUtil.info(TAG,"--->>pkgName="+pkgName);
			activityManager.killBackgroundProcesses(pkgName);
			killedCount++;
		}
        return killedCount;
    }
    

	/**
	 * 请求系统释放存储空间
	 * @param con
	 */
	public static void requestFreeStorage(final Context con) {
		try {
			Method method = con.getPackageManager().getClass()
					.getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			// The hidden freeStorageAndNotify is reached by reflection and asked to free as many
			// bytes as the whole data partition holds; the empty observer means the outcome is not
			// reported, and any reflection or permission failure is only printed.
			method.invoke(con.getPackageManager(),CacheCleaner.getDataPartitionSize(),
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取手机Data空间大小 
	 * @return
	 */
	private static long getDataPartitionSize() {
		File path = Environment.getDataDirectory();
		long size = 0;
		if (path != null) {
			String p = path.getPath();
			StatFs stat = new StatFs(p);
			// The cast widens the block size before multiplying, so 4096-byte blocks × 1,000,000
			// blocks gives 4,096,000,000 instead of an int overflow.
			size = (long) stat.getBlockSize() * stat.getBlockCount();
		}
		return size;
	}


    public static long queryTotalCacheSize(Context context, ScanCallback callback) {
        if (packageManager == null)
            packageManager = context.getPackageManager();

        List<ApplicationInfo> appList = packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
        appCount = appList.size();
        scannedCount = 0;
        CacheCleaner.callback = callback;
        totalCacheSize = 0;
        for (ApplicationInfo info : appList) {
            String pkgName = info.packageName;
            try {
                // Each call returns before its size is known; the size arrives later through
                // PackageSizeObserver.
                requestPackageSize(context, pkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.info(TAG,"queryToatalCache totalCacheSize="+AppHelper.formatSizeShort(totalCacheSize));
		// The returned value holds only replies that have already arrived; the complete total
		// reaches the caller through the callback.
		return totalCacheSize;
	}


    /**
     * 收集所有应用缓存目录中的文件
     * @param context
     */

	public static void clearAllCaches(Context context ) {
        junkFiles.clear();
        deletableSize = 0;
        if (packageManager == null)
            packageManager = context.getPackageManager();

        List<ApplicationInfo> appList = packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
        for (ApplicationInfo info : appList) {
            String pkgName = info.packageName;
            try {
                // Collects the files under /data/data/<package>/cache into junkFiles; no file is
                // deleted on this path.
                clearPackageCache(pkgName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 通过反射查询指定应用的缓存大小，结果由PackageSizeObserver回调
	 */
	private static void requestPackageSize(Context context, String pkgName) {
		if (!TextUtils.isEmpty(pkgName)) {
			if (packageManager == null)
				packageManager = context.getPackageManager();
			try {
				packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
						.invoke(packageManager, pkgName, new PackageSizeObserver());
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request never produces an observer reply, so scannedCount cannot reach
				// appCount; rearming the one-second report still delivers a partial total to the
				// callback.
				handler.removeCallbacks(reportRunnable);
				handler.postDelayed(reportRunnable, 1000);
			}
		}
	}

	public static void resetStats() {
		// Leaves scannedCount and appCount untouched; only queryTotalCacheSize resets them.
		totalCacheSize = 0;
		killedCount = 0;
		junkFiles.clear();
        deletableSize = 0;
	}

	public static void clearPackageCache(String pkgName) {
        String cacheDir = "/data/data/"+pkgName+"/cache";
        deleteFilesByDirectory(cacheDir);
	}

	public static void deleteFilesByDirectory(String path) {
		if(path ==null || TextUtils.isEmpty(path)) {
			return;
		}
		// Recursion adds each regular file to junkFiles and logs it, and directories are only
		// walked. Any exception, such as listFiles returning null for an unreadable directory, is
		// printed and ends that branch.
		try {
			File directory = new File(path);
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				for (int i = 0; i < files.length; i++) {
					if ((files[i] == null) || (files[i].getAbsolutePath() == null)) {
						continue;
					}
					deleteFilesByDirectory(files[i].getAbsolutePath());
				}
			} else {
				if (directory.isDirectory()) {
				} else if (directory.isFile() == true) {
					junkFiles.add(directory);
					LogUtil.info(TAG,"deleteFilesByDirectory  item="+directory.getPath()+"  size="+AppHelper.formatSizeShort(directory.length()));
				} else {
					if (directory.listFiles().length == 0) {
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     *
     *Tells the observer when the size of the cache for a application package has been computed.
     *
     */
    static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            // Each reply adds its cache bytes and cancels the pending report. With appCount 3, the
            // first two replies rearm the one-second timer and the third calls onScanCompleted
            // directly; if the third never comes, the timer fires one second after the second.
            totalCacheSize += packageStats.cacheSize;
            handler.removeCallbacks(reportRunnable);
            if (++scannedCount == appCount) {
                callback.onScanCompleted(totalCacheSize);
            } else {
                handler.postDelayed(reportRunnable, 1000);
            }
        }
    }

    /**
     * 获取APK文件列表
     * @param context
     * @param isExceptionCheck
     */
    public static void scanApkFiles(Context context, boolean isExceptionCheck) {
        // Clears the previous results, then scans external storage when it is mounted, otherwise
        // /data/data, and then the app's own files directory.
        apkFiles.clear();
        apkSize=0;
		/**是否有SDcard 如果有取SDCARD 跟目录，如果没有取data/data/ 跟目录*/
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        	storageRoot = Environment.getExternalStorageDirectory();
        else
        	storageRoot=new File("/data/data");
        scanFile(context, storageRoot, isExceptionCheck);
        scanFile(context, context.getFilesDir(), isExceptionCheck);
    }

    /**
     * 扫描特定的APK文件列表
     *
     * @param context 上下文
     * @param file        入参
     * @param isExceptionCheck   为true时删除统计到的APK文件
     */
    private static void scanFile(Context context, File file, boolean isExceptionCheck) {
        // Every visible apk goes into apkFiles. Hidden files and hidden directories are skipped
        // entirely.
        if (file.isFile() && !file.isHidden() ) {
            String apkPrfixName = ".apk";
            if (file.getName().toLowerCase().endsWith(apkPrfixName)) {
            	apkFiles.add(file);
            	// indexOf finds the first ".apk", so "game.apk.apk" gives the package name "game"
            	// and "Foo.APK" gives "Foo".
            	int indexApk = file.getName().toLowerCase().indexOf(apkPrfixName);
            	String packageName = file.getName().substring(0, indexApk);
            	int mStatus = dataHelper.getProgress(packageName);
            	// Files with progress status 1 or 2 stay in apkFiles but are neither counted in
            	// apkSize nor deleted. Other files are counted before the optional delete, so
            	// apkSize includes files just removed, and deleted files remain in apkFiles.
            	if(mStatus != 2 && mStatus != 1){
            		apkSize += file.length();
            		if(isExceptionCheck) {
            			file.delete();
            		}
                }
            }
        } else if (file.isDirectory() && !file.isHidden()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    scanFile(context, f, isExceptionCheck);
                }
            }
        }
    }

    /**
     * Implementations can be called more than once per scan, by the delayed report and again when
     * the final reply arrives, each time with the running total.
     */
    public static interface ScanCallback {
        public void onScanCompleted(long totalSize);
    }

    private static Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports whatever total has built up once replies have stopped for a second.
            callback.onScanCompleted(totalCacheSize);
        }
    };
}
