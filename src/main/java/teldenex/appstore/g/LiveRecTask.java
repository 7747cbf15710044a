package teldenex.appstore.g;

import android.content.Context;

import teldenex.appstore.a.ChannelLoader;

/** Refreshes the saved rec list (7potv1.xml) from the server, for the next start. */
public class LiveRecTask extends Thread {
	private final String url;
	private final Context context;

	public LiveRecTask(String url, Context context) {
		this.url = url;
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		ChannelLoader.refresh(context, url, "7potv1.xml");
	}
}
