/*
 * Reports whether the active network exists, is connected and is available, returning false if any
 * of the three fails, including when getActiveNetworkInfo returns null; the network info is logged
 * at debug level on each call.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * NetworkManager is ready or not.
     * 检测网络是否可用
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        LogUtil.debug(TAG, "networkinfo=" + info);
        if ((info == null) || (!info.isConnected()) || (!info.isAvailable())
                ) {
            return false;
        }
        return true;
    }
}
