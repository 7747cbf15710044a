/*
 * Read-only view of a task's progress, file path and state.
 */
package com.obdevo.tv.business.download;

public interface DownloadTaskInfo {
    int getProgress();

    String getFilePath();

    DownloadState getState();
}
