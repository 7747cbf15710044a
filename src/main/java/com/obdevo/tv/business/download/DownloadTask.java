/*
 * Drives one HTTP download described by a DownloadBean and serves as its own HttpDownloader
 * callback. Data is written to the target path plus _tmp. On success, the temp file is renamed to
 * the final path, permissions are widened, the path is sent to BackgroundService, the record is
 * saved and a DownloadEvent is posted. Failures and low disk space post a failure event; failures
 * also delete the record and the temp file. State lives in the bean as a DownloadState ordinal,
 * and progress is a 0–100 percentage.
 */
package com.obdevo.tv.business.download;

import android.content.Intent;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.business.otto.DownloadEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.dao.CommonDbHelper;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.http.HttpDownloader;
import com.obdevo.tv.utils.http.base.AsyncHttpResponse;
import com.obdevo.tv.utils.http.base.HttpTask;
import com.obdevo.tv.utils.http.base.callback.DownloadCallback;

import java.io.File;
import java.sql.SQLException;

import org.apache.http.HttpException;

import org.apache.commons.io.FileUtils;

public class DownloadTask extends DownloadCallback<File> implements DownloadTaskInfo {

    /**
     * One shared downloader serves every task.
     */
    private static HttpDownloader httpClient = new HttpDownloader();

    private DownloadBean bean;
    /**
     * Non-null only while a request is active; onFailure uses null to tell a cancel from a real
     * error.
     */
    private HttpTask<File> request;
    private int progress = 0;

    public DownloadTask(DownloadBean bean) {
        // With a null bean, no state is set and getFilePath returns an empty string.
        if (bean == null) {
            return;
        }
        this.bean = bean;
        final File file = new File(getDownloadPath());
        // Progress is recomputed from the bytes already on disk against the stored total, so a
        // partly downloaded file shows its progress.
        long downloadSize = file.exists() ? file.length() : 0;
        updateProgress(bean.getTotalSize(), downloadSize);
    }

