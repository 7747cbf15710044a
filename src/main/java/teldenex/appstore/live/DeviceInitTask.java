package teldenex.appstore.live;

/** Loads the channel and rec lists off the main thread: message 1 when they are there, 3 when not. */
class DeviceInitTask implements Runnable {
	private final VideoPlayerActivity activity;

	DeviceInitTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(activity.loadChannelData() ? 1 : 3);
	}
}
