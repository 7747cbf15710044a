/*
 * Fetches a channel playlist by HTTP POST, parses its JSON into Channel objects, and keeps each
 * channel's playable items in a map keyed by channel id. Both getTvList overloads run the same
 * steps, the second adding timeouts. Both write into the instance fields channelList and urlMap,
 * which nothing here clears, so repeated calls on one instance add to earlier results. getMap
 * hands out that same map, so callers read a channel's items from it after a getTvList call has
 * filled it.
 */
package teldenex.appstore.api;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.SelfBuiltItem;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfListXmlPullParser {
	ArrayList<Channel> channelList = new ArrayList<Channel>();
	/**
	 * A second channel with the same header id replaces the first one's item list here, while both
	 * channels stay in channelList.
	 */
	HashMap<String,ArrayList<SelfBuiltItem>> urlMap = new HashMap<String,ArrayList<SelfBuiltItem>>();
	Channel element = null;
	ArrayList<SelfBuiltItem> urlList = null;
	int id = 0;
	
	/**
	 * Returns null when the request throws IOException, the status is not 200 or the body is
	 * empty. Otherwise it returns channelList, which may hold only the channels parsed before a
	 * JSONException stopped the loop.
	 */
	public ArrayList<Channel> getTvList(String Url,Context mContext){
		AndroidHttpClient mHttpClient = AndroidHttpClient
				.newInstance("Android");
		HttpPost post = new HttpPost(Url);
		String videoResult = null;
		try {
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				videoResult = EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (videoResult == null || videoResult.equals("")) {
			if (mHttpClient != null) {
				mHttpClient.close();
			}
			return null;
		}

		try {
			JSONObject selfJsonObj = new JSONObject(videoResult);
			JSONArray dataArray = selfJsonObj.getJSONArray("list");
			// Each "list" entry holds a "header" object describing the channel and a "content"
			// array of its items.
			for(int i=0; i<dataArray.length(); i++){
				JSONObject listObj = dataArray.getJSONObject(i);
				JSONObject channelObj = listObj.getJSONObject("header");
				element = new Channel();
				// These header keys are required: a missing one throws JSONException, which drops
				// this channel and every later one.
				element.id = channelObj.getString("id");//interface content id
				element.durcation = channelObj.getString("total_playing_time");
				element.code = channelObj.getString("code");
				element.icon = channelObj.getString("icon");
				element.title = channelObj.getString("name");
				element.mark = channelObj.getString("icon_watermark");
				element.isLoop = channelObj.getBoolean("isloop");
				String epg = null;
				// epg is optional: a missing key throws, the exception is swallowed, and
				// element.epg keeps its default.
				try {
					epg = channelObj.getString("epg");
				} catch (Exception e) {
				}
				if(epg != null){
					element.epg = epg;
				}
				// Channels here get a fixed type "102" and a tn of 1, and their urlList stays
				// empty; the playable items live in urlMap instead.
				element.tn = 1;
				element.type = "102";
				String uname = null;
				try {
					uname = channelObj.getString("uname");
				} catch (Exception e) {
				}
				// An absent or empty uname falls back to "alilive".
				if(uname != null && uname.length() != 0){
					element.tvId = uname;
				}else{
					element.tvId = "alilive"; 
				}
				
				element.urlList = new ArrayList<String>();
				urlList =  new ArrayList<SelfBuiltItem>();
				JSONArray urlJsonArray = listObj.getJSONArray("content");
				// Every item key is required, including "dowload_url" as spelled; one missing key
				// in any item abandons the rest of the parse.
				for(int j=0; j< urlJsonArray.length(); j++){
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
				// A channel with an empty content array is neither mapped nor listed: header ids
				// "a" with two items and "b" with none give channelList [a] and urlMap {a: 2
				// items}.
				if(urlList != null && urlList.size() != 0){
					urlMap.put(element.id, urlList);
					channelList.add(element);
					urlList = null;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(mHttpClient != null){
			mHttpClient.close();
		}
		
		return channelList;
	}

	/**
	 * Same parse as the two-argument overload. time is in milliseconds and sets both the connect
	 * timeout and the socket read timeout, so 5000 lets each phase wait up to five seconds.
	 */
	public ArrayList<Channel> getTvList(String Url, Context mContext, int time) {
		AndroidHttpClient mHttpClient = AndroidHttpClient
				.newInstance("Android");
		mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, time);
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, time);
		HttpPost post = new HttpPost(Url);
		String videoResult = null;
		try {
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				videoResult = EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (videoResult == null || videoResult.equals("")) {
			if (mHttpClient != null) {
				mHttpClient.close();
			}
			return null;
		}

		try {
			JSONObject selfJsonObj = new JSONObject(videoResult);
			JSONArray dataArray = selfJsonObj.getJSONArray("list");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject listObj = dataArray.getJSONObject(i);
				JSONObject channelObj = listObj.getJSONObject("header");
				element = new Channel();
				element.id = channelObj.getString("id");// interface content id
				element.durcation = channelObj.getString("total_playing_time");
				element.code = channelObj.getString("code");
				element.icon = channelObj.getString("icon");
				element.title = channelObj.getString("name");
				element.mark = channelObj.getString("icon_watermark");
				element.isLoop = channelObj.getBoolean("isloop");
				String epg = null;
				try {
					epg = channelObj.getString("epg");
				} catch (Exception e) {
				}
				if (epg != null) {
					element.epg = epg;
				}
				element.tn = 1;
				element.type = "102";
				String uname = null;
				try {
					uname = channelObj.getString("uname");
				} catch (Exception e) {
				}
				if (uname != null && uname.length() != 0) {
					element.tvId = uname;
				} else {
					element.tvId = "alilive";
				}

				element.urlList = new ArrayList<String>();
				urlList = new ArrayList<SelfBuiltItem>();
				JSONArray urlJsonArray = listObj.getJSONArray("content");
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
					urlMap.put(element.id, urlList);
					channelList.add(element);
					urlList = null;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (mHttpClient != null) {
			mHttpClient.close();
		}

		return channelList;
	} 
	
	/**
	 * Returns the live map, not a copy, so later getTvList calls on this instance change what a
	 * caller already holds.
	 */
	public HashMap<String,ArrayList<SelfBuiltItem>> getMap() {
		return urlMap;

	}
	
}
