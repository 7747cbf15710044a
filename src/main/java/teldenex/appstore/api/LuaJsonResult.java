/*
 * Extracts a stream URL from a JSON reply and accepts the result object either under "content" or
 * at the top level.
 */
package teldenex.appstore.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaJsonResult {
	/*json obj format: {"content":{"result":{sd:"",shd:"", ...}}}*/
	public static String getUtl(String src) {
		
		String url = "";
		JSONObject resultJson = null;
		JSONObject jo = null;
		JSONObject contentJson = null;		
		try {
			jo = new JSONObject(src);
			contentJson = jo.getJSONObject("content");

		} catch (JSONException e) {
			// Reached when "content" is missing, in which case the top-level "result" is tried
			// instead. If src cannot be parsed, jo stays null and the method returns "".
			if (jo != null) {
				try {
					resultJson = jo.getJSONObject("result");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		if (contentJson != null) {
			try {
				resultJson = contentJson.getJSONObject("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (resultJson != null) {
			// Quality keys are tried in the order shd, ori, sd, hd. {"result":{"sd":"u"}} yields
			// "u", and no match yields "".
			try {
				url = resultJson.getString("shd");
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					url = resultJson.getString("ori");
				} catch (JSONException e1) {
					try {
						url = resultJson.getString("sd");
					} catch (JSONException e2) {
						try {
							url = resultJson.getString("hd");
						} catch (JSONException e3) {
						}
					}
				}
			}
		}
		
		return url;
	}
}
