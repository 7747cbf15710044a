package teldenex.appstore.wedgit;

import java.lang.ref.SoftReference;

import teldenex.appstore.b.ChannelItem;
import teldenex.appstore.b.DaySchedule;

/** Loads the schedules of the favourite channels that are not cached yet. */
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
			SoftReference<DaySchedule> ref = adapter.scheduleCache.get(item.id);
			if (ref == null || ref.get() == null) {
				adapter.scheduleCache.put(item.id, new SoftReference<DaySchedule>(ScheduleLoadThread.load(item.id, "")));
			}
		}
	}
}
