package teldenex.appstore.live;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import teldenex.appstore.service.PlayerBinder;

/** Binds the player service and gives it the video view. */
class PlayerServiceConnection implements ServiceConnection {
	private final VideoPlayerActivity activity;

	PlayerServiceConnection(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.playerService = ((PlayerBinder) binder).getService();
		activity.playerService.setVideoView(activity.videoView);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playerService = null;
	}
}
