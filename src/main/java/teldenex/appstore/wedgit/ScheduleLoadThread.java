package teldenex.appstore.wedgit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import teldenex.appstore.b.ChannelInfo;
import teldenex.appstore.b.DaySchedule;

/**
 * Loads one channel's schedule (epg.php?id=ID plus the extra query, {days:[[{time,title}]]}) into
 * the controller's cache and has the controller show it; an unreachable schedule is kept empty.
 */
class ScheduleLoadThread extends Thread {
	static final String EPG_URL = "http://live-api.example/epg.php?id=";
	private final MediaControllerTV controller;
	private final String id;
	private final String extra;

	ScheduleLoadThread(MediaControllerTV controller, String id, String extra) {
		this.controller = controller;
		this.id = id;
		this.extra = extra;
	}

	@Override
	public void run() {
		final DaySchedule schedule = load(id, extra);
		controller.handler.post(new Runnable() { // the cache and the texts belong to the main thread
			@Override
			public void run() {
				controller.scheduleCache.put(id, new SoftReference<DaySchedule>(schedule));
				if (id.equals(controller.channelId)) { // now cached: the controller picks the programmes by the clock
					controller.setChannelInfo(controller.channelTitle, controller.channelNumber, id, controller.channelUrl);
				}
			}
		});
	}

	/** Puts a loaded schedule into the controller's cache on the main thread. */
	static void cache(final MediaControllerTV controller, final String id, final DaySchedule schedule) {
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				controller.scheduleCache.put(id, new SoftReference<DaySchedule>(schedule));
			}
		});
	}

	static DaySchedule load(String id, String extra) {
		DaySchedule schedule = new DaySchedule();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(EPG_URL + id + (extra == null ? "" : extra)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			JSONArray days = new JSONObject(out.toString("UTF-8")).getJSONArray("days");
			for (int d = 0; d < days.length(); d++) {
				JSONArray day = days.getJSONArray(d);
				ArrayList<ChannelInfo> items = new ArrayList<ChannelInfo>();
				for (int i = 0; i < day.length(); i++) {
					ChannelInfo info = new ChannelInfo();
					info.time = day.getJSONObject(i).optString("time");
					info.title = day.getJSONObject(i).optString("title");
					items.add(info);
				}
				schedule.days.add(items);
			}
		} catch (Exception e) {
			schedule.days.clear();
		}
		return schedule;
	}
}
