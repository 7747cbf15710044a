/*
 * Singleton that lazily caches app records from the local database, sends APK download start and
 * cancel requests to DownloadService as intents, and reacts to install events on the event bus. It
 * registers on the bus in the constructor, so onEvent receives InstallEvent for as long as the
 * process lives. When a cached app is installed, its related-info rows are inserted on a
 * background task. When it is uninstalled, they are deleted on the calling thread. hasPackage and
 * hasActiveDownload see apps only after loadApps has filled the cache.
 */
package com.obdevo.tv.business.apk;

import android.content.Intent;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadService;
import com.obdevo.tv.business.download.DownloadTaskInfo;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.InstallAction;
import com.obdevo.tv.business.otto.InstallEvent;
import com.obdevo.tv.dao.CommonDbHelper;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.HashUtils;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.view.info.ViewInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.squareup.otto.Subscribe;

public class ApkManager extends TaskRunner {
    private static final String TAG = ApkManager.class.getSimpleName();
    /**
     * Created eagerly, so bus registration happens the first time the class is used.
     */
    private static ApkManager INSTANCE = new ApkManager();

    private ApkTagHolder tagHolder = new ApkTagHolder();
    /**
     * Null until loadApps succeeds, so lookups before then report nothing found.
     */
    private List<AppInfoBean> apps;

    private ApkManager() {
        EventPoster.register(this);
    }

    public static ApkManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPackage(String name) {
        return findApp(name) != null;
    }

