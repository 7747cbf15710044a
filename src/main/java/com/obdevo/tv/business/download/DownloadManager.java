/*
 * Keeps one registry of download tasks keyed by URL and exposes start, stop, cancel and status
 * queries over it. The registry is filled from the database the first time the singleton is
 * fetched. Each operation looks up the DownloadTask for a URL, delegates to it, and logs any
 * exception instead of throwing. It also listens for DownloadEvent on the event bus; when a
 * successful download is an APK, it schedules the install on a timer 100 ms later. A helper widens
 * permissions on downloaded files inside external storage by running shell chmod calls.
 */
package com.obdevo.tv.business.download;

import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.business.file.scan.CategoryInfo;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.business.otto.DownloadEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.dao.CommonDbHelper;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.ShellExecutor;
import com.obdevo.tv.utils.UmengReporter;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import com.squareup.otto.Subscribe;

/**
 * 下载模块入口
 */
public class DownloadManager {

    /**
     * Built eagerly, but its tasks are loaded only by the first getInstance call.
     */
    private final static DownloadManager instance = new DownloadManager();

    private static boolean initialized = false;

    private static final String TAG = DownloadManager.class.getSimpleName();


    /**
     * a url maped to taskInfo
     */
    private Map<String, DownloadTask> tasks = new Hashtable<String, DownloadTask>();

    private DownloadManager() {
        // Registering here lets onEvent receive every posted DownloadEvent.
        EventPoster.register(this);
    }

    public synchronized static DownloadManager getInstance() {
        // The method is synchronized, so the flag check and loadTasks run only once even if
        // several threads make the first call at the same time.
        if (initialized == false) {
            initialized = true;
            instance.loadTasks();
        }
        return instance;
    }

    /**
     * 获取用户可查看下载文件的路径
     * @return 如果外置sd卡不存在返回根目录路径
     */
    public String getDownloadDir(){
    	String dir = FileUtils.getExternalDir();
    	// Without a known external dir, files go straight into the storage root with a trailing
    	// slash; otherwise they go into the xbfile_po/down subfolder, also slash-terminated so
    	// callers can append a name.
    	if (TextUtils.isEmpty(dir)) {
    		return PathUtils.getExternalStoragePath() + "/";
		}
    	return dir + "/xbfile_po/down/";
    }
    
    public void grantDirPermissions(String path) {
        //非内置sd卡路径，不用处理
        String rootPath = PathUtils.getExternalStoragePath();
        // The check is a plain string prefix match against the storage root; anything else is left
        // untouched.
        if (!path.startsWith(rootPath)) {
            return;
        }
        ShellExecutor.execCommandWithOutput("chmod 775 " + quoteShellArg(path), false);
        File dir = null;
        // Walks up at most ten parents, chmodding each one, and stops after the storage root
        // itself. Example with root /sdcard and path /sdcard/a/b/x.apk: it chmods x.apk, then
        // /sdcard/a/b, /sdcard/a and /sdcard, where the loop breaks.
        for (int i = 10; i > 0; i--) {
            dir = new File(path);
            path = dir.getParent();
            ShellExecutor.execCommandWithOutput("chmod 775 " + quoteShellArg(path), false);
            if (path.equals(rootPath)) {
                break;
            }
        }
    }

