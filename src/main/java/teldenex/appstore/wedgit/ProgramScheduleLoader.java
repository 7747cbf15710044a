package teldenex.appstore.wedgit;

import android.view.View;

/** Runs after the program wheel is filled: its loading bar goes. */
class ProgramScheduleLoader implements Runnable {
	private final MediaControllerTV controller;

	ProgramScheduleLoader(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				controller.programProgressBar.setVisibility(View.GONE);
			}
		});
	}
}
