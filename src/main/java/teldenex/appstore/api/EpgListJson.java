/*
 * Fetches a channel's program guide by running a decrypted Lua script and parsing the JSON that
 * the script returns. getList loads the script once per instance, calls its getTVList function
 * with the channel id, and turns the "items" array into BackItems added to the instance's
 * backList. getPlaying runs getList, caches the result in the caller's map, and picks the title
 * currently on air from the first list.
 */
package teldenex.appstore.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class EpgListJson {
	ArrayList<BackItem> backItemList;
	private String tvId;
	private String urlTvId;
	private String epgSuffix;
	private Context mContext;
	private Back backList = new Back();
	/**
	 * Decrypted Lua source. It is kept across calls, so decryption happens only the first time
	 * getList runs.
	 */
	private String luaContent = null;
	
	public EpgListJson(String tvId, Context context,String add) {
		this.tvId = tvId;
		urlTvId = tvId;
		
		if (this.tvId.contains("+")) {
			urlTvId = this.tvId.replaceAll("\\+", "%2B");
		}
		
		epgSuffix = add;
		mContext = context;
	}

	public Back getList() {

		if (luaContent == null) {
			File file = new File(mContext.getFilesDir(), "gettvlist.lua");
			// A copy in the files directory takes precedence. The bundled asset is used when that
			// copy is missing, decrypts to null, or throws.
			if (file.exists()) {
				try {
					luaContent = AesDecrypt.decrypt(file.getAbsolutePath());
					if (luaContent == null)
						luaContent = AesDecrypt.decrypt(mContext.getAssets().open("gettvlist.lua"));
				} catch (Exception e) {
					try {
						luaContent = AesDecrypt.decrypt(mContext.getAssets().open("gettvlist.lua"));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				try {
					luaContent = AesDecrypt.decrypt(mContext.getAssets().open("gettvlist.lua"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A fresh Lua state is created on each call and closed once the function has been called.
		LuaState L = LuaStateFactory.newLuaState();
		L.openLibs();
		L.LdoString(luaContent);

		LuaObject func = L.getLuaObject("getTVList");
		String luaPath = "";
		// Makes up to three attempts. A null or empty result, or a Lua error, leads to another
		// try, and the first non-empty string ends the loop.
		for (int i =0; i < 3; i++) {
			try {
				// Passes tvId as the only argument and asks for two return values. Only the first
				// value is used, as JSON text.
				Object[] result = func.call(new Object[] { tvId }, 2);
				if (result == null || result.length == 0 || result[0] == null)
					continue;
				luaPath = result[0].toString();
				if (!luaPath.equals("")) {
					break;
				}
			} catch (LuaException e) {
				e.printStackTrace();
			}
		}
		
		L.close();
		if (luaPath == null || luaPath.equals(""))
			return backList;
		
		try {
			// The expected shape is an object with a "date" string and an "items" array whose
			// entries hold time, name and playtime. Every item gets the same date.
			JSONObject reObj = new JSONObject(luaPath);
			String date = reObj.getString("date");
			JSONArray itemArray = reObj.getJSONArray("items");
			backItemList = new ArrayList<BackItem>();
			if (itemArray != null) {
				for (int i=0;i<itemArray.length();i++){
					JSONObject itemObj = itemArray.getJSONObject(i);
					BackItem backItem = new BackItem();
					backItem.startTime = itemObj.getString("time");
					backItem.title = itemObj.getString("name");
					backItem.duration = itemObj.getString("playtime");
					backItem.date = date;
					backItem.isSubcribe = false;
					backItem.channelString = tvId;
					backItemList.add(backItem);
				}
				
				// Only a non-empty list is added, so backList.backList can stay empty. Because
				// backList is a field, repeated calls append further lists.
				if (backItemList != null && backItemList.size() != 0) {
					backList.backList.add(backItemList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return backList;
	}

	public String getPlaying(HashMap<String, SoftReference<Back>> hashBack) {
		String item = "";
		getList();
		hashBack.put(tvId, new SoftReference<Back>(backList));
		if (backList.backList == null || backList.backList.size() == 0) {
			return item;
		}

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String nowTime = df.format(cal.getTime());
		String[] nowTimes = nowTime.split(":");
		// Converts the time to minutes since midnight, so 14:30 gives 870.
		int nowInt = Integer.parseInt(nowTimes[0]) * 60
				+ Integer.parseInt(nowTimes[1]);

		ArrayList<BackItem> todayBack = backList.backList.get(0);
		int i = 0;
		int size = todayBack.size();
		// Finds the first program starting after now and returns the one before it. With starts at
		// 14:00 (840) and 15:00 (900) and the time at 14:30, index 1 matches and the 14:00 title
		// is returned. If the first program already starts later, its own title is used.
		for (; i < size; ++i) {
			BackItem backItem = todayBack.get(i);
			String[] webTime = backItem.startTime.split(":");
			// Start times that are not two digit-only fields separated by ':' are skipped.
			if (webTime == null
					|| webTime.length < 2
					|| !TextUtils.isDigitsOnly(webTime[0])
					|| !TextUtils.isDigitsOnly(webTime[1]))
				continue;
			int webInt = Integer.parseInt(webTime[0]) * 60
					+ Integer.parseInt(webTime[1]);
			if (webInt > nowInt) {
				item = i == 0 ? backItem.title : todayBack.get(i - 1).title;
				break;
			}
		}

		// When no program starts after now, the last one is taken as still playing.
		if (i == size && size > 0)
			item = todayBack.get(size - 1).title;

		return item;
	}
}
