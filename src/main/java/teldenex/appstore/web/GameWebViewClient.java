/*
 * Watches a login WebView and, once a page under the back URL finishes, turns that page's cookies
 * into a user lookup whose result updates the hosting GameActivity. onPageFinished saves the
 * cookies and starts a GetUserInfoTask with this client as listener, so the reply comes back
 * through setReturn. setReturn either fills the activity's login state and the UserGameLogined
 * views, or shows an error and calls the activity's login() again. The Context must be a
 * GameActivity, since setReturn casts it.
 */
package teldenex.appstore.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmetra.appstore.R;
import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.GetUserInfoTask;
import com.selmetra.cookie_manager_jar.IsLoginInterface;
import com.selmetra.cookie_manager_jar.LoginInfo;
import com.selmetra.cookie_manager_jar.NetworkInfo;
import com.selmetra.cookie_manager_jar.networkInterface;

import teldenex.appstore.GameActivity;
import teldenex.appstore.UserManagerActivity;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserGameLogined;

public class GameWebViewClient extends WebViewClient implements IsLoginInterface, networkInterface {
	private Context mContext = null;
	private String cookies;
	private Bitmap imgBitmap = null;
	private BitmapManager mBitmapManager;
	private UserGameLogined loginViews;
	private GetUserInfoTask getDataTask;
	/**
	 * backUrl is matched as a prefix in onPageFinished; the two connect URLs are read from string
	 * resources here.
	 */
	public GameWebViewClient(String backUrl,Context context,
			UserGameLogined uviews) {
		this.mContext = context;
		this.loginViews = uviews;
		mBitmapManager = BitmapManager.getInstance();
		connect_url = mContext.getString(R.string.connect_url);
		login_connect_url = mContext.getString(R.string.login_connect_url);
		back_Url = backUrl;
	}
	
	private String back_Url;
	private String connect_url,login_connect_url = "";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		Tools.showLog("url变化", "url=" + url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A prefix test, so the back URL followed by any path or query string also triggers the
		// lookup; other pages are ignored.
		if (url.startsWith(back_Url)) {
			cookies = CookiesControl.getCookiesByUrl(mContext, url);
			CookiesControl.writeCookies(cookies, mContext);
			getDataTask = new GetUserInfoTask(cookies);
			getDataTask.setLoginListener(this);
			getDataTask.execute(url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling stops the load for any SSL error instead of proceeding with it.
		handler.cancel();
	}

	@Override
	public void setReturn(LoginInfo info) {
		// Stored login data is wiped before the result is checked, so a failed lookup leaves no
		// stale user; the success branch writes it again below.
		LoginInfo.clearInfo(mContext);
		// A uid of 0 counts as not logged in, the same as a null result.
		if (info != null && info.uid != 0) {
			((GameActivity) mContext).isLoginState = true;
			((GameActivity) mContext).userID = info.uid;
			((GameActivity) mContext).showLoadAfterLay();
			String strName = Tools.getRealUsername(info.username);
			loginViews.wNameTxt.setText(strName);
			loginViews.wGuozibiTxt.setText(info.extcredits4);
			loginViews.wCishuTxt.setText(info.num+"次");
			// 加载头像
			if (info.imgUrl != null && !info.imgUrl.equals("")) {
				mBitmapManager.loadBitmapNew(info.imgUrl,
						loginViews.wIconImg,
						(int) MeasureUtil.getWidthSize(178),
						(int) MeasureUtil.getHeightSize(178));
			}
			LoginInfo.setUid(mContext, String.valueOf(info.uid));
			LoginInfo.setUsername(mContext, info.username);
			LoginInfo.setSelmetra(mContext, info.extcredits4);
		} else {
			Tools.showLog("登录测试", "webview无数据");
			UserManagerActivity.showErrWin("登录失败，请联系客服!", mContext);
			((GameActivity) mContext).login();
		}
	}

	@Override
	public void setNetWorkReturn(NetworkInfo infos) {
	}

}
