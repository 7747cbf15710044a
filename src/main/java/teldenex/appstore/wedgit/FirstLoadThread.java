package teldenex.appstore.wedgit;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import teldenex.appstore.b.ChannelItem;
import teldenex.appstore.b.DaySchedule;

/** Started on the first channel info: caches the schedules of the other channels of the type. */
class FirstLoadThread extends Thread {
	private final MediaControllerTV controller;

	FirstLoadThread(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		for (ChannelItem item : new ArrayList<ChannelItem>(controller.currentChannels)) {
			if (!controller.scheduleCache.containsKey(item.id)) {
				controller.scheduleCache.put(item.id, new SoftReference<DaySchedule>(ScheduleLoadThread.load(item.id, "")));
			}
		}
	}
}
