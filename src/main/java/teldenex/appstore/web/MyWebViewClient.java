/*
 * Drives a login WebView and the account panel around it: it toggles the progress, login and
 * logged-in panels as resources load, and when a page under the back URL finishes it saves that
 * page's cookies and starts a GetUserInfoTask. setReturn then fills the UserLogined views, stores
 * the user and, with the same cookies, starts two excuteTask requests, to isQiandaoUrl and to
 * gift_list_url. Their replies reach setNetWorkReturn, which branches on NetworkInfo.type to
 * update the qiandao button or rebuild the gift list. The Context must be a UserManagerActivity
 * for the failure path.
 */
package teldenex.appstore.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.GetUserInfoTask;
import com.selmetra.cookie_manager_jar.IsLoginInterface;
import com.selmetra.cookie_manager_jar.LoginInfo;
import com.selmetra.cookie_manager_jar.NetworkInfo;
import com.selmetra.cookie_manager_jar.excuteTask;
import com.selmetra.cookie_manager_jar.networkInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.UserManagerActivity;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.GiftInfo;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserLogined;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebViewClient extends WebViewClient implements IsLoginInterface,
		networkInterface {
	private String backUrl = "";
	private String isQiandaoUrl = "";
	private String gift_list_url = "";
	private String login_connect_url = "";
	private Context mContext = null;
	/**
	 * Reused across replies: the type 4 branch clears and refills this same list, and showGifts
	 * hands it to the adapter.
	 */
	private List<GiftInfo> giftList = null;
	private Bitmap imgBitmap = null;
	private BitmapManager mBitmapManager;
	private UserLogined loginViews;
	private String cookies;
	GetUserInfoTask getDataTask;
	excuteTask networkTask;
	excuteTask giftListTask;
	private String connect_url;

	/**
	 * backUrl marks the page after sign-in; qiandaoUrl and gift_list_url are the two follow-up
	 * requests fired from setReturn once a user is found.
	 */
	public MyWebViewClient(String backUrl, String qiandaoUrl,
			String gift_list_url, Context context,
			UserLogined uviews) {
		this.backUrl = backUrl;
		this.mContext = context;
		this.loginViews = uviews;
		isQiandaoUrl = qiandaoUrl;
		this.gift_list_url = gift_list_url;
		mBitmapManager = BitmapManager.getInstance();
		giftList = new ArrayList<GiftInfo>();
		connect_url = mContext.getString(R.string.connect_url);
		login_connect_url = mContext.getString(R.string.login_connect_url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Resources from either connect URL mean the login page itself is loading, so the login
		// panel is shown; any other resource shows the progress indicator instead. The logged-in
		// panel stays hidden in both cases.
		if(url.startsWith(connect_url) || url.startsWith(login_connect_url)){
			loginViews.progress.setVisibility(View.INVISIBLE);
			loginViews.login_re.setVisibility(View.VISIBLE);
			loginViews.logined_re.setVisibility(View.INVISIBLE);
		}else{
			loginViews.progress.setVisibility(View.VISIBLE);
			loginViews.login_re.setVisibility(View.INVISIBLE);
			loginViews.logined_re.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Every finished page first brings back the login panel; the back URL branch below
		// replaces it with the progress indicator while the lookup runs.
		loginViews.progress.setVisibility(View.INVISIBLE);
		loginViews.login_re.setVisibility(View.VISIBLE);
		if (url.startsWith(backUrl)) {
			loginViews.login_re.setVisibility(View.GONE);
			loginViews.progress.setVisibility(View.VISIBLE);
			// The cookies field set here is reused by both follow-up tasks in setReturn, and it is
			// filled before the lookup starts.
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
		handler.cancel();
	}

	@Override
	public void setReturn(LoginInfo info) {
		// Stored login data is cleared before the result is checked; a null result or a uid of 0
		// takes the failure branch and leaves it cleared.
		LoginInfo.clearInfo(mContext);
		if (info != null && info.uid != 0) {
			String strName = Tools.getRealUsername(info.username);
			loginViews.user_name_text.setText(strName);
			loginViews.selmetra_num_text.setText(info.extcredits4 + "个");
			loginViews.tishi_text.setVisibility(View.GONE);
			Tools.showLog("头像错误", "url=" + info.imgUrl);
			if(info.imgUrl != null && !info.imgUrl.equals("")){
				String url = "" + info.imgUrl;
				loginViews.picture_img.setImageURI(Uri.parse(url));
			}
			loginViews.login_re.setVisibility(View.GONE);
			loginViews.logined_re.setVisibility(View.VISIBLE);
			loginViews.progress.setVisibility(View.INVISIBLE);
			// Makes the exit button reachable and routes up from qiandao_btn and left from
			// shenming_btn to it for key navigation.
			loginViews.exit_btn.setFocusable(true);
			loginViews.qiandao_btn.setNextFocusUpId(loginViews.exit_btn
					.getId());
			loginViews.shenming_btn.setNextFocusLeftId(loginViews.exit_btn
					.getId());
			LoginInfo.setUid(mContext, String.valueOf(info.uid));
			 LoginInfo.setUsername(mContext, info.username);
			 LoginInfo.setSelmetra(mContext, info.extcredits4);
			networkTask = new excuteTask(cookies);
			networkTask.setLoginListener(this);
			networkTask.execute(isQiandaoUrl);
			// The button stays disabled with the disabled background until a type 2 reply
			// re-enables it, the only place in this class that does so.
			loginViews.qiandao_btn.setBackgroundResource(R.drawable.qiandao_dis_bg);
			loginViews.qiandao_btn.setEnabled(false);
			
			giftListTask = new excuteTask(cookies);
			giftListTask.setLoginListener(this);
			giftListTask.execute(gift_list_url);
		} else {
			Tools.showLog("登录测试", "webview无数据");
			UserManagerActivity.showErrWin("登录失败，请联系客服!", mContext);
			loginViews.tishi_text.setVisibility(View.VISIBLE);
			((UserManagerActivity) mContext).login();
			loginViews.qiandao_btn.setText("立即签到");
			loginViews.qiandao_btn.setBackgroundResource(R.drawable.qiandao_dis_bg);
			loginViews.qiandao_btn.setEnabled(false);
		}
	}

	/**
	 * Replaces the adapter's data with giftList and redraws; called once the type 4 branch has
	 * rebuilt the list.
	 */
	public void showGifts() {
		loginViews.giftAdapter.setList(giftList);
		loginViews.giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void setNetWorkReturn(NetworkInfo infos) {
		if (infos != null) {
			try {
				// The type code decides how the reply is read: 1 and 2 as JSON objects that update
				// the qiandao button and stored flag, 4 as a JSON array of gifts; other types are
				// ignored.
				switch (infos.type) {
				case 1:
					JSONObject jsonObject = new JSONObject(infos.result);
					if (jsonObject != null && jsonObject.length() > 0) {
						int flag = Tools.getJsonInt("flag", jsonObject);
						Tools.getJsonString("message", jsonObject);
						// Flag 1 leaves the button text alone and stores "0"; any other flag sets
						// the button's done label and stores "1", so stored flag and reply flag
						// are inverted.
						if (flag == 1) {
							Toast.makeText(mContext,"可签到!", Toast.LENGTH_SHORT)
									.show();
							LoginInfo.setFlag(mContext, "0");
						} else {
							loginViews.qiandao_btn.setText("已签到");
							LoginInfo.setFlag(mContext, "1");
						}
					}
					break;
				case 2:
					JSONObject jsonObj = new JSONObject(infos.result);
					if (jsonObj != null && jsonObj.length() > 0) {
						int flag = Tools.getJsonInt("flag", jsonObj);
						String data = Tools.getJsonString("message", jsonObj);
						// Only flag 0 with a message equal to that same label counts as done; flag
						// 0 with any other message still stores "0". Both outcomes then re-enable
						// the button.
						if (flag == 0 && data.equals("已签到")) {
							loginViews.qiandao_btn.setText("已签到");
							LoginInfo.setFlag(mContext, "1");
						} else {
							loginViews.qiandao_btn.setText("立即签到");
							LoginInfo.setFlag(mContext, "0");
						}
						loginViews.qiandao_btn.setBackgroundResource(R.drawable.qiandao_btn_bg);
						loginViews.qiandao_btn.setEnabled(true);
					}
					break;
				case 4:
					// Clearing first makes each reply replace the list rather than append; if
					// parsing throws midway, the partial list stays and showGifts is not reached.
					giftList.clear();
					JSONArray jsonArray = new JSONArray(infos.result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obg = jsonArray.getJSONObject(i);
						GiftInfo gift = new GiftInfo();
						gift.applyed = Tools.getJsonInt("applyed", obg);
						gift.imgUrl = Tools.getJsonString("img", obg);
						gift.ext_price = Tools.getJsonString("ext_price", obg);
						gift.number = Tools.getJsonString("number", obg);
						gift.tid = Tools.getJsonString("tid", obg);
						gift.name = Tools.getJsonString("name", obg);
						gift.real_price = Tools.getJsonString("real_price", obg);
						gift.virtual = Tools.getJsonString("virtual", obg);
						gift.virtualcode = Tools.getJsonString("virtualcode",
								obg);
						gift.kami = Tools.getJsonString("code", obg);
						giftList.add(gift);
					}
					showGifts();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads and decodes an image in one blocking call with a 6 second connect timeout, so on
	 * Android it has to run off the main thread; returns null when the URL, connection or decoding
	 * fails.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
