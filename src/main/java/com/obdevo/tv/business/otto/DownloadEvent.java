/*
 * Event carrying a download URL, its DownloadTaskInfo and an autoStart flag, all in public fields
 * that receivers can read or change.
 */
package com.obdevo.tv.business.otto;

import com.obdevo.tv.business.download.DownloadTaskInfo;

public class DownloadEvent extends Event {
    public String url;
    public DownloadTaskInfo task;
    public boolean autoStart;
    public DownloadEvent(String url, DownloadTaskInfo task, boolean autoStart)
    {
        this.url = url;
        this.task = task;
        this.autoStart = autoStart;
    }
}
