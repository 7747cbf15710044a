package teldenex.appstore.live;

import teldenex.appstore.a.ChannelLoader;

/** The saved channel list was unusable: fetch it anew and load again, once; a second failure is message 3. */
class LiveDataLoadTask extends Thread {
	private final VideoPlayerActivity activity;

	LiveDataLoadTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.retryNumber++ > 0 || !ChannelLoader.refresh(activity, ChannelLoader.LIST_URL, "7potv.xml")) {
			activity.handler.sendEmptyMessage(3);
			return;
		}
		activity.handler.sendEmptyMessage(activity.loadChannelData() ? 1 : 3);
	}
}
