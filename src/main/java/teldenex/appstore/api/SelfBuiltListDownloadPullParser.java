/*
 * Loads the self-built channel list from qipotv/selftv.xml in the app files directory, and parses
 * its contents as JSON. The header of each "list" entry becomes a Channel, and its "content" array
 * becomes SelfBuiltItems. A channel is kept only if it has at least one item, and its items are
 * stored in urlMap under the channel id. getTvList must run before getMap, and both collections
 * persist on the instance, so repeated calls append again.
 */
package teldenex.appstore.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.SelfBuiltItem;
import teldenex.appstore.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析本地自建频道列表文件 获取TV列表信息
 *
 */
public class SelfBuiltListDownloadPullParser {
	ArrayList<Channel> channelList = new ArrayList<Channel>();
	HashMap<String, ArrayList<SelfBuiltItem>> urlMap = new HashMap<String, ArrayList<SelfBuiltItem>>();
	Channel element = null;
	ArrayList<SelfBuiltItem> urlList = null;
	int id = 0;

	/**
	 * Returns null if the file is missing or its content is null. A JSONException stops parsing,
	 * but the channels collected so far are still returned.
	 */
	public ArrayList<Channel> getTvList(Context mContext) {	

		String sdpath = mContext.getFilesDir().toString() + "/";
		String mSavePath = sdpath + "qipotv";
		File xmlFile = new File(mSavePath, "selftv.xml");
		FileInputStream inputStream = null;
		if (!xmlFile.exists())
			return null;

		try {
			inputStream = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e) {
			return null;
		}
		String content = null;
		if (inputStream != null) {
			content = Tools.readFile(inputStream);
		}

		if (content != null) {
			try {
				JSONObject selfJsonObj = new JSONObject(content);

				// get the list array
				JSONArray dataArray = selfJsonObj.getJSONArray("list");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject listObj = dataArray.getJSONObject(i);
					// get header
					JSONObject channelObj = listObj.getJSONObject("header");
					element = new Channel();
					element.id = channelObj.getString("id");
					element.durcation = channelObj.getString("total_playing_time");
					element.code = channelObj.getString("code");
					element.icon = channelObj.getString("icon");
					element.title = channelObj.getString("name");
					element.mark = channelObj.getString("icon_watermark");
					element.isLoop = channelObj.getBoolean("isloop");
					// epg and uname are optional. A missing key throws, which is caught here, and
					// the default is kept.
					String epg = null;
					try{
						epg = channelObj.getString("epg");
					}
					catch (Exception e) {
					}
					if (epg != null)
						element.epg = epg;
					element.tn = 1;// 自建视频默认一个源站
					element.type = "102";
					String uname = null;
					try{
						uname = channelObj.getString("uname");
					}
					catch (Exception e) {
					}
					// A channel without a uname falls back to the fixed tvId "alilive".
					if (uname == null || uname.length() == 0)
						element.tvId = "alilive";
					else
						element.tvId = uname;
					// The list starts empty, and the item URLs go into urlMap rather than into the
					// channel.
					element.urlList = new ArrayList<String>();
					urlList = new ArrayList<SelfBuiltItem>();
					// get content
					JSONArray urlJsonArray = listObj.getJSONArray("content");
					// Every key read below is required. One missing key in any item aborts the
					// rest of the file.
					for (int j = 0; j < urlJsonArray.length(); j++) {
						JSONObject urlObj = urlJsonArray.getJSONObject(j);
						SelfBuiltItem item = new SelfBuiltItem();
						item.id = urlObj.getString("id");
						item.url = urlObj.getString("src");
						item.duration = urlObj.getString("duration");
						item.startTime = urlObj.getString("playing_time");
						item.title = urlObj.getString("title");
						item.download_url = urlObj.getString("dowload_url");
						item.isAd = urlObj.getBoolean("is_ad");
						item.sourceFrom = urlObj.getString("step_from");
						item.qrimg = urlObj.getString("qrimg");
						urlList.add(item);
					}
					if (urlList != null && urlList.size() != 0) {
						// When two channels share an id, the later entry replaces the earlier one
						// in the map, while both stay in channelList.
						urlMap.put(element.id, urlList);
						channelList.add(element);
						urlList = null;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return channelList;
		} else
			return null;
	}

	public HashMap<String, ArrayList<SelfBuiltItem>> getMap() {
		return urlMap;

	}
}
