/*
 * Receives download updates: a changed item, or a removed package's name.
 */
package unnamed;

import com.selmetra.appstore.bean.ApkInfoItem;

public interface DownloadListener {
    public void onItemUpdated(ApkInfoItem info);
    public void onItemRemoved(String packagename);
}
