/*
 * Fetches the channel list by HTTP POST and parses the "zblist" JSON layout into a TvList: server
 * address, a category menu from "classes", and channels with their stream URLs and labels. Returns
 * null only when no 200 response body arrives. An empty or malformed body instead gives a TvList
 * whose channel list is empty or partial. The header's probability is stored in the "alilive"
 * SharedPreferences before channels are parsed.
 */
package teldenex.appstore.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.selmetra.appstore.bean.Channel;
import com.selmetra.appstore.bean.TvList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvListXmlPullParser {
	public static TvList getTvList(String Url, Context mContext) {
		TvList tvlist = new TvList();
		ArrayList<Channel> channelList = new ArrayList<Channel>();
		// A new client is built per call and closed on both exit paths below.
		CloseableHttpClient mHttpClient = HttpClients.custom()
				.setUserAgent("Android").build();
		HttpPost post = new HttpPost(Url);
		String videoResult = null;
		try {
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				videoResult = EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only a missing body returns null; an empty one goes on to fail JSON parsing and yields a
		// TvList with no channels.
		if (videoResult == null) {
			if (mHttpClient != null) {
				HttpClientUtils.closeQuietly(mHttpClient);
			}
			return null;
		}

		try {
			JSONObject selfJsonObj = new JSONObject(videoResult);
			JSONObject zbJsonObj = selfJsonObj.getJSONObject("zblist");
			JSONObject headerObj = zbJsonObj.getJSONObject("header");
			// server, classes and probability are required header keys; a missing one throws and
			// skips every channel.
			tvlist.server = headerObj.getString("server");
			String s = headerObj.getString("classes");
			// For "1-News,2-Sports", menu becomes {1:News, 2:Sports} and ids becomes [1, 2]. A
			// pair with no "-" or a non-numeric id is skipped.
			if (s != null) {
				HashMap<Integer, String> menu = new HashMap<Integer, String>();
				ArrayList<Integer> ids = new ArrayList<Integer>();
				String[] ss = s.trim().split(",");
				for (int ii = 0; ii < ss.length; ii++) {
					String[] stemp = ss[ii].trim().split("-");
					if (stemp.length < 2) {
						continue;
					}
					try {
						int id = Integer.parseInt(stemp[0]);
						menu.put(id, stemp[1]);
						ids.add(id);
					} catch (NumberFormatException e) {
					}
				}
				tvlist.menu = menu;
				tvlist.ids = ids;
			}
			String probability = headerObj.getString("probability");
			if (probability != null) {
				// 存储在SharedPreferences中
				SharedPreferences sharedPreferences = mContext
						.getSharedPreferences("alilive", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("probability", probability);
				// commit blocks until the preference is written.
				editor.commit();
			}
			JSONArray dataArray = zbJsonObj.getJSONArray("content");
			for (int i=0; i<dataArray.length(); i++) {
				JSONObject listObj = dataArray.getJSONObject(i);
				JSONObject channelObj = listObj.getJSONObject("channel");
				Channel element = new Channel();
				ArrayList<String> urlList = new ArrayList<String>();
				ArrayList<String> p2pList = new ArrayList<String>();
				ArrayList<String> urlNameList = new ArrayList<String>();

				element.id = channelObj.getString("id");
				element.numid = channelObj.getString("classnum");
				element.epg = channelObj.getString("epg");
				element.icon = channelObj.getString("icon");
				element.title = channelObj.getString("name");
				element.type = channelObj.getString("class");
				String uname = null;
				// uname has no guard here, so a channel without it stops the loop; an empty value
				// falls back to "alilive".
				uname = channelObj.getString("uname");
				if(uname != null && uname.length() != 0){
					element.tvId = uname;
				}else{
					element.tvId = "alilive"; 
				}

				JSONArray urlJsonArray = listObj.getJSONArray("urls");
				for(int j=0; j<urlJsonArray.length(); j++){
					JSONObject urlObj = urlJsonArray.getJSONObject(j);
					// Default label for a url entry without a name, so urlNameList at index k
					// labels urlList at index k.
					String urlName = "标清";
					try {
						urlName = urlObj.getString("name"); 
					} catch (Exception e) {
					}
					String url = urlObj.getString("url");
					urlNameList.add(urlName);
					urlList.add(url);
				}
				// A channel with an empty urls array is skipped; otherwise tn equals its stream
				// count and p2pList stays empty.
				if(urlList != null && urlList.size() != 0){
					element.urlList = urlList;
					element.tn = urlList.size();
					element.urlNameList = urlNameList;
					element.p2pList = p2pList;
					channelList.add(element);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tvlist.channels = channelList;

		// Reached after a JSON error too, since the catch falls through, so the client is closed
		// on this path as well.
		if (mHttpClient != null) {
			HttpClientUtils.closeQuietly(mHttpClient);
		}
		return tvlist;
	}

}
