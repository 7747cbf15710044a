/*
 * Runs a user-account screen driven by focus and D-pad navigation. Before login it shows a login
 * page in a WebView; once user info arrives it shows the name, credit count, avatar, a daily
 * sign-in button and a horizontal gallery of prizes that can be exchanged for credits. The path is
 * onCreate → initViews, which finds and scales the views, → initData, which sets the endpoints,
 * wires the listeners and starts the user-info and prize-list requests. Replies come back through
 * onUserInfoLoaded and onSignResult, which update the views and the values stored through
 * LoginResult. The gifts list is shared by reference with the adapter, the task fields are
 * cancelled in onDestroy, and onFocusChange moves one hover frame over whichever control has
 * focus.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.GiftItemView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MyGallery;
import com.selmetra.appstore.view.RobustImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.PrizeItem;
import unnamed.ScreenUtil;
import unnamed.LogUtil;
import unnamed.ItemViewHolder;
import unnamed.CommonUtils;
import unnamed.AppHelper;
import unnamed.PrefsHelper;
import unnamed.JsonUtil;
import unnamed.SignInWebViewClient;
import unnamed.ConfirmWithHoverDialog;
import unnamed.UpdateDialog;
import unnamed.StatementDialog;
import unnamed.ExchangeSuccessDialog;
import unnamed.FileCacheUtils;
import unnamed.QrPollTask;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.NetResponse;
import unnamed.RewardTask;
import unnamed.ResultCallback;

/**
 * Every click and focus listener on this screen, and both request callbacks, come back to this one
 * instance. Gift items are the exception for clicks, which go to exchangeClickListener.
 */
