/*
 * Singleton cache of installed packages, plus a list of APK files the user has opened for
 * installation. The package list is filled once by ensureInitialized, either from initAsync's task
 * or from the first findPackage call. InstallEvent keeps it current: installs re-read the package
 * on a task and uninstalls remove it inline. After an install, the matching scanned APK file may
 * be deleted and BackgroundService asked to rescan its path. Intent queries merge watched player
 * apps from the ApkManager catalog with the apps the system resolves for the intent.
 */
package com.obdevo.tv.business.apk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.InstallAction;
import com.obdevo.tv.business.otto.InstallEvent;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtil;
import com.obdevo.tv.utils.PackageUtils;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.TimeUtils;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.view.info.ViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.squareup.otto.Subscribe;

public class InstalledAppManager extends TaskRunner {
    public static String moliPlayerPackage = "com.moliplayer.android.tv";
    public static String moliPlayerClassName = "com.molitv.android.activity.MReliPlayerActivity";

    private static InstalledAppManager INSTANCE = new InstalledAppManager();

    /**
     * A synchronized list, because tasks and event handlers use it from different threads.
     * Iteration happens inside methods synchronized on the manager.
     */
    private List<AppItem> apps = Collections.synchronizedList(new ArrayList<AppItem>());
    private boolean initialized;
    /**
     * Notifies one listener when pendingPackage is uninstalled; both fields are reset after the
     * call.
     */
    private ResultCallback callback;
    private String pendingPackage;
    /**
     * Packages offered as player apps for audio and video intents.
     */
    private String[] watchedPackages = {
            moliPlayerPackage,
    };
    /**
     * APK files opened from storage, with the package each contains. Compound find and remove
     * steps lock on the list explicitly.
     */
    private List<ScannedPackage> scannedPackages = new Vector<ScannedPackage>();

    private InstalledAppManager() {
        EventPoster.register(this);
    }

    public static InstalledAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * The flag is set before loading, so a load that throws is not retried.
     */
    final synchronized void ensureInitialized() {
        if (!this.initialized) {
            this.initialized = true;

            List<PackageInfo> packages = PackageUtils.getInstalledPackages();
            loadPackages(packages);
        }
    }

    public void initAsync() {
        execute(new InitPackagesTask(this), null);
    }

    /**
     * Clears and rebuilds the whole list, then logs how long it took.
     */
    private void loadPackages(List<PackageInfo> packages) {
        long start = TimeUtils.getCurrentTime();

        this.apps.clear();
        for (PackageInfo pinfo : packages) {
            AppItem appItem = PackageUtils.fromPackageInfo(pinfo);
            this.apps.add(appItem);
        }

        TimeUtils.logElapsedTime("PackageBusiness initData", start);
    }

    /**
     * The first call may block on the full package scan; returns null when the package is absent.
     */
    public synchronized AppItem findPackage(String packageName) {
        ensureInitialized();

        for (AppItem appItem : apps) {
            if (appItem.packageName.equals(packageName)) {
                return appItem;
            }
        }

        return null;
    }

    /**
     * Before initialization, this asks the system directly instead of forcing the full scan.
     */
    public boolean isInstalled(String packageName) {
        if (initialized) {
            return findPackage(packageName) != null;
        } else {
            return PackageUtils.getPackageInfo(packageName) != null;
        }
    }

    /**
     * The argument is an APK file path: the task records it as scanned, then installs it, and
     * delivers PackageUtils.installApk's result to the callback.
     */
    public void fetchPackageInfo(String s, ResultCallback<Integer> resultCallback) {
        executeTagged(new LoadPackageTask(this, s), resultCallback, 3, true);
    }

    /**
     * The argument is used as an APK file path by both calls, so the file is recorded before it is
     * opened.
     */
    public void openApp(String packageName) {
        addScannedPackage(packageName);
        PackageUtils.openApkFile(AppInitializer.appContext, packageName);
    }

    /**
     * Reads the package name from the archive at path s; files that can't be parsed are not
     * recorded. Duplicates are allowed, and findScannedPackage returns the earliest one.
     */
    final void addScannedPackage(String s) {
        PackageInfo packageArchiveInfo = PackageUtils.getPackageArchiveInfo(s);
        if (packageArchiveInfo != null) {
            ScannedPackage scannedPackage = new ScannedPackage(this);
            scannedPackage.packageName = packageArchiveInfo.packageName;
            scannedPackage.path = s;

            synchronized (scannedPackages) {
                scannedPackages.add(scannedPackage);
            }
        }
    }

    /**
     * Deletion is forced for packages in the ApkManager catalog; for others it depends on the user
     * setting.
     */
    private void refreshRelated(String packageName) {
        deleteApkFile(packageName, ApkManager.getInstance().hasPackage(packageName));
    }

    /**
     * Removes only the first entry with that package name.
     */
    private synchronized void removePackage(String packageName) {
        Iterator<AppItem> iter = apps.iterator();
        while (iter.hasNext()) {
            AppItem appItem = iter.next();
            if (appItem.packageName.equals(packageName)) {
                iter.remove();
                break;
            }
        }
    }

    public void queryApps(ResultCallback<List<AppItem>> callback, Intent intent) {
        executeTagged(new QueryIntentTask(this, intent), callback, 2, true);
    }

