package teldenex.appstore.service;

import android.os.Binder;

/**
 * Binder a player gets when it binds VideoPlayerService.
 */
public class PlayerBinder extends Binder {
	private final VideoPlayerService service;

	PlayerBinder(VideoPlayerService service) {
		this.service = service;
	}

	public VideoPlayerService getService() {
		return service;
	}
}