    /**
     * Wraps the argument in single quotes and turns each inner quote into '\'' so the shell sees
     * one literal word; for example a'b becomes 'a'\''b'.
     */
    private static String quoteShellArg(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * start to download a file
     *
     * @param url
     * @param toPath
     */
    public void startDownload(String url, String toPath) {

        logOperation("start");

        try {
            // Hashtable rejects null keys, so a null url throws here and ends in the catch below.
            DownloadTask task = tasks.get(url);

            if (task != null) {
                // A running or pending task for the same URL is kept and the request is dropped; a
                // stopped, failed or finished task is replaced by a fresh one below.
                if (task.getState() == DownloadState.Running || task.getState() == DownloadState.Pending) {
                    UmengReporter.reportError("Download state error.");
                    return;
                }
            }

            DownloadBean bean = new DownloadBean();
            bean.setUrl(url);
            bean.setFilePath(toPath);
            task = new DownloadTask(bean);
            // Replaces any earlier entry for this URL, so the map holds at most one task per URL.
            tasks.put(url, task);

            task.start();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * stop a downloadTask
     *
     * @param url
     */
    public void stopDownload(String url) {

        logOperation("stop");

        try {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                // The task stays in the map with state Unknown, so a later startDownload for the
                // URL is allowed.
                task.stop();
            } else {
                Log.e(TAG, "not find task " + url);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * cancel a downloadTask，the record of this url in dbase will be deleted at the same time
     *
     * @param url
     */
    public void cancelDownload(String url, boolean deleteFile) {
        try {
            DownloadTask task = tasks.get(url);

            if (task != null) {
                // Removes the database record, and the file if asked, before dropping the entry;
                // if deleteTask throws, the entry stays in the map.
                task.deleteTask(deleteFile);
                tasks.remove(url);
            } else {
                Log.e(TAG, "not find task " + url);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public DownloadTaskInfo getTask(String url) {
        DownloadTaskInfo task = null;
        try {
            // Returns the live task through its read-only interface, or null when the URL is
            // unknown.
            task = tasks.get(url);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return task;
    }

    /**
     * 判断一个链接是不是正在下载
     * @param url
     * @return
     */
    public boolean isDownloading(String url){
        DownloadTaskInfo info = getTask(url);
        return info != null && (info.getState() == DownloadState.Running || info.getState() == DownloadState.Pending);
    }

    /**
     * 判断是否已下载完毕
     * @param url
     * @return
     */
    public boolean isDownloaded(String url){
        DownloadTaskInfo info = getTask(url);
        // Success alone is not enough: the file must still exist and not be a directory, so a file
        // deleted later reads as not downloaded.
        if (info != null && info.getState() == DownloadState.Success) {
        	File file = new File(info.getFilePath());
        	return file.exists() && !file.isDirectory();
        }
        return false;
    }

    private synchronized void loadTasks() {
        try {
            // A non-empty map means tasks are already present, so the database is not read again
            // and existing entries are not overwritten.
            if (tasks.size() > 0) {
                // 已经初始化过了
                Log.e(TAG, "\u5df2\u7ecf\u521d\u59cb\u5316\u8fc7\u4e86\u4e0b\u8f7d\u6a21\u5757");
                return;
            }
            final CommonDbHelper helper = CommonDbHelper.getInstance();
            final List<DownloadBean> records = helper.getDao(DownloadBean.class).queryForAll();
            DownloadTask task = null;
            for (DownloadBean bean : records) {
                // Each stored record becomes a task whose progress is recomputed from its file's
                // size on disk.
                task = new DownloadTask(bean);
                tasks.put(bean.getUrl(), task);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void logOperation(String value) {
        UmengReporter.onKeyValueEvent("down", "opt", value.toUpperCase());
    }

    private boolean isIndexed(DownloadTaskInfo task) {
        final CategoryInfo info = MediaTypes.getTypeByPath(task.getFilePath());
        // Only files that MediaTypes classifies as APK qualify.
        return info != null && info.typeId == MediaTypes.TYPE_APK;
    }

    @Subscribe
    public void onEvent(DownloadEvent event) {
        // DownloadTask posts autoStart true after a successful download, and false on failure or
        // when disk space runs out.
        if (event.autoStart) {
            // APK downloads are handed to ScanAfterDownloadTask on a new one-shot Timer after 100
            // ms, so the install runs off the posting thread.
            if (isIndexed(event.task)) {
                // 延时后再打开下载完成的文件
                new Timer().schedule(new ScanAfterDownloadTask(this, event), 100);
            }
        }
    }
}