    /**
     * Deletes the recorded APK file when forced or when the auto-delete setting is on, then asks
     * BackgroundService to rescan the path. The entry leaves the scanned list before the delete,
     * so a failed delete still drops it. Only non-forced deletions show a toast naming the app
     * label, or the file name when there is no label. Returns true only when the delete and the
     * service start don't throw.
     */
    public boolean deleteApkFile(String packageName, boolean force) {
        if (!TextUtils.isEmpty(packageName) && (force || AppSettings.getApkFlag())) {
            ScannedPackage scannedPackage = findScannedPackage(packageName);
            if (scannedPackage != null) {
                removeScannedPackage(scannedPackage);
                try {
                    FileUtil.deleteFile(scannedPackage.path);
                    Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
                    intent.putExtra("action", 11);
                    intent.putExtra("scan_path", scannedPackage.path);
                    AppInitializer.appContext.startService(intent);

                    if (!force) {
                        AppItem app = getInstance().findPackage(packageName);
                        String label;
                        if (app != null && !TextUtils.isEmpty(app.label)) {
                            label = app.label;
                        } else {
                            label = PathUtils.getLastPathSegment(scannedPackage.path);
                        }
                        ToastUtils.showToast(String.format(AppInitializer.appContext.getString(R.string.xbfile_auto_delete_apk_tip), label));
                    }

                    return true;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        return false;
    }

    private ScannedPackage findScannedPackage(String packageName) {
        synchronized (scannedPackages) {
            for (ScannedPackage scannedPackage : scannedPackages) {
                if (scannedPackage.packageName.equals(packageName)) {
                    return scannedPackage;
                }
            }

            return null;
        }
    }

    private void removeScannedPackage(ScannedPackage scannedPackage) {
        synchronized (scannedPackages) {
            scannedPackages.remove(scannedPackage);
        }
    }

    /**
     * Starts from the restricted list, or an empty one. The first restricted app also found
     * locally is marked installed, takes the local icon, moves to the end, and its local duplicate
     * is dropped. Local apps are then appended while the result holds fewer than 12: with 2
     * unmatched restricted apps and 15 local ones, the result has 12.
     */
    List<AppItem> mergeApps(List<AppItem> restrictedApps, List<AppItem> localApps) {
        List<AppItem> result;
        if (restrictedApps != null) {
            result = restrictedApps;
        } else {
            result = new ArrayList<AppItem>();
        }

        for (AppItem rApp : result) {
            boolean found = false;
            for (AppItem lApp : localApps) {
                if (rApp.packageName.equals(lApp.packageName)) {
                    found = true;
                    result.remove(rApp);
                    rApp.installed = true;
                    rApp.icon = lApp.icon;
                    rApp.iconPath = lApp.iconPath;
                    result.add(rApp);
                    localApps.remove(lApp);
                    break;
                }
            }

            // 已找到app，跳出外层循环
            if (found) {
                break;
            }
        }

        for (AppItem localApp : localApps) {
            if (result.size() < 12) {
                result.add(localApp);
            }
        }

        return result;
    }

    /**
     * Only audio/ and video/ types yield player apps; any other type gives null, which mergeApps
     * treats as an empty list. The intent must carry a type, because getType's result is used
     * directly.
     */
    List<AppItem> queryFromIntent(Intent intent) {
        String type = intent.getType();
        if (type.startsWith("audio/") || type.startsWith("video/")) {
            return collectPlayerApps();
        }

        return null;
    }

    /**
     * Builds an AppItem for each watched package present in the ApkManager catalog and refreshes
     * its install and download state.
     */
    private List<AppItem> collectPlayerApps() {
        List<AppItem> playerApps = new ArrayList<AppItem>();
        for (String watchedPackage : watchedPackages) {
            ViewInfo viewInfo = ApkManager.getInstance().findViewInfo(watchedPackage);
            if (viewInfo != null) {
                AppItem appItem = new AppItem(viewInfo.label, viewInfo.packageName, viewInfo.iconUrl, viewInfo.downloadUrl);
                appItem.refreshState();
                playerApps.add(appItem);
            }
        }

        return playerApps;
    }

    /**
     * Packages the system no longer reports are ignored. The cache is loaded first so a later
     * initial load can't drop the new entry; then the old entry is replaced and the leftover APK
     * file is handled.
     */
    final synchronized void refreshPackage(String packageName) {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
        if (packageInfo != null) {
            ensureInitialized();
            removePackage(packageName);
            AppItem appItem = PackageUtils.fromPackageInfo(packageInfo);
            apps.add(appItem);
            refreshRelated(packageName);
        }
    }

    /**
     * An install refresh runs on a task because it queries the package manager. An uninstall only
     * edits the cache, so it runs inline.
     */
    @Subscribe
    public void onEvent(InstallEvent event) {
        try {
            if (event.action == InstallAction.Install) {
                execute(new RefreshPackageTask(this, event), null);
            } else if (event.action == InstallAction.UnInstall) {
                removePackage(event.name);

                if (callback != null && event.name.equals(pendingPackage)) {
                    callback.onResult(event.name);
                    callback = null;
                    pendingPackage = null;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
