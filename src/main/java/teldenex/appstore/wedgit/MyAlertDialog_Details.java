/*
 * Shows a detail dialog for one app package. It first reads local download records and the
 * installed-package state to choose how the action button starts out. It then loads the app's JSON
 * details on a worker thread, from a cached copy if one exists and from the network otherwise, and
 * hands them to a Handler that fills the views and the gallery. The action button drives
 * ForegroundThreadPool to download, cancel or install, and the pool reports progress back through
 * onDownload, again via the Handler. A package-added receiver is registered in onCreate and
 * unregistered in dismiss, and it switches the button to open after an install. Focus changes move
 * one shared hover image between the button, the introduction tab and the gallery items.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.databases.WebDataSqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.live.DianboPlayerActivity;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.ImageViewRelativeLayout;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MyGallery;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.view.StarLinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlertDialog_Details extends Dialog implements View.OnFocusChangeListener, View.OnClickListener, IDownloadObserver{
	/**
	 * Message codes for mHandler: INITDATA is posted after details are parsed, UPDATE_PROGRESS
	 * comes from onDownload with the percent in arg1, and INSTALL_COMPELETE comes from the
	 * package-added receiver.
	 */
	private final int INITDATA = 1;
	private final int UPDATE_PROGRESS = 2;
	private final int INSTALL_COMPELETE = 3;
	/**
	 * Set only by the two-argument constructor, which the other constructors chain to. It is used
	 * for inflating gallery items and is passed to pool.install, while most other calls use
	 * mContext.
	 */
	private Context context;
	/**
	 * Leaves mContext, infoUrl and mPackage null, and onCreate needs all three, so a dialog that
	 * will be shown must come from the three-argument constructor.
	 */
	public MyAlertDialog_Details(Context context) {
		this(context, R.style.dialog);
	}	
	public MyAlertDialog_Details(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	//应用图标
	private RobustImageView iconImage;
	//应用名称
	private LoadTextView nameText;
	//应用大小
	private LoadTextView sizeText;
	//应用版本
	private LoadTextView versionText;
	//图片列表
	private HorizontalScrollView scrollView;
	private MyGallery myGallery;
	private FocusImageView hoverImage;
	//下载、进度条、百分比
	private LoadRelativeLayout downloadRe;
	
	/**
	 * The label's text and visibility act as the button's state: onClick decides between install,
	 * launch, download and cancel by reading them.
	 */
	private LoadTextView downText;
	private ProgressBar progressBar;
	
	private LoadTextView cancelTitle;
	private LoadTextView percentageText;
	//图标，遥控器、把手、鼠标、载体
	private RobustImageView remoteImage;
	private RobustImageView handleImage;
	private RobustImageView mouseImage;
	private RobustImageView bodyImage;
	
	//应用介绍标题按钮
	private TextView introductionTitleText;
	//应用介绍文字简介
	private TextView introductionText;
	
	/**
	 * Holds the merged state for mPackage: download-record fields from onCreate and detail fields
	 * from getData. The Handler, the click handler and the receiver read it later.
	 */
	private ApkInfoItem apkInfo;
	
	/**
	 * Detail address, and also the key under which the raw JSON response is cached in
	 * WebDataSqlLiteHelp.
	 */
	private String infoUrl;
	private BitmapManager mBitmapManager;
	
	private String mPackage;
	/**
	 * installFlag means a launch intent exists for mPackage or the install broadcast arrived.
	 * updateFlag means the package is installed and listed in
	 * TeldenexStoreApplication.updateInfoList. downFlag means a download record matched or a
	 * download reached 100%.
	 */
	private boolean installFlag = false;
	private boolean updateFlag = false;
	private boolean downFlag = false;
	private Intent intent = null;
	
	ForegroundThreadPool pool;
	
	private WebDataSqlLiteHelp mDataSqlLiteHelp;
	SqlLiteHelp mSqlLiteHelp;
	
	StarLinearLayout star;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_detail);
		
		// Starts with only the package name, so onDownload and the receiver can match against it
		// even when no record exists and before details load.
		apkInfo = new ApkInfoItem();
		apkInfo.setPackageName(mPackage);
		
		mSqlLiteHelp = SqlLiteHelp.getInstance(mContext);
		mDataSqlLiteHelp = WebDataSqlLiteHelp.getInstance(mContext);
		pool = ForegroundThreadPool.getInstance();
		// Registers this dialog as the pool's observer so that onDownload receives download
		// progress.
		pool.setDownloadObserver(this);
		
		//查询数据库中已下载、正在下载、暂停的应用
		Cursor cursor = mSqlLiteHelp.queryAll();
		// Scans every download record. Column 2 is compared with mPackage, and the first match
		// copies name, state, progress, file path and icon into apkInfo and sets downFlag.
		cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	// A row whose package column is null throws on equals and is skipped by the empty
        	// catch, as is any other read error.
        	try{
        			if(cursor.getString(2).equals(mPackage)){
                	apkInfo.setName(cursor.getString(1));
            		apkInfo.setPackageName(cursor.getString(2));
            		apkInfo.setState(cursor.getInt(9));
            		apkInfo.setProgress(cursor.getInt(10));
            		apkInfo.setFile(cursor.getString(11));
            		apkInfo.setIconUrl(cursor.getString(6));
            		downFlag = true;
            		break;
        		}
        	}catch(Exception e){
        	}
        	cursor.moveToNext();
		}
		cursor.close();
		
		//查询已安装应用中是否已安装
		try{
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher entry, so installFlag is set only for launchable packages.
			intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackage);
		}catch(Exception e){
			
		}
		
		if(intent != null){
			installFlag = true;
		}
		
		mBitmapManager = BitmapManager.getInstance();
		
		RelativeLayout re = (RelativeLayout) this.findViewById(R.id.dialog_detail_bg);
		re.setBackgroundResource(R.drawable.detail_bg);
		
		//评分
		star = (StarLinearLayout) findViewById(R.id.dialog_detail_star_linear);
		RelativeLayout.LayoutParams starPa = (RelativeLayout.LayoutParams) star.getLayoutParams();
		starPa.rightMargin = (int) MeasureUtil.getWidthSize(165);
		starPa.topMargin = (int) MeasureUtil.getHeightSize(20);
		star.setLayoutParams(starPa);
		
		//图标、名字、大小、版本
		iconImage = (RobustImageView) this.findViewById(R.id.dialog_detail_icon);
		nameText = (LoadTextView) this.findViewById(R.id.dialog_detail_name);
		sizeText = (LoadTextView) this.findViewById(R.id.dialog_detail_size);
		versionText = (LoadTextView) this.findViewById(R.id.dialog_detail_version);
		
		//图片列表
		scrollView = (HorizontalScrollView) this.findViewById(R.id.dialog_detail_scollview);
		myGallery = (MyGallery) this.findViewById(R.id.dialog_detail_mygallery);
		hoverImage = (FocusImageView) this.findViewById(R.id.detail_item_hover);
		
		//下载、进度条、百分比
		downloadRe = (LoadRelativeLayout) this.findViewById(R.id.dialog_detail_down_re);
		
		downText = (LoadTextView) this.findViewById(R.id.dialog_detail_download_title);
		progressBar = (ProgressBar) this.findViewById(R.id.dialog_detail_progressbar);
		
		cancelTitle = (LoadTextView) this.findViewById(R.id.dialog_detail_cancel_text);
		percentageText = (LoadTextView) this.findViewById(R.id.dialog_detail_percentage);
		//图标，遥控器、把手、鼠标、载体
		remoteImage = (RobustImageView) this.findViewById(R.id.dialog_detail_remote_icon);
		handleImage = (RobustImageView) this.findViewById(R.id.dialog_detail_handle_icon);
		mouseImage = (RobustImageView) this.findViewById(R.id.dialog_detail_mouse_icon);
		bodyImage = (RobustImageView) this.findViewById(R.id.dialog_detail_body_icon);
		
		//应用介绍标题按钮
		introductionTitleText = (TextView) this.findViewById(R.id.dialog_detail_introduction_title);
		RelativeLayout.LayoutParams introductionTextTitlePa = (RelativeLayout.LayoutParams) introductionTitleText.getLayoutParams();
		introductionTextTitlePa.width = (int) MeasureUtil.getWidthSize(216);
		introductionTextTitlePa.height = (int) MeasureUtil.getHeightSize(117);
		introductionTextTitlePa.topMargin = (int) MeasureUtil.getHeightSize(34);
		introductionTextTitlePa.leftMargin = (int) MeasureUtil.getWidthSize(90);
		introductionTitleText.setLayoutParams(introductionTextTitlePa);
		MeasureUtil.setTextSize(introductionTitleText, 24);
		
		
		//应用介绍文字简介
		introductionText = (TextView) this.findViewById(R.id.dialog_detail_introduction);
		RelativeLayout.LayoutParams introductionTextPa = (RelativeLayout.LayoutParams) introductionText.getLayoutParams();
		introductionTextPa.width = (int) MeasureUtil.getWidthSize(1119);
		introductionTextPa.height = (int) MeasureUtil.getHeightSize(359);
		introductionTextPa.topMargin = (int) MeasureUtil.getHeightSize(24);
		introductionTextPa.leftMargin = (int) MeasureUtil.getWidthSize(113);
		introductionText.setLayoutParams(introductionTextPa);
		MeasureUtil.setTextSize(introductionText, 20);
		introductionText.setPadding((int) MeasureUtil.getWidthSize(60), (int) MeasureUtil.getHeightSize(42), (int) MeasureUtil.getWidthSize(60), (int) MeasureUtil.getHeightSize(42));
		introductionText.setLineSpacing((int) MeasureUtil.getHeightSize(10), 1);
		
		RelativeLayout.LayoutParams progressBarPa = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		progressBarPa.width = (int) MeasureUtil.getHeightSize(359);
		progressBarPa.height = (int) MeasureUtil.getHeightSize(33);
		progressBarPa.topMargin = (int) MeasureUtil.getHeightSize(45);
		progressBar.setLayoutParams(progressBarPa);
		
		RelativeLayout.LayoutParams scrollViewPa = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		scrollViewPa.leftMargin = (int) MeasureUtil.getWidthSize(85);
		scrollViewPa.rightMargin = (int) MeasureUtil.getWidthSize(33);
		// The left margin of 85 width units is the same offset onFocusChange adds to a gallery
		// item's x, which keeps the hover frame aligned with the items.
		scrollView.setLayoutParams(scrollViewPa);
		
		downloadRe.setOnFocusChangeListener(this);
		downloadRe.setOnClickListener(this);
		
		introductionTitleText.setOnFocusChangeListener(this);
		introductionTitleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the text only while it is hidden, so repeated clicks don't restart the
				// cross-fade.
				if(introductionText.getVisibility() != View.VISIBLE){
					showIntroduction();
				}
			}
		});
		
		RelativeLayout.LayoutParams remoteImagePa = (RelativeLayout.LayoutParams) remoteImage.getLayoutParams();
		// These four icon sizes are raw pixel values and are not passed through MeasureUtil like
		// the surrounding layout.
		remoteImagePa.width = (int) 16;
		remoteImagePa.height = (int) 36;
		remoteImage.setLayoutParams(remoteImagePa);
		
		RelativeLayout.LayoutParams mouseImagePa = (RelativeLayout.LayoutParams) mouseImage.getLayoutParams();
		mouseImagePa.width = (int) 20;
		mouseImagePa.height = (int) 29;
		mouseImage.setLayoutParams(mouseImagePa);
		
		RelativeLayout.LayoutParams handleImagePa = (RelativeLayout.LayoutParams) handleImage.getLayoutParams();
		handleImagePa.width = (int) 38;
		handleImagePa.height = (int) 26;
		handleImage.setLayoutParams(handleImagePa);

		RelativeLayout.LayoutParams bodyImagePa = (RelativeLayout.LayoutParams) bodyImage.getLayoutParams();
		bodyImagePa.width = (int) 73;
		bodyImagePa.height = (int) 34;
		bodyImage.setLayoutParams(bodyImagePa);
		
		// Picks the button's starting look from the record and install state. A record with state
		// 4 and an existing file shows the install label. State 1 or 2 at 40% shows the bar at 40
		// and the text "40%". Otherwise an installed package shows update if it is in
		// updateInfoList, else open. With neither a record nor an install, the layout's label
		// stays.
		if(downFlag){
			// State 4 or progress 100 counts as finished only while the file is still on disk; a
			// missing file falls through to the branches below.
			if((apkInfo.getState() == 4 || apkInfo.getProgress() == 100) && new File(apkInfo.getFile()).exists()){
				downText.setText("安装");
			}else if(apkInfo.getState() == 2 || apkInfo.getState() == 1){
				downText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				cancelTitle.setVisibility(View.VISIBLE);
				percentageText.setVisibility(View.VISIBLE);
				progressBar.setProgress(apkInfo.getProgress());
				percentageText.setText(apkInfo.getProgress() +"%");
				downloadRe.setBackgroundResource(R.drawable.downing_button_bg);
			}else if(installFlag){
				if(TeldenexStoreApplication.updateInfoList != null){
					for(int i=0;i<TeldenexStoreApplication.updateInfoList.size();i++){
						ApkInfoItem info = TeldenexStoreApplication.updateInfoList.get(i);
						if(info.getPackageName().equals(mPackage)){
							updateFlag = true;
							break;
						}
					}
				}
				if(updateFlag){
					downText.setText("更新");
				}else{
					downText.setText("打开");
				}
			}
		}else if(installFlag){
			if(TeldenexStoreApplication.updateInfoList != null){
				for(int i=0;i<TeldenexStoreApplication.updateInfoList.size();i++){
					ApkInfoItem info = TeldenexStoreApplication.updateInfoList.get(i);
					if(info.getPackageName().equals(mPackage)){
						updateFlag = true;
						break;
					}
				}
			}
			if(updateFlag){
				downText.setText("更新");
			}else{
				downText.setText("打开");
			}
		}
		
		// Listens for package installs so the button can switch to open; dismiss unregisters this
		// receiver.
		IntentFilter mFilter = new IntentFilter(); 
		mFilter.addAction("android.intent.action.PACKAGE_ADDED"); 
		mFilter.addDataScheme("package"); 
		mContext.registerReceiver(mReceiver, mFilter);
		
		// Details load off the main thread because getData may do network I/O, and the results
		// come back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}).start();
	}
	
	/**
	 * Loads details cache-first. A non-empty cached JSON string for infoUrl is parsed and the
	 * method returns. Otherwise the URL is POSTed, and only on status 200 is the body parsed,
	 * cached under infoUrl and INITDATA posted. Any other status, or a JSON, encoding or I/O
	 * error, posts nothing, so the views keep their layout defaults.
	 */
	private void getData(){
		try {
			String data = mDataSqlLiteHelp.query(infoUrl);
			if(!data.equals("")){
				JSONObject jsonObj = new JSONObject(data);
				apkInfo.setIs_removed(jsonObj.getInt("is_dead"));
				apkInfo.setStyle(jsonObj.getString("style"));
				apkInfo.setScore(jsonObj.getInt("score"));
				apkInfo.setName(jsonObj.getString("name"));
				apkInfo.setVersionName(jsonObj.getString("versionname"));
				// captures is a comma-separated URL list; for example "a.jpg,b.jpg" becomes two
				// gallery entries, and a fresh list replaces any earlier one.
				String [] pics = jsonObj.getString("captures").split(",");
				apkInfo.setDetailImageUrls(new ArrayList<String>());
				for(int i=0;i<pics.length;i++){
					apkInfo.getDetailImageUrls().add(pics[i]);
				}
				apkInfo.setDescription(jsonObj.getString("desc"));
				apkInfo.setSize(jsonObj.getString("size"));
				apkInfo.setUrl(jsonObj.getString("apk_url"));
				apkInfo.setIconUrl(jsonObj.getString("icon"));
				// video_bf is optional. When it is present and non-empty, the Handler later puts a
				// null placeholder at gallery position 0 for it.
				if(jsonObj.has("video_bf")){
					apkInfo.setVideoUrl(jsonObj.getString("video_bf"));
				}
				mHandler.sendEmptyMessage(INITDATA);
				return;
			}else{
			HttpPost httpRequest = new HttpPost(infoUrl);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
					String result = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonObj = new JSONObject(result);
					apkInfo.setIs_removed(jsonObj.getInt("is_dead"));
					apkInfo.setStyle(jsonObj.getString("style"));
					apkInfo.setScore(jsonObj.getInt("score"));
					apkInfo.setName(jsonObj.getString("name"));
					apkInfo.setVersionName(jsonObj.getString("versionname"));
					String [] pics = jsonObj.getString("captures").split(",");
					apkInfo.setDetailImageUrls(new ArrayList<String>());
					for(int i=0;i<pics.length;i++){
						apkInfo.getDetailImageUrls().add(pics[i]);
					}
					apkInfo.setDescription(jsonObj.getString("desc"));
					apkInfo.setSize(jsonObj.getString("size"));
					apkInfo.setUrl(jsonObj.getString("apk_url"));
					apkInfo.setIconUrl(jsonObj.getString("icon"));
					if(jsonObj.has("video_bf")){
						apkInfo.setVideoUrl(jsonObj.getString("video_bf"));
					}
					// Caching happens only after every required field parsed, because a missing
					// key throws JSONException first, so an incomplete response is never stored.
					mDataSqlLiteHelp.insert(infoUrl, result);
					mHandler.sendEmptyMessage(INITDATA);
			}
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		// Calls pool.cancelShow and unregisters the receiver that onCreate registered, then closes
		// the window.
		pool.cancelShow();
		mContext.unregisterReceiver(mReceiver);
		super.dismiss();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Moves the shared hover image onto the view that just gained focus. Focus loss is ignored
		// because the next gain repositions the image.
		if(hasFocus && v != null){
			// When setViewVisiable returns true, the hover jumps straight to the target. Otherwise
			// it is reset to the origin, and Utils.focusMove animates it from the stored previous
			// position and size to the new ones, with 150 as the last argument.
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			float x = 0f;
			float y = 0f;
			// Focusing the button hides the introduction when the gallery is hidden, and focusing
			// the introduction tab shows it, so focus alone switches between the two panels.
			if(v == downloadRe){
				x = MeasureUtil.getWidthSize(81);
				y = v.getY();
				params.width = (int) MeasureUtil.getWidthSize(446);
				params.height = (int) MeasureUtil.getHeightSize(144);
				hoverImage.setImageResource(R.drawable.down_button_hover);
				if(scrollView.getVisibility() != View.VISIBLE){
					dismissIntroduction();
				}
			}else if(v == introductionTitleText){
				x = MeasureUtil.getWidthSize(617);
				y = v.getY();
				params.width = (int) MeasureUtil.getWidthSize(216);
				params.height = (int) MeasureUtil.getHeightSize(117);
				hoverImage.setImageResource(R.drawable.introduction_hover);
				showIntroduction();
			}else{
				params.width = v.getWidth();
				params.height = v.getHeight();
				// Item coordinates are inside the scrolled gallery. Adding the 85-unit margin and
				// subtracting the scroll offset moves x into dialog space; for example, item x 400
				// with scroll 300 gives 100 plus the margin.
				x = v.getX() + (int)MeasureUtil.getWidthSize(85) - scrollView.getScrollX();
				y = v.getY() + (int)MeasureUtil.getHeightSize(463);
				hoverImage.setImageResource(R.drawable.detail_item_hover);
			}
			hoverImage.setLayoutParams(params);
			if(success){
				hoverImage.setX(x);
				hoverImage.setY(y);
			}else{
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage, 0, 150);
			}
			// Stores this target so the next animated move starts from here.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		}
	}
	
	/**
	 * Cross-fades from the gallery to the description. The text is made visible first so it can
	 * animate in, and the gallery becomes GONE only when its fade-out ends, so both show during
	 * the transition.
	 */
	private void showIntroduction(){
		introductionText.setVisibility(View.VISIBLE);
		Animation rightInAni = AnimationUtils.loadAnimation(mContext, R.anim.store_right_alpha_in);
		Animation leftOutAni = AnimationUtils.loadAnimation(mContext, R.anim.store_left_alpha_out);
		leftOutAni.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.clearAnimation();
				scrollView.setVisibility(View.GONE);
			}
		});
		introductionText.startAnimation(rightInAni);
		scrollView.startAnimation(leftOutAni);
	}
	
	/**
	 * Mirror of showIntroduction: the gallery returns at once, and the text is hidden only when
	 * its fade-out finishes.
	 */
	private void dismissIntroduction(){
		scrollView.setVisibility(View.VISIBLE);
		Animation leftInAni = AnimationUtils.loadAnimation(mContext, R.anim.store_left_alpha_in);
		Animation rightOutAni = AnimationUtils.loadAnimation(mContext, R.anim.store_right_alpha_out);
		rightOutAni.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				introductionText.clearAnimation();
				introductionText.setVisibility(View.GONE);
			}
		});
		introductionText.startAnimation(rightOutAni);
		scrollView.startAnimation(leftInAni);
	}
	
	/**
	 * Supplies the gallery entries to MyGallery, including a null first entry that marks the video
	 * tile.
	 */
	private class MyAdapter extends BaseAdapter{
		private ArrayList<String> imageList;
		public MyAdapter(ArrayList<String> urls) {
			imageList = urls;
		}
		
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the URL.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no view is recycled. The background, image, listeners, margin and
			// tag are set every time because a recycled view may carry another position's values.
			if(convertView == null){
				convertView = (View) LayoutInflater.from(context).inflate(R.layout.item_app_detail, null);
			}
			convertView.setBackgroundResource(R.drawable.detail_item_bg);
			SimpleDraweeView image = ((ImageViewRelativeLayout)convertView).getInsideImage();
			// A null at position 0 is the video placeholder that the Handler inserts, so it shows
			// the app_video drawable instead of a URI.
			if(position == 0 && imageList.get(position) == null){
				image.setBackgroundResource(R.drawable.app_video);
			}else{
				image.setImageURI(Uri.parse(imageList.get(position)));
			}
			convertView.setOnFocusChangeListener(MyAlertDialog_Details.this);
			LinearLayout.LayoutParams convertViewPa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every item after the first gets a negative left margin of 35 width units, so
			// neighbouring items overlap by that amount.
			if(position != 0){
				convertViewPa.leftMargin = (int) -MeasureUtil.getWidthSize(35);
			}
			convertView.setLayoutParams(convertViewPa);
			convertView.setOnClickListener(imageClickListener);
			// imageClickListener reads this position tag to choose between the video and an image.
			convertView.setTag(position);
			return convertView;
		}
	}
	
	private MyAlertDialog_Image imageDialog;
	private Context mContext;
	/**
	 * Tag 0 with a non-empty video URL starts DianboPlayerActivity with the URL and name. Any
	 * other tag opens the image dialog at that position and sizes its window to 1430 by 913
	 * through MeasureUtil. The image dialog is built once from the detail URL list and reused.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(imageDialog == null){
				imageDialog = new MyAlertDialog_Image(mContext, apkInfo.getDetailImageUrls());
			}
			if((Integer)v.getTag() == 0 && apkInfo.getVideoUrl() != null && apkInfo.getVideoUrl().length() != 0){
				Intent intent = new Intent(mContext,DianboPlayerActivity.class);
				intent.putExtra("videoUrl", apkInfo.getVideoUrl());
				intent.putExtra("videoName", apkInfo.getName());
				mContext.startActivity(intent);
			}else{
				imageDialog.setPos((Integer)v.getTag());
				imageDialog.show();
				WindowManager.LayoutParams lp = imageDialog.getWindow().getAttributes();
				lp.width = (int) MeasureUtil.getWidthSize(1430);
				lp.height = (int) MeasureUtil.getHeightSize(913);
				imageDialog.getWindow().setAttributes(lp);
			}
		}
	};
	
	/**
	 * Stores the context used for system calls, the detail URL that getData loads, and the package
	 * that onCreate looks up.
	 */
	public MyAlertDialog_Details(Context context, String url,  String pkg) {
		this(context, R.style.dialog);
		mContext = context;
		infoUrl = url;
		mPackage = pkg;
	}
	
	/**
	 * Bound to the thread that constructs the dialog. It applies the view updates posted by
	 * getData's worker thread, the pool's onDownload callback and the receiver.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA:
				nameText.setText(apkInfo.getName());
				sizeText.setText("大小：" + apkInfo.getSize());
				versionText.setText("版本：" + apkInfo.getVersionName());
				star.setScore(apkInfo.getScore());
				introductionText.setText(apkInfo.getDescription());
				mBitmapManager.loadBitmapNew(apkInfo.getIconUrl(), iconImage, iconImage.getWidth(), iconImage.getHeight());
				// Inserting null at index 0 shifts every image right by one, so the video tile is
				// at position 0 and image n sits at n+1.
				if(apkInfo.getVideoUrl() != null && apkInfo.getVideoUrl().length() != 0){
					apkInfo.getDetailImageUrls().add(0, null);
				}
				myGallery.setAdapter(new MyAdapter(apkInfo.getDetailImageUrls()));
				
				//1 遥控器、2 鼠标、3 载体、4 把手
				String [] styles = apkInfo.getStyle().split(",");
				for(int i=0;i<styles.length;i++){
					int sty = Integer.parseInt(styles[i]);
					switch (sty) {
					case 1:
						remoteImage.setVisibility(View.VISIBLE);
						break;

					case 2:
						mouseImage.setVisibility(View.VISIBLE);
						break;

					case 3:
						bodyImage.setVisibility(View.VISIBLE);
						break;

					case 4:
						handleImage.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
				}
				break;
			case INSTALL_COMPELETE:
				// After an install the package counts as installed with no pending update, so the
				// next click takes the launch path.
				installFlag = true;
				updateFlag = false;
				downText.setText("打开");
				downText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				cancelTitle.setVisibility(View.GONE);
				percentageText.setVisibility(View.GONE);
				downloadRe.setBackgroundResource(R.drawable.down_button_bg);
				break;
			case UPDATE_PROGRESS:
				// arg1 carries the percent from onDownload. At 100 the button returns to the
				// install label and the progress views hide.
				progressBar.setProgress(msg.arg1);
				percentageText.setText(msg.arg1+"%");
				if(msg.arg1 == 100){
					downText.setText("安装");
					downText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					cancelTitle.setVisibility(View.GONE);
					percentageText.setVisibility(View.GONE);
					downloadRe.setBackgroundResource(R.drawable.down_button_bg);
					// Clearing updateFlag sends the next click on an installed app through the
					// non-update branch, where the install label calls pool.install.
					downFlag = true;
					updateFlag = false;
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		// Any click on the button first swaps the description back to the gallery.
		if(introductionText.getVisibility() == View.VISIBLE){
			dismissIntroduction();
		}
			
		
		// The click's meaning comes from the flags plus the label. The install label installs, a
		// visible other label starts a new download from 0%, and a hidden label (progress showing)
		// cancels. Download and cancel need a non-empty apk URL, so they do nothing before details
		// load.
		if(installFlag){
			if(updateFlag){
				if(apkInfo.getUrl() != null && !apkInfo.getUrl().equals("")){
					if(downText.getText().equals("安装")){
						pool.install(apkInfo, context);
					}else if(downText.getVisibility() == View.VISIBLE){
						downText.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						cancelTitle.setVisibility(View.VISIBLE);
						percentageText.setVisibility(View.VISIBLE);
						downloadRe.setBackgroundResource(R.drawable.downing_button_bg);
						progressBar.setProgress(0);
						percentageText.setText("0%");
						pool.newDownload(apkInfo);
					}else{
						downText.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						cancelTitle.setVisibility(View.GONE);
						percentageText.setVisibility(View.GONE);
						downloadRe.setBackgroundResource(R.drawable.down_button_bg);
						pool.cancelDowning(apkInfo.getPackageName());
					}	
				}
			}else{
				// Installed with no update: installs if a finished download is offered, otherwise
				// launches the package.
				if (downText.getText().equals("安装")) {
					pool.install(apkInfo, context);
				} else {// 从Intent中取出可启动的Activity
					// Fetches the launch intent again because an install may have happened since
					// onCreate.
					intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackage);
					mContext.startActivity(intent);
				}
			}
		}else{
			// Not installed: runs the same install, download and cancel cycle as the update
			// branch.
			if(apkInfo.getUrl() != null && !apkInfo.getUrl().equals("")){
				if(downText.getText().equals("安装")){
					pool.install(apkInfo, context);
				}else if(downText.getVisibility() == View.VISIBLE){
					downText.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					cancelTitle.setVisibility(View.VISIBLE);
					percentageText.setVisibility(View.VISIBLE);
					downloadRe.setBackgroundResource(R.drawable.downing_button_bg);
					progressBar.setProgress(0);
					percentageText.setText("0%");
					pool.newDownload(apkInfo);
				}else{
					downText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					cancelTitle.setVisibility(View.GONE);
					percentageText.setVisibility(View.GONE);
					downloadRe.setBackgroundResource(R.drawable.down_button_bg);
					pool.cancelDowning(apkInfo.getPackageName());
				}
				
			}
		}
	}
	
	private void showProgress(){
		progressBar.setVisibility(View.VISIBLE);
		cancelTitle.setVisibility(View.VISIBLE);
		percentageText.setVisibility(View.VISIBLE);
		downloadRe.setBackgroundResource(R.drawable.downing_button_bg);
	}
	
	private void dismissProgress(){
		progressBar.setVisibility(View.GONE);
		cancelTitle.setVisibility(View.GONE);
		percentageText.setVisibility(View.GONE);
		downloadRe.setBackgroundResource(R.drawable.down_button_bg);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){ 
        @Override 
        public void onReceive(Context context, Intent intent) { 
        		// Handles only package-added broadcasts, and any exception inside is swallowed.
        		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){ 
            	try{
	            		String pkgName = intent.getDataString();
	            		// The data string has the form "package:<name>", so dropping the first 8
	            		// characters leaves the name; for example "package:com.example.app"
	            		// becomes "com.example.app".
	            		pkgName = pkgName.substring(8, pkgName.length());
	            		// The installed package leaves the shared update list, and only its first
	            		// match is removed.
	            		ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
	            		if(updateList != null){
	            			for(int i=0;i<updateList.size();i++){
	            				if(updateList.get(i).getPackageName().equals(pkgName)){
	            					updateList.remove(i);
	            					break;
	            				}
	            			}
	            		}
	            		// For this dialog's package, the downloaded file and its record are
	            		// deleted, and the button moves to the installed state through the
	            		// Handler.
	            		if(apkInfo.getPackageName().equals(pkgName)){
	        				File file = new File(apkInfo.getFile());
	        				file.delete();
	        				mSqlLiteHelp.deleteDown(apkInfo.getPackageName());
	        				mHandler.sendEmptyMessage(INSTALL_COMPELETE);
	        			}else{
	        				for(int i=0;i<installApkList.size();i++){
	        					ApkInfoItem apk = installApkList.get(i);
	        					if(apk.getPackageName().equals(pkgName)){
	        						File file= new File(apk.getFile());
	        						if(file.exists()){
	        							file.delete();
	            						mSqlLiteHelp.deleteDown(apk.getPackageName());
	        						}
	        					}
	        				}
	        			}
            	}catch (Exception e){}
        	} 
        } 
    };
	
    private ArrayList<ApkInfoItem> installApkList = new ArrayList<ApkInfoItem>();
    
	@Override
	public void onDownload(ApkInfoItem download) {
		try{
		if(download.getPackageName().equals(apkInfo.getPackageName())){
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_PROGRESS;
			msg.arg1 = download.getProgress();
			mHandler.sendMessage(msg);
		}
		}catch (Exception e){
		}
	}
	
	@Override
	public void onDownloadFailed(String packageURL) {
		
	}
	@Override
	public String getObserverKey() {
		return null;
	}
}
