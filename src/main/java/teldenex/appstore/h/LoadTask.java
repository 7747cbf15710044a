package teldenex.appstore.h;

/** A schedule load for one row; cancelled when its list is left, so its result is dropped. */
public abstract class LoadTask implements Runnable {
	private volatile boolean cancelled;

	public void cancel(boolean mayInterrupt) {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
