package com.selmetra.cookie_manager_jar;

import android.content.Context;
import android.webkit.CookieManager;

import unnamed.PrefsHelper;

public class CookiesControl {

	public synchronized static String getCookiesByUrl(Context mContext, String urlStr) {
		String cookies ;
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookies = cookieManager.getCookie(urlStr);
		return cookies ;
	}
	
	public synchronized static void writeCookies(String cookies ,Context mContext){
		String cookies_str = cookies ;
		PrefsHelper.saveString("login_cookies", cookies_str, mContext);
	}
	
	public synchronized static String readCookiesBySp(Context mContext){
		String csstring = "";
		csstring = PrefsHelper.getString("login_cookies","", mContext);
		return csstring ;
	}
}
