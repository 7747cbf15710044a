/*
 * Loads a saved channel list from a JSON file in the app's private files directory and turns it
 * into a TvList with server, category menu and channels. Returns null when the file is absent,
 * cannot be opened or yields no text. A JSON error partway through still returns the TvList with
 * whatever was filled before it. The header's probability value is saved to the "alilive"
 * SharedPreferences as a side effect.
 */
package teldenex.appstore.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import com.selmetra.appstore.bean.Channel;
import com.selmetra.appstore.bean.TvList;
import teldenex.appstore.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvListDownloadPullParser {
	public static TvList getTvList(Context mContext) {
		TvList tvlist = new TvList();
		ArrayList<Channel> channelList = new ArrayList<Channel>();
		// The target stored directory
		String sdpath = mContext.getFilesDir().toString() + "/";
		String mSavePath = sdpath + "qipotv";
		// The file lives at <files dir>/qipotv/7potv1.xml, and its contents are parsed as JSON
		// whatever the extension.
		File xmlFile = new File(mSavePath, "7potv1.xml");
		FileInputStream inputStream = null;
		try {
			if(!xmlFile.exists()){
				return null;
			}else{
				inputStream = new FileInputStream(xmlFile);
			}
		} catch (Exception e) {
			return null; 
		}
		String content = null;
		if (inputStream != null) {
			content = Tools.readFile(inputStream);
		} else {
			return null;
		}
		if (content == null) {
			return null;
		}

		try {
			JSONObject selfJsonObj = new JSONObject(content);
			JSONObject zbJsonObj = selfJsonObj.getJSONObject("zblist");
			JSONObject headerObj = zbJsonObj.getJSONObject("header");
			// server, classes and probability are required header keys; a missing one throws
			// before any channel is parsed.
			tvlist.server = headerObj.getString("server");
			// "classes" is a comma list of id-name pairs, e.g. "1-News,2-Sports" gives menu
			// {1:News, 2:Sports} and ids [1, 2] in file order. A pair with no "-" or a non-numeric
			// id is skipped.
			String s = headerObj.getString("classes");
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
				// commit writes synchronously, so the value is stored before parsing continues.
				editor.commit();
			}
			// Each content entry pairs a "channel" object with a "urls" array of stream entries.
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
				// uname is read without a guard, so a missing key throws and ends the channel
				// loop; an empty value falls back to "alilive".
				uname = channelObj.getString("uname");
				if(uname != null && uname.length() != 0){
					element.tvId = uname;
				}else{
					element.tvId = "alilive"; 
				}
				JSONArray urlJsonArray = listObj.getJSONArray("urls");
				for(int j=0; j<urlJsonArray.length(); j++){
					JSONObject urlObj = urlJsonArray.getJSONObject(j);
					// A url entry without a name gets this fixed default label, which keeps
					// urlNameList the same length and order as urlList.
					String urlName = "标清";
					try {
						urlName = urlObj.getString("name"); 
					} catch (Exception e) {
					}
					String url = urlObj.getString("url");
					urlNameList.add(urlName);
					urlList.add(url);
				}
				// Channels with no urls are dropped. tn counts the streams, so a channel with urls
				// [x, y] gets tn 2, and p2pList is attached empty.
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
		// Set even after a JSON error, so callers get the channels parsed up to that point.
		tvlist.channels = channelList;
		return tvlist;
	}
}
