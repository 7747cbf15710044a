/*
 * Null-tolerant JSON field readers: each returns a default, 0 or an empty string, instead of
 * throwing when the name is null or empty, the object is null, or the key is missing or JSON null.
 */
package com.selmetra.cookie_manager_jar;

import org.json.JSONException;
import org.json.JSONObject;

public class JarTools {
	/*json字符串安全获取int*/
	public static int getJsonInt(String name , JSONObject obj){
		int ret = 0;
		if(name != null && obj != null 
			&& !name.equals("") && !obj.isNull(name) && obj.has(name)){
			try{
				// getInt converts numeric strings such as "12"; any other value is logged and
				// leaves 0.
				ret = obj.getInt(name);
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/*json字符串安全获取String*/
	public static String getJsonString(String name , JSONObject obj){
		String ret = "";
		if(name != null && obj != null && !name.equals("")){
			if(!obj.isNull(name) && obj.has(name)){
				try{
					ret = obj.getString(name);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				ret = "";
			}
		}else{
			ret = "";
		}
		return ret;
	}
}
