/*
 * WebViewClient that drives a sign-in panel inside UserManagerActivity. While the login page
 * loads, it switches between a progress view and the QR area. When a page under callbackPrefix
 * finishes, it saves the session and starts a QrPollTask on that URL, which reports back through
 * onUserInfoLoaded. On success it fills the user views, disables the sign-in button and starts two
 * RewardTasks, one on statusUrl and one on infoUrl, sharing the saved session path. Their replies
 * arrive in onSignResult, which by response type either updates the button and stored flag or
 * rebuilds the prize list shown by the gift adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.UserManagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInWebViewClient extends WebViewClient implements LoginCallback,ResultCallback {
	private String callbackPrefix = "";
	private String statusUrl = "";
	private String infoUrl = "";
	
    /**
     * The tag is taken from UserManagerActivity, so this client's log lines appear under that
     * class name.
     */
    private static final String TAG = UserManagerActivity.class.getSimpleName();
    QrPollTask pollTask;
    RewardTask prizeTask;
    RewardTask signInfoTask;
    private String cachePath;
    private String imageBaseUrl = "";
    private Context context = null;
    private String qrConnectUrl;
    /**
     * One list instance is kept for the whole life of the client; each prize-list reply clears and
     * refills it, and the same instance is handed to the adapter.
     */
    private List<PrizeItem> prizeList = null;
    private Bitmap placeholderBitmap = null;
    private ItemViewHolder views;
    
    private ImageLoader imageLoader;
    
    public SignInWebViewClient(String callbackPrefix, String statusUrl, String infoUrl, Context context, ItemViewHolder views){
    	this.callbackPrefix = callbackPrefix;
    	this.context = context;
    	this.views = views;
    	this.statusUrl = statusUrl;
    	this.infoUrl = infoUrl;
    	imageLoader = ImageLoader.getInstance();
    	prizeList = new ArrayList<PrizeItem>();
    	qrConnectUrl = "https://long.open.weixin.qq.com/connect/l/qrconnect";
    	this.imageBaseUrl = "https://res.wx.qq.com/connect/zh_CN/htmledition/images";
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    	// Resources requested by the QR page or its images mean the QR code is on screen, so
    	// progress is hidden and the top layout shown. Any other resource brings progress back.
    	// This runs once per resource, so visibility can switch back and forth while a page loads.
    	if(url.startsWith(qrConnectUrl) || url.startsWith(imageBaseUrl)) {
    		views.loadProgress.setVisibility(View.INVISIBLE);
    		views.topLayout.setVisibility(View.VISIBLE);
    		views.bottomLayout.setVisibility(View.INVISIBLE);
    	}
    	else {
    		views.loadProgress.setVisibility(View.VISIBLE);
    		views.topLayout.setVisibility(View.INVISIBLE);
    		views.bottomLayout.setVisibility(View.INVISIBLE);
    	}
    	
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Every finished page first reveals the QR area; the callback branch below then overrides
        // this while polling runs.
        views.loadProgress.setVisibility(View.INVISIBLE);
		
		views.topLayout.setVisibility(View.VISIBLE);
         
        if (url.startsWith(callbackPrefix)) {
        	// Hides the QR area and shows progress while the poll task waits for the login result.
        	views.topLayout.setVisibility(View.GONE);
        	views.loadProgress.setVisibility(View.VISIBLE);
            // cachePath is set only here, and onUserInfoLoaded reuses it for its reward tasks, so
            // a callback page must finish before those tasks start.
            cachePath = FileCacheUtils.getCachePath(context, url);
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
    	  // The stored user is cleared before the result is checked; on success uid, username and
    	  // credits are written again below.
    	  LoginResult.clearUser(context);
          if(result != null && result.uid != 0) {
        	 String nickName = AppHelper.stripVersionSuffix(result.username);
        	 
        	 views.nameText.setText(nickName);
        	 // Credits are shown followed by "个", a counting suffix.
        	 views.sizeText.setText(result.credits+"个");
        	 views.versionText.setVisibility(View.GONE);
             
             LogUtil.info(TAG, "头像错误 url="+result.avatarUrl);
             if(result.avatarUrl != null && !result.avatarUrl.equals("")) {
            	 String imgUrl = result.avatarUrl;
            	 views.avatarImage.setImageURI(Uri.parse(imgUrl));
             }

          // Switches from the QR area to the logged-in user layout.
          views.topLayout.setVisibility(View.GONE);
          views.bottomLayout.setVisibility(View.VISIBLE);
          views.loadProgress.setVisibility(View.INVISIBLE);
          
          views.actionText.setFocusable(true);
          
          // Moving up from descText or left from statusText lands on actionText, which is made
          // focusable just above so that it can take that focus.
          views.descText.setNextFocusUpId(views.actionText.getId());
          views.statusText.setNextFocusLeftId(views.actionText.getId());

          LoginResult.setUid(context, String.valueOf(result.uid));
          LoginResult.setUsername(context, result.username);
          LoginResult.setSelmetra(context,result.credits);
             
             
             // Both reward tasks reuse the session saved under cachePath in onPageFinished.
             prizeTask = new RewardTask(cachePath);
             prizeTask.setCallback(this);
             prizeTask.execute(statusUrl);
             
             // The sign-in button stays disabled with the dimmed background until the type-2 reply
             // re-enables it.
             views.descText.setBackgroundResource(R.drawable.qiandao_dis_bg);
             views.descText.setEnabled(false);
             
             signInfoTask = new RewardTask(cachePath);
             signInfoTask.setCallback(this);
             signInfoTask.execute(infoUrl);
          }
          else{
        	  LogUtil.info(TAG, "登录测试 webview无数据");
  			 UserManagerActivity.showAlertDialog("登录失败，请联系客服!", context);
  			 // On a failed login the version text comes back, UserManagerActivity reloads the
  			 // login page, and the button is reset and left disabled.
  			 views.versionText.setVisibility(View.VISIBLE);
             ((UserManagerActivity)context).resetLoginWebView();
             views.descText.setText("立即签到");
             views.descText.setBackgroundResource(R.drawable.qiandao_dis_bg);
             views.descText.setEnabled(false);
          }  
    }
    
    public void refreshPrizeList(){
    	// The adapter receives the same prizeList instance, so it sees the refilled contents once
    	// notified.
    	views.giftAdapter.setGifts(prizeList);
    	views.giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSignResult(NetResponse response) {
    	if(response != null){
    		// Type 1 answers the status request, type 2 the info request, and type 4 carries a
    		// prize list; other types and a null response are ignored.
    		switch(response.type){
    		case 1: //签到

    			try {
    				JSONObject obj = new JSONObject(response.body);
        		
    				// An empty object such as "{}" is skipped, leaving the button and the stored
    				// flag as they were.
    				if(obj != null && obj.length() > 0){
    					int flag = JsonUtil.getInt("flag", obj);
    					String message = JsonUtil.getString("message", obj);
    				
    					// A server flag of 1 means signing in is still possible and stores "0";
    					// any other flag marks the user as signed in and stores "1", so the stored
    					// flag is the reverse of the server flag.
    					if(flag == 1){
    						Toast.makeText(context, "可签到!", Toast.LENGTH_SHORT).show();
    						LoginResult.setFlag(context, "0");
    					}else{
    						views.descText.setText("已签到");
    						LoginResult.setFlag(context, "1");
    					}
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			break;
    		case 2: //签到信息
    			try {
    				JSONObject obj = new JSONObject(response.body);
        		
    				if(obj != null && obj.length() > 0){
    					int flag = JsonUtil.getInt("flag", obj);
    					String message = JsonUtil.getString("message", obj);

    					// The user counts as signed in only when flag is 0 and the message is
    					// "已签到" ("signed in"); any other reply resets the button to "立即签到" ("sign
    					// in now"). Both branches re-enable the button.
    					if(flag == 0 && message.equals("已签到")){
    						views.descText.setText("已签到");
    						LoginResult.setFlag(context, "1");
    					}else{
    						views.descText.setText("立即签到");
    						LoginResult.setFlag(context, "0");
    					}
    					views.descText.setBackgroundResource(R.drawable.qiandao_btn_bg);
    					views.descText.setEnabled(true);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			break;
    		case 4: //抽奖列表
    			try {
    				// The list is cleared before parsing, so a JSONException part-way through
    				// leaves only the items parsed so far in it, and the adapter is not refreshed.
    				prizeList.clear();
    				JSONArray array = new JSONArray(response.body);
    				for(int i = 0 ; i < array.length() ; i++){
    					JSONObject obj = array.getJSONObject(i);
    					
    					PrizeItem pItem = new PrizeItem();
    					
    					pItem.applied = JsonUtil.getInt("applyed", obj);
    					pItem.imageUrl = JsonUtil.getString("img", obj);
    					pItem.extPrice = JsonUtil.getString("ext_price", obj);
    					pItem.number = JsonUtil.getString("number", obj);
    					pItem.tid = JsonUtil.getString("tid", obj);
    					pItem.name = JsonUtil.getString("name", obj);
    					pItem.realPrice = JsonUtil.getString("real_price", obj);
    				
    					pItem.virtual = JsonUtil.getString("virtual", obj);
    					pItem.virtualCode = JsonUtil.getString("virtualcode", obj);
    					pItem.code = JsonUtil.getString("code", obj);

    					prizeList.add(pItem);
    				}
    				
    			// Runs once after the whole array has been parsed, rather than once per item.
    			refreshPrizeList();
    				
    			}catch (JSONException e) {
    				e.printStackTrace();
    			}
    			break;
    		}
    	}
    }
}
