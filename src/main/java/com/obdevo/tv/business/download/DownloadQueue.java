/*
 * Runs app downloads one at a time: the first request starts at once, later ones wait in FIFO
 * order, and duplicate URLs are dropped. Starting a request posts StartDownloadRunnable to the
 * main thread, which shows a progress dialog and hands the download to DownloadService. A 500 ms
 * timer then feeds the current task's progress into that dialog. When a DownloadEvent for the
 * current URL arrives, whether success or failure, the next queued request starts. Once the queue
 * is empty, the timer stops and the dialog closes.
 */
package com.obdevo.tv.business.download;

import android.text.TextUtils;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.otto.DownloadEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.HashUtils;
import com.obdevo.tv.view.dialog.SilentDownloadDialog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;

import com.squareup.otto.Subscribe;

/**
 * APK下载任务排队逻辑
 */
public class DownloadQueue extends TaskRunner {

    private static DownloadQueue instance = new DownloadQueue();
    private Queue<QueuedDownload> pending = new LinkedList<QueuedDownload>();
    private Timer timer;
    /**
     * URL and label of the request now downloading; null means the queue is idle.
     */
    QueuedDownload currentTask;
    /**
     * Created by StartDownloadRunnable on the first start and closed in playNext; package access
     * lets those helpers reach it.
     */
    SilentDownloadDialog progressDialog;

    private DownloadQueue() {
        EventPoster.register(this);
    }

    public static DownloadQueue getInstance() {
        return instance;
    }


    /**
     * 添加一个下载任务
     *
     * @param url  app下载链接
     * @param path 显示在下载提示中的文字
     * @return 正常返回true
     */
    public synchronized boolean addDownload(String url, String path) {
        // Returns true when the request is started or queued, including a silently dropped
        // duplicate; returns false for empty input or an exception.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            if (currentTask == null) {
                // 当前没有任务，开始下载
                currentTask = new QueuedDownload(this, url, path);
                startRequest(currentTask);
            } else {
                // 当前有任务，放入pending队列
                queueDownload(url, path);
            }
            return true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    private void startRequest(QueuedDownload request) {
        if (request != null) {
            // The dialog and the service start run on the main thread through this post.
            AppInitializer.runOnMainThread(new StartDownloadRunnable(this, request));
        }
    }

    final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick comes after 500 ms and then every 500 ms; the null check keeps a
            // single timer across many requests.
            timer.schedule(new QueueTickTask(this), 500, 500);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取一个任务的进度
     *
     * @param url
     * @return
     */
    public int getTaskProgress(String url) {
        DownloadTaskInfo task = DownloadManager.getInstance().getTask(url);
        return task == null ? 0 : task.getProgress();
    }

    String getApkPath(String url) {
        // The file name is a hash of the URL, so one URL always yields the same path in the
        // download dir's ess folder.
        return DownloadManager.getInstance().getDownloadDir() + "ess/" + HashUtils.hash(url) + ".apk";
    }

    private void queueDownload(String url, String path) {
        synchronized (pending) {
            // Skips a URL that is downloading now or already waiting.
            if (url.equals(currentTask.url) || isQueued(url)) {
                return; // 避免重复的请求
            }

            pending.add(new QueuedDownload(this, url, path));
        }
    }

    private boolean isQueued(String url) {
        synchronized (pending) {
            for (QueuedDownload request : pending) {
                if (request.url.equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void playNext() {
        synchronized (pending) {
            if (pending.size() > 0) {
                // poll takes the oldest waiting request, which keeps FIFO order.
                currentTask = pending.poll();
                startRequest(currentTask);
            } else {
                stopTimer();
                // 关闭对话框
                if (progressDialog != null) {
                    progressDialog.closeDialog();
                    progressDialog = null;
                }
                currentTask = null;
            }
        }
    }

    @Subscribe
    public void onEvent(DownloadEvent event) {
        // Events for other URLs, such as downloads started directly through DownloadManager, are
        // ignored.
        if (currentTask == null || !event.url.equals(currentTask.url)) {
            return;
        }
        playNext();
    }
}