public class UserManagerActivity extends Activity implements View.OnClickListener,
        View.OnFocusChangeListener, LoginCallback, ResultCallback {
    private static final String TAG = UserManagerActivity.class.getSimpleName();
    private Context context = null;
    private WebView webView = null;
    private LoadTextView hintText = null;
    /**
     * These endpoints stay empty strings until initData assigns them, so nothing may request them
     * before onCreate has run.
     */
    private String loginUrl = "", loginCallbackUrl = "", userInfoUrl = "", signUrl = "",
            signStateUrl = "", auctionUrl = "", exchangeUrlPrefix = "", auctionListUrl = "";
    private SimpleDraweeView pictureImg;
    private LoadTextView shenmingBtn, userNameText;
    private LoadTextView selmetraTearText, qiandaoButton;
    private LoadTextView joinText, joinDetailText1, joinDetailText2,
            getPerentsText, selmetraFrontText, loginTishiText, qiandaoTishiText, exitBtn;
    private LoadTextView selmetraNumText;
    private LoadRelativeLayout leftTypeLayout;
    private LoadRelativeLayout loginTypeLayout;
    private LoadRelativeLayout loginedTypeLayout;
    private ImageView midlineImage;
    /**
     * Static so that code outside the activity can reach the current adapter. onDestroy clears it
     * only while it still belongs to this screen's gallery.
     */
    public static GiftAdapter giftAdapter;
    /**
     * The very list instance the adapter holds, so clearing and refilling it in onSignResult
     * changes what the gallery shows once refreshGifts notifies the adapter.
     */
    public List<PrizeItem> gifts;
    private ImageLoader imageLoader;
    private HorizontalScrollView giftScrollView;
    private MyGallery giftGallery;
    /**
     * The single hover frame. It is resized, re-imaged and moved onto each newly focused control
     * instead of giving each control its own highlight.
     */
    private FocusImageView focusImage;
    private StatementDialog shenmingDialog;
    private ExchangeSuccessDialog exchangeSuccessDialog;
    private String defaultImageUrl = "";
    /**
     * Prefix for the image shown in the virtual-code dialog; showVirtualCodeDialog appends the
     * prize's virtual code to it.
     */
    private String virtualCodeUrl = "";
    private ProgressBar progressBar;

    /**
     * The order matters: initData uses giftGallery, the buttons and the other views that initViews
     * looks up, so views must be bound first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);

        context = this;
        // Both the left arrow and the app-name label finish the activity, so either one works as a
        // back control.
        initViews();

        initData();
    }

    /**
     * Binds every view field and sizes it through ScreenUtil, which scales design-size numbers to
     * the actual screen. Widths go through scaleWidth and heights and vertical margins through
     * scaleHeight, so a layout tuned on the design screen keeps its proportions.
     */
    public void initViews() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_user_manager_bg);
        layout.setBackgroundResource(R.drawable.user_manager_bg);
        RobustImageView leftArrow = (RobustImageView) findViewById(R.id.activity_user_manager_left_arrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LoadTextView appName = (LoadTextView) findViewById(R.id.activity_user_manager_name);
        appName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftTypeLayout = (LoadRelativeLayout) findViewById(R.id.user_left_type_re);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftTypeLayout.getLayoutParams();
        // The left panel is 300 design units wide. Most of the other horizontal sizes and margins
        // here assume that panel width.
        layoutParams.width = (int) ScreenUtil.scaleWidth(300);
        leftTypeLayout.setLayoutParams(layoutParams);

        webView = (WebView) findViewById(R.id.login_web);
        layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = (int) ScreenUtil.scaleWidth(260);
        layoutParams.height = (int) ScreenUtil.scaleHeight(260);
        webView.setLayoutParams(layoutParams);
        // Keeps D-pad focus on the native buttons and prize tiles instead of letting the web page
        // take it.
        webView.setFocusable(false);

        qiandaoButton = (LoadTextView) findViewById(R.id.qiandao_btn);
        qiandaoButton.setTextColor(Color.WHITE);
        // Text sizes are also passed as design numbers and scaled, just as the margins are.
        ScreenUtil.setTextSizeScaled(qiandaoButton, 25);
        midlineImage = (ImageView) findViewById(R.id.user_manager_midline);
        layoutParams = (RelativeLayout.LayoutParams) midlineImage.getLayoutParams();
        layoutParams.topMargin = (int) (ScreenUtil.scaleHeight(256));
        midlineImage.setLayoutParams(layoutParams);
        joinText = (LoadTextView) findViewById(R.id.join_text);
        layoutParams = (RelativeLayout.LayoutParams) joinText.getLayoutParams();
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(29);
        joinText.setLayoutParams(layoutParams);
        joinDetailText1 = (LoadTextView) findViewById(R.id.join_detail_text1);
        joinDetailText2 = (LoadTextView) findViewById(R.id.join_detail_text2);
        layoutParams = (RelativeLayout.LayoutParams) joinDetailText1.getLayoutParams();
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(44);
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(29);
        joinDetailText1.setLayoutParams(layoutParams);
        ScreenUtil.setTextSizeScaled(joinDetailText1, 23);
        ScreenUtil.setTextSizeScaled(joinDetailText2, 23);
        layoutParams = (RelativeLayout.LayoutParams) joinDetailText2.getLayoutParams();
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(10);
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(29);

        shenmingBtn = (LoadTextView) findViewById(R.id.shenming_btn);
        layoutParams = (RelativeLayout.LayoutParams) shenmingBtn.getLayoutParams();
        layoutParams.width = (int) ScreenUtil.scaleWidth(200);
        layoutParams.height = (int) ScreenUtil.scaleHeight(100);
        shenmingBtn.setLayoutParams(layoutParams);
        ScreenUtil.setTextSizeScaled(shenmingBtn, 18);
        getPerentsText = (LoadTextView) findViewById(R.id.get_perents_text);
        layoutParams = (RelativeLayout.LayoutParams) getPerentsText.getLayoutParams();
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(29);
        getPerentsText.setLayoutParams(layoutParams);

        giftScrollView = (HorizontalScrollView) findViewById(R.id.user_gift_scollview);
        giftGallery = (MyGallery) findViewById(R.id.user_gift_mygallery);
        layoutParams = (RelativeLayout.LayoutParams) giftScrollView.getLayoutParams();
        layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(50);
        // This top margin is a fixed 20 pixels, not a scaled design value like the margins around
        // it.
        layoutParams.topMargin = 20;
        // This 570-unit left margin is added again in onFocusChange to turn a gift tile's x inside
        // the scroll view into a screen x for the hover frame. The two numbers must change
        // together.
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(570);
        layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(50);
        giftScrollView.setLayoutParams(layoutParams);

        loginTishiText = (LoadTextView) findViewById(R.id.login_tishi_text);
        qiandaoTishiText = (LoadTextView) findViewById(R.id.qiandao_tishi_text);
        ScreenUtil.setTextSizeScaled(loginTishiText, 17);
        ScreenUtil.setTextSizeScaled(qiandaoTishiText, 17);
        loginTypeLayout = (LoadRelativeLayout) findViewById(R.id.user_login_type_re);
        loginedTypeLayout = (LoadRelativeLayout) findViewById(R.id.user_logined_type_re);

        pictureImg = (SimpleDraweeView) findViewById(R.id.picture_img);
        layoutParams = (RelativeLayout.LayoutParams) pictureImg.getLayoutParams();
        layoutParams.width = (int) ScreenUtil.scaleWidth(178);
        layoutParams.height = (int) ScreenUtil.scaleHeight(178);
        pictureImg.setLayoutParams(layoutParams);

        userNameText = (LoadTextView) findViewById(R.id.user_name_text);
        layoutParams = (RelativeLayout.LayoutParams) userNameText.getLayoutParams();
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(20);
        userNameText.setLayoutParams(layoutParams);
        ScreenUtil.setTextSizeScaled(userNameText, 21);

        exitBtn = (LoadTextView) findViewById(R.id.user_manager_exit);
        layoutParams = (RelativeLayout.LayoutParams) exitBtn.getLayoutParams();
        layoutParams.height = (int) ScreenUtil.scaleHeight(120);
        exitBtn.setLayoutParams(layoutParams);
        ScreenUtil.setTextSizeScaled(exitBtn, 18);

        selmetraFrontText = (LoadTextView) findViewById(R.id.selmetra_front_text);
        layoutParams = (RelativeLayout.LayoutParams) selmetraFrontText.getLayoutParams();
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(15);
        selmetraFrontText.setLayoutParams(layoutParams);
        ScreenUtil.setTextSizeScaled(selmetraFrontText, 18);

        selmetraTearText = (LoadTextView) findViewById(R.id.selmetra_tear_text);
        layoutParams = (RelativeLayout.LayoutParams) selmetraTearText.getLayoutParams();
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(15);
        selmetraTearText.setLayoutParams(layoutParams);
        ScreenUtil.setTextSizeScaled(selmetraTearText, 18);
        selmetraNumText = (LoadTextView) findViewById(R.id.selmetra_num_text);
        ScreenUtil.setTextSizeScaled(selmetraNumText, 25);

        // The hover frame and the progress bar are bound here but shown or hidden later: the frame
        // in onFocusChange, the progress bar in onUserInfoLoaded.
        focusImage = (FocusImageView) findViewById(R.id.user_item_hover);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.width = (int) ScreenUtil.scaleWidth(100);
        layoutParams.height = (int) ScreenUtil.scaleHeight(100);
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(80);
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * Sets the endpoints, attaches an adapter over the empty gifts list, wires focus and click
     * handling, and then starts two requests at once: user info for the cached session and the
     * prize list shown without a login.
     */
    public void initData() {
        imageLoader = ImageLoader.getInstance();
        auctionListUrl = "http://www.store.example/api/client/auclist.php";
        loginUrl = "http://www.store.example/plugin.php?id=wechatlogin:clientlogin";
        loginCallbackUrl = "http://www.store.example/plugin.php?id=wechatlogin:clientlogincallback";
        userInfoUrl = "http://www.store.example/api/client/uinfo.php";
        signUrl = "http://www.store.example/api/client/signin.php?ac=signin";
        signStateUrl = "http://www.store.example/api/client/signin.php?ac=signstate";
        try {
            // The prefix is stored URL-encoded and decoded once here. In the exchange click
            // handler a prize tid is appended to the decoded result.
            exchangeUrlPrefix = URLDecoder
                    .decode("http://www.store.example/api%2Fclient%2Fsignin.php%3Fac%3Dauction%26tid%3D", "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only logs. If it
            // ever ran, exchangeUrlPrefix would stay empty.
            e.printStackTrace();
        }
        auctionUrl = "http://www.store.example/api/client/signin.php?ac=getauction";
        defaultImageUrl = "http://www.store.example/data\\/attachment\\/forum\\/201504\\/20\\/150941zu2u6cc2qxpz2k2a.jpg";
        virtualCodeUrl = "http://www.store.example/api/client/vircode.php?code=";

        // The adapter keeps this same list object, so later clear and add calls on gifts are seen
        // by the adapter without handing it a new list.
        gifts = new ArrayList<PrizeItem>();
        giftAdapter = new GiftAdapter(gifts);
        giftGallery.setAdapter(giftAdapter);

        // Only the three native buttons are wired here. Gift tiles receive their focus and click
        // listeners each time bindView runs.
        qiandaoButton.setOnFocusChangeListener(this);
        shenmingBtn.setOnFocusChangeListener(this);

        qiandaoButton.setOnClickListener(this);
        shenmingBtn.setOnClickListener(this);
        exitBtn.setOnFocusChangeListener(this);
        exitBtn.setOnClickListener(this);

        // These are the D-pad neighbours for the logged-out state. onUserInfoLoaded points them at
        // the exit button, and the exit branch of onClick points them back.
        qiandaoButton.setNextFocusUpId(shenmingBtn.getId());
        shenmingBtn.setNextFocusDownId(giftGallery.getId());

        // The user-info request carries the cached session id and answers in onUserInfoLoaded. A
        // null result or a uid of 0 there brings up the login page.
        String sessionId = FileCacheUtils.getSession(context);
        userInfoTask = new QrPollTask(sessionId);
        userInfoTask.setCallback(this);
        userInfoTask.execute(new String[] { userInfoUrl });
        // The default prize list loads in parallel with the user lookup. onUserInfoLoaded cancels
        // it when a user is found, so it can't overwrite that user's list.
        loadAuctionList();
        // The sign button starts disabled and greyed. Only a sign reply handled in onSignResult
        // (type 1 or 2) re-enables it.
        qiandaoButton.setBackgroundResource(R.drawable.qiandao_dis_bg);
        qiandaoButton.setEnabled(false);
    }

    /**
     * Builds a new task on each call with an empty session string and keeps it in auctionListTask,
     * so onUserInfoLoaded and onDestroy cancel the latest one. Its reply arrives through
     * onSignResult.
     */
    public void loadAuctionList() {
        auctionListTask = new RewardTask("");
        auctionListTask.setCallback(this);
        auctionListTask.execute(new String[] { auctionListUrl });
    }

    /**
     * Prepares the WebView for a fresh login. It enables JavaScript and zoom, wipes history, cache
     * and every cookie so no earlier session is reused, loads the login URL, and then installs a
     * SignInWebViewClient with the callback, sign-state and auction URLs and a holder full of this
     * screen's views.
     */
    public void resetLoginWebView() {
        webView.setFocusable(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // setInitialScale takes a percentage, so the scaled height value is used here as the
        // page's starting zoom percentage.
        webView.setInitialScale((int) ScreenUtil.scaleHeight(104));
        webView.clearHistory();
        webView.clearCache(true);
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removing all cookies, on top of the earlier cache and history clear, makes sure the
        // login page opens with no earlier account signed in.
        cookieManager.removeAllCookie();
        LogUtil.info(TAG, "-----loginStr:" + loginUrl);
        webView.loadUrl(loginUrl);
        // The holder's fields are filled by role on this screen, not by their names: for example
        // descText carries the sign button, statusText the statement button and actionText the
        // exit button. Read these assignments, not the field names, to know what the client
        // receives.
        ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.topLayout = loginTypeLayout;
        itemViewHolder.bottomLayout = loginedTypeLayout;
        itemViewHolder.nameText = userNameText;
        itemViewHolder.sizeText = selmetraNumText;
        itemViewHolder.versionText = qiandaoTishiText;
        itemViewHolder.giftAdapter = giftAdapter;
        itemViewHolder.bannerGallery = giftGallery;
        itemViewHolder.descText = qiandaoButton;
        itemViewHolder.avatarImage = pictureImg;
        itemViewHolder.focusImage = focusImage;
        itemViewHolder.statusText = shenmingBtn;
        itemViewHolder.actionText = exitBtn;
        itemViewHolder.loadProgress = progressBar;
        // The client is given both the callback URL and the two follow-up endpoints together with
        // every view it may touch.
        webView.setWebViewClient(new SignInWebViewClient(loginCallbackUrl,
                signStateUrl, auctionUrl, context, itemViewHolder));
    }

    /**
     * Handles the user-info reply. The stored user is cleared first, so a failed or empty lookup
     * never leaves the previous account's uid, name or credits behind. A missing user leads to the
     * login page. A real user switches the screen to the logged-in panel, saves the uid, name and
     * credits, and starts the prize-list and sign-state requests for that session.
     */
    @Override
    public void onUserInfoLoaded(LoginResult result) {
        LoginResult.clearUser(context);
        // uid 0 counts as not logged in, just like a null result.
        if (result == null || result.uid == 0) {
            resetLoginWebView();
        } else {
            loginTypeLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            loginedTypeLayout.setVisibility(View.VISIBLE);
            String name = AppHelper.stripVersionSuffix(result.username);
            userNameText.setText(name);
            // Credits are shown with a counter suffix: a credit value of 120 becomes "120个".
            selmetraNumText.setText(result.credits + "个");
            qiandaoTishiText.setVisibility(View.INVISIBLE);
            // The exit button can take focus only while a user is shown. The exit branch of
            // onClick makes it unfocusable again.
            exitBtn.setFocusable(true);
            LoginResult.setUid(context, String.valueOf(result.uid));
            LoginResult.setUsername(context, result.username);
            LoginResult.setSelmetra(context, result.credits);
            // With a user present, pressing up from the sign button or left from the statement
            // button now lands on the exit button.
            qiandaoButton.setNextFocusUpId(exitBtn.getId());
            shenmingBtn.setNextFocusLeftId(exitBtn.getId());
            LogUtil.warn("设置头像", "头像url:" + result.avatarUrl);
            // The avatar is set only for a non-empty URL. Otherwise the view keeps whatever image
            // it already had.
            if (result.avatarUrl != null && !result.avatarUrl.equals("")) {
                pictureImg.setImageURI(Uri.parse(result.avatarUrl));
            }
            String sessionId = FileCacheUtils.getSession(context);
            // a default list still on its way would replace the user's list
            auctionListTask.cancel(true);
            // Both of these tasks report back through onSignResult, where the reply's type picks
            // the branch that handles it.
            exchangeTask = new RewardTask(sessionId);
            exchangeTask.setCallback(this);
            exchangeTask.execute(new String[] { auctionUrl });
            signTask = new RewardTask(sessionId);
            signTask.setCallback(this);
            signTask.execute(new String[] { signStateUrl });
        }
    }

    /**
     * Binds PrizeItem data to GiftItemView tiles. It holds a reference to the list, not a copy,
     * and setGifts swaps that reference. getCount reads the size on every call, so changes show up
     * after notifyDataSetChanged.
     */
    public class GiftAdapter extends BaseAdapter {

        private List<PrizeItem> gifts;

        public GiftAdapter(List<PrizeItem> prizes) {
            gifts = prizes;
        }

        /**
         * refreshGifts passes in the list the adapter already holds and then notifies, so this
         * mostly acts as the hook before a redraw.
         */
        public void setGifts(List<PrizeItem> gift) {
            gifts = gift;
        }

        public List<PrizeItem> getGifts() {
            return gifts;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        /**
         * Returns the position itself, boxed, not the PrizeItem. Code that needs the item reads it
         * through getGifts and the position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one tile from gifts[position]. It sets price, name and image, tags the view with
         * its position for the click and focus handlers, overlaps it with the tile before it, and
         * shows the exchange badge only for a logged-in user whose stored credits are strictly
         * above the price. extPrice must be an integer string, since it goes through
         * Integer.parseInt.
         */
        @SuppressWarnings("deprecation")
        public void bindView(View convertView, int position) {
            GiftItemView giftItemView = (GiftItemView) convertView;
            giftItemView.setGoldPriceText(gifts.get(position).extPrice);
            giftItemView.setTextGoldColor(getResources().getColor(R.color.textColor_gold));
            if (gifts.get(position).imageUrl != null
                    && !gifts.get(position).imageUrl.equals("")) {
                imageLoader.loadBitmapAsync(gifts.get(position).imageUrl, giftItemView.getGiftImg(),
                        (int) ScreenUtil.scaleWidth(240), (int) ScreenUtil.scaleHeight(160));
            }

            giftItemView.setGiftNameText(gifts.get(position).name);
            giftItemView.setTextRealPriceColor(getResources().getColor(
                    R.color.textColor_gray_gift));
            // The tag is the only link from a tile back to its prize. exchangeClickListener and
            // onFocusChange both read it as an Integer index.
            convertView.setTag(position);
            convertView.setOnFocusChangeListener(UserManagerActivity.this);
            convertView.setOnClickListener(exchangeClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tile after the first is pulled 40 design units to the left, so neighbouring
            // tiles overlap. The first tile keeps a zero margin.
            if (position != 0)
                layoutParams.leftMargin = (int) -ScreenUtil.scaleWidth(40);
            convertView.setLayoutParams(layoutParams);
            convertView.setFocusable(true);
            // Parsed on every bind. A non-integer price throws NumberFormatException out of
            // bindView.
            int needGold = Integer.parseInt(gifts.get(position).extPrice);
            giftItemView.setDuihuanBackground(R.drawable.duihuan_btn_bg);
            giftItemView.setDuihuanText("点击兑换");
            giftItemView.setDuihuanTextSize(21);
            // The badge text, size and background are reset before the visibility check, so a
            // recycled view never keeps the state of another prize.
            if (LoginResult.getUid(context) > 0) {

                String giftNum = LoginResult.getSelmetra(context);
                int mGiftNum = 0;
                // Stored credits that are not numeric count as 0, which hides the badge.
                if (PrefsHelper.isNumeric(giftNum)) {
                    mGiftNum = Integer.parseInt(giftNum);
                }
                // Strictly greater: with a price of 100, credits of 100 hide the badge and 101
                // show it.
                if (mGiftNum > 0 && mGiftNum > needGold) {
                    giftItemView.setDuihuanVis(View.VISIBLE);
                    giftItemView.invalidate();
                } else {
                    giftItemView.setDuihuanVis(View.GONE);
                }
            } else {
                giftItemView.setDuihuanVis(View.GONE);
            }
        }

        /**
         * Inflates a tile only when no view is given to reuse, then resets the background and
         * binds the data. The image loader is fetched again if it is still null, because rows can
         * be bound before initData has set it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_gift_detail, parent);
            }
            // The background is set on every call, so a reused view gets the plain tile background
            // back before binding.
            convertView.setBackgroundResource(R.drawable.gift_re_bg);
            bindView(convertView, position);
            return convertView;
        }
    }

    /**
     * Handles a click on a prize tile. It requires a login and a non-empty list, looks the prize
     * up by the tile's position tag, checks the credits, and then either shows a virtual code
     * right away or sends an exchange request whose reply is handled in onSignResult as type 3.
     */
    private View.OnClickListener exchangeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 兑换
            if (LoginResult.getUid(context) <= 0) {
                showToast("请先登录!");
            } else {
                List<PrizeItem> mgifts = giftAdapter.getGifts();
                if (mgifts == null || mgifts.size() == 0) {
                    showToast("没有奖品!");
                } else {
                    // The tag was set in bindView. A tile that was never bound would have no
                    // Integer here.
                    int index = (Integer) v.getTag();
                    String giftNum = LoginResult.getSelmetra(context);
                    int mGiftNum = 0;
                    if (PrefsHelper.isNumeric(giftNum)) {
                        mGiftNum = Integer.parseInt(giftNum);

                    }
                    // The block applies only when the parsed credits are above zero and below the
                    // price. For a price of 80, credits of 50 show the alert, while credits of 80,
                    // or credits of 0 from an empty or non-numeric stored value, go on to the
                    // exchange.
                    if (mGiftNum > 0
                            && mGiftNum < Integer.parseInt(mgifts.get(index).extPrice)) {
                        showAlertDialog("对不起，你的果子币不够!", context);
                    } else {
                        PrizeItem giftItem = mgifts.get(index);
                        String sessionId = FileCacheUtils.getSession(context);
                        // A virtual prize ("1") that already carries a code is shown straight from
                        // the list data, with no request to the server.
                        if (giftItem.virtual.equals("1") && !giftItem.virtualCode.equals("")) {
                            showVirtualCodeDialog(giftItem.virtualCode, giftItem.code);
                        } else if (index < mgifts.size()) {
                            // The exchange request URL is the decoded prefix followed by the
                            // prize's tid. The request runs with the current session id.
                            String exchangeUrl = exchangeUrlPrefix
                                    + mgifts.get(index).tid;
                            exchangeTask = new RewardTask(sessionId);
                            exchangeTask.setCallback(UserManagerActivity.this);
                            exchangeTask.execute(new String[] { exchangeUrl });
                        }
                    }
                }
            }

        }
    };

    /**
     * Hands the shared list back to the adapter and notifies it, so the gallery rebinds every
     * tile, including badge visibility against the current stored credits.
     */
    public void refreshGifts() {
        giftAdapter.setGifts(gifts);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the full-screen dialog for a virtual prize. The image URL is virtualCodeUrl followed
     * by the code, and the code string is passed along with it.
     */
    public void showVirtualCodeDialog(String virtualCode, String code) {
        String imageUrl = virtualCodeUrl + virtualCode;
        exchangeSuccessDialog = new ExchangeSuccessDialog(this, R.style.dialog, imageUrl, code);
        exchangeSuccessDialog.show();
        WindowManager.LayoutParams lp = exchangeSuccessDialog.getWindow()
                .getAttributes();
        // Size is applied to the dialog's window after show(), making the dialog cover the whole
        // screen.
        lp.width = ScreenUtil.getScreenWidth();
        lp.height = ScreenUtil.getScreenHeight();
        exchangeSuccessDialog.getWindow().setAttributes(lp);
    }

    /**
     * Moves the hover frame onto a view that has just gained focus. Losing focus is ignored,
     * because the next view to gain focus moves the frame away.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each target gets its own frame image, size and screen position. The three native buttons
        // use fixed design offsets, and anything else is treated as a gift tile.
        if (hasFocus && v != null) {
            if (focusImage != null) {
                // 0 is View.VISIBLE. The returned flag decides below whether the frame jumps
                // straight to its target or animates there.
                boolean IS_FIRST = CommonUtils.setVisibilityIfChanged(focusImage, 0);
                ViewGroup.LayoutParams layoutParams = focusImage.getLayoutParams();
                int beforeW = layoutParams.width;
                int beforeH = layoutParams.height;
                float toX = 0, toY = 0;
                // The sign and exit buttons sit inside nested layouts, so their own y is shifted
                // by fixed design offsets (232 and 230) and their x is a fixed design value, not
                // the view's x.
                if (v == qiandaoButton) {
                    toX = (int) ScreenUtil.scaleWidth(160);
                    toY = v.getY() + (int) ScreenUtil.scaleHeight(232);
                    layoutParams.width = (int) ScreenUtil.scaleWidth(270);
                    layoutParams.height = (int) ScreenUtil.scaleHeight(130);
                    focusImage.setImageResource(R.drawable.qiandao_bg1);
                } else if (v == shenmingBtn) {
                    toX = v.getX();
                    toY = v.getY();
                    layoutParams.width = (int) ScreenUtil.scaleWidth(200);
                    layoutParams.height = (int) ScreenUtil.scaleHeight(100);
                    focusImage.setImageResource(R.drawable.shenming_select_bg1);
                } else if (v == exitBtn) {
                    toX = (int) ScreenUtil.scaleWidth(180);
                    toY = v.getY() + (int) ScreenUtil.scaleHeight(230);
                    layoutParams.width = (int) ScreenUtil.scaleWidth(229);
                    layoutParams.height = (int) ScreenUtil.scaleHeight(120);
                    focusImage.setImageResource(R.drawable.exit_btn_bg1);
                } else  {
                    // Any other view is treated as a GiftItemView. The frame takes the tile's
                    // measured size and a position turned into screen coordinates.
                    layoutParams.width = v.getWidth();
                    layoutParams.height = v.getHeight();
                    // Example: a tile at x 300 inside the scroll view, with the 570-unit margin
                    // scaled to 570 px and a scroll offset of 200, gives a frame x of 300 + 570 −
                    // 200 = 670.
                    toX = v.getX() + (int) ScreenUtil.scaleWidth(570) - giftScrollView.getScrollX();
                    GiftItemView giftView = (GiftItemView) v;
                    giftView.setNameScroll(true);
                    // Only the focused tile's name scrolls. The loop switches scrolling off for
                    // every other child, assuming child indexes match adapter positions.
                    int position = (Integer) v.getTag();
                    for (int i = 0; i < giftGallery.getChildCount(); i++) {
                        if (i != position) {
                            ((GiftItemView) giftGallery.getChildAt(i)).setNameScroll(false);
                        }
                    }
                    // The tile's y inside the gallery is shifted by 627 design units to reach its
                    // height on screen.
                    toY = v.getY() + (int) ScreenUtil.scaleHeight(627);
                    focusImage.setImageResource(R.drawable.gift_select_bg1);
                }
                focusImage.setLayoutParams(layoutParams);

                // The first focus places the hover frame directly; later ones animate from the previous spot.
                if (IS_FIRST) {
                    focusImage.setX(toX);
                    focusImage.setY(toY);
                } else {
                    // The frame's own position is zeroed and the move is left to the animation,
                    // which runs from the previously stored target to the new one while scaling
                    // from the old size to the new size.
                    focusImage.setX(0.0F);
                    focusImage.setY(0.0F);
                    float mFromX = focusImage.getBeforeX();
                    float mFromY = focusImage.getBeforeY();
                    CommonUtils.startTranslateScaleAnimation(mFromX, mFromY, toX, toY, beforeW, beforeH,
                            layoutParams.width, layoutParams.height, focusImage, 0, 150);
                }
                // The target just used is stored as the start point for the next focus move.
                // setBeforeView records which view the frame is now on.
                focusImage.setBeforeX(toX);
                focusImage.setBeforeY(toY);
                focusImage.setBeforeView(v);
            }
        }
    }

    /**
     * Handles the three native buttons by view id. Gift tiles use exchangeClickListener instead,
     * so they never reach this switch.
     */
    @Override
    public void onClick(View v) {
        int resultId = v.getId();
        switch (resultId) {
        // Opens the statement dialog at 1089 by 900 design units and reports the event to
        // analytics first.
        case R.id.shenming_btn:
            MobclickAgent.onEvent(this, "4_Sign", "活动申明");
            shenmingDialog = new StatementDialog(this, R.style.dialog);
            shenmingDialog.show();
            WindowManager.LayoutParams lp = shenmingDialog.getWindow()
                    .getAttributes();
            lp.width = (int) ScreenUtil.scaleWidth(1089);
            lp.height = (int) ScreenUtil.scaleHeight(900);
            shenmingDialog.getWindow().setAttributes(lp);
            break;
        // A button already reading "已签到" (already signed in) only shows a notice. Otherwise a sign
        // request is sent when a user is logged in. In both of the other cases the button is
        // disabled until a later sign reply re-enables it.
        case R.id.qiandao_btn:
            CharSequence text = qiandaoButton.getText();
            String strSign = "已签到";
            // The button text is the only record here of today's sign state. onSignResult keeps it
            // up to date.
            if (text.equals(strSign)) {
                showToast("已签到!");
            } else {
                MobclickAgent.onEvent(this, "4_Sign", "点击签到");
                // The sign request's reply goes to onSignResult as type 1, which re-enables the
                // button and reads the new credit total.
                if (LoginResult.getUid(context) > 0) {
                    String sessionId = FileCacheUtils.getSession(context);
                    signTask = new RewardTask(sessionId);
                    signTask.setCallback(this);
                    signTask.execute(new String[] { signUrl });
                } else {
                    showAlertDialog("请登录后再签到!", context);
                }
                // Disabling here blocks repeated presses while the request is in flight. It also
                // runs when no user is logged in, so the button stays disabled then.
                qiandaoButton.setBackgroundResource(R.drawable.qiandao_dis_bg);
                qiandaoButton.setEnabled(false);

            }

            break;
        // Logs out on this screen: it clears the stored user, the session and all cookies, reloads
        // the login page, returns focus links and the sign button to their logged-out state,
        // reloads the default prize list and hides the logged-in panel.
        case R.id.user_manager_exit:
            exitBtn.setFocusable(false);
            LoginResult.clearUser(context);
            // Saving an empty session makes every later request from this screen go out without
            // the old session.
            FileCacheUtils.saveSession("", context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            qiandaoTishiText.setVisibility(View.VISIBLE);
            resetLoginWebView();
            // With the exit button gone, pressing up from the sign button stays on it and pressing
            // left from the statement button lands on the sign button.
            qiandaoButton.setNextFocusUpId(qiandaoButton.getId());
            shenmingBtn.setNextFocusLeftId(qiandaoButton.getId());
            qiandaoButton.setText("立即签到");
            qiandaoButton.setBackgroundResource(R.drawable.qiandao_dis_bg);
            qiandaoButton.setEnabled(false);
            // The logged-out prize list replaces the user's list when its reply arrives as type 5.
            loadAuctionList();
            loginedTypeLayout.setVisibility(View.INVISIBLE);
            break;
        }

    }

    /**
     * Each field holds the latest task of its kind, so a new request replaces the reference and
     * onDestroy can cancel what is still running.
     */
    QrPollTask userInfoTask;
    RewardTask signTask;
    RewardTask exchangeTask;
    RewardTask auctionListTask;

    /**
     * The single reply handler for every RewardTask. The reply's type selects sign, sign state,
     * exchange, user prize list or default prize list. A JSONException stops the branch at that
     * point, so any state changed before it, such as a cleared gifts list, stays as it is.
     */
    @Override
    public void onSignResult(NetResponse result) {
        // A missing reply or body shows the network-data alert and changes nothing else.
        if (result == null || result.body == null) {
            showAlertDialog("网络数据异常!", context);
        } else {
            LogUtil.info(TAG, "----setNetWorkReturn result.type=" + result.type);

            try {
                LogUtil.warn("网络数据", result.body);
                switch (result.type) {
                // Sign reply. The button is re-enabled before parsing. flag 1 marks the user
                // signed and reads the new total from data.extcredits4. Any other flag shows the
                // message, and a message of "已签到" still marks the day as signed.
                case 1:
                    qiandaoButton
                            .setBackgroundResource(R.drawable.qiandao_btn_bg);
                    qiandaoButton.setEnabled(true);
                    JSONObject rewardJson = new JSONObject(result.body);
                    if (rewardJson == null || rewardJson.length() <= 0) {
                        showAlertDialog("网络数据异常!", context);
                    } else {
                        int flag = JsonUtil.getInt("flag", rewardJson);
                        String data = JsonUtil.getString("data",
                                rewardJson);
                        // On success, the credit total read from the nested data object is both
                        // saved and displayed, so the prize badges use it at their next bind.
                        if (flag == 1) {
                            MobclickAgent.onEvent(this, "4_Sign", "签到成功");
                            qiandaoButton.setText("已签到");
                            String credits = JsonUtil.getString(
                                    "extcredits4", new JSONObject(data));
                            LoginResult.setSelmetra(context, credits);
                            LoginResult.setFlag(context, "1");
                            selmetraNumText.setText(credits + "个");
                        } else {
                            // A failed sign shows the server message after "异常!", and the stored
                            // flag follows that message.
                            String message = JsonUtil.getString(
                                    "message", rewardJson);
                            showAlertDialog("异常!" + message, context);
                            if (message.equals("已签到")) {
                                qiandaoButton.setText("已签到");
                                LoginResult.setFlag(context, "1");
                            } else {
                                LoginResult.setFlag(context, "0");
                            }
                        }
                    }
                    break;
                // Sign-state reply. flag 0 with "已签到" means the day is already signed, and
                // anything else offers signing. An empty JSON object leaves the button disabled as
                // it was.
                case 2:
                    rewardJson = new JSONObject(result.body);
                    if (rewardJson != null && rewardJson.length() > 0) {
                        int flag = JsonUtil.getInt("flag", rewardJson);
                        String message = JsonUtil.getString("message",
                                rewardJson);
                        // Stored flag "1" means signed today and "0" means not signed. Both
                        // branches then re-enable the button with its active background.
                        if (flag == 0 && message.equals("已签到")) {
                            qiandaoButton.setText("已签到");
                            LoginResult.setFlag(context, "1");
                        } else {
                            qiandaoButton.setText("立即签到");
                            LoginResult.setFlag(context, "0");
                        }
                        qiandaoButton
                                .setBackgroundResource(R.drawable.qiandao_btn_bg);
                        qiandaoButton.setEnabled(true);
                    }
                    break;
                // Exchange reply. On flag 1 it shows a plain success dialog or, when a virtual
                // code comes back, the code dialog. It then reloads user info and the user's prize
                // list so the credits and badges are current. Other flags show the failure
                // message.
                case 3:
                    rewardJson = new JSONObject(result.body);
                    if (rewardJson == null || rewardJson.length() <= 0) {
                        showAlertDialog("网络数据异常!", context);
                    } else {
                        int flag = JsonUtil.getInt("flag", rewardJson);
                        String message = JsonUtil.getString("message",
                                rewardJson);
                        String virtualcode = JsonUtil.getString("virtualcode",
                                rewardJson);
                        String code = JsonUtil.getString("code",
                                rewardJson);
                        // An empty virtualcode means a physical prize. The success dialog then
                        // gets empty image and code strings.
                        if (flag == 1) {
                            if (virtualcode.equals("")) {
                                exchangeSuccessDialog = new ExchangeSuccessDialog(
                                        this, R.style.dialog, "", "");
                                exchangeSuccessDialog.show();
                                WindowManager.LayoutParams lp = exchangeSuccessDialog
                                        .getWindow().getAttributes();
                                lp.width = ScreenUtil.getScreenWidth();
                                lp.height = ScreenUtil.getScreenHeight();
                                exchangeSuccessDialog.getWindow().setAttributes(lp);
                            } else {
                                showVirtualCodeDialog(virtualcode,code);
                            }
                            // The follow-up requests reuse the current session, so the refreshed
                            // credits and list belong to the same user.
                            String sessionId = FileCacheUtils.getSession(context);

                            userInfoTask = new QrPollTask(sessionId);
                            userInfoTask.setCallback(this);
                            userInfoTask.execute(new String[] { userInfoUrl });
                            auctionListTask = new RewardTask(sessionId);
                            auctionListTask.setCallback(this);
                            auctionListTask.execute(new String[] { auctionUrl });
                        } else {
                            // The server message "nologin" is replaced by a login prompt, and any
                            // other message is shown after "兑换失败!".
                            showAlertDialog("兑换失败!"
                                    + (message.equals("nologin") ? "请先登录" : message), context);
                        }
                    }
                    break;
                // User prize list. The list is cleared first and rebuilt only when the body
                // mentions "tid". A body without it leaves the list empty and makes no refresh
                // call.
                case 4:
                    gifts.clear();
                    if (result.body == null) {
                        showAlertDialog("网络数据异常!", context);
                    } else {
                        // Each array entry becomes one PrizeItem. The server key "applyed" is read
                        // into applied, and code is read here but not in the default-list branch.
                        if (result.body.contains("tid")) {
                            JSONArray array = new JSONArray(result.body);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                PrizeItem giftDetailInfo = new PrizeItem();
                                giftDetailInfo.applied = JsonUtil.getInt("applyed",
                                        jsonObject);
                                giftDetailInfo.imageUrl = JsonUtil.getString("img",
                                        jsonObject);
                                giftDetailInfo.extPrice = JsonUtil.getString("ext_price", jsonObject);
                                giftDetailInfo.number = JsonUtil.getString("number",
                                        jsonObject);
                                giftDetailInfo.tid = JsonUtil.getString("tid",
                                        jsonObject);
                                giftDetailInfo.name = JsonUtil.getString("name",
                                        jsonObject);
                                giftDetailInfo.realPrice = JsonUtil.getString("real_price", jsonObject);
                                giftDetailInfo.virtual = JsonUtil.getString("virtual",
                                        jsonObject);
                                giftDetailInfo.virtualCode = JsonUtil.getString("virtualcode",
                                        jsonObject);
                                giftDetailInfo.code = JsonUtil.getString("code",
                                        jsonObject);
                                gifts.add(giftDetailInfo);
                            }
                            refreshGifts();
                        }
                    }
                    break;
                // Default prize list for the logged-out state. The entries are parsed like the
                // user list, except that code is not read and there is no "tid" check, so a body
                // that is not a JSON array ends in the JSONException catch.
                case 5:
                    gifts.clear();
                    if (result.body == null) {
                        showAlertDialog("网络数据异常!", context);
                    } else {
                        LogUtil.warn("默认奖品列表", "网络数据:" + result.body);
                        // The whole body has to be a JSON array. An object body throws and leaves
                        // gifts cleared.
                        JSONArray array = new JSONArray(result.body);
                        LogUtil.warn("默认奖品列表", "奖品数量:" + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            PrizeItem giftDetailInfo = new PrizeItem();
                            giftDetailInfo.applied = JsonUtil.getInt("applyed",
                                    jsonObject);
                            giftDetailInfo.imageUrl = JsonUtil.getString("img",
                                    jsonObject);
                            giftDetailInfo.extPrice = JsonUtil.getString("ext_price", jsonObject);
                            giftDetailInfo.number = JsonUtil.getString("number",
                                    jsonObject);
                            giftDetailInfo.tid = JsonUtil.getString("tid",
                                    jsonObject);
                            giftDetailInfo.name = JsonUtil.getString("name",
                                    jsonObject);
                            giftDetailInfo.realPrice = JsonUtil.getString("real_price", jsonObject);
                            giftDetailInfo.virtual = JsonUtil.getString("virtual",
                                    jsonObject);
                            giftDetailInfo.virtualCode = JsonUtil.getString("virtualcode",
                                    jsonObject);
                            gifts.add(giftDetailInfo);
                        }
                        refreshGifts();
                    }
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and given a context, so code outside this activity can show the same alert. All three
     * of the dialog's buttons only dismiss it, and its size is set after show() to 830 by 413
     * design units.
     */
    public static void showAlertDialog(String text, Context mContext) {
        final ConfirmWithHoverDialog hoverDialog = new ConfirmWithHoverDialog(
                mContext, text, "关闭");
        // Each of the dialog's button callbacks is wired to dismiss it, so no choice in this
        // dialog triggers any other action.
        hoverDialog.setYesClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hoverDialog.dismiss();
            }
        });
        hoverDialog.setNoClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hoverDialog.dismiss();
            }
        });
        hoverDialog.setNoPromptClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoverDialog.dismiss();
            }
        });
        hoverDialog.show();
        WindowManager.LayoutParams lp = hoverDialog.getWindow().getAttributes();
        lp.width = (int) ScreenUtil.scaleWidth(830);
        lp.height = (int) ScreenUtil.scaleHeight(413);
        hoverDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a small dialog with a single close button, not an Android Toast, sized after show() to
     * 430 by 373 design units.
     */
    public void showToast(String msg) {
        final UpdateDialog dialog = new UpdateDialog(context, msg, "关闭");
        dialog.setNoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) ScreenUtil.scaleWidth(430);
        lp.height = (int) ScreenUtil.scaleHeight(373);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Both analytics agents are told about resume and pause, so their session timing follows when
     * this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();
    }

    /**
     * Pausing is reported to the agents before the framework's own onPause runs.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }

    /**
     * Cancels outstanding requests, releases the WebView and drops the static adapter reference
     * before the framework tears the screen down.
     */
    @Override
    protected void onDestroy() {
        // replies still on their way would reach a finished screen
        userInfoTask.cancel(true);
        auctionListTask.cancel(true);
        // signTask and exchangeTask exist only after a login or a click, so they can still be null
        // here. The other two are always set in initData.
        if (signTask != null) {
            signTask.cancel(true);
        }
        if (exchangeTask != null) {
            exchangeTask.cancel(true);
        }
        // Releases the WebView's resources. The login page can't be used after this.
        webView.destroy();
        // the static adapter would keep this screen alive, unless a newer one has replaced it
        if (giftAdapter == giftGallery.getAdatper()) {
            giftAdapter = null;
        }
        super.onDestroy();
    }

}
