/*
 * Static helpers for login cookies, all synchronized on the class so their calls never overlap:
 * one turns on cookie acceptance and reads the WebView CookieManager's cookies for a URL, and the
 * other two save and load one string under preference key login_cookies.
 */
package com.selmetra.cookie_manager_jar;

import android.content.Context;
import android.webkit.CookieManager;

import unnamed.PrefsHelper;

public class CookiesControl {

	public synchronized static String getCookiesByUrl(Context mContext, String urlStr) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		return cookieManager.getCookie(urlStr);
	}
	
	public synchronized static void writeCookies(String cookies ,Context mContext){
		PrefsHelper.saveString("login_cookies", cookies, mContext);
	}
	
	public synchronized static String readCookiesBySp(Context mContext){
		return PrefsHelper.getString("login_cookies","", mContext);
	}
}
