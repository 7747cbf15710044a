/*
 * Runs the user account screen, which shows either a web login page or the logged-in profile with
 * a credit count, a daily sign-in button, a statement dialog and a horizontal gift gallery. On
 * creation it sizes its views and starts two requests: a user-info request with the stored cookie
 * and a default gift-list request. onUserInfo then either fills the profile and starts the user
 * gift-list and sign-state requests, or loads the login page. Every NetTask reports to
 * onNetResult, which switches on the result type to update the sign button, stored credits,
 * dialogs and the shared giftList behind the static giftAdapter. onFocusChange moves and resizes
 * one highlight image over whichever button or gift holds focus.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.selmetra.cookie_manager_jar.CookieUtil;
import com.selmetra.cookie_manager_jar.NetResult;
import com.selmetra.cookie_manager_jar.NetResultListener;
import com.selmetra.cookie_manager_jar.NetTask;
import com.selmetra.cookie_manager_jar.UserInfo;
import com.selmetra.cookie_manager_jar.UserInfoListener;
import com.selmetra.cookie_manager_jar.UserInfoTask;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.common.AppConfig;
import teldenex.appstore.common.AnimUtil;
import teldenex.appstore.common.GiftItem;
import teldenex.appstore.common.JsonUtil;
import teldenex.appstore.common.ScreenUtil;
import teldenex.appstore.common.UserViewHolder;
import teldenex.appstore.web.LoginWebViewClient2;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.GiftItemView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MyGallery;
import teldenex.appstore.wedgit.MessageDialog;
import teldenex.appstore.wedgit.ShenmingDialog;
import teldenex.appstore.wedgit.TipDialog2;
import teldenex.appstore.wedgit.VirtualCodeDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons' clicks and focus changes, for the user-info task and
 * for every NetTask it starts, so all asynchronous replies come back to onUserInfo and onNetResult
 * on this instance.
 */
