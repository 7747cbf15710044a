/*
 * Runs a prize-draw screen driven by a remote control. Before login it shows a QR-code login page
 * in a WebView. A QrPollTask started in initViews reports the user through onUserInfoLoaded, which
 * swaps in the logged-in panel with name, coin balance and draw count. The draw button and the
 * prize-list button start RewardTask requests, and onSignResult handles their responses by type. A
 * draw result stores rewardInfo and spins GameView, and a what-13 message on messageHandler later
 * shows the outcome. Fields shared with the handler include the app list (message 11), the prize
 * images (message 12) and the coin increase received by broadcast (message 10).
 * GameView.stopRequested blocks the back key and app launches while it is set.
 */
package com.selmetra.appstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.GameAboutItem;
import com.selmetra.appstore.view.GameView;
import com.selmetra.appstore.view.MyVGallery;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseParser;
import unnamed.ScreenUtil;
import unnamed.FileCacheUtils;
import unnamed.GameHistoryDialog;
import unnamed.GameRuleDialog;
import unnamed.ToastUtils;
import unnamed.AppHelper;
import unnamed.HomeViewHolder;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.NetResponse;
import unnamed.QrLoginWebViewClient;
import unnamed.QrPollTask;
import unnamed.RequestCallback;
import unnamed.RequestError;
import io.reactivex.disposables.Disposable;
import unnamed.RequestManager;
import unnamed.ResponseMapper;
import unnamed.ResultCallback;
import unnamed.RewardTask;
import unnamed.ShareDialog;
import okhttp3.ResponseBody;
import unnamed.WinDialog;
import unnamed.GlobalConfig;

public class GameActivity extends RxFragmentActivity implements View.OnFocusChangeListener, LoginCallback, ResultCallback {

    /**
     * Log tag for the response dump in onSignResult.
     */
    private static final String TAG = GameActivity.class.getSimpleName();
    /**
     * Set to true only in onUserInfoLoaded when the result carries a nonzero uid. The gallery
     * click handler checks it before opening an app's detail screen.
     */
    public boolean onLucky = false;
    /**
     * Passed to DetailActivity as the "uid" extra. It stays 0 until a login result with a nonzero
     * uid arrives.
     */
    public int uId = 0;
    /**
     * Replaced as a whole by loadAppList. AppAdapter reads it by position, so the initial empty
     * list gives the gallery a count of 0.
     */
    List<ApkInfoItem> apps = new ArrayList<ApkInfoItem>();
    /**
     * Replaced as a whole by loadRewardList and handed to GameView on every what-12 message.
     */
    ArrayList<HashMap<String, Object>> gameItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Created with the activity so initViews can bind it to the gallery before any app data has
     * arrived.
     */
    AppAdapter adapter = new AppAdapter();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Pending coin increase from the broadcast, applied to goldText by message 10 and then reset
     * to 0. Each broadcast overwrites it rather than adding to it: increases of 5 then 3 arriving
     * before a resume leave 3.
     */
    private int goldIncr = 0;

