package teldenex.appstore.g;

import android.content.Context;

import teldenex.appstore.a.ChannelLoader;

/** Refreshes the saved channel list (7potv.xml) from the server, for the next start. */
public class LiveInterfaceTask extends Thread {
	private final String url;
	private final Context context;

	public LiveInterfaceTask(String url, Context context) {
		this.url = url;
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		ChannelLoader.refresh(context, url, "7potv.xml");
	}
}
