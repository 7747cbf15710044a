/*
 * Stored in DownloadBean as an ordinal, so the constant order is part of the saved data.
 */
package com.obdevo.tv.business.download;

public enum DownloadState {

    /**
     * 等待开始下载
     */
    Pending,

    /**
     * 正在下载中
     */
    Running,

    /**
     * 下载成功
     */
    Success,

    /**
     * 下载失败
     */
    Fail,

    /**
     * 未知
     */
    Unknown
}
