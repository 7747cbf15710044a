/*
 * Callback contract for download progress, failure by package name, and an identifying key.
 */
package teldenex.appstore.download;

import com.mx.renrolix.item.ApkInfoItem;

public interface IDownloadObserver {
    public void onDownload(ApkInfoItem appInfo);
    public void onDownloadFailed(String pkg);
    public String getObserverKey();
}
