package teldenex.appstore.service;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread side of VideoPlayerService: plays the handed address on the video view, then lets
 * a waiting request run.
 */
final class VideoHandler extends Handler {
	static final int MSG_PLAY = 1;
	private final VideoPlayerService service;

	VideoHandler(VideoPlayerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_PLAY) {
			return;
		}
		if (service.videoView != null) {
			service.videoView.setVideoPath((String) msg.obj);
			service.videoView.start();
		}
		service.ready = true;
		Thread waiting = service.playThread;
		if (waiting != null) {
			VideoPlayerService.clearPlayThread(service);
			waiting.start();
		}
	}
}
