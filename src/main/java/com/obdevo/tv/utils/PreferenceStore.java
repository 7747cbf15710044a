/*
 * Static getters and setters over one private SharedPreferences file named after this class and
 * opened at class load, so AppInitializer.appContext must already be set; writes use apply, which
 * returns before the value reaches disk.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevo.tv.AppInitializer;

public class PreferenceStore {
	
	
	private static SharedPreferences preferences = AppInitializer.appContext.getSharedPreferences(PreferenceStore.class.getSimpleName(), Context.MODE_PRIVATE );
	
	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	
	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}
	
	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	public static void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

}
