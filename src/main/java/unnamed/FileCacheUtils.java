package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The login session: the cookies the WebView got from the login page, kept in PrefsHelper's
 * preferences so later requests (user info, sign-in, auctions, rewards) send them.
 */
public class FileCacheUtils {

	public static synchronized String getCachePath(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		return cookieManager.getCookie(url);
	}

	public static synchronized void saveSession(String cookies, Context context) {
		PrefsHelper.saveString("login_cookies", cookies, context);
	}

	public static synchronized String getSession(Context context) {
		return PrefsHelper.getString("login_cookies", "", context);
	}
}
