/*
 * Runs a lottery draw screen. onCreate sizes every view through ScreenUtil, wires D-pad focus and
 * click listeners, registers a receiver for the "GameActivity.addGold" action, starts CookieLoader
 * on its own thread and runs an ApiTask with the stored session. Results come back through the
 * callback methods. User info switches the top panel to the result view and then loads the QR
 * login page. A type 7 network result starts the GameView spin, and a type 6 result opens a
 * PrizeDialog. fetchUrl downloads app-list or prize-image JSON, the parsers fill appList and
 * prizeItems, and each one posts a numbered message to the shared MessageHandler.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.cookie_manager_jar.ApiTask;
import com.selmetra.cookie_manager_jar.LotteryCell;
import com.selmetra.cookie_manager_jar.NetworkCallback;
import com.selmetra.cookie_manager_jar.SessionUtil;
import com.selmetra.cookie_manager_jar.firstLaunch;
import com.selmetra.cookie_manager_jar.serviceConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import teldenex.appstore.bean.AppInfo;
import teldenex.appstore.utils.AppConfig;
import teldenex.appstore.utils.JsonUtil;
import teldenex.appstore.utils.ScreenUtil;
import teldenex.appstore.utils.ViewRefs;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.GameAboutItem;
import teldenex.appstore.view.GameView;
import teldenex.appstore.view.MyVGallery;
import teldenex.appstore.web.LoginWebViewClient;
import teldenex.appstore.wedgit.PrizeDialog;
import teldenex.appstore.wedgit.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own focus listener, so the focusHover overlay can follow whichever gallery item
 * holds focus.
 */
