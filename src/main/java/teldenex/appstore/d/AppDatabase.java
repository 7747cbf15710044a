package teldenex.appstore.d;

import android.content.Context;

/** The controller's settings store, one per process. */
public class AppDatabase {
	private static AppDatabase instance;

	private AppDatabase() {
	}

	public static synchronized AppDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AppDatabase();
		}
		return instance;
	}
}
