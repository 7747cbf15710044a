package teldenex.appstore;

/**
 * Loads the game details of a GameDetailActivity off the main thread.
 */
final class LoadRunnable implements Runnable {
	private final GameDetailActivity activity;

	LoadRunnable(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GameDetailActivity.loadGameInfo(activity);
	}
}
