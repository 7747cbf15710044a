/*
 * Download phase of an AppItem, assigned by AppItem.refreshState.
 */
package com.obdevo.tv.business.apk;

public enum DownloadState {
    Downloaded,
    Downloading,
    Normal
}
