package teldenex.appstore.util;

import com.selmetra.cookie_manager_jar.LoginInfo;

public class NetImgInfo{
	/**
	 * Public fields with no checks, which may be null.
	 */
	public LoginInfo logininfo;
	public UserLogined loginViews;
}