public class UserManagerActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener,
		UserInfoListener, NetResultListener {
	/**
	 * Set to this in onCreate and then used for resources, stored user data, cookies and dialogs.
	 */
	Context context = null;

	private WebView loginWebView = null;// 登陆网页
	private LoadTextView exitButton = null;// 退出
	private LoadTextView signButton = null;// 签到

	private HorizontalScrollView giftScrollView = null;
	/**
	 * Static, so code outside this instance can reach the gallery's adapter; onCreate replaces it
	 * each time, and onDestroy clears it only while it still belongs to this screen's gallery.
	 */
	public static GiftAdapter giftAdapter;
	private MyGallery giftGallery;
	private LoadTextView userNameText = null;// 用户名
	private LoadTextView selmetraNumText = null;// 果子数量
	private LoadTextView qiandaoTipText = null;// 签到提示

	private FocusImageView focusImage = null;
	private LoadRelativeLayout leftTypeLayout = null;// 左边部分

	private ImageView midlineImage = null;
	private SimpleDraweeView pictureImage;// 头像

	private ProgressBar progressBar = null;

	/**
	 * A new dialog is built on every click of the statement button, so this holds only the latest
	 * one.
	 */
	private ShenmingDialog shenmingDialog;// 活动申明
	private LoadTextView shenmingButton = null;

	private LoadTextView loginTipText = null;
	// 登陆成功
	private LoadRelativeLayout loginLayout = null;
	private LoadRelativeLayout loggedInLayout = null;

	// 果子总数、使用情况
	private LoadTextView selmetraFrontText = null;
	private LoadTextView selmetraTearText = null;

	/**
	 * Replaced on each successful exchange, either here or in showVirtualCodeDialog.
	 */
	private VirtualCodeDialog virtualCodeDialog = null;

	// 加入我们
	private LoadTextView joinText = null;
	private LoadTextView joinDetailText1 = null;
	private LoadTextView joinDetailText2 = null;
	// 如何获取
	private LoadTextView getParentsText = null;

	AppConfig dataManager;

	UserInfoTask userInfoTask;
	/**
	 * signStateTask is reused for both the sign-state query and the sign-in request itself;
	 * onNetResult tells the two replies apart by result.type.
	 */
	NetTask signStateTask, giftListTask, defaultGiftTask;

	/**
	 * Filled from string resources in onCreate before any request is started.
	 */
	private String loginUrl = "", backUrl = "", apiUrl = "", qiandaoUrl = "",
			qiandaoStateUrl = "", giftListUrl = "",
			defaultGiftListUrl = "", imgUrl = "", virtualCodeUrl = "";
	String exchangeUrl = "";

	private LoadTextView loginButton = null;

	/**
	 * The one list object handed to giftAdapter; onNetResult clears and refills it in place for
	 * both the default and the user list, then refreshGiftList pushes it to the adapter.
	 */
	public List<GiftItem> giftList;

	/**
	 * item点击事件监听
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		context = this;

		// Sizes and margins below are given in design units and converted through ScreenUtil, so
		// the layout follows the screen; each view follows the same pattern of reading its params,
		// changing them and writing them back.
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_user_manager_bg);
		mainLayout.setBackgroundResource(R.drawable.user_manager_bg);

		// 左边导航条
		leftTypeLayout = (LoadRelativeLayout) findViewById(R.id.user_left_type_re);
		RelativeLayout.LayoutParams leftLayoutParam = (RelativeLayout.LayoutParams) leftTypeLayout
				.getLayoutParams();
		leftLayoutParam.width = (int) ScreenUtil.scaleWidth(300);
		leftTypeLayout.setLayoutParams(leftLayoutParam);// 设置左边导航条宽度
		// ~~ 左边导航条

		loginWebView = (WebView) findViewById(R.id.login_web);// 登陆页面
		RelativeLayout.LayoutParams loginLayoutParam = (RelativeLayout.LayoutParams) loginWebView
				.getLayoutParams();
		loginLayoutParam.width = (int) ScreenUtil.scaleWidth(260);
		loginLayoutParam.height = (int) ScreenUtil.scaleHeight(260);
		loginWebView.setLayoutParams(loginLayoutParam);
		// Keeps the login web page out of D-pad focus so that key navigation stays on the native
		// buttons.
		loginWebView.setFocusable(false);

		// ~~ 签到按钮
		signButton = (LoadTextView) findViewById(R.id.qiandao_btn);
		signButton.setTextColor(Color.WHITE);
		ScreenUtil.setTextSize(signButton, 25);

		// 中间分隔线
		midlineImage = (ImageView) findViewById(R.id.user_manager_midline);
		RelativeLayout.LayoutParams paramsMid = (RelativeLayout.LayoutParams) midlineImage
				.getLayoutParams();
		paramsMid.topMargin = (int) ScreenUtil.scaleHeight(256);
		midlineImage.setLayoutParams(paramsMid);

		// 加入我们
		joinText = (LoadTextView) findViewById(R.id.join_text);
		RelativeLayout.LayoutParams paramsJoinText = (RelativeLayout.LayoutParams) joinText
				.getLayoutParams();
		paramsJoinText.leftMargin = (int) ScreenUtil.scaleWidth(29);
		joinText.setLayoutParams(paramsJoinText);

		// 加入我们详细说明
		joinDetailText1 = (LoadTextView) findViewById(R.id.join_detail_text1);
		joinDetailText2 = (LoadTextView) findViewById(R.id.join_detail_text2);

		RelativeLayout.LayoutParams paramsJoinDetailText1 = (RelativeLayout.LayoutParams) joinDetailText1
				.getLayoutParams();
		paramsJoinDetailText1.topMargin = (int) ScreenUtil.scaleHeight(44);
		paramsJoinDetailText1.leftMargin = (int) ScreenUtil.scaleWidth(29);
		joinDetailText1.setLayoutParams(paramsJoinDetailText1);
		ScreenUtil.setTextSize(joinDetailText1, 23);
		ScreenUtil.setTextSize(joinDetailText2, 23);
		RelativeLayout.LayoutParams paramsJoinDetailText2 = (RelativeLayout.LayoutParams) joinDetailText2
				.getLayoutParams();
		paramsJoinDetailText2.topMargin = (int) ScreenUtil.scaleHeight(10);
		paramsJoinDetailText2.leftMargin = (int) ScreenUtil.scaleWidth(29);

		shenmingButton = (LoadTextView) findViewById(R.id.shenming_btn);
		RelativeLayout.LayoutParams paramsShenming = (RelativeLayout.LayoutParams) shenmingButton
				.getLayoutParams();
		paramsShenming.width = (int) ScreenUtil.scaleWidth(200);
		paramsShenming.height = (int) ScreenUtil.scaleHeight(100);
		shenmingButton.setLayoutParams(paramsShenming);
		ScreenUtil.setTextSize(shenmingButton, 18);

		getParentsText = (LoadTextView) findViewById(R.id.get_perents_text);
		RelativeLayout.LayoutParams paramsGetPerents = (RelativeLayout.LayoutParams) getParentsText
				.getLayoutParams();
		paramsGetPerents.leftMargin = (int) ScreenUtil.scaleWidth(29);
		getParentsText.setLayoutParams(paramsGetPerents);

		giftScrollView = (HorizontalScrollView) findViewById(R.id.user_gift_scollview);
		giftGallery = (MyGallery) findViewById(R.id.user_gift_mygallery);
		RelativeLayout.LayoutParams paramsGiftGallery = (RelativeLayout.LayoutParams) giftScrollView
				.getLayoutParams();
		paramsGiftGallery.rightMargin = (int) ScreenUtil.scaleWidth(50);
		paramsGiftGallery.topMargin = 20;
		paramsGiftGallery.leftMargin = (int) ScreenUtil.scaleWidth(570);
		paramsGiftGallery.bottomMargin = (int) ScreenUtil.scaleHeight(50);
		giftScrollView.setLayoutParams(paramsGiftGallery);

		// ~~ 帐号提示文本
		loginTipText = (LoadTextView) findViewById(R.id.login_tishi_text);
		qiandaoTipText = (LoadTextView) findViewById(R.id.qiandao_tishi_text);
		ScreenUtil.setTextSize(loginTipText, 17);
		ScreenUtil.setTextSize(qiandaoTipText, 17);

		loginLayout = (LoadRelativeLayout) findViewById(R.id.user_login_type_re);
		loggedInLayout = (LoadRelativeLayout) findViewById(R.id.user_logined_type_re);

		// ~~图标
		pictureImage = (SimpleDraweeView) findViewById(R.id.picture_img);
		RelativeLayout.LayoutParams pictureParams = (RelativeLayout.LayoutParams) pictureImage
				.getLayoutParams();
		pictureParams.width = (int) ScreenUtil.scaleWidth(178);// 图像宽度
		pictureParams.height = (int) ScreenUtil.scaleHeight(178);// 图像高度
		pictureImage.setLayoutParams(pictureParams);

		// ~~用户名
		userNameText = (LoadTextView) findViewById(R.id.user_name_text);
		RelativeLayout.LayoutParams paramsUserName = (RelativeLayout.LayoutParams) userNameText
				.getLayoutParams();
		paramsUserName.topMargin = (int) ScreenUtil.scaleHeight(20);
		userNameText.setLayoutParams(paramsUserName);
		ScreenUtil.setTextSize(userNameText, 21);

		// ~~退出
		exitButton = (LoadTextView) findViewById(R.id.user_manager_exit);
		RelativeLayout.LayoutParams paramsExit = (RelativeLayout.LayoutParams) exitButton
				.getLayoutParams();
		paramsExit.height = (int) ScreenUtil.scaleHeight(120);// 高度
		exitButton.setLayoutParams(paramsExit);
		ScreenUtil.setTextSize(exitButton, 18);

		// ~~“我的果子”

		selmetraFrontText = (LoadTextView) findViewById(R.id.selmetra_front_text);
		RelativeLayout.LayoutParams paramsSelmetraFront = (RelativeLayout.LayoutParams) selmetraFrontText
				.getLayoutParams();
		paramsSelmetraFront.topMargin = (int) ScreenUtil.scaleHeight(15);
		selmetraFrontText.setLayoutParams(paramsSelmetraFront);
		ScreenUtil.setTextSize(selmetraFrontText, 18);

		// ~~已使用
		selmetraTearText = (LoadTextView) findViewById(R.id.selmetra_tear_text);
		RelativeLayout.LayoutParams paramsSelmetraTear = (RelativeLayout.LayoutParams) selmetraTearText
				.getLayoutParams();
		paramsSelmetraTear.topMargin = (int) ScreenUtil.scaleHeight(15);
		selmetraTearText.setLayoutParams(paramsSelmetraTear);
		ScreenUtil.setTextSize(selmetraTearText, 18);

		// ~~果子数量
		selmetraNumText = (LoadTextView) findViewById(R.id.selmetra_num_text);
		ScreenUtil.setTextSize(selmetraNumText, 25);

		focusImage = (FocusImageView) findViewById(R.id.user_item_hover);

		// ~~加载中
		progressBar = (ProgressBar) findViewById(R.id.progress);
		RelativeLayout.LayoutParams paramsProgress = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		paramsProgress.width = (int) ScreenUtil.scaleWidth(100);
		paramsProgress.height = (int) ScreenUtil.scaleHeight(100);
		paramsProgress.topMargin = (int) ScreenUtil.scaleHeight(80);
		progressBar.setLayoutParams(paramsProgress);

		dataManager = AppConfig.getInstance();
		loginUrl = context.getString(R.string.login_url);
		backUrl = context.getString(R.string.back_url);
		apiUrl = context.getString(R.string.api_url);
		qiandaoUrl = context.getString(R.string.qiandao_url);
		qiandaoStateUrl = context.getString(R.string.qiandao_state_url);
		defaultGiftListUrl = context.getString(R.string.default_giftlist_url);
		String temp = context.getString(R.string.duihuan_url);

		try {
			// URLDecoder turns percent escapes and plus signs in the resource into plain
			// characters; if decoding throws, exchangeUrl stays empty.
			exchangeUrl = URLDecoder.decode(temp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		giftListUrl = context.getString(R.string.gift_list_url);
		imgUrl = context.getString(R.string.img_url);
		virtualCodeUrl = context.getString(R.string.virtualcode_url);

		// The adapter must exist before the requests below start, since their replies refill
		// giftList and notify it.
		giftList = new ArrayList<GiftItem>();
		giftAdapter = new GiftAdapter(UserManagerActivity.this, giftList);
		giftGallery.setAdapter(giftAdapter);

		signButton.setOnFocusChangeListener(this);
		shenmingButton.setOnFocusChangeListener(this);

		signButton.setOnClickListener(this);
		shenmingButton.setOnClickListener(this);
		exitButton.setOnFocusChangeListener(this);
		exitButton.setOnClickListener(this);

		// Pressing down on the statement button moves focus into the gift gallery.
		shenmingButton.setNextFocusDownId(giftGallery.getId());

		// Uses the cookie saved from an earlier login; the reply lands in onUserInfo, which
		// chooses between the profile and the login page.
		String cookieStr = CookieUtil.getCookie(context);
		userInfoTask = new UserInfoTask(cookieStr);
		userInfoTask.setListener(this);
		userInfoTask.execute(new String[] { apiUrl });

		loadDefaultGifts();
		// The sign button stays disabled until a sign-state or sign-in reply re-enables it in
		// onNetResult.
		signButton.setBackgroundResource(R.drawable.qiandao_dis_bg);
		signButton.setEnabled(false);// 设置按钮失效
	}

	/**
	 * 加载默认的礼品列表
	 */
	private void loadDefaultGifts() {
		// Sent with an empty cookie, so this list does not depend on a login; its reply comes back
		// through onNetResult.
		defaultGiftTask = new NetTask("");
		defaultGiftTask.setListener(this);
		defaultGiftTask.execute(new String[] { defaultGiftListUrl });
	}

	/**
	 * 加载登陆页面
	 */
	public final void loadLoginPage() {
		loginWebView.setFocusable(false);
		loginWebView.getSettings().setBuiltInZoomControls(true);
		loginWebView.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		// setInitialScale takes a percentage, so the page zoom follows the scaled value of 104.
		loginWebView.setInitialScale((int) ScreenUtil.scaleHeight(104));
		// History, cache and every cookie are wiped before the login URL loads, so the page starts
		// without any earlier session; cookies stay accepted so the login can store a new one.
		loginWebView.clearHistory();
		loginWebView.clearCache(true);
		// Older platform versions need CookieSyncManager created before CookieManager is used.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		// 支持保存cookie
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		Log.i("hs", "-----loginStr:" + loginUrl);
		loginWebView.loadUrl(loginUrl);
		// The views are bundled into a UserViewHolder and passed, together with the back,
		// sign-state and gift-list URLs, to LoginWebViewClient2, which receives the login
		// WebView's page events.
		UserViewHolder userViewHolder = new UserViewHolder();
		userViewHolder.loginLayout = loginLayout;
		userViewHolder.loggedInLayout = loggedInLayout;
		userViewHolder.userNameText = userNameText;
		userViewHolder.selmetraNumText = selmetraNumText;
		userViewHolder.qiandaoTipText = qiandaoTipText;
		userViewHolder.giftAdapter = giftAdapter;
		userViewHolder.giftGallery = giftGallery;
		userViewHolder.signButton = signButton;
		userViewHolder.pictureImage = pictureImage;
		userViewHolder.focusImage = focusImage;
		userViewHolder.shenmingButton = shenmingButton;
		userViewHolder.exitButton = exitButton;
		userViewHolder.progressBar = progressBar;

		loginWebView.setWebViewClient(new LoginWebViewClient2(backUrl,
				qiandaoStateUrl, giftListUrl, context, userViewHolder));
	}

	/**
	 * 设置登陆信息
	 */
	@Override
	public final void onUserInfo(UserInfo userInfo) {
		// Stored user data is cleared on every reply, so a failed or anonymous reply leaves
		// nothing behind from an earlier user; a null info or a userId of 0 counts as not logged
		// in.
		UserInfo.clear(context);
		if (userInfo != null && userInfo.userId != 0) {

			loginLayout.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

			loggedInLayout.setVisibility(View.VISIBLE);

			String n = JsonUtil.decodeText(userInfo.userName);
			userNameText.setText(n);
			// The credit count is shown with the 个 suffix, so credits of 120 read as 120个.
			selmetraNumText.setText(userInfo.credits + "个");
			qiandaoTipText.setVisibility(View.INVISIBLE);
			exitButton.setFocusable(true);
			// userId is stored as its decimal string; the sign handler reads it back and treats a
			// value above 0 as logged in.
			UserInfo.setUserId(context, String.valueOf(userInfo.userId));// 设置用户Id
			UserInfo.setUserName(context, userInfo.userName);// 设置用户名
			UserInfo.setCredits(context, userInfo.credits);
			// Once the user is logged in, up from the sign button and left from the statement
			// button reach the exit button; the exit handler points both back at the sign button.
			signButton.setNextFocusUpId(exitButton.getId());
			shenmingButton.setNextFocusLeftId(exitButton.getId());

			JsonUtil.log("设置头像", "头像url:" + userInfo.avatarUrl);
			// An empty or null avatar URL leaves the current image in place.
			if (userInfo.avatarUrl != null && !userInfo.avatarUrl.equals("")) {
				pictureImage.setImageURI(Uri.parse(userInfo.avatarUrl));
			}

			// Both follow-up requests reuse the cookie that the login stored, and their results
			// arrive in onNetResult. A default list still on its way would replace the user's
			// list, so it is cancelled.
			String cookieStr = CookieUtil.getCookie(context);
			defaultGiftTask.cancel(true);
			giftListTask = new NetTask(cookieStr);
			giftListTask.setListener(this);
			giftListTask.execute(new String[] { giftListUrl });// 查询用户兑换列表

			signStateTask = new NetTask(cookieStr);
			signStateTask.setListener(this);
			signStateTask.execute(new String[] { qiandaoStateUrl });
		} else {
			// 如果未登录，则加载登录页面
			loadLoginPage();
		}

	}

	/**
	 * Hands the same list to the adapter again and tells it to redraw; callers fill giftList
	 * first.
	 */
	private void refreshGiftList() {
		giftAdapter.setGiftList(giftList);
		giftAdapter.notifyDataSetChanged();
	}

	/**
	 * url is a path appended to virtualCodeUrl; the dialog is shown first and then stretched to
	 * the full screen size through its window attributes.
	 */
	public final void showVirtualCodeDialog(String url, String code) {
		url = virtualCodeUrl + url;
		virtualCodeDialog = new VirtualCodeDialog(this, url, code);
		virtualCodeDialog.show();
		WindowManager.LayoutParams params = virtualCodeDialog.getWindow().getAttributes();
		params.width = ScreenUtil.getScreenWidth();
		params.height = ScreenUtil.getScreenHeight();
		virtualCodeDialog.getWindow().setAttributes(params);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only a gain of focus moves the highlight; losses are ignored, since the next gain
		// repositions it.
		if (hasFocus && v != null && focusImage != null) {
			// The result decides between placing the highlight directly and animating it from its
			// last stored offset.
			boolean isFirstSetFocus = AnimUtil.isFirstFocus(focusImage, 0);// 设置焦点

			float x = 0;
			float y = 0;
			ViewGroup.LayoutParams params = focusImage.getLayoutParams();
			// The old size is copied before params changes, because params is the same object
			// focusImage holds and the animation needs both the old and the new size.
			int oldWidth = params.width;
			int oldHeight = params.height;
			// Left-side buttons combine a fixed scaled x with the button's own y plus a scaled
			// offset of 250; a sign button at y 40 puts the highlight at scaleHeight(250) + 40.
			if (v == signButton) {
				x = (int) ScreenUtil.scaleWidth(160) + 0;
				y = (int) ScreenUtil.scaleHeight(250) + v.getY();
				params.width = (int) ScreenUtil.scaleWidth(270);
				params.height = (int) ScreenUtil.scaleHeight(130);
				focusImage.setImageResource(R.drawable.qiandao_bg);
			} else if (v == shenmingButton) {
				// For the statement button the highlight sits exactly at the button's x and y, at
				// the button's scaled size of 200 by 100.
				x = 0 + v.getX();
				y = 0 + v.getY();
				params.width = (int) ScreenUtil.scaleWidth(200);
				params.height = (int) ScreenUtil.scaleHeight(100);
				focusImage.setImageResource(R.drawable.shenming_select_bg);
			} else if (v == exitButton) {
				x = (int) ScreenUtil.scaleWidth(180) + 0;
				y = (int) ScreenUtil.scaleHeight(250) + v.getY();
				params.width = (int) ScreenUtil.scaleWidth(229);
				params.height = (int) ScreenUtil.scaleHeight(120);
				focusImage.setImageResource(R.drawable.exit_btn_bg);
			} else {

				// Any other view must be a GiftItemView with an Integer tag. The highlight takes
				// its size, and x adds the gallery's scaled left margin of 570 to the item's x
				// minus the scroll offset: an item at x 400 with the view scrolled by 300 gives
				// scaleWidth(570) + 100.
				params.width = v.getWidth();
				params.height = v.getHeight();

				x = (int) ScreenUtil.scaleWidth(570) + v.getX()
						- giftScrollView.getScrollX();

				((GiftItemView) v).setMarqueeSelected(true);
				// 恢复其它item结束滚动
				int focusIndex = (Integer) v.getTag();
				for (int i = 0; i < giftGallery.getChildCount(); i++) {
					if (i != focusIndex) {
						((GiftItemView) giftGallery.getChildAt(i))
								.setMarqueeSelected(false);
					}
				}
				y = (int) ScreenUtil.scaleHeight(627) + v.getY();
				focusImage.setImageResource(R.drawable.gift_select_bg);

			}
			focusImage.setLayoutParams(params);

			// The first focus jumps straight to the target; later ones reset the position to 0 and
			// let AnimUtil move and resize the highlight from the stored old offset and size to
			// the new ones.
			if (isFirstSetFocus) {
				focusImage.setX(x);
				focusImage.setY(y);
			} else {
				focusImage.setX(0);
				focusImage.setY(0);
				// 设置动画
				AnimUtil.moveFocus(focusImage.getFocusOffsetX(),
						focusImage.getFocusOffsetY(), x, y, oldWidth,
						oldHeight, params.width, params.height, focusImage);
			}
			// The new offset and target are stored so the next focus change can animate from here.
			focusImage.setFocusOffsetX(x);
			focusImage.setFocusOffsetY(y);
			focusImage.setFocusTarget(v);
		}
	}

	@Override
	public void onClick(View v) {

		// Logging out clears the stored user data, the saved cookie and the WebView cookies before
		// the login page loads again, then resets the sign button to its disabled 立即签到 state and
		// reloads the default gift list.
		switch (v.getId()) {
		case R.id.user_manager_exit:

			exitButton.setFocusable(false);
			UserInfo.clear(context);
			CookieUtil.saveCookie("", context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			qiandaoTipText.setVisibility(View.VISIBLE);
			loadLoginPage();

			// With the exit button out of navigation, up and left point back at the sign button
			// itself.
			signButton.setNextFocusUpId(signButton.getId());
			shenmingButton.setNextFocusLeftId(signButton.getId());
			signButton.setText("立即签到");
			signButton.setBackgroundResource(R.drawable.qiandao_dis_bg);
			signButton.setEnabled(false);
			loadDefaultGifts();
			loggedInLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.qiandao_btn:
			// The button's own text records whether today's sign-in is done; onNetResult sets it
			// to 已签到.
			if (signButton.getText().equals("已签到")) {
				showAlertDialog("已签到!");
			} else {
				MobclickAgent.onEvent(UserManagerActivity.this, "4_Sign", "点击签到");
				// The sign-in request, which reuses signStateTask, is sent only when the stored
				// userId is above 0; the button is disabled either way.
				if (UserInfo.getUserId(context) > 0) {
					String cookieStr = CookieUtil.getCookie(context);
					signStateTask = new NetTask(cookieStr);
					signStateTask.setListener(this);
					signStateTask.execute(new String[] { qiandaoUrl });// 签到
				} else {
					showMessageDialog("请登录后再签到!", context);
				}
				signButton.setBackgroundResource(R.drawable.qiandao_dis_bg);
				signButton.setEnabled(false);

			}

			break;

		case R.id.shenming_btn:
			MobclickAgent.onEvent(UserManagerActivity.this, "4_Sign", "活动申明");
			shenmingDialog = new ShenmingDialog(UserManagerActivity.this);
			shenmingDialog.show();
			WindowManager.LayoutParams params = shenmingDialog.getWindow().getAttributes();
			// The dialog is sized to 1089 by 900 scaled units after show, like the other dialogs
			// in this class.
			params.width = (int) ScreenUtil.scaleWidth(1089);
			params.height = (int) ScreenUtil.scaleHeight(900);
			shenmingDialog.getWindow().setAttributes(params);
			break;
		}

	}

	/**
	 * 网络请求回调
	 */
	@Override
	public final void onNetResult(NetResult result) {
		// A missing result or body shows the generic network error and stops; the parsing below
		// catches JSONException and only prints it.
		if (result == null || result.data == null) {
			showMessageDialog("网络数据异常!", context);
			return;
		}
		Log.i("hs", "----setNetWorkReturn result.type=" + result.type);
		try {
			JsonUtil.log("网络数据", result.data);
			switch (result.type) {

			case 1:// 签到
				// The button is re-enabled before the body is checked, so an empty or unparsable
				// sign-in reply still frees it.
				signButton.setBackgroundResource(R.drawable.qiandao_btn_bg);
				signButton.setEnabled(true);
				JSONObject obj1 = new JSONObject(result.data);
				if (obj1.length() <= 0) {
					showMessageDialog("网络数据异常!", context);
					break;
				}
				// A flag of 1 means success: data then holds a nested JSON object as a string,
				// whose extcredits4 is the new credit count, written to storage and shown with the
				// 个 suffix. Any other flag shows the message, and a message of 已签到 still marks the
				// day as signed.
				int flag = JsonUtil.getInt("flag", obj1);
				String data = JsonUtil.getString("data", obj1);
				if (flag == 1) {
					MobclickAgent.onEvent(UserManagerActivity.this,
							"4_Sign", "签到成功");
					signButton.setText("已签到");
					JSONObject data2 = new JSONObject(data);
					String gs = JsonUtil.getString("extcredits4", data2);
					UserInfo.setCredits(context, gs);
					UserInfo.setSignState(context, "1");
					selmetraNumText.setText(gs + "个");
				} else {
					String msg = JsonUtil.getString("message", obj1);
					showMessageDialog("异常!" + msg, context);
					if (msg.equals("已签到")) {
						signButton.setText("已签到");
						UserInfo.setSignState(context, "1");
					} else {
						UserInfo.setSignState(context, "0");
					}
				}
				break;
			case 2:// 签到状态
				// An empty object leaves the button disabled. A flag of 0 with the message 已签到
				// means today is done, and any other reply offers 立即签到; in both cases the stored
				// sign state matches the label.
				JSONObject json2 = new JSONObject(result.data);
				if (json2.length() > 0) {
					int flag2 = JsonUtil.getInt("flag", json2);
					String msg = JsonUtil.getString("message", json2);
					if (flag2 == 0 && msg.equals("已签到")) {
						signButton.setText("已签到");
						UserInfo.setSignState(context, "1");
					} else {
						signButton.setText("立即签到");
						UserInfo.setSignState(context, "0");
					}
					signButton.setBackgroundResource(R.drawable.qiandao_btn_bg);
					signButton.setEnabled(true);
				}
				break;

			case 3:// 兑换
				JSONObject josn3 = new JSONObject(result.data);
				if (josn3.length() <= 0) {
					showMessageDialog("网络数据异常!", context);
					break;
				}

				int flag3 = JsonUtil.getInt("flag", josn3);
				String msg = JsonUtil.getString("message", josn3);
				String vitualcodeUrl = JsonUtil.getString("virtualcode", josn3);
				String code = JsonUtil.getString("code", josn3);

				// After a successful exchange, the user info and the user's gift list are reloaded
				// so the credit count and the applied state are refreshed. The reply for
				// giftListUrl comes back through defaultGiftTask, or, when onUserInfo cancels that
				// first, through its own giftListTask.
				if (flag3 == 1) {
					// An empty virtualcode still shows the dialog, with an empty url and code;
					// otherwise showVirtualCodeDialog receives the server's path and code.
					if (vitualcodeUrl.equals("")) {
						virtualCodeDialog = new VirtualCodeDialog(this, "", "");
						virtualCodeDialog.show();
						WindowManager.LayoutParams params = virtualCodeDialog.getWindow()
								.getAttributes();
						params.width = ScreenUtil.getScreenWidth();
						params.height = ScreenUtil.getScreenHeight();
						virtualCodeDialog.getWindow().setAttributes(params);
					} else {
						showVirtualCodeDialog(vitualcodeUrl, code);
					}

					String cookieStr = CookieUtil.getCookie(context);
					userInfoTask = new UserInfoTask(cookieStr);
					userInfoTask.setListener(this);
					userInfoTask.execute(new String[] { apiUrl });

					defaultGiftTask = new NetTask(cookieStr);
					defaultGiftTask.setListener(this);
					defaultGiftTask.execute(new String[] { giftListUrl });

				} else {
					// The server's nologin message is replaced by a readable prompt before it is
					// shown.
					if (msg.equals("nologin")) {
						msg = "请先登录";
					}
					showMessageDialog("兑换失败!" + msg, context);
				}

				break;
			case 4:// 用户兑换列表

				// giftList is emptied first; only a body containing the text tid is parsed as a
				// JSON array and pushed to the adapter.
				giftList.clear();
				if (result.data == null) {
					showMessageDialog("网络数据异常!", context);
					break;
				}
				if (result.data.contains("tid")) {
					JSONArray ax = new JSONArray(result.data);
					for (int i = 0; i < ax.length(); i++) {
						JSONObject obj = ax.getJSONObject(i);
						// User-list items also carry code, which the virtual-code dialog needs.
						GiftItem item = new GiftItem();
						item.applyed = JsonUtil.getInt("applyed", obj);
						item.img = JsonUtil.getString("img", obj);
						item.extPrice = JsonUtil.getString("ext_price", obj);
						item.number = JsonUtil.getString("number", obj);
						item.tid = JsonUtil.getString("tid", obj);
						item.name = JsonUtil.getString("name", obj);
						item.realPrice = JsonUtil.getString("real_price", obj);
						item.virtual = JsonUtil.getString("virtual", obj);
						item.virtualCode = JsonUtil.getString("virtualcode", obj);
						item.code = JsonUtil.getString("code", obj);
						giftList.add(item);
					}
					refreshGiftList();
				}

				break;
			case 5:// 默认奖品列表
				giftList.clear();
				if (result.data == null) {
					showMessageDialog("网络数据异常!", context);
					break;
				}
				JsonUtil.log("默认奖品列表", "网络数据:" + result.data);
				JSONArray ax = new JSONArray(result.data);
				JsonUtil.log("默认奖品列表", "奖品数量:" + ax.length());
				// Default items read the same fields except code, which keeps GiftItem's default
				// value.
				for (int i = 0; i < ax.length(); i++) {
					JSONObject obj = ax.getJSONObject(i);
					GiftItem item = new GiftItem();
					item.applyed = JsonUtil.getInt("applyed", obj);
					item.img = JsonUtil.getString("img", obj);
					item.extPrice = JsonUtil.getString("ext_price", obj);
					item.number = JsonUtil.getString("number", obj);
					item.tid = JsonUtil.getString("tid", obj);
					item.name = JsonUtil.getString("name", obj);
					item.realPrice = JsonUtil.getString("real_price", obj);
					item.virtual = JsonUtil.getString("virtual", obj);
					item.virtualCode = JsonUtil.getString("virtualcode", obj);
					giftList.add(item);
				}
				refreshGiftList();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so other classes can show the same dialog with their own Context; it is sized to 830
	 * by 413 scaled units after show.
	 */
	public static void showMessageDialog(String msg, Context context) {
		MessageDialog dialog = new MessageDialog(context, msg, "关闭");
		dialog.setOnCloseListener(new MessageCloseListener(dialog));
		dialog.setOnConfirmListener(new MessageConfirmListener(dialog));
		dialog.setOnCancelListener(new MessageCancelListener(dialog));
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) ScreenUtil.scaleWidth(830);
		params.height = (int) ScreenUtil.scaleHeight(413);
		dialog.getWindow().setAttributes(params);
	}

	public final void showAlertDialog(String msg) {

		// A small tip dialog of 430 by 373 scaled units, closed through TipCloseListener.
		TipDialog2 dialog = new TipDialog2(context, msg, "关闭");
		dialog.setOnCloseListener(new TipCloseListener(this, dialog));
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) ScreenUtil.scaleWidth(430);
		params.height = (int) ScreenUtil.scaleHeight(373);
		dialog.getWindow().setAttributes(params);

	}

	@Override
	protected void onResume() {
		// The Umeng and TalkingData sessions start on resume and end in onPause, each call paired
		// with its counterpart.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Replies still on their way would reach a finished screen.
		userInfoTask.cancel(true);
		defaultGiftTask.cancel(true);
		if (giftListTask != null) {
			giftListTask.cancel(true);
		}
		if (signStateTask != null) {
			signStateTask.cancel(true);
		}
		// The WebView is destroyed along with the screen, before super.onDestroy runs.
		loginWebView.destroy();
		// The static adapter would keep this screen alive, unless a newer one has replaced it.
		if (giftAdapter == giftGallery.getAdapter()) {
			giftAdapter = null;
		}
		super.onDestroy();
	}

}