    /**
     * Linear scan by package name; returns null for an empty name or when the cache isn't loaded.
     */
    private AppInfoBean findApp(String packageName) {
        if (apps != null && !TextUtils.isEmpty(packageName)) {
            for (AppInfoBean info : apps) {
                if (info.getPackageName().equals(packageName)) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * True if any cached app's download URL has a task that is Running or Pending; false when
     * nothing is cached.
     */
    public boolean hasActiveDownload() {
        if (apps != null) {
            for (AppInfoBean info : apps) {
                DownloadTaskInfo taskInfo = DownloadManager.getInstance().getTask(info.getDownloadUrl());
                if (taskInfo != null && (taskInfo.getState() == com.obdevo.tv.business.download.DownloadState.Running || taskInfo.getState() == com.obdevo.tv.business.download.DownloadState.Pending)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The same URL always hashes to the same file name under "ess/". No separator is added before
     * "ess/", so the path depends on how getDownloadDir ends.
     */
    private String buildApkPath(String url) {
        return DownloadManager.getInstance().getDownloadDir() + "ess/" + HashUtils.hash(url) + ".apk";
    }

    /**
     * True means only that the service intent was sent, not that the download started. Any
     * exception while building or sending it is logged and gives false.
     */
    public boolean startDownload(String url) {
        try {
            String path = buildApkPath(url);

            Intent intent = new Intent(AppInitializer.appContext, DownloadService.class);
            intent.putExtra("down_action", 2);
            intent.putExtra("down_url", url);
            intent.putExtra("down_path", path);
            AppInitializer.appContext.startService(intent);

            return true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return false;
    }

    public void cancelDownload(String url) {
        cancelTask(1);

        try {
            Intent intent = new Intent(AppInitializer.appContext, DownloadService.class);
            intent.putExtra("down_action", 3);
            intent.putExtra("down_url", url);
            AppInitializer.appContext.startService(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns the task's file path, or an empty string when there is no task for the URL.
     */
    public String getDownloadMessage(String url) {
        DownloadTaskInfo task = DownloadManager.getInstance().getTask(url);
        return task == null ? "" : task.getFilePath();
    }

    /**
     * -1 means there is no task for the URL, which keeps it apart from a progress of 0.
     */
    public int getDownloadProgress(String url) {
        DownloadTaskInfo task = DownloadManager.getInstance().getTask(url);
        return task == null ? -1 : task.getProgress();
    }

    /**
     * Returns the cached list when present; otherwise queries all AppInfoBean rows. On a database
     * error, an empty list is returned but not cached, so the next call queries again.
     */
    private List<AppInfoBean> loadApps() {
        List<AppInfoBean> appInfoBeans;
        if (this.apps != null) {
            appInfoBeans = this.apps;
        } else {
            List<AppInfoBean> result = new ArrayList<>();

            CommonDbHelper dbHelper = CommonDbHelper.getInstance();
            try {
                List<AppInfoBean> appInfos = dbHelper.getDao(AppInfoBean.class).queryForAll();
                for (AppInfoBean bean : appInfos) {
                    result.add(bean);
                }
                this.apps = result;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            appInfoBeans = result;
        }

        return appInfoBeans;
    }

    /**
     * Each ViewInfo keeps its source bean so callers can reach the full record.
     */
    private List<ViewInfo> toViewInfos(List<AppInfoBean> appInfos) {
        List<ViewInfo> viewInfos = new ArrayList<>();
        for (AppInfoBean info : appInfos) {
            ViewInfo viewInfo = new ViewInfo(info.getAppName(), info.getIcon(), info.getDownloadUrl());
            viewInfo.setAppInfo(info);
            viewInfos.add(viewInfo);
        }

        return viewInfos;
    }

    /**
     * Every call converts the whole app list before searching, so the cost grows with the catalog
     * size. Returns null when nothing matches.
     */
    public ViewInfo findViewInfo(String packageName) {
        List<AppInfoBean> apps = loadApps();
        List<ViewInfo> viewInfos = toViewInfos(apps);
        for (ViewInfo info : viewInfos) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }

        return null;
    }

    final void insertRelateInfo(String packageName) {
        if (packageName.equals(InstalledAppManager.moliPlayerPackage)) {
            CommonDbHelper dbHelper = CommonDbHelper.getInstance();
            if (dbHelper != null) {
                try {
                    dbHelper.getWritableDatabase().beginTransaction();
                    Dao<RelateInfoBean, String> dao = CommonDbHelper.getInstance().getDao(RelateInfoBean.class);
                    RelateInfoBean bean = new RelateInfoBean();
                    bean.setPackageName(packageName);
                    bean.setClassName(InstalledAppManager.moliPlayerClassName);

                    bean.setMime("audio/*");
                    bean.setScheme("file");
                    dao.create(bean);

                    bean.setScheme("http");
                    dao.create(bean);

                    bean.setMime("video/*");
                    bean.setScheme("file");
                    dao.create(bean);

                    bean.setScheme("http");
                    dao.create(bean);

                    dbHelper.getWritableDatabase().setTransactionSuccessful();
                } catch (SQLException e) {
                    ExceptionLogger.logException(e);
                } finally {
                    // Errors from endTransaction are swallowed so cleanup doesn't replace the
                    // outcome already logged.
                    try {
                        dbHelper.getWritableDatabase().endTransaction();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    /**
     * Deletes every RelateInfoBean row whose PACKAGE_NAME equals the package; failures are logged.
     */
    private void deleteRelateInfo(String packageName) {
        try {
            Dao<RelateInfoBean, String> dao = CommonDbHelper.getInstance().getDao(RelateInfoBean.class);
            DeleteBuilder<RelateInfoBean, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("PACKAGE_NAME", packageName);
            deleteBuilder.delete();
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Events for packages not in the cached catalog are ignored. An install queues
     * RelateInsertTask and sends an analytics key-value event; an uninstall deletes the relate
     * rows on the bus thread.
     */
    @Subscribe
    public void onEvent(InstallEvent event) {
        if (hasPackage(event.name)) {
            if (event.action == InstallAction.Install) {
                if (hasPackage(event.name)) {
                    execute(new RelateInsertTask(this, event), null);
                    UmengReporter.onKeyValueEvent("essential", "installed", event.name);
                }
            } else if (event.action == InstallAction.UnInstall) {
                if (hasPackage(event.name)) {
                    deleteRelateInfo(event.name);
                }
            }
        }
    }
}
