package teldenex.appstore.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkUtils;

/** Network back while the channel list is still missing: load it. */
class ConnectivityReceiver extends BroadcastReceiver {
	private final VideoPlayerActivity activity;

	ConnectivityReceiver(VideoPlayerActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && activity.channelData == null
				&& activity.errorDialog != null && activity.errorDialog.isShowing()
				&& NetworkUtils.isNetworkAvailable(context)) {
			activity.errorDialog.dismiss();
			activity.initDeviceAndLoad(11);
		}
	}
}