public class GameActivity extends Activity implements View.OnFocusChangeListener, NetworkCallback, serviceConnection {
	/**
	 * prizeLoaded and prizeType are set together only in onUserInfoLoaded, and only when the
	 * loaded type is non-zero; nothing here resets them.
	 */
	public boolean prizeLoaded = false;
	public int prizeType = 0;
	private RelativeLayout loadBeforeLayout, loadAfterLayout;
	private LinearLayout bottomLayout;
	ImageView drawImage;
	private ImageView ruleImage, iconImage, footImage;
	TextView goldText;
	private TextView drawCountText, nameText;
	GameView gameView;
	private Button mineButton, shareButton, ruleButton;
	private ScrollView listScroll;
	private MyVGallery prizeGallery;
	private FocusImageView focusHover;
	private WebView codeWebView;
	private ApiTask apiTask;
	/**
	 * Rebuilt from scratch for each type 6 result, so every dialog gets only the latest list.
	 */
	private ArrayList<HashMap<String, String>> praiseList;
	/**
	 * parseAppList appends to this list and nothing here clears it, so two type 1 fetches leave
	 * both lists in it.
	 */
	List<AppInfo> appList = new ArrayList<AppInfo>();
	/**
	 * Replaced by a new map on each type 7 result, holding unit as an Integer and the other five
	 * fields as strings.
	 */
	HashMap<String, Object> prizeResult;
	/**
	 * Created during field initialisation with this activity, before onCreate runs, and attached
	 * to prizeGallery in onCreate.
	 */
	GalleryAdapter2 galleryAdapter = new GalleryAdapter2(this);
	AppConfig appConfig = AppConfig.getInstance();
	/**
	 * When non-zero, onResume posts message 10 in addition to message 12.
	 */
	int pendingMessage = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy; Android throws
	 * IllegalArgumentException if a receiver is unregistered without having been registered, so
	 * the two calls must stay paired.
	 */
	private BroadcastReceiver goldReceiver = new GoldReceiver(this);
	/**
	 * Shared message target: GameView reports to it, and onResume, parseAppList and
	 * parsePrizeImages post codes 10, 11 and 12 to it.
	 */
	public Handler handler = new MessageHandler(this);
	/**
	 * Kept in ascending order of "unit" by parsePrizeImages.
	 */
	ArrayList<HashMap<String, Object>> prizeItems = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choujiang_game);

		// Runs concurrently with the rest of onCreate, so nothing below waits for it.
		new Thread(new CookieLoader(this)).start();

		IntentFilter my_actionFilter = new IntentFilter();
		my_actionFilter.addAction("GameActivity.addGold");

		registerReceiver(goldReceiver, my_actionFilter);

		// 界面调整
		// 上边加载文字
		loadBeforeLayout = (RelativeLayout) findViewById(R.id.choujiang_load_before_lay);
		RelativeLayout.LayoutParams rb = (RelativeLayout.LayoutParams) loadBeforeLayout
				.getLayoutParams();
		// Each block like this reads the view's existing RelativeLayout params, overwrites fields
		// with ScreenUtil-scaled design sizes and sets them back. The layout must keep these views
		// inside a RelativeLayout, or the cast throws ClassCastException.
		rb.topMargin = (int) ScreenUtil.scaleWidth(359);
		rb.leftMargin = (int) ScreenUtil.scaleWidth(389);
		rb.width = (int) ScreenUtil.scaleWidth(465);
		rb.height = (int) ScreenUtil.scaleHeight(390);
		loadBeforeLayout.setLayoutParams(rb);
		loadBeforeLayout.setBackgroundResource(R.drawable.choujiang_center);

		TextView textView1 = (TextView) findViewById(R.id.choujiang_welcome_txt);
		final RelativeLayout.LayoutParams rw = (RelativeLayout.LayoutParams) textView1
				.getLayoutParams();
		rw.topMargin = (int) ScreenUtil.scaleWidth(30);
		rw.leftMargin = (int) ScreenUtil.scaleWidth(35);
		textView1.setLayoutParams(rw);
		ScreenUtil.setTextSize(textView1, 26);
		textView1.setTextColor(Color.WHITE);
		textView1.setText("微信扫码登录抽奖啦！");

		// 登录图片
		codeWebView = (WebView) findViewById(R.id.choujiang_2code_web);
		RelativeLayout.LayoutParams r0 = (RelativeLayout.LayoutParams) codeWebView
				.getLayoutParams();
		r0.topMargin = (int) ScreenUtil.scaleWidth(20);
		r0.leftMargin = (int) ScreenUtil.scaleWidth(35);
		r0.width = (int) ScreenUtil.scaleWidth(265);
		r0.height = (int) ScreenUtil.scaleHeight(265);
		codeWebView.setLayoutParams(r0);
		codeWebView.clearFocus();
		codeWebView.setFocusable(false);

		// 规则按钮
		ruleImage = (ImageView) findViewById(R.id.choujiang_guize_img);
		RelativeLayout.LayoutParams rz = (RelativeLayout.LayoutParams) ruleImage
				.getLayoutParams();
		rz.topMargin = (int) ScreenUtil.scaleWidth(0);
		rz.leftMargin = (int) ScreenUtil.scaleWidth(15);
		rz.width = (int) ScreenUtil.scaleWidth(125);
		rz.height = (int) ScreenUtil.scaleHeight(300);
		ruleImage.setBackgroundResource(R.drawable.choujiang_guize);
		ruleImage.requestFocus();
		ruleImage.setFocusable(true);

		// 上边加载的内容
		loadAfterLayout = (RelativeLayout) findViewById(R.id.choujiang_load_after_lay);
		RelativeLayout.LayoutParams ra = (RelativeLayout.LayoutParams) loadAfterLayout
				.getLayoutParams();
		ra.topMargin = (int) ScreenUtil.scaleWidth(359);
		ra.leftMargin = (int) ScreenUtil.scaleWidth(389);
		ra.width = (int) ScreenUtil.scaleWidth(465);
		ra.height = (int) ScreenUtil.scaleHeight(390);
		loadAfterLayout.setLayoutParams(ra);
		loadAfterLayout.setBackgroundResource(R.drawable.choujiang_center);

		// ICON图片
		iconImage = (ImageView) findViewById(R.id.choujiang_icon_img);
		RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) iconImage
				.getLayoutParams();
		r1.topMargin = (int) ScreenUtil.scaleWidth(35);
		r1.leftMargin = (int) ScreenUtil.scaleWidth(35);
		r1.width = (int) ScreenUtil.scaleWidth(80);
		r1.height = (int) ScreenUtil.scaleHeight(80);
		iconImage.setLayoutParams(r1);
		iconImage.setBackgroundResource(R.drawable.icon);

		// 名字文字
		nameText = (TextView) findViewById(R.id.choujiang_name_txt);
		RelativeLayout.LayoutParams rt = (RelativeLayout.LayoutParams) nameText
				.getLayoutParams();
		rt.topMargin = (int) ScreenUtil.scaleWidth(10);
		nameText.setLayoutParams(rt);
		ScreenUtil.setTextSize(nameText, 16);
		nameText.setTextColor(Color.rgb(254, 229, 192));
		nameText.setText("逗比公");

		// 拥有的果子币
		final TextView textView2 = (TextView) findViewById(R.id.choujiang_guozibi1_txt);
		final RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) textView2
				.getLayoutParams();
		rp.leftMargin = (int) ScreenUtil.scaleWidth(20);

		textView2.setLayoutParams(rp);
		ScreenUtil.setTextSize(textView2, 20);
		textView2.setTextColor(Color.rgb(254, 229, 192));
		textView2.setText("拥有果子币");

		goldText = (TextView) findViewById(R.id.choujiang_guozibi2_txt);

		RelativeLayout.LayoutParams r4 = (RelativeLayout.LayoutParams) goldText
				.getLayoutParams();
		r4.topMargin = (int) ScreenUtil.scaleWidth(10);
		goldText.setLayoutParams(r4);
		ScreenUtil.setTextSize(goldText, 28);
		goldText.setTextColor(Color.WHITE);
		// Initial text, which onUserInfoLoaded or a type 7 result overwrites.
		goldText.setText("250");

		// 抽奖次数
		final TextView textView4 = (TextView) findViewById(R.id.choujiang_cishu1_txt);
		final RelativeLayout.LayoutParams r5 = (RelativeLayout.LayoutParams) textView4
				.getLayoutParams();
		r5.leftMargin = (int) ScreenUtil.scaleWidth(20);
		textView4.setLayoutParams(r5);
		ScreenUtil.setTextSize(textView4, 20);
		textView4.setTextColor(Color.rgb(254, 229, 192));
		textView4.setText("抽奖次数");

		drawCountText = (TextView) findViewById(R.id.choujiang_cishu2_txt);

		RelativeLayout.LayoutParams r6 = (RelativeLayout.LayoutParams) drawCountText
				.getLayoutParams();
		r6.topMargin = (int) ScreenUtil.scaleWidth(10);
		drawCountText.setLayoutParams(r6);
		ScreenUtil.setTextSize(drawCountText, 28);
		drawCountText.setTextColor(Color.WHITE);
		drawCountText.setText("5次");

		// /抽奖图片
		drawImage = (ImageView) findViewById(R.id.choujiang_choujiang_img);
		RelativeLayout.LayoutParams r7 = (RelativeLayout.LayoutParams) drawImage
				.getLayoutParams();
		r7.topMargin = (int) ScreenUtil.scaleWidth(10);
		r7.width = (int) ScreenUtil.scaleWidth(465);
		r7.height = (int) ScreenUtil.scaleHeight(120);
		drawImage.setLayoutParams(r7);
		drawImage.setBackgroundResource(R.drawable.choujiang_click);

		// 底部长按钮
		bottomLayout = (LinearLayout) findViewById(R.id.choujiang_bottom_lay);
		RelativeLayout.LayoutParams ry = (RelativeLayout.LayoutParams) bottomLayout
				.getLayoutParams();
		ry.leftMargin = (int) ScreenUtil.scaleWidth(10);
		ry.rightMargin = (int) ScreenUtil.scaleWidth(10);
		ry.height = (int) ScreenUtil.scaleHeight(90);
		bottomLayout.setLayoutParams(ry);

		// 活动规则
		ruleButton = (Button) findViewById(R.id.choujiang_guize2_img);
		ruleButton.setTextColor(0xffa04b00);
		ScreenUtil.setTextSize(ruleButton, 16);
		ruleButton.setText("活动规则");

		// 分享活动
		shareButton = (Button) findViewById(R.id.choujiang_share_img);
		shareButton.setTextColor(0xffa04b00);
		ScreenUtil.setTextSize(shareButton, 16);
		shareButton.setText("分享活动");

		// 我的奖品
		mineButton = (Button) findViewById(R.id.choujiang_mine_img);
		mineButton.setTextColor(0xffa04b00);
		ScreenUtil.setTextSize(mineButton, 16);
		mineButton.setText("我的奖品");

		// This 220 top margin is mirrored by the scaled 220 offset that onFocusChange adds when
		// placing the hover overlay.
		listScroll = (ScrollView) findViewById(R.id.choujiang_listview);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listScroll
				.getLayoutParams();
		lp.topMargin = (int) ScreenUtil.scaleWidth(220);
		lp.rightMargin = (int) ScreenUtil.scaleWidth(175);
		lp.width = (int) ScreenUtil.scaleWidth(440);
		lp.height = (int) ScreenUtil.scaleHeight(700);
		listScroll.setLayoutParams(lp);

		prizeGallery = (MyVGallery) findViewById(R.id.choujiang_mygallery);
		prizeGallery.setAdapter(galleryAdapter);

		footImage = (ImageView) findViewById(R.id.choujiang_foot_img);
		RelativeLayout.LayoutParams rm = (RelativeLayout.LayoutParams) footImage
				.getLayoutParams();
		rm.topMargin = (int) ScreenUtil.scaleWidth(5);
		rm.rightMargin = (int) ScreenUtil.scaleWidth(382);
		rm.width = (int) ScreenUtil.scaleWidth(26);
		rm.height = (int) ScreenUtil.scaleHeight(27);
		footImage.setLayoutParams(rm);
		footImage.setBackgroundResource(R.drawable.choujiang_apps_head);

		// 抽奖背景

		gameView = (GameView) findViewById(R.id.choujiangview);
		RelativeLayout.LayoutParams gameParams = (RelativeLayout.LayoutParams) gameView
				.getLayoutParams();
		gameParams.width = (int) ScreenUtil.scaleWidth(1500);
		gameParams.height = (int) ScreenUtil.scaleHeight(1200);
		gameView.setLayoutParams(gameParams);
		Bitmap topbitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.choujiang_houzi);
		gameView.setTopImage(topbitmap);
		Bitmap highlightbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.choujiang_select);
		gameView.setHighlightImage(highlightbmp);
		// GameView reports the outcome of a spin to the shared handler rather than calling back
		// into the activity.
		gameView.setResultHandler(handler);

		focusHover = (FocusImageView) findViewById(R.id.choujiang_item_hover);

		// D-pad routes: down from the draw image reaches the rules button and right reaches the
		// gallery; each of the three bottom buttons goes back up to the draw image.
		drawImage.setNextFocusDownId(ruleButton.getId());
		drawImage.setNextFocusRightId(prizeGallery.getId());
		ruleButton.setNextFocusUpId(drawImage.getId());
		shareButton.setNextFocusUpId(drawImage.getId());
		mineButton.setNextFocusUpId(drawImage.getId());

		// 获取cookie后的抽奖信息

		String urlParams = SessionUtil.getSession(this);
		// The session string becomes the task's URL parameters, and the listener is attached
		// before execute starts it with the api_url resource.
		apiTask = new ApiTask(urlParams);
		apiTask.setListener(this);
		apiTask.execute(getString(R.string.api_url));

		// 设置点击事件
		ruleImage.setOnClickListener(new RuleClickListener(this));
		drawImage.setOnClickListener(new PrizeClickListener(this));
		ruleButton.setOnClickListener(new RuleClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		mineButton.setOnClickListener(new MineClickListener(this));

		// For these views onFocusChange only hides the hover overlay, because it positions the
		// overlay only for GameAboutItem views.
		ruleImage.setOnFocusChangeListener(this);
		drawImage.setOnFocusChangeListener(this);
		ruleImage.setOnFocusChangeListener(this);
		shareButton.setOnFocusChangeListener(this);
		mineButton.setOnFocusChangeListener(this);

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Message 12 is posted on every resume; parsePrizeImages posts the same code when its
		// parse finishes.
		handler.sendEmptyMessage(12);
		if (pendingMessage != 0) {
			handler.sendEmptyMessage(10);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(goldReceiver);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Acts only when focus is gained. Losing focus leaves the overlay where it is, and any
		// gain first hides it.
		if (hasFocus && v != null && focusHover != null) {
			if (focusHover.isShown()) {
				focusHover.setVisibility(View.GONE);
			}

			
				// The overlay reuses its own params object and takes the focused item's width and
				// height.
				ViewGroup.LayoutParams params = focusHover.getLayoutParams();

				if(v instanceof GameAboutItem) {
					params.width = v.getWidth();
					params.height = v.getHeight();
					float xPos = v.getX() + listScroll.getX();
					// Converts the item's position to screen space. For example, an item at y 100
					// in a scroll view scrolled by 40 gives 100 + scaled 220 - 40, so the overlay
					// tracks the visible row.
					float yPos = v.getY() + (int) ScreenUtil.scaleHeight(220)
							- listScroll.getScrollY();

					((GameAboutItem) v).setTitleSelected(true);
					// The tag must be an Integer equal to the item's child position. The loop
					// below casts every other gallery child to GameAboutItem and clears its title
					// selection.
					int index = (Integer) v.getTag();

					for (int i = 0; i < prizeGallery.getChildCount(); i++) {
						if (i != index) {
							((GameAboutItem) prizeGallery.getChildAt(i))
									.setTitleSelected(false);
						}
					}


					// The last adapter item gets the foot image and every other item the head
					// image. For example, with 5 items only index 4 switches to the foot.
					if (index == galleryAdapter.getCount() - 1) {
						footImage.setBackgroundResource(R.drawable.choujiang_apps_foot);
					} else {
						footImage.setBackgroundResource(R.drawable.choujiang_apps_head);
					}

					focusHover.setImageResource(R.drawable.detail_about_bg);
					focusHover.setLayoutParams(params);
					focusHover.setX(xPos);
					focusHover.setY(yPos);
					// The focus offsets are set to the same coordinates as the overlay's own X and
					// Y.
					focusHover.setFocusOffsetX(xPos);
					focusHover.setFocusOffsetY(yPos);
					focusHover.setFocusTarget(v);
					focusHover.setVisibility(View.VISIBLE);
				
			}
		}
	}

	/**
	 * 用户登录网络获取数据完毕
	 */
	@Override
	public final void onNetworkResult(firstLaunch result) {

		// A null result or null data shows an error dialog. Otherwise the data is parsed by type,
		// and types other than 6 and 7 are ignored.
		if (result != null && result.data != null) {
			try {
				JsonUtil.log("网络数据", result.data);
				// Expects a JSON array of objects, each with praisename and rewardcode. A missing
				// key throws JSONException, which is caught below, so no dialog appears.
				if (result.type == 6) {

					praiseList = new ArrayList<HashMap<String, String>>();
					JSONArray jsonarray = new JSONArray(result.data);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("name", jsonobj.getString("praisename"));
						map2.put("code", jsonobj.getString("rewardcode"));
						praiseList.add(map2);
					}

					PrizeDialog dialog = new PrizeDialog(this);
					dialog.setPraiseList(praiseList);
					dialog.show();
					// The window attributes are changed after show and sized to 635 by 708 scaled
					// units.
					WindowManager.LayoutParams lp = dialog.getWindow()
							.getAttributes();
					lp.width = (int) ScreenUtil.scaleWidth(635);
					lp.height = (int) ScreenUtil.scaleHeight(708);
					dialog.getWindow().setAttributes(lp);

				} else if (result.type == 7) {
					JSONObject resdata = new JSONObject(result.data);
					// The map is assigned before any key is read, so a failing key leaves
					// prizeResult empty or partly filled.
					this.prizeResult = new HashMap<String, Object>();
					int unit = resdata.getInt("unit");
					String gold = resdata.get("extcredits4").toString().trim();
					String drawCount = resdata.get("num").toString().trim();
					String rewardcode = resdata.get("rewardcode").toString()
							.trim();
					String praisename = resdata.get("praisename").toString();
					String img = resdata.get("img").toString();

					prizeResult.put("unit", unit);
					prizeResult.put("extcredits4", gold);
					prizeResult.put("num", drawCount);
					prizeResult.put("rewardcode", rewardcode);
					prizeResult.put("praisename", praisename);
					prizeResult.put("img", img);
					// A unit of -1 only shows the not-enough-coins toast and leaves the wheel and
					// counters untouched; any other value starts the spin.
					if (unit == -1) {
						ToastUtil.init(this);
						ToastUtil
								.show("你的果子币不足哦，快下载应用赚果子币吧！");
					} else {

						gameView.running = true;
						gameView.spinning = true;
						gameView.setTotalCount(unit);
						gameView.startRendering();
						// A disabled view gets no clicks, so the draw button cannot start another
						// draw while this spin runs; this method never enables it again.
						drawImage.setEnabled(false);
						drawImage
								.setBackgroundResource(R.drawable.choujiang_button_nomal);

						// 更新界面上的数字
						goldText.setText(gold);
						drawCountText.setText(drawCount + "次");
					}

				}

			} catch (JSONException e) {
				// A parse failure is only logged, and the screen stays as it was.
				e.printStackTrace();
			}
		} else {
			UserManagerActivity.showMessageDialog("网络数据异常!", this);
		}

	}

	/**
	 * 用户信息获取完毕
	 */
	@Override
	public final void onUserInfoLoaded(LotteryCell userInfo) {
		// Stored values are cleared first, so a null user or type 0 leaves nothing saved.
		LotteryCell.clear(this);
		if (userInfo != null) {
			if (userInfo.type != 0) {
				prizeLoaded = true;
				prizeType = userInfo.type;
				// 显示抽奖结果
				showResultView();
				// The name field shows the decoded code, while saveCode below stores userInfo.code
				// undecoded.
				String rewardCode = JsonUtil.decode(userInfo.code);
				nameText.setText(rewardCode);
				goldText.setText(userInfo.gold);
				drawCountText.setText(userInfo.drawCount + "次");

				// The icon is replaced only when a non-empty URL is present, and loaded at 178 by
				// 178 scaled units.
				if (userInfo.imageUrl != null && !userInfo.imageUrl.equals("")) {
					appConfig.loadImage(userInfo.imageUrl, iconImage,
							(int) ScreenUtil.scaleWidth(178),
							(int) ScreenUtil.scaleHeight(178));

				}

				LotteryCell.saveType(this, String.valueOf(userInfo.type));
				LotteryCell.saveCode(this, userInfo.code);
				LotteryCell.saveGold(this, userInfo.gold);
			}
		}
		// 加载登录页面
		loadWebLogin();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 抽奖进行中时拦截返回键
		boolean result = false;
		// Only the ACTION_UP of back or escape is intercepted while spinning; ACTION_DOWN and all
		// other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event
						.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
			if (gameView.spinning) {
				ToastUtil.init(this);
				ToastUtil.show("抽完奖再退出吧!");
				
				// Returns false without calling super, so the activity stays open.
				return result;
			}
		}

		result = super.dispatchKeyEvent(event);

		return result;

	}

	public final void showResultView() {
		// Swaps the login panel for the result panel and ends with focus on the draw image.
		loadBeforeLayout.setVisibility(View.GONE);
		loadAfterLayout.setVisibility(View.VISIBLE);
		loadBeforeLayout.clearFocus();
		loadAfterLayout.requestFocus();
		bottomLayout.requestFocus();
		// Focus passes through the panel and bottom bar to the draw image. The final requestFocus
		// repeats after ruleImage, listScroll and the gallery lose focusability, so focus ends on
		// the draw button.
		drawImage.requestFocus();
		drawImage.setFocusable(true);
		ruleImage.clearFocus();
		ruleImage.setFocusable(false);

		listScroll.clearFocus();
		listScroll.setFocusable(false);
		prizeGallery.clearFocus();
		prizeGallery.setFocusable(false);
		drawImage.requestFocus();

	}

	/**
	 * 
	 * @param urlstr
	 *            网址
	 * @param typeString
	 *            1:是请求游戏数据, 2请求图片地址
	 */
	public final void fetchUrl(String urlstr, int typeString) {
		// A null or empty URL does nothing: no request, no parse and no message.
		if (urlstr != null && !urlstr.equals("")) {
			BufferedReader in = null;
			String result = "";
			try {
				URL realUrl = new URL(urlstr);
				// 打开和URL之间的连接
				URLConnection connection = realUrl.openConnection();
				// 设置通用的请求属性
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection
						.setRequestProperty("user-agent",
								"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

				// 建立实际的连接
				connection.connect();

				in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					// Lines are joined without separators, which keeps JSON intact but drops line
					// breaks.
					result += line;
				}
			} catch (Exception e) {
				// Any failure is only logged. result keeps whatever was read so far, possibly "",
				// and still goes to the parser, which skips an empty string.
				System.out.println("发送GET请求出现异常！" + e);
				e.printStackTrace();
			}

			finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// For any typeString other than 1 or 2, the downloaded body is discarded.
			if (typeString == 1) {

				parseAppList(result);
			} else if (typeString == 2) {
				parsePrizeImages(result);
			}

		}
	}

	/**
	 * Expects an object whose "items" array holds one app per element; each is read through
	 * JsonUtil and appended in array order.
	 */
	private void parseAppList(String json) {
		if (json != null && !json.equals("")) {
			try {

				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonArray = jsonObj.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					AppInfo appinfo = new AppInfo();
					appinfo.name = JsonUtil.getString("name",
							(JSONObject) jsonArray.get(i));
					appinfo.packageName = JsonUtil.getString("package",
							(JSONObject) jsonArray.get(i));
					appinfo.apkDetail = JsonUtil.getString("apk_detail",
							(JSONObject) jsonArray.get(i));
					appinfo.selmetraNum = JsonUtil.getString("selmetra_num",
							(JSONObject) jsonArray.get(i));
					appinfo.id = JsonUtil.getInt("id", (JSONObject) jsonArray.get(i));
					appinfo.icon = JsonUtil.getString("icon",
							(JSONObject) jsonArray.get(i));
					appList.add(appinfo);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posted after the catch, so message 11 goes out for any non-empty body even if
			// parsing failed partway, and appList keeps the apps read before the failure.
			handler.sendEmptyMessage(11);
		}
	}

	/**
	 * 解析图片url
	 */
	private void parsePrizeImages(String json) {
		if (json != null && !json.equals("")) {
			try {

				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					String imgUrl = JsonUtil.getString("img",
							(JSONObject) jsonArray.get(i));
					int unit = JsonUtil.getInt("unit",
							(JSONObject) jsonArray.get(i));
					// 将图片的位map数据转存
					Bitmap tempbmp = AppConfig.getInstance().loadBitmap(
							GameActivity.this, imgUrl);
					item.put("imgbitmap", tempbmp);
					item.put("unit", unit);
					// Each image goes in before the first one with a higher unit, so units 1 to n
					// in any order end at the index unit - 1.
					int index = 0;
					// Trace with units 3, 1, 2: the first gives [3], 1 stops at index 0 giving
					// [1,3], and 2 passes 1 and stops at 3 giving [1,2,3]. Because the test is
					// strict, an equal unit goes before the entry already there.
					while (index < prizeItems.size() && (Integer) prizeItems.get(index).get("unit") < unit) {
						index++;
					}
					prizeItems.add(index, item);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posted only for a non-empty body, even if parsing stopped partway.
			handler.sendEmptyMessage(12);
		}
	}

	/**
	 * 加载扫码登录页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final void loadWebLogin() {
		WebSettings ws = codeWebView.getSettings();
		ws.setBuiltInZoomControls(true);
		// JavaScript is enabled for the login page; the SuppressLint annotation silences the lint
		// warning about it.
		ws.setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);

		// 清除缓存
		codeWebView.setInitialScale((int) ScreenUtil.scaleHeight(105));
		codeWebView.clearHistory();
		codeWebView.clearCache(true);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		cm.removeAllCookie();

		// 设置登录的二维码图片
		codeWebView.loadUrl(getResources().getString(R.string.login_url));

		final String backUrl = getString(R.string.back_url);
		// ViewRefs bundles the panel and counter views so LoginWebViewClient can reach them
		// together with the back_url value.
		ViewRefs viewRefs = new ViewRefs();
		viewRefs.beforeLayout = this.loadBeforeLayout;
		viewRefs.afterLayout = this.loadAfterLayout;
		viewRefs.bottomLayout = this.bottomLayout;
		viewRefs.drawImage = this.drawImage;
		viewRefs.ruleImage = this.ruleImage;
		viewRefs.listScroll = this.listScroll;
		viewRefs.gallery = this.prizeGallery;
		viewRefs.nameText = this.nameText;
		viewRefs.goldText = this.goldText;
		viewRefs.drawCountText = this.drawCountText;
		viewRefs.iconImage = this.iconImage;
		WebViewClient wvc = new LoginWebViewClient(backUrl, this, viewRefs);
		// The client is set after loadUrl has been called.
		codeWebView.setWebViewClient(wvc);

	}

}
