/*
 * Static helpers for device housekeeping: killing background processes, asking the system to free
 * storage, totalling app cache sizes, reporting memory figures and deleting stray APK files.
 * Counters are static fields shared by all callers. apkSize keeps growing across cleanApk calls
 * until resetData. The cache query calls hidden PackageManager methods by reflection, and each
 * package's result arrives later on an observer callback. Each callback adds to the total and
 * either reports it at once when every package is counted or schedules a delayed report through a
 * Handler. A CallCache can therefore get partial totals before the final one.
 */
package teldenex.appstore.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import teldenex.appstore.download.ForegroundThreadPool;

/**
 *
 * @描述：手机工具
 */
public class CleanUtils {
    /**
     * Filled on first use from whichever context arrives first, then reused.
     */
    private static PackageManager mPackageManager = null;
    private static long totalCacheSize = 0;
    private static int processCount = 0;
    private static long apkSize = 0L;   
    /**
     * pkgNumber is set per query, and currentNumber goes up once per callback or failed call.
     * Equality between them marks the last package.
     */
    private static int pkgNumber = 0;// 获取缓存的全部个数
    private static int currentNumber = 0;// 当前获取到的个数
    /**
     * Created when the class is initialized, so delayed reports run on the Looper of whichever
     * thread first loaded CleanUtils.
     */
    private static Handler handler = new Handler();
    private static ForegroundThreadPool pool = ForegroundThreadPool.getInstance();
    /** 获取缓存大小回调接口 */
    private static CallCache mCallCache;
    /** 扫描安装包的根目录 */
    private static File rootFile;
    /**
     * Reports whatever total has built up so far, which is partial if a delay fired before all
     * packages answered.
     */
    private static Runnable run = new Runnable() {
        public void run() {
            mCallCache.getCache(totalCacheSize);
        }
    };
    /**
     * 一键加速的方式
     * @return
     */
    public static int killAllProcess(Context context){
        processCount = 0;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for(Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator(); iterator.hasNext();) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            // Entries without a usable process name are skipped, since the name is what gets
            // passed to the kill call.
            if (info == null || info.processName == null || info.processName.length() <= 0)
                continue;
            String pkgName = info.processName;
            if (!"system".equals(pkgName) && !"android.process.media".equals(pkgName) && 
                    !"android.process.acore".equals(pkgName)&& !"com.android.phone".equals(pkgName)) {
            	
            	am.killBackgroundProcesses(pkgName);
                processCount++;
            }
        }
        return processCount;
    }
    
    
    /**
     * Same filter as killAllProcess plus the given package. packageName must not be null because
     * equals is called on it.
     */
    public static int killOtherProcess(Context context, final String packageName){
        processCount = 0;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for(Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator(); iterator.hasNext();) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info == null || info.processName == null || info.processName.length() <= 0)
                continue;
            String pkgName = info.processName;
            if (!"system".equals(pkgName) && !"android.process.media".equals(pkgName) && 
                    !"android.process.acore".equals(pkgName)&& !"com.android.phone".equals(pkgName) &&
                    !packageName.equals(pkgName)) {
                am.killBackgroundProcesses(pkgName);
                processCount++;
            }  
        }
        return processCount;
    }
    
    /**
     * 清理缓存
     */
    public static void clearCache(Context context) {
        // freeStorageAndNotify is reached by reflection. Any exception, such as the method being
        // absent on this platform, is printed and ignored.
        try {
            PackageManager packageManager = context.getPackageManager();
            Method method = packageManager.getClass().getMethod(
                    "freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // Requests the whole capacity of the data partition, so the system is asked to free as
            // much cache as it can.
            Long size = getEnvironmentSize();
            method.invoke(packageManager, size, new IPackageDataObserver.Stub() {
                public void onRemoveCompleted(String packageName, boolean succeeded)
                        throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long getEnvironmentSize() {
        File dataDir = Environment.getDataDirectory();
        long size = 0;
        if (dataDir == null) {
            size = 0;
        } else {
            final String path = dataDir.getPath();
            StatFs stateFs = new StatFs(path);
            // Casting to long before the multiply avoids int overflow: 4096-byte blocks times
            // 1,000,000 blocks is 4,096,000,000, beyond the int range.
            size = (long) stateFs.getBlockSize() * stateFs.getBlockCount(); // 空间总大小
        }
        return size;
    }
    
    /**
     * 获取设备总缓存
     * 
     * @param context
     * @return
     */
    public static long queryToatalCache(Context context, CallCache cache) {
        if (mPackageManager == null)
            mPackageManager = context.getPackageManager();

        // Installed and uninstalled-with-data packages are both counted, so pkgNumber includes
        // every one of them.
        List<ApplicationInfo> apps = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
        pkgNumber = apps.size();
        currentNumber = 0;
        mCallCache = cache;
        totalCacheSize = 0;
        for (Iterator<ApplicationInfo> iterator = apps.iterator(); iterator.hasNext();) {
            ApplicationInfo info = iterator.next();
            final String pkgName = info.packageName;
            try {
                queryPkgCacheSize(context, pkgName);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return totalCacheSize;
    }
    
    /**
     * A failed reflective call still counts its package as done, so the completion check can still
     * reach pkgNumber.
     */
    private static void queryPkgCacheSize(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        
        if (mPackageManager == null) {
        	mPackageManager = context.getPackageManager();
        }
        
        	Method getPackageSizeInfo = null;
			try {
				getPackageSizeInfo = mPackageManager.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
				getPackageSizeInfo.invoke(mPackageManager, new Object[]{pkgName, new PkgSizeObserver()});
			} catch (Exception ex) {
				ex.printStackTrace();
				// Cancelling and re-posting run each time means a report fires one second after
				// the latest result. When this result is the last, it fires right away.
				handler.removeCallbacks(run);
				if (++currentNumber == pkgNumber) {
					handler.post(run);
				} else {
					handler.postDelayed(run, 1000);
				}
			}        	
    }
    
    /**
     * Adds each package's cacheSize whatever the succeeded flag says. It resets the one-second
     * timer like the failure path, but sends the final total directly on the callback's thread
     * instead of through handler.
     */
    static class PkgSizeObserver extends IPackageStatsObserver.Stub {
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            totalCacheSize += pStats.cacheSize;
            handler.removeCallbacks(run);
            if (++currentNumber == pkgNumber) {
                mCallCache.getCache(totalCacheSize);
            } else {
                handler.postDelayed(run, 1000);
            }
        }
    }
    
    /** 获取可用运存大小 */
    public static long getFreeMemSize() {
        // Free memory is counted as the reader's free size plus its cached size.
        MemInfoReader miReader = new MemInfoReader();
        miReader.readMemInfo();
        return miReader.getFreeSize() + miReader.getCachedSize();
    }

    /** 获取总运存大小 */
    public static long getTotalMemSize() {
        MemInfoReader miReader = new MemInfoReader();
        miReader.readMemInfo();
        return miReader.getTotalSize();
    }
    
    /** 获取可用运存占用比 */
    public static int getFreeMemRate() {
        MemInfoReader miReader = new MemInfoReader();
        miReader.readMemInfo();
        // The divisions are done on longs before conversion, so each figure is truncated first.
        // Free 536,870,912 and total 2,147,483,648 become 512 and 2048, giving 0.25 and a rate of
        // 25.
        float free = (miReader.getFreeSize() +miReader.getCachedSize())/1024/1024;
        float total = miReader.getTotalSize()/1024/1024;
        return (int)((free / total) * 100);
    }
    
    /** 获取已用运存占用比 */
    public static int getBusyMemRate() {
        MemInfoReader miReader = new MemInfoReader();
        miReader.readMemInfo();
        float free = (miReader.getFreeSize() +miReader.getCachedSize())/1024/1024;
        float total = miReader.getTotalSize()/1024/1024;
        // With the same figures this gives (1 - 0.25)*100 = 75, the complement of getFreeMemRate.
        return (int)((1 - free / total) * 100);
    }
    
    /**
     * 清除多余安装包
     * 
     * @param context
     */
    public static long cleanApk(Context context) {
        // Mounted external storage is scanned; otherwise /data/data is searched instead.
        String state = android.os.Environment.getExternalStorageState();  
        if (Environment.MEDIA_MOUNTED.equals(state)) {  
            rootFile = android.os.Environment.getExternalStorageDirectory(); 
        }else{  
            rootFile = new File("/data/data"); 
        }
        FindAllAPKFile(context, rootFile);
        // apkSize is not reset here, so the result adds onto earlier calls until resetData runs.
        return apkSize;
    }

    /** 遍历文件夹 */
    private static void FindAllAPKFile(Context context, File file) {
        // Hidden files are kept, and hidden folders are not entered.
        if (file.isFile() && !file.isHidden()) {
            if (file.getName().toLowerCase().endsWith(".apk")) {
                // Takes the part before the first ".apk", found case-insensitively: "Game.APK"
                // gives "Game". It relies on toLowerCase keeping the name's length.
                String apkFile = file.getName().substring(0, file.getName().toLowerCase().indexOf(".apk"));
                int dst = pool.queryDownStatus(apkFile);
                // 正在下载或暂停中的安装包不删除
                if (dst != 2 && dst != 1) {
                    apkSize += file.length();
                    file.delete();
                }
            }
        } else if (file.isDirectory() && !file.isHidden()) {
            File[] files = file.listFiles();
            // listFiles returns null for unreadable folders, which are skipped.
            if (null != files && files.length > 0) {
                for (File file_str : files)
                    FindAllAPKFile(context, file_str);
            }
        }
    }
    /** 回调 */
    public static interface CallCache {
        /** 返回大小 */
        void getCache(long size);
    }
    
    /** 重置统计数据 */
    public static void resetData() {
        // currentNumber and pkgNumber are left alone because queryToatalCache resets them itself.
        totalCacheSize = 0;
        processCount = 0;
        apkSize = 0;
    }
}