    /**
     * Registered in initData and unregistered in onDestroy. It only records the increase; the
     * visible balance changes later, in onResume.
     */
    private BroadcastReceiver goldReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same action string as the IntentFilter built in initData.
            if(intent.getAction().equals("GameActivity.addGold")){
                String msg = intent.getStringExtra("msg");
                ToastUtils.showToast(msg);
                // Falls back to 0 when the extra is absent, which also stops onResume from posting
                // message 10.
                goldIncr = intent.getIntExtra("incr", 0);
            }
        }
    };

    // 主界面控件
    private RelativeLayout loadBeforeLayout;
    private RelativeLayout loadAfterLayout;
    private ImageView ruleImage;
    private WebView loginWebView;

    // 登录后界面控件
    private ImageView iconImage;
    private TextView nameText;
    private TextView goldText;
    private TextView countText;
    private ImageView drawButton;
    private GameView gameView;
    private LinearLayout bottomLayout;
    private Button ruleButton;
    private Button shareButton;
    private Button mineButton;
    private ScrollView listScroll;
    private MyVGallery gallery;
    private ImageView footImage;
    private FocusImageView focusImage;
    private QrPollTask userInfoTask;
    private ArrayList<HashMap<String, String>> rewardList;
    private HashMap<String, Object> rewardInfo;

    /**
     * Created during activity construction, so it is bound to that thread's looper. All view
     * updates triggered by network callbacks are routed through the message codes below.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int gold;
            switch (msg.what) {
                case 10:
                    // Adds the pending increase to the shown balance: "250" plus an increase of 5
                    // shows "255". This relies on goldText holding a plain integer string.
                    gold = Integer.valueOf(goldText.getText().toString()) + goldIncr;
                    goldText.setText(gold + "");
                    // Cleared so the same increase is not added again on the next what-10 message.
                    goldIncr = 0;
                    break;
                case 11:
                    adapter.notifyDataSetChanged();
                    break;
                case 12:
                    // Posted from both onResume and loadRewardList. It uses whatever gameItems
                    // holds at that moment, which may still be the initial empty list.
                    gameView.setGameBitmaps(gameItems);
                    gameView.startDrawThread();
                    break;
                case 13:
                    // Stays null until a what-7 draw response has been parsed in onSignResult.
                    if (rewardInfo == null) {
                        break;
                    }

                    // A blank reward code means the draw won nothing, so only an encouraging toast
                    // is shown.
                    if (rewardInfo.get("rewardcode").toString().trim().equals("")) {
                        ToastUtils.showToast("还差一点点就能抽到奖品啦，继续加油哦！");
                    } else {
                        // A non-blank code opens the win dialog filled from rewardInfo. Its check
                        // button opens the share dialog.
                        WinDialog dialog = new WinDialog(GameActivity.this, R.style.dialog);
                        dialog.setData(rewardInfo);
                        dialog.setCheckClickListener(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final ShareDialog shareDialog = new ShareDialog(GameActivity.this, R.style.dialog);
                                shareDialog.setCheckClickListener(new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        shareDialog.dismiss();
                                    }
                                });

                                // The window is resized only after show(), using design sizes
                                // converted by ScreenUtil.
                                shareDialog.show();
                                WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                                params.width = (int) ScreenUtil.scaleWidth(486);
                                params.height = (int) ScreenUtil.scaleHeight(677);
                                shareDialog.getWindow().setAttributes(params);
                            }
                        });
                        dialog.show();
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                        params.width = (int) ScreenUtil.scaleWidth(737);
                        params.height = (int) ScreenUtil.scaleHeight(843);
                        dialog.getWindow().setAttributes(params);
                    }
                    // Undoes the disable done in onSignResult when the spin started. It is reached
                    // only when rewardInfo is non-null, then falls into default, which just
                    // breaks.
                    drawButton.setEnabled(true);
                    drawButton.setBackgroundResource(R.drawable.choujiang_click);
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests and the receiver are set up first, then views, then listeners. handleResponse
        // only posts messages, so the views are touched in handleMessage and not inside the
        // network callbacks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang_game);

        initData();
        initViews();
        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Leaving out the super call is what skips the framework's view-state restore.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 不恢复控件状态
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume hands the current prize images to GameView again and calls startDrawThread.
        messageHandler.sendEmptyMessage(12);
        // The coin label is updated only when a broadcast has left a nonzero increase.
        if (goldIncr != 0) {
            messageHandler.sendEmptyMessage(10);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(goldReceiver);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters, and nothing happens before initViews has found focusImage.
        if (hasFocus && v != null && focusImage != null) {
            if (focusImage.isShown()) {
                // The frame is hidden first, so a focused view that is not a gallery item leaves
                // it hidden.
                focusImage.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams focusImageParams = focusImage.getLayoutParams();
            // Only gallery items get the hover frame, sized to match the item.
            if (v instanceof GameAboutItem) {
                focusImageParams.width = v.getWidth();
                focusImageParams.height = v.getHeight();

                // Converts item coordinates to screen coordinates. The 220 offset equals
                // listScroll's scaled top margin from initViews, and the scroll offset is
                // subtracted: item y 300, margin 220, scrollY 100 gives 420.
                float x = v.getX() + listScroll.getX();
                float y = v.getY() + (int) ScreenUtil.scaleHeight(220) - listScroll.getScrollY();
                ((GameAboutItem) v).setNameScroll(true);
                // The tag is the adapter position set in getView. It is compared with child
                // indexes, which assumes child i shows position i.
                int tag = (Integer) v.getTag();
                // Turns off name scrolling on every other child so only the focused item's name
                // scrolls.
                for (int i = 0; i < gallery.getChildCount(); i++) {
                    if (i != tag) {
                        GameAboutItem item = (GameAboutItem) gallery.getChildAt(i);
                        item.setNameScroll(false);
                    }
                }
                // The last item swaps the foot image to its end graphic; any other item shows the
                // head graphic.
                if (tag == adapter.getCount() - 1) {
                    footImage.setBackgroundResource(R.drawable.choujiang_apps_foot);
                } else {
                    footImage.setBackgroundResource(R.drawable.choujiang_apps_head);
                }

                focusImage.setImageResource(R.drawable.detail_about_bg1);
                focusImage.setLayoutParams(focusImageParams);
                focusImage.setX(x);
                focusImage.setY(y);
                // The same position and view are also recorded in FocusImageView through its
                // setBefore methods.
                focusImage.setBeforeX(x);
                focusImage.setBeforeY(y);
                focusImage.setBeforeView(v);
                focusImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Response callback for RewardTask. Type 6 is a prize history and type 7 is a draw result;
     * other types are ignored. A null response or body shows an alert instead.
     */
    @Override
    public void onSignResult(NetResponse response) {
        if (response == null || response.body == null) {
            UserManagerActivity.showAlertDialog("网络数据异常!", GameActivity.this);
            return;
        }
        try {
            LogUtil.info(TAG, "网络数据 " + response.body);
            final int TYPE_HISTORY = 6;
            final int TYPE_DRAW = 7;
            JSONObject json;
            if (response.type == TYPE_HISTORY) {
                // A new list on each history response, with each entry holding "name" and "code".
                rewardList = new ArrayList<HashMap<String, String>>();
                // The history body must be a JSON array. A malformed body or a missing key throws
                // JSONException, which is caught at the end, and no dialog opens.
                JSONArray jsonArray = new JSONArray(response.body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", json.getString("praisename"));
                    String code = json.getString("rewardcode");
                    item.put("code", code);
                    rewardList.add(item);
                }
                // The dialog opens even when the array is empty.
                GameHistoryDialog dialog = new GameHistoryDialog(GameActivity.this, R.style.dialog);
                dialog.setHistory(rewardList);
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                params.width = (int) ScreenUtil.scaleWidth(635);
                params.height = (int) ScreenUtil.scaleHeight(708);
                dialog.getWindow().setAttributes(params);
            } else if (response.type == TYPE_DRAW) {
                // A draw body must be an object with the keys read below. Missing keys throw
                // before any view changes, after rewardInfo has already been replaced by a new
                // map.
                json = new JSONObject(response.body);
                rewardInfo = new HashMap<String, Object>();
                int unit = json.getInt("unit");
                String gold = json.get("extcredits4").toString().trim();
                String count = json.get("num").toString().trim();
                String code = json.get("rewardcode").toString().trim();
                String name = json.get("praisename").toString();
                String iconUrl = json.get("img").toString();

                rewardInfo.put("unit", unit);
                rewardInfo.put("extcredits4", gold);
                rewardInfo.put("num", count);
                rewardInfo.put("rewardcode", code);
                rewardInfo.put("praisename", name);
                rewardInfo.put("img", iconUrl);

                // A unit of -1 means there are not enough coins. Any other unit is the prize
                // position handed to GameView.setPosition.
                if (unit == -1) {
                    ToastUtils.showToast("你的果子币不足哦，快下载应用赚果子币吧！");
                } else {
                    // While stopRequested stays true, dispatchKeyEvent blocks back and escape and
                    // gallery clicks refuse to open apps.
                    gameView.running = true;
                    gameView.stopRequested = true;
                    gameView.setPosition(unit);
                    gameView.startSpinThread();
                    // Disabled here and re-enabled by the what-13 message.
                    drawButton.setEnabled(false);
                    drawButton.setBackgroundResource(R.drawable.choujiang_button_nomal);
                    // The balance and count shown come from the draw response, replacing the
                    // values from login.
                    goldText.setText(gold);
                    countText.setText(count + "次");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback of the QrPollTask started in initViews. The stored user is cleared first and
     * rewritten only for a nonzero uid. The login WebView is set up on every call, whether or not
     * login succeeded.
     */
    @Override
    public void onUserInfoLoaded(LoginResult result) {
        LoginResult.clearUser(GameActivity.this);
        if (result != null && result.uid != 0) {
            onLucky = true;
            uId = result.uid;
            showResultLayout();

            // The username passes through AppHelper.stripVersionSuffix before display; the raw
            // name is what gets stored below.
            String name = AppHelper.stripVersionSuffix(result.username);
            nameText.setText(name);
            goldText.setText(result.credits);
            countText.setText(result.count + "次");
            // The avatar is fetched only for a non-empty URL, at a scaled size of 178.
            if (result.avatarUrl != null && !result.avatarUrl.equals("")) {
                imageLoader.loadBitmapAsync(result.avatarUrl, iconImage, (int) ScreenUtil.scaleWidth(178), (int) ScreenUtil.scaleHeight(178));
            }

            // Persists the uid, raw username and credits through LoginResult.
            LoginResult.setUid(this, String.valueOf(result.uid));
            LoginResult.setUsername(this, result.username);
            LoginResult.setSelmetra(this, result.credits);
        }
        setupLoginWebView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key-up of back or escape only.
        if ((event.getAction() == KeyEvent.ACTION_UP) && ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE))) {
            // Returning without calling super keeps the framework from handling back while a spin
            // is in progress.
            if (gameView.stopRequested) {
                ToastUtils.showToast("抽完奖再退出吧!");
                return false;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Starts both list requests, then listens for coin-increase broadcasts until onDestroy.
     */
    private void initData() {
        loadAppList();
        loadRewardList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("GameActivity.addGold");
        registerReceiver(goldReceiver, filter);
    }

    /**
     * Every size and margin is a design value converted through ScreenUtil; margins use scaleWidth
     * even for vertical offsets. The labels start with placeholder values until onUserInfoLoaded
     * replaces them.
     */
    private void initViews() {
        loadBeforeLayout = (RelativeLayout) findViewById(R.id.choujiang_load_before_lay);
        RelativeLayout.LayoutParams beforeParams = (RelativeLayout.LayoutParams) loadBeforeLayout.getLayoutParams();
        beforeParams.topMargin = (int) ScreenUtil.scaleWidth(359);
        beforeParams.leftMargin = (int) ScreenUtil.scaleWidth(389);
        beforeParams.width = (int) ScreenUtil.scaleWidth(465);
        beforeParams.height = (int) ScreenUtil.scaleHeight(390);
        loadBeforeLayout.setLayoutParams(beforeParams);
        loadBeforeLayout.setBackgroundResource(R.drawable.choujiang_center);

        TextView welcomeText = (TextView) findViewById(R.id.choujiang_welcome_txt);
        beforeParams = (RelativeLayout.LayoutParams) welcomeText.getLayoutParams();
        beforeParams.topMargin = (int) ScreenUtil.scaleWidth(30);
        beforeParams.leftMargin = (int) ScreenUtil.scaleWidth(35);
        welcomeText.setLayoutParams(beforeParams);
        ScreenUtil.setTextSizeScaled(welcomeText, 26);
        welcomeText.setTextColor(Color.WHITE);
        welcomeText.setText("微信扫码登录抽奖啦！");

        loginWebView = (WebView) findViewById(R.id.choujiang_2code_web);
        beforeParams = (RelativeLayout.LayoutParams) loginWebView.getLayoutParams();
        beforeParams.topMargin = (int) ScreenUtil.scaleWidth(20);
        beforeParams.leftMargin = (int) ScreenUtil.scaleWidth(35);
        beforeParams.width = (int) ScreenUtil.scaleWidth(265);
        beforeParams.height = (int) ScreenUtil.scaleHeight(265);
        loginWebView.setLayoutParams(beforeParams);
        // Keeping the WebView unfocusable leaves remote-control focus on the rule image requested
        // just below.
        loginWebView.clearFocus();
        loginWebView.setFocusable(false);

        ruleImage = (ImageView) findViewById(R.id.choujiang_guize_img);
        beforeParams = (RelativeLayout.LayoutParams) ruleImage.getLayoutParams();
        beforeParams.topMargin = (int) ScreenUtil.scaleWidth(0);
        beforeParams.leftMargin = (int) ScreenUtil.scaleWidth(15);
        beforeParams.width = (int) ScreenUtil.scaleWidth(125);
        beforeParams.height = (int) ScreenUtil.scaleHeight(300);
        ruleImage.setBackgroundResource(R.drawable.choujiang_guize);
        ruleImage.requestFocus();
        ruleImage.setFocusable(true);

        loadAfterLayout = (RelativeLayout) findViewById(R.id.choujiang_load_after_lay);
        RelativeLayout.LayoutParams afterParams = (RelativeLayout.LayoutParams) loadAfterLayout.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(359);
        afterParams.leftMargin = (int) ScreenUtil.scaleWidth(389);
        afterParams.width = (int) ScreenUtil.scaleWidth(465);
        afterParams.height = (int) ScreenUtil.scaleHeight(390);
        loadAfterLayout.setLayoutParams(afterParams);
        loadAfterLayout.setBackgroundResource(R.drawable.choujiang_center);

        iconImage = (ImageView) findViewById(R.id.choujiang_icon_img);
        afterParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(35);
        afterParams.leftMargin = (int) ScreenUtil.scaleWidth(35);
        afterParams.width = (int) ScreenUtil.scaleWidth(80);
        afterParams.height = (int) ScreenUtil.scaleHeight(80);
        iconImage.setLayoutParams(afterParams);
        iconImage.setBackgroundResource(R.drawable.icon);

        nameText = (TextView) findViewById(R.id.choujiang_name_txt);
        afterParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(10);
        nameText.setLayoutParams(afterParams);
        ScreenUtil.setTextSizeScaled(nameText, 16);
        nameText.setTextColor(0xfffee5c0);
        nameText.setText("逗比公");

        TextView goldInfo1Text = (TextView) findViewById(R.id.choujiang_guozibi1_txt);
        afterParams = (RelativeLayout.LayoutParams) goldInfo1Text.getLayoutParams();
        afterParams.leftMargin = (int) ScreenUtil.scaleWidth(20);
        goldInfo1Text.setLayoutParams(afterParams);
        ScreenUtil.setTextSizeScaled(goldInfo1Text, 20);
        goldInfo1Text.setTextColor(0xfffee5c0);
        goldInfo1Text.setText("拥有果子币");

        goldText = (TextView) findViewById(R.id.choujiang_guozibi2_txt);
        afterParams = (RelativeLayout.LayoutParams) goldText.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(10);
        goldText.setLayoutParams(afterParams);
        ScreenUtil.setTextSizeScaled(goldText, 28);
        goldText.setTextColor(Color.WHITE);
        goldText.setText("250");

        TextView countInfo1Text = (TextView) findViewById(R.id.choujiang_cishu1_txt);
        afterParams = (RelativeLayout.LayoutParams) countInfo1Text.getLayoutParams();
        afterParams.leftMargin = (int) ScreenUtil.scaleWidth(20);
        countInfo1Text.setLayoutParams(afterParams);
        ScreenUtil.setTextSizeScaled(countInfo1Text, 20);
        countInfo1Text.setTextColor(0xfffee5c0);
        countInfo1Text.setText("抽奖次数");

        countText = (TextView) findViewById(R.id.choujiang_cishu2_txt);
        afterParams = (RelativeLayout.LayoutParams) countText.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(10);
        countText.setLayoutParams(afterParams);
        ScreenUtil.setTextSizeScaled(countText, 28);
        countText.setTextColor(Color.WHITE);
        countText.setText("5次");

        drawButton = (ImageView) findViewById(R.id.choujiang_choujiang_img);
        afterParams = (RelativeLayout.LayoutParams) drawButton.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(10);
        afterParams.width = (int) ScreenUtil.scaleWidth(465);
        afterParams.height = (int) ScreenUtil.scaleHeight(120);
        drawButton.setLayoutParams(afterParams);
        drawButton.setBackgroundResource(R.drawable.choujiang_click);

        bottomLayout = (LinearLayout) findViewById(R.id.choujiang_bottom_lay);
        afterParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        afterParams.leftMargin = (int) ScreenUtil.scaleWidth(10);
        afterParams.rightMargin = (int) ScreenUtil.scaleWidth(10);
        afterParams.height = (int) ScreenUtil.scaleHeight(90);
        bottomLayout.setLayoutParams(afterParams);

        ruleButton = (Button) findViewById(R.id.choujiang_guize2_img);
        ruleButton.setTextColor(0xffa04b00);
        ScreenUtil.setTextSizeScaled(ruleButton, 16);
        ruleButton.setText("活动规则");

        shareButton = (Button) findViewById(R.id.choujiang_share_img);
        shareButton.setTextColor(0xffa04b00);
        ScreenUtil.setTextSizeScaled(shareButton, 16);
        shareButton.setText("分享活动");

        mineButton = (Button) findViewById(R.id.choujiang_mine_img);
        mineButton.setTextColor(0xffa04b00);
        ScreenUtil.setTextSizeScaled(mineButton, 16);
        mineButton.setText("我的奖品");

        listScroll = (ScrollView) findViewById(R.id.choujiang_listview);
        afterParams = (RelativeLayout.LayoutParams) listScroll.getLayoutParams();
        // This scaled 220 top margin is the same offset onFocusChange adds when placing the hover
        // frame.
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(220);
        afterParams.rightMargin = (int) ScreenUtil.scaleWidth(175);
        afterParams.width = (int) ScreenUtil.scaleWidth(440);
        afterParams.height = (int) ScreenUtil.scaleHeight(700);
        listScroll.setLayoutParams(afterParams);

        gallery = (MyVGallery) findViewById(R.id.choujiang_mygallery);
        // Bound while apps is still empty. Message 11 refreshes the gallery once loadAppList
        // replaces the list.
        gallery.setAdapter(adapter);

        footImage = (ImageView) findViewById(R.id.choujiang_foot_img);
        afterParams = (RelativeLayout.LayoutParams) footImage.getLayoutParams();
        afterParams.topMargin = (int) ScreenUtil.scaleWidth(5);
        afterParams.rightMargin = (int) ScreenUtil.scaleWidth(382);
        afterParams.width = (int) ScreenUtil.scaleWidth(26);
        afterParams.height = (int) ScreenUtil.scaleHeight(27);
        footImage.setLayoutParams(afterParams);
        footImage.setBackgroundResource(R.drawable.choujiang_apps_head);

        gameView = (GameView) findViewById(R.id.choujiangview);
        RelativeLayout.LayoutParams gameParams = (RelativeLayout.LayoutParams) gameView.getLayoutParams();
        gameParams.width = (int) ScreenUtil.scaleWidth(1500);
        gameParams.height = (int) ScreenUtil.scaleHeight(1200);
        gameView.setLayoutParams(gameParams);
        // Both bitmaps are decoded once here and kept by GameView.
        Bitmap houziBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choujiang_houzi);
        gameView.setHouziBitmap(houziBitmap);
        Bitmap focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choujiang_select);
        gameView.setSelectBitmap(focusBitmap);
        // Gives GameView the handler, so it can post messages to it.
        gameView.setHandler(messageHandler);

        focusImage = (FocusImageView) findViewById(R.id.choujiang_item_hover);

        // Sets up D-pad navigation: down from the draw button reaches the rule button, right
        // reaches the gallery, and each bottom button leads up to the draw button.
        drawButton.setNextFocusDownId(ruleButton.getId());
        drawButton.setNextFocusRightId(gallery.getId());
        ruleButton.setNextFocusUpId(drawButton.getId());
        shareButton.setNextFocusUpId(drawButton.getId());
        mineButton.setNextFocusUpId(drawButton.getId());

        // The session from FileCacheUtils goes to the poll task, which reports back to
        // onUserInfoLoaded.
        String cacheDir = FileCacheUtils.getSession(GameActivity.this);
        userInfoTask = new QrPollTask(cacheDir);
        userInfoTask.setCallback(GameActivity.this);
        userInfoTask.execute("http://www.appshop.example/api/client/uinfo.php");
    }

    private void setClickListeners() {
        ruleImage.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameRuleDialog dialog = new GameRuleDialog(GameActivity.this, R.style.dialog);
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                params.width = (int) ScreenUtil.scaleWidth(775);
                params.height = (int) ScreenUtil.scaleHeight(919);
                dialog.getWindow().setAttributes(params);
            }
        });

        // Each press starts a new RewardTask with the session. onSignResult handles its response
        // by type.
        drawButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cacheDir = FileCacheUtils.getSession(GameActivity.this);
                RewardTask task = new RewardTask(cacheDir);
                task.setCallback(GameActivity.this);
                task.execute("http://www.appshop.example/api/client/rewards.php?ac=go");
            }
        });

        // Same rule dialog and size as the rule image's click handler.
        ruleButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameRuleDialog dialog = new GameRuleDialog(GameActivity.this, R.style.dialog);
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                params.width = (int) ScreenUtil.scaleWidth(775);
                params.height = (int) ScreenUtil.scaleHeight(919);
                dialog.getWindow().setAttributes(params);
            }
        });

        shareButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ShareDialog shareDialog = new ShareDialog(GameActivity.this, R.style.dialog);
                shareDialog.setCheckClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });

                shareDialog.show();
                WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                params.width = (int) ScreenUtil.scaleWidth(486);
                params.height = (int) ScreenUtil.scaleHeight(677);
                shareDialog.getWindow().setAttributes(params);
            }
        });

        // Requests the user's prizes with a fresh RewardTask. The result also goes to
        // onSignResult.
        mineButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cacheDir = FileCacheUtils.getSession(GameActivity.this);
                RewardTask task = new RewardTask(cacheDir);
                task.setCallback(GameActivity.this);
                task.execute("http://www.appshop.example/api/client/rewards.php?ac=urewards");
            }
        });

        // These views are not gallery items, so focusing one only hides the hover frame in
        // onFocusChange.
        ruleImage.setOnFocusChangeListener(this);
        drawButton.setOnFocusChangeListener(this);
        ruleImage.setOnFocusChangeListener(this);
        shareButton.setOnFocusChangeListener(this);
        mineButton.setOnFocusChangeListener(this);
    }

    /**
     * Hides the login panel and shows the account panel. It then moves focus to the draw button
     * and makes the rule image, scroll view and gallery unfocusable. The last requestFocus runs
     * after the other views have lost focusability.
     */
    public void showResultLayout() {
        loadBeforeLayout.setVisibility(View.GONE);
        loadAfterLayout.setVisibility(View.VISIBLE);
        loadBeforeLayout.clearFocus();
        loadAfterLayout.requestFocus();
        bottomLayout.requestFocus();
        drawButton.requestFocus();
        drawButton.setFocusable(true);
        ruleImage.clearFocus();
        ruleImage.setFocusable(false);
        listScroll.clearFocus();
        listScroll.setFocusable(false);
        gallery.clearFocus();
        gallery.setFocusable(false);
        drawButton.requestFocus();
    }

    /**
     * Fetches the promotion app list for the configured channel. A response replaces apps and
     * posts message 11. onError is empty, so a failure leaves the previous list in place.
     */
    private void loadAppList() {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.subscribe(this, requestManager.getApiService().getSlugApps("promotion", "selmetra", GlobalConfig.channel).onErrorResumeNext(new ResponseMapper()), new RequestCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            public void handleResponse(ResponseBody response) {
                apps = ResponseParser.parseAppList(response);
                messageHandler.sendEmptyMessage(11);
            }

            @Override
            public void onComplete() {
            }

            @Override
            protected void onError(RequestError error) {
            }

            @Override
            public void onSubscribe(Disposable error) {
            }
        });
    }

    /**
     * Fetches the prize list. A response replaces gameItems and posts message 12 so GameView gets
     * the new images.
     */
    private void loadRewardList() {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.subscribe(this, requestManager.getApiService().getByUrl("http://www.appshop.example/api/client/rewards.php?ac=rewardlist").onErrorResumeNext(new ResponseMapper()), new RequestCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            public void handleResponse(ResponseBody response) {
                gameItems = ResponseParser.parseBannerList(response);
                messageHandler.sendEmptyMessage(12);
            }

            @Override
            public void onComplete() {
            }

            @Override
            protected void onError(RequestError error) {
            }

            @Override
            public void onSubscribe(Disposable error) {
            }
        });
    }

    /**
     * Enables JavaScript and zoom, then clears history, cache and every cookie before loading the
     * login page, so an earlier session is not reused. The account-panel views go into a
     * HomeViewHolder that is handed, with the callback URL and this activity, to
     * QrLoginWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupLoginWebView() {
        loginWebView.getSettings().setBuiltInZoomControls(true);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // 设置缩放级别
        int scale = (int) ScreenUtil.scaleHeight(105);
        loginWebView.setInitialScale(scale);

        // 清空缓存数据
        loginWebView.clearHistory();
        loginWebView.clearCache(true);

        // 清除登陆Cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        String loginUrl = "http://www.appshop.example/plugin.php?id=wechatlogin:clientlogin";
        loginWebView.loadUrl(loginUrl);
        HomeViewHolder holder = new HomeViewHolder();
        holder.headerLayout = loadBeforeLayout;
        holder.footerLayout = loadAfterLayout;
        holder.contentLayout = bottomLayout;
        holder.leftImage = drawButton;
        holder.rightImage = ruleImage;
        holder.scrollContainer = listScroll;
        holder.gallery = gallery;
        holder.titleText = nameText;
        holder.subtitleText = goldText;
        holder.priceText = countText;
        holder.iconImage = iconImage;

        String callback = "http://www.appshop.example/plugin.php?id=wechatlogin:clientlogincallback";
        loginWebView.setWebViewClient(new QrLoginWebViewClient(callback, this, holder));
    }

    /**
     * Adapter over apps. getItem and getItemId both return the position itself, not the
     * ApkInfoItem.
     */
    public class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The view must be a GameAboutItem. The icon is loaded asynchronously only for a non-empty
         * URL; name and download count are always set.
         */
        public void bindItem(View view, int position) {
            if (view != null) {
                GameAboutItem item = (GameAboutItem) view;
                String iconUrl = apps.get(position).getIconUrl();
                if (iconUrl != null && !iconUrl.equals("")) {
                    imageLoader.loadBitmapAsync(apps.get(position).getIconUrl(), item.getIconImg(), (int) ScreenUtil.scaleWidth(80), (int) ScreenUtil.scaleHeight(80));
                }
                item.setNameText(apps.get(position).getName());
                item.setGoldText(apps.get(position).getDown_num());
            }
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                // A new item is inflated only when no recycled view is passed in.
                view = LayoutInflater.from(GameActivity.this).inflate(R.layout.item_game_about, parent);
            }

            view.setBackgroundResource(R.drawable.about_bg_icon);
            bindItem(view, position);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Negative top margins make items overlap: scaled -30 for the first item and -40 for
            // every later one.
            if (position != 0) {
                linearParams.topMargin = -(int) ScreenUtil.scaleHeight(40);
            } else {
                linearParams.topMargin = -(int) ScreenUtil.scaleHeight(30);
            }

            view.setLayoutParams(linearParams);
            // onFocusChange reads this position to find the focused item and decide whether it is
            // the last one.
            view.setTag(position);
            view.setOnFocusChangeListener(GameActivity.this);
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without login this shows a hint toast. During a spin it shows a wait toast.
                    // Otherwise it opens DetailActivity with the app's URL, package, the source
                    // tag and uId.
                    if (onLucky) {
                        if (gameView.stopRequested) {
                            ToastUtils.showToast("抽完奖再下载应用吧!");
                        } else {
                            Intent intent = new Intent(GameActivity.this, DetailActivity.class);
                            intent.putExtra("url", apps.get(position).getUrl());
                            intent.putExtra("pkg", apps.get(position).getPackageName());
                            intent.putExtra("fromTag", "GameActivity");
                            intent.putExtra("uid", uId);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast("扫码登录后，下载应用可以获取果子币哦！");
                    }
                }
            });
            // The first item consumes D-pad up and the last consumes D-pad down, so focus does not
            // leave the list at either end. With a single item only the first-item branch runs, so
            // down is not consumed.
            if (position == 0) {
                view.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return true;
                        }
                        return false;
                    }
                });
            } else if (position == getCount() - 1) {
                view.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Every item is made focusable so the remote can move through the list.
            view.setFocusable(true);
            return view;
        }
    }
}
