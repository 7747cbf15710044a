package teldenex.appstore.wedgit;

import java.util.ArrayList;

import teldenex.appstore.b.ChannelItem;

/** Started on the first channel info: caches the schedules of the other channels of the type. */
class FirstLoadThread extends Thread {
	private final MediaControllerTV controller;

	FirstLoadThread(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		for (ChannelItem item : new ArrayList<ChannelItem>(controller.currentChannels)) {
			if (!item.id.equals(controller.channelId)) {
				ScheduleLoadThread.cache(controller, item.id, ScheduleLoadThread.load(item.id, ""));
			}
		}
	}
}
