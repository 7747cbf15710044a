package teldenex.appstore.a;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import teldenex.appstore.b.ChannelData;
import teldenex.appstore.b.ChannelItem;

/**
 * Reads the live channel list: the copy saved in files/qipotv/7potv.xml, fetched from
 * liveInterface.php when there is none ({zblist:{header:{server,classes},content:[{channel,urls}]}}).
 */
public class ChannelLoader {
	public static final String LIST_URL = "http://live.example/liveInterface.php";

	public static ChannelData load(Context context) {
		File file = cacheFile(context, "7potv.xml");
		try {
			String text = file.exists() ? read(new FileInputStream(file)) : null;
			if (text == null) {
				text = fetch(LIST_URL);
				save(file, text);
			}
			return parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static ChannelData parse(String text) throws Exception {
		JSONObject list = new JSONObject(text).getJSONObject("zblist");
		JSONObject header = list.getJSONObject("header");
		ChannelData data = new ChannelData();
		data.tag = header.optString("server");
		for (String cls : header.optString("classes").split(",")) {
			String[] parts = cls.split("-", 2);
			if (parts.length == 2) {
				int id = Integer.parseInt(parts[0].trim());
				data.menuIds.add(id);
				data.menuTitles.put(id, parts[1]);
			}
		}
		JSONArray content = list.getJSONArray("content");
		for (int i = 0; i < content.length(); i++) {
			JSONObject entry = content.getJSONObject(i);
			JSONObject channel = entry.getJSONObject("channel");
			ChannelItem item = new ChannelItem();
			item.id = channel.optString("id");
			item.channelId = item.id;
			item.number = channel.optString("classnum");
			item.name = channel.optString("name");
			item.menuIds = channel.optString("class");
			item.icon = channel.optString("icon");
			item.epg = channel.optString("epg");
			JSONArray urls = entry.optJSONArray("urls");
			for (int j = 0; urls != null && j < urls.length(); j++) {
				item.sourceUrls.add(urls.getJSONObject(j).optString("url"));
			}
			item.sourceCount = item.sourceUrls.size();
			data.channels.add(item);
		}
		return data;
	}

	static File cacheFile(Context context, String name) {
		File dir = new File(context.getFilesDir(), "qipotv");
		dir.mkdirs();
		return new File(dir, name);
	}

	static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static void save(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Fetches `url` and keeps the answer as the saved copy `name`; false when that fails. */
	public static boolean refresh(Context context, String url, String name) {
		try {
			String text = fetch(url);
			save(cacheFile(context, name), text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
