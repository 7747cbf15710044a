package teldenex.appstore.wedgit;

import java.util.ArrayList;

import teldenex.appstore.b.ChannelInfo;
import teldenex.appstore.b.DaySchedule;

/** Loads the chosen channel's programs for today and opens the program wheel with them. */
class ProgramLoadThread extends Thread {
	private final MediaControllerTV controller;
	private final String id;
	private final String extra;

	ProgramLoadThread(MediaControllerTV controller, String id, String extra) {
		this.controller = controller;
		this.id = id;
		this.extra = extra;
	}

	@Override
	public void run() {
		DaySchedule schedule = ScheduleLoadThread.load(id, extra);
		final ArrayList<ChannelInfo> programs = schedule.days.isEmpty() ? new ArrayList<ChannelInfo>() : schedule.days.get(0);
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				if (controller.isProgramOpen) {
					controller.programs = programs;
					controller.programOffset = 0;
					controller.showProgramWheel(true);
				}
			}
		});
	}
}
