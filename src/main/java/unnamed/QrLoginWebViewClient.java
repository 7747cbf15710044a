/*
 * WebViewClient for a QR login page shown inside GameActivity. When a page under callbackPrefix
 * finishes loading, it saves the session under a cache path derived from that URL and starts a
 * QrPollTask on the URL, which reports back through onUserInfoLoaded. On a result with a non-zero
 * uid it shows the result layout, fills the header views, loads the avatar and stores uid,
 * username and credits. Otherwise it shows an alert and rebuilds the login web view. The context
 * must be a GameActivity, because both paths cast it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmetra.appstore.GameActivity;
import com.selmetra.appstore.UserManagerActivity;

public class QrLoginWebViewClient extends WebViewClient implements LoginCallback, ResultCallback {
	private static final String TAG = QrLoginWebViewClient.class.getSimpleName();
	private String callbackPrefix;
	QrPollTask pollTask;
	private String cachePath;
	private String imageBaseUrl = "";
	private Context context = null;
	private String qrConnectUrl;
	private Bitmap cachedBitmap = null;
	private HomeViewHolder views;
	
	private ImageLoader imageLoader;
	
	public QrLoginWebViewClient(String callbackPrefix, Context context, HomeViewHolder views) {
	  this.context = context;
	  this.views = views;
	  imageLoader = ImageLoader.getInstance();
	  qrConnectUrl = "https://long.open.weixin.qq.com/connect/l/qrconnect";
	  imageBaseUrl = "https://res.wx.qq.com/connect/zh_CN/htmledition/images";
	  this.callbackPrefix = callbackPrefix;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	  return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		LogUtil.info(TAG, "url变化 url= " + url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Only the callback redirect starts polling, and each such page finish creates a new task.
		if (url.startsWith(callbackPrefix)) {
			cachePath = FileCacheUtils.getCachePath(context, url);
			// The session is saved under cachePath before the task starts, because the task is
			// created with that same path.
			FileCacheUtils.saveSession(cachePath, context);
			pollTask = new QrPollTask(cachePath);
			pollTask.setCallback(this);
			pollTask.execute(url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	  super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
	    String failingUrl) {
	  super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
	    SslError e) {
	  // 证书校验失败时取消加载
	  handler.cancel();
	}

	@Override
	public void onUserInfoLoaded(LoginResult result) {
		// 登录结果后清除登录信息
		LoginResult.clearUser(context);
		// A null result or a uid of 0 counts as a failed login.
		if (null != result && result.uid != 0) {
			((GameActivity) context).onLucky = true;
			((GameActivity) context).uId = result.uid;

			((GameActivity) context).showResultLayout();
			String nickName = AppHelper.stripVersionSuffix(result.username);

			views.titleText.setText(nickName);
			views.subtitleText.setText(result.credits);
			// The count is shown followed by "次" ("times").
			views.priceText.setText(result.count + "次");

			// The avatar is requested only for a non-empty URL, sized through ScreenUtil to 178
			// scaled units on each side.
			if (result.avatarUrl != null && !result.avatarUrl.equals("")) {
				imageLoader.loadBitmapAsync(result.avatarUrl, views.iconImage,
						(int) ScreenUtil.scaleWidth(178.0F), (int) ScreenUtil.scaleHeight(178.0F));
			}

			LoginResult.setUid(context, String.valueOf(result.uid));
			LoginResult.setUsername(context, result.username);
			LoginResult.setSelmetra(context, result.credits);
		} else {
			LogUtil.info(TAG, "登录测试 webview无数据");
			UserManagerActivity.showAlertDialog("登录失败，请联系客服!", context);
			((GameActivity) context).setupLoginWebView();
		}
	}

	/**
	 * Left empty; this client reacts only to the login result.
	 */
	@Override
	public void onSignResult(NetResponse response) {
	}
}
