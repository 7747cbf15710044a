/*
 * Holds one queued request: its URL and the text shown in the download dialog.
 */
package com.obdevo.tv.business.download;

class QueuedDownload {
    public QueuedDownload(DownloadQueue queue, String url, String path) {
        this.queue = queue;
        this.url = url;
        this.path = path;
    }

    final DownloadQueue queue;
    public String url;
    public String path;
}
