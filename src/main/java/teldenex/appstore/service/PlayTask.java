package teldenex.appstore.service;

/**
 * One play request: marks the service busy and hands the address to the main thread, where
 * VideoHandler sets it on the video view.
 */
final class PlayTask implements Runnable {
	private final VideoPlayerService service;
	private final String url;

	PlayTask(VideoPlayerService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void run() {
		service.ready = false;
		service.currentUrl = url;
		service.handler.sendMessage(service.handler.obtainMessage(VideoHandler.MSG_PLAY, url));
	}
}
