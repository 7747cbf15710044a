package teldenex.appstore.wedgit;

import teldenex.appstore.b.ChannelItem;

/** Loads the schedules of the favourite channels into the cache. */
class FavoriteScheduleLoader implements Runnable {
	private final MediaControllerTV controller;
	private final FavoriteAdapter adapter;

	FavoriteScheduleLoader(MediaControllerTV controller, FavoriteAdapter adapter) {
		this.controller = controller;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		for (ChannelItem item : new java.util.ArrayList<ChannelItem>(adapter.channels)) {
			ScheduleLoadThread.cache(controller, item.id, ScheduleLoadThread.load(item.id, ""));
		}
	}
}
