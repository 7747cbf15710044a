package teldenex.appstore.wedgit;

/** Runs once carousel stepping stops: the info bar goes when no list is open. */
class CarouselRunnable implements Runnable {
	private final MediaControllerTV controller;

	CarouselRunnable(MediaControllerTV controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.hideBottomBarIfIdle();
	}
}
