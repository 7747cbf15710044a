package teldenex.appstore.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.b.AdItem;
import teldenex.appstore.b.ChannelItem;

/**
 * The rec (carousel) list, menu 102: from liveInterfaceRec.php, {list:[{header,content}]}. Each
 * header is one channel; its content is the loop of programmes, kept by the channel's group key.
 */
public class RemoteVideoLoader {
	HashMap<String, ArrayList<AdItem>> adMap = new HashMap<String, ArrayList<AdItem>>();

	public ArrayList<ChannelItem> loadRecVideos(String url) {
		try {
			return parse(ChannelLoader.fetch(url));
		} catch (Exception e) {
			return null;
		}
	}

	public HashMap<String, ArrayList<AdItem>> getAdMap() {
		return adMap;
	}

	ArrayList<ChannelItem> parse(String text) throws Exception {
		JSONArray list = new JSONObject(text).getJSONArray("list");
		ArrayList<ChannelItem> videos = new ArrayList<ChannelItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject header = list.getJSONObject(i).getJSONObject("header");
			JSONArray content = list.getJSONObject(i).getJSONArray("content");
			ChannelItem item = new ChannelItem();
			item.id = header.optString("id");
			item.channelId = header.optString("code");
			item.number = String.valueOf(i + 1);
			item.name = header.optString("name");
			item.icon = header.optString("icon");
			item.mark = header.optString("icon_watermark");
			item.epg = header.optString("epg");
			item.menuIds = "102";
			item.type = "102";
			item.groupKey = item.id;
			item.loopDuration = header.optString("total_playing_time");
			ArrayList<AdItem> ads = new ArrayList<AdItem>();
			for (int j = 0; j < content.length(); j++) {
				JSONObject c = content.getJSONObject(j);
				AdItem ad = new AdItem();
				ad.id = c.optString("id");
				ad.name = c.optString("title");
				ad.url = c.optString("src");
				ad.startTime = c.optString("playing_time", "0");
				ad.duration = c.optString("duration", "0");
				ad.downloadUrl = c.optString("dowload_url");
				ad.downloadable = !ad.downloadUrl.equals("");
				ad.qrimg = c.optString("qrimg");
				ads.add(ad);
				item.sourceUrls.add(ad.url);
			}
			item.sourceCount = ads.size();
			adMap.put(item.groupKey, ads);
			videos.add(item);
		}
		return videos;
	}
}