    private void saveToDb() {
        try {
            CommonDbHelper.getInstance().getDao(DownloadBean.class).createOrUpdate(bean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getFilePath() {
        return bean == null ? "" : bean.getFilePath();
    }

    private void updateProgress(long total, long downloadSize) {
        // A zero total keeps the previous value. Example: a total of 2000 with 500 bytes
        // downloaded gives 500 / 20.0 = 25.
        if (total != 0) {
            progress = (int) (downloadSize / ((double) total / 100));
        }
    }

    @Override
    public DownloadState getState() {
        // The bean stores an ordinal, and a negative value maps to Unknown.
        return bean.getState() < 0 ? DownloadState.Unknown : DownloadState.values()[bean.getState()];
    }

    @Override
    public void onSuccess(AsyncHttpResponse<File> response) {

        // The rename must run before the state becomes Success, because getDownloadPath points at
        // the _tmp file until then.
        if (!renameTempFile()) {
            markFailed();
            logError("RENAME_FAIL");
            return;
        }

        bean.setState(DownloadState.Success.ordinal());
        request = null; // release reference

        saveToDb();
        logResult("SUCCESS");

        // autoStart true lets DownloadManager schedule an APK install; DownloadQueue advances on
        // any event for its URL.
        EventPoster.post(new DownloadEvent(bean.getUrl(), this, true));
    }

    private boolean renameTempFile() {
        try {
            File tmpFile = new File(getDownloadPath());
            // A missing temp file, or renameTo returning false, makes this return false and the
            // download fail.
            if (tmpFile.exists()) {
                File targetFile = new File(bean.getFilePath());
                if (targetFile.exists()) {
                    // 有可能有一个同名的文件
                    targetFile.delete();
                }
                if (tmpFile.renameTo(targetFile)) {
                    //设置将下载完成的文件设置为可写
                    DownloadManager.getInstance().grantDirPermissions(targetFile.getPath());
                    //提交路径给后台处理
                    Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
                    // Action 4 with the final path asks BackgroundService to process the new file.
                    intent.putExtra("action", 4);
                    intent.putExtra("scan_path", targetFile.getPath());
                    AppInitializer.appContext.startService(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    @Override
    public void onCancel() {
        logResult("CANCEL");
    }

    @Override
    public void onFailure(HttpException error, String message) {
        // stop() clears request, so a failure arriving after it is logged as a cancel without
        // marking the task failed.
        if (request == null) {
            logError("CANCEL_FAIL");
        } else {
            markFailed();
            ToastUtils.showToastRes(R.string.xbfile_tip_download_error);
            logError("OTHERS");
            UmengReporter.reportError(message);
        }
    }

    private void markFailed() {
        // State is set to Fail before deleteTask so getDownloadPath resolves to the _tmp file that
        // gets deleted; deleteTask also removes the database record.
        request = null;
        bean.setState(DownloadState.Fail.ordinal());
        logResult("FAIL");

        // 失败后删除文件
        try {
            deleteTask(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // autoStart false means no install, but the queue still moves on.
        EventPoster.post(new DownloadEvent(bean.getUrl(), this, false));
    }

    @Override
    public void onStart() {
        bean.setState(DownloadState.Running.ordinal());
    }

    @Override
    public void onProgress(long total, long current, boolean isUploading) {
        // Checked only when the reported total changes, normally on the first progress callback;
        // the new total is kept in the bean.
        if (bean.getTotalSize() != total) {
            bean.setTotalSize(total);

            // 如果剩余空间不够下载此文件了，就停止下载任务
            final File file = new File(this.getDownloadPath());
            // Stops when free space minus the full file size is under 1 MiB (1048576 bytes); for
            // example, 3 MiB free for a 2.5 MiB file leaves 0.5 MiB, so it stops.
            if (file.getFreeSpace() - total < 1048576L) {
                logError("SPACE_FAIL");
                ToastUtils.showToastRes(R.string.xbfile_tip_download_space_error);
                // stop() clears request, so the resulting failure callback counts as a cancel; the
                // event is posted here so listeners still move on.
                stop();
                EventPoster.post(new DownloadEvent(bean.getUrl(), this, false));
                return;
            }
        }
        updateProgress(total, current);
    }

    public synchronized void start() {
        // Stays Pending until onStart switches it to Running; the state is not saved to the
        // database here.
        bean.setState(DownloadState.Pending.ordinal());
        request = null;

        final File parentFile = new File(this.getDownloadPath()).getParentFile();
        // If the target folder cannot be created, the task fails before any request is made.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            // 文件夹创建失败
            markFailed();
            logError("PATH_INVALID");
            ToastUtils.showToastRes(R.string.xbfile_tip_download_path_error);
            return;
        }

        if (AppConfig.DEBUG) {
            // 调试用 
            httpClient.setUserAgent("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50");
        }

        request = httpClient.download(bean.getUrl(), this.getDownloadPath(), this);
        request.getRequest().setPriority(200);
    }

    private String getDownloadPath() {
    	// Until success, data lives at filePath plus _tmp; afterwards the final path is used, so
    	// size checks and deletions follow the state.
    	return bean.getState() == DownloadState.Success.ordinal() ? bean.getFilePath() : bean.getFilePath() + "_tmp";
    }
    
    public synchronized void stop() {
        // The state becomes Unknown, not Fail, so DownloadManager allows the task to be started
        // again.
        bean.setState(DownloadState.Unknown.ordinal());
        progress = 0;

        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public synchronized void deleteTask(boolean removeFile) throws SQLException {
        // The record is deleted first; a SQLException here propagates and skips the file removal.
        CommonDbHelper.getInstance().getDao(DownloadBean.class).delete(bean);
        
        if (removeFile) {
        	try {
                final File file = new File(getDownloadPath());
                if (file.exists()) {
                	// forceDelete also removes a directory; afterwards, action 11 tells
                	// BackgroundService about the removed path.
                	FileUtils.forceDelete(file);
                	Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
                	intent.putExtra("action", 11);
                	intent.putExtra("scan_path", file.getPath());
                	AppInitializer.appContext.startService(intent);
                }
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}
        	
        }
    }

    private void logResult(String result) {
        UmengReporter.onKeyValueEvent("down", "result", result.toUpperCase());
    }

    private void logError(String err) {
        UmengReporter.onKeyValueEvent("down", "error", err.toUpperCase());
    }
}
