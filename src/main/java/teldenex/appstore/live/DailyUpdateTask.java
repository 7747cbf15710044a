package teldenex.appstore.live;

/** Once a day: the ad and app records are uploaded. */
class DailyUpdateTask implements Runnable {
	private final VideoPlayerActivity activity;

	DailyUpdateTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		VideoPlayerActivity.uploadLogFiles(activity);
	}
}
