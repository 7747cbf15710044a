package teldenex.appstore.d;

import android.content.Context;

/** The player's shared data holder, one per process while a player is open. */
public class DataCache {
	private static DataCache instance;

	private DataCache() {
	}

	public static synchronized DataCache getInstance(Context context) {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public synchronized void release() {
		instance = null;
	}
}
