/*
 * Shows one app category as a horizontal gallery of apps, fetched from the server in pages of
 * ONE_PAGE_NUMBER while the user scrolls, with a popup of details for the focused app. The
 * category arrives as the "AppHome" intent extra. Each page is fetched on a background
 * HttpThreadMain whose results reach mHandler on the UI thread. mHandler appends them to
 * appInfoList and either builds the gallery adapter (first page) or refreshes it. The page counter
 * is advanced by the thread and rolled back by the handler on an empty result. The focus listener
 * decides when the next page is requested.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.help.HttpThread;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.PostXmlParser;
import com.selmetra.appstore.preload.StoreApplication;
import com.selmetra.appstore.util.ActivityUtils;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.HttpUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.SizeUtils;
import com.selmetra.appstore.util.Utils;
import com.selmetra.appstore.view.DigitalClock;
import com.selmetra.appstore.view.GalleryFlowAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;

/**
 * onCreate must run its steps in order: the layout first, then the view lookups, then the sizes,
 * then the first request. onDestroy releases the views, drawables and the running thread.
 */
public class AppMore extends Activity {

	private RelativeLayout mFrameRelative = null;

	private Gallery mMoreGallery = null;

	private ViewGroup mTitleBarLayout = null;

	private ImageView mTitleBarLogo = null;

	private DigitalClock mTitleBarTime = null;

	private TextView mTitleUserName = null;

	private CategoryInfo mCateInfo = null;

	private Map<String, String> params = null;

	private TextView mTypetitle = null;

	private TextView mTypeNum = null;

	private UserBroadcastReceiver mUserBroadcastReceiver = new UserBroadcastReceiver();

	private PopupWindow mAppPrompt;

	/**
	 * Number of the next page to request. httpListener advances it after building the URL, and
	 * mHandler steps it back when a page comes back empty.
	 */
	private int page = 1;

	private ImageCache.ImageCacheParams mImageCacheParams = null;

	// 每页请求个数
	private static final int ONE_PAGE_NUMBER = 20;

	/**
	 * Last focused gallery position. It is restored after each refresh and feeds the paging check
	 * in the focus listener.
	 */
	int selection = 0;

	/**
	 * Stays null until the first non-empty page reaches loadData.
	 */
	GalleryFlowAdapter adapter;

	/**
	 * True until the first page has built the adapter. Later pages only notify the existing
	 * adapter.
	 */
	private boolean flag = true;

	/**
	 * Created on the activity's construction thread, so handleMessage runs on the UI thread and
	 * may touch views and appInfoList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// What HTTP_NORMAL carries two kinds of result: arg1 == 1 is the category background drawable,
			// and any other arg1 is one page of apps returned by HttpThreadMain.
			if (msg.what == HttpThread.HTTP_NORMAL) {

				if (msg.arg1 == 1) {

					if (msg.obj != null) {
						findViewById(R.id.appframe_relative_frame)
								.setBackgroundDrawable((Drawable) msg.obj);
					}

				} else {

					// Nothing was added, so the page number advanced by httpListener is taken
					// back. The next trigger then asks for the same page again.
					if (msg.obj == null || ((ArrayList<AppInfo>) msg.obj).size() == 0) {
						page--;
						return;
					}

					int size = ((ArrayList<AppInfo>) msg.obj).size();
					for (int i = 0; i < size; i++) {
						AppInfo appInfo = ((ArrayList<AppInfo>) msg.obj).get(i);
						appInfoList.add(appInfo);
					}
					// loadData needs a non-empty appInfoList, which is guaranteed here because an
					// empty result returned above.
					if (flag) {
						loadData();
						flag = false;
					} else {
						adapter.notifyDataSetChanged();
						// Re-selects the remembered position after the data set changes.
						mMoreGallery.setSelection(selection);
					}
					// Each page uses its own thread. Once its result is in, the thread is
					// cancelled and dropped so the focus listener can start a new one.
					if (mHttpThread != null && mHttpThread.isAlive()) {
						mHttpThread.setCancelDownload(true);
						mHttpThread.quit();
					}
					mHttpThread = null;
				}
			}
			// Drops the message's reference to the list or drawable once it has been used.
			msg.obj = null;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 应用程序列表
	private ArrayList<AppInfo> appInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initialData starts the thread, so the handler always has a list to append
		// to.
		appInfoList = new ArrayList<AppInfo>();
		// 增加全屏显示
		ActivityUtils.fullScreen(this);
		// The content view must be set before initialView, because every findViewById there
		// depends on it.
		setContentView(R.layout.page_appframe);
		initialView();
		initialHeight();
		initialData();
	}

	private void initialView() {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		relativeParams.addRule(RelativeLayout.BELOW, R.id.appmain_relative_titlebar);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Inflated with attachToRoot true into the frame, so the page_appmore children can be
		// found through the activity's findViewById below.
		ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.page_appmore,
				(ViewGroup) findViewById(R.id.appframe_relative_frame), true);
		mFrameRelative = (RelativeLayout) findViewById(R.id.appmore_relative_more);
		mMoreGallery = (Gallery) findViewById(R.id.appmore_gallery_apps);
		mTitleBarLayout = (ViewGroup) findViewById(R.id.appmain_relative_titlebar);
		mTitleBarLogo = (ImageView) findViewById(R.id.appmain_image_logo);
		mTitleBarTime = (DigitalClock) findViewById(R.id.appmain_text_time);
		mTitleUserName = (TextView) findViewById(R.id.appmain_tv_username);
		mTitleUserName.setText(StoreApplication.userName);
		mTypetitle = (TextView) findViewById(R.id.appmore_text_typetitle);
		// Text size is 1.5 times the type-title height: for a height of 40 px, 40*3 = 120, and 120
		// >> 1 = 60 px.
		mTypetitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX() * 3 >> 1);
		mTypeNum = (TextView) findViewById(R.id.appmore_text_itemnum);
	}

	private void initialHeight() {
		// Applies the SizeUtils pixel sizes to views that initialView has already looked up, so it
		// must run after initialView.
		mTitleBarLayout.getLayoutParams().height = SizeUtils.getTitleHeightPX();
		((RelativeLayout.LayoutParams) mTitleBarLogo.getLayoutParams()).leftMargin = SizeUtils
				.getClumnSpacingPXNew();
		((RelativeLayout.LayoutParams) mTitleBarTime.getLayoutParams()).rightMargin = SizeUtils
				.getClumnSpacingPXNew();
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mFrameRelative
				.getLayoutParams();
		relativeLayoutParams.leftMargin = SizeUtils.getClumnSpacingPXNew();
		relativeLayoutParams.rightMargin = SizeUtils.getClumnSpacingPXNew();
		mTypeNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		((RelativeLayout.LayoutParams) mTypetitle.getLayoutParams()).bottomMargin = SizeUtils
				.getRowSpacingPX();
		((RelativeLayout.LayoutParams) mTypeNum.getLayoutParams()).bottomMargin = SizeUtils
				.getRowSpacingPX();
		mMoreGallery.getLayoutParams().height = SizeUtils.getGalleryHeightPX(this);
		mMoreGallery.setSpacing(SizeUtils.getRowSpacingPX());
		mMoreGallery.requestLayout();
		mTitleBarTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		mTitleUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
	}

	private void initialData() {
		// The intent must carry a CategoryInfo under "AppHome". getCategoryName is called on it
		// with no null check.
		mCateInfo = (CategoryInfo) getIntent().getSerializableExtra("AppHome");
		String categoryName = mCateInfo.getCategoryName();
		Logo.i("Dust", "categoryName: " + categoryName);
		if (mCateInfo.getCategoryName() != null)
			((TextView) findViewById(R.id.appmore_text_typetitle)).setText(mCateInfo
					.getCategoryName());

		// Cancels any earlier fetch before the first page request of this activity starts.
		if (mHttpThread != null && mHttpThread.isAlive()) {
			mHttpThread.setCancelDownload(true);
			mHttpThread = null;
		}
		mHttpThread = new HttpThreadMain("search", mHandler, this.getBaseContext());
		mHttpThread.start();
	}

	private HttpThreadMain mHttpThread = null;

	private class HttpThreadMain extends HttpThread {

		/**
		 * Copied at construction, so the thread keeps its category even after onDestroy clears
		 * mCateInfo.
		 */
		private final CategoryInfo mThreadCateInfo;

		private final Handler mThreadHandler;

		public HttpThreadMain(String name, Handler handler, Context context) {
			super(name, handler, context);
			mThreadCateInfo = mCateInfo;
			mThreadHandler = handler;
		}

		@Override
		public Object httpListener() throws TimeoutException, HttpException, IOException {

			// 获取图片
			File file = FileUtil.getTypeIcon(FileUtil.getCurrentVersion(),
					FileUtil.getFileName(mThreadCateInfo.getCategoryTypeBg()));
			// Sent with arg1 = 1 so the handler treats it as the frame background. This happens on
			// every page request, not only the first.
			if (file != null) {
				mThreadHandler.sendMessage(mThreadHandler.obtainMessage(HTTP_NORMAL,
						1, 0, ActivityUtils.getBackgroundImage(file
								.getAbsolutePath())));
			}

			Logo.v("getCategoryUrl", mThreadCateInfo.getCategoryUrl() + "&page=" + page + "-"
					+ ONE_PAGE_NUMBER);
			// Post-increment: the URL uses the current page and then the field moves on. With page
			// 1 the URL ends "&page=1-20" and page becomes 2.
			String url = mThreadCateInfo.getCategoryUrl() + "&page=" + page++ + "-" + ONE_PAGE_NUMBER;
			Map<String, String> params = Utils.getHttpPair(url);
			// The parsed result is an array whose element 1 holds the app list for this page.
			Object[] object = PostXmlParser.getAppInfos(HttpUtil.doPost(Utils.getHttpUrl(url),
					params));
			// A failed request returns null, and the handler takes back the increment for it
			// just as it does for an empty page.
			// The handler treats a null result the same way as an empty list.
			return object != null ? object[1] : null;
		}
	}

	private void loadData() {
		// With an empty list no adapter or listeners are set, and flag stays untouched by this
		// method.
		if (appInfoList != null && appInfoList.size() > 0) {
			final GalleryFlowAdapter.OnItemFocusChangedListener changedListener = new GalleryFlowAdapter.OnItemFocusChangedListener() {

				@Override
				public void itemFocusChanged(AdapterView<?> parent, View view, Object object,
						int position, long id) {
					GalleryFlowAdapter galleryFlowAdapter = (GalleryFlowAdapter) parent
							.getAdapter();
					AppInfo appinfo = (AppInfo) object;
					// The count and popup update only for a focused view whose AppInfo has no
					// category.
					if (view.isFocused() && appinfo != null && appinfo.getAppCategory() == null) {
						// The position is reduced modulo getTruthCount. For example, position 45
						// with 20 real items shows "6/20".
						mTypeNum.setText((position % galleryFlowAdapter.getTruthCount() + 1) + "/"
								+ galleryFlowAdapter.getTruthCount());
						popupPrompt(appinfo);
					}
					// 当游标移动到第14个就开始加载
					if ((position + 1) % 15 == 0 && selection / ONE_PAGE_NUMBER == page - 2) {
						mHttpThread = new HttpThreadMain("search", mHandler, getBaseContext());
						mHttpThread.start();
					}
					// Stored after the check, so the check above compares against the previously
					// focused position.
					selection = position;
				}
			};
			final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppInfo appInfo = (AppInfo) ((GalleryFlowAdapter) parent.getAdapter())
							.getItemContent(position);
					if (appInfo != null) {
						Intent intent = new Intent();
						// AppInstall receives both the chosen app and its category under the
						// "AppHome" and "AppHome1" keys.
						intent.putExtra("AppHome", appInfo);
						intent.putExtra("AppHome1", mCateInfo);
						intent.setClass(getBaseContext(), AppInstall.class);
						startActivity(intent);
					}
				}
			};

			mImageCacheParams = new ImageCache.ImageCacheParams(this, this.getPackageName());
			// Gives the image memory cache a quarter of the fraction that ImageCacheParams allows.
			mImageCacheParams.setMemCacheSizePercent(this, 0.25f);
			adapter = new GalleryFlowAdapter(mMoreGallery, appInfoList, this.getBaseContext(),
					mImageCacheParams, SizeUtils.getGalleryImageWidthPX(),
					SizeUtils.getGalleryImageHeightPX(this),
					1);
			adapter.setOnItemFocusChangedListener(changedListener);
			mMoreGallery.setAdapter(adapter);
			mMoreGallery.setOnItemClickListener(onItemClickListener);
			// Restores the remembered position, which is 0 on the first build, and takes focus so
			// that key navigation works at once.
			mMoreGallery.setSelection(selection);
			mMoreGallery.setSpacing(SizeUtils.getClumnSpacingPXNew());
			mMoreGallery.requestFocus();
		}
	}

	private void onKilled() {

	}

	private void popupPrompt(AppInfo appinfo) {
		// A null app means dismiss the popup. Both background callbacks are cleared before it is
		// dismissed, and the field is reset so the next app builds a fresh popup.
		if (appinfo == null && mAppPrompt != null) {
			if (mAppPrompt.isShowing()) {
				Drawable drawable = null;
				drawable = mAppPrompt.getContentView().getBackground();
				if (drawable != null) {
					drawable.setCallback(null);
				}
				drawable = mAppPrompt.getBackground();
				if (drawable != null) {
					drawable.setCallback(null);
				}
				mAppPrompt.dismiss();
			}
			mAppPrompt = null;
		} else if (appinfo != null && appinfo.getAppCategory() == null) {
			if (mAppPrompt != null && mAppPrompt.isShowing()) {
				initialPrompt((ViewGroup) mAppPrompt.getContentView(), appinfo);
				mAppPrompt.getContentView().setLayoutParams(
						new FrameLayout.LayoutParams(SizeUtils.getPopupPromptWidthPX(), SizeUtils
								.getPopupPromptHeightPX()));
			} else {
				ViewGroup linearLayout = (ViewGroup) getLayoutInflater().inflate(
						R.layout.gallery_prompt_dialog, null);
				initialPrompt(linearLayout, appinfo);
				linearLayout.setLayoutParams(new FrameLayout.LayoutParams(SizeUtils
						.getPopupPromptWidthPX(), SizeUtils.getPopupPromptHeightPX()));
				// Horizontal padding is twice the row spacing and vertical padding is one row
				// spacing; with a spacing of 10 px that is 20 px left and right and 10 px top and
				// bottom.
				linearLayout.setPadding(SizeUtils.getRowSpacingPX() << 1, SizeUtils
						.getRowSpacingPX(), SizeUtils.getRowSpacingPX() << 1, SizeUtils
						.getRowSpacingPX());
				mAppPrompt = new PopupWindow(linearLayout);
				mAppPrompt.setWidth(SizeUtils.getPopupPromptWidthPX());
				mAppPrompt.setHeight(SizeUtils.getPopupPromptHeightPX());
				// The popup is not focusable, so key focus stays on the gallery while it is shown.
				mAppPrompt.setFocusable(false);

				mAppPrompt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.prompt_dialog_bg));
				// Placed from the window's top-left corner. The y value is the absolute value of
				// getPopupPropmtY less one getRowSpacingPXNew.
				mAppPrompt.showAtLocation(getWindow().getDecorView().getRootView(),
						Gravity.TOP | Gravity.LEFT, SizeUtils.getPopupPropmtX(),
						Math.abs(SizeUtils.getPopupPropmtY(this)) - SizeUtils.getRowSpacingPXNew());
			}
		}
	}

	private void initialPrompt(ViewGroup viewGroup, AppInfo appInfo) {
		if (appInfo != null) {

			((TextView) viewGroup.findViewById(R.id.gallery_text_appname)).setText(appInfo
					.getAppName());
			// getCustomScore splits the score into the two strings shown in the two score fields.
			// The rating bar is set to half the score, so a score of 7 shows 3.5 stars.
			String[] nums = Utils.getCustomScore(appInfo.getAppScore());
			((TextView) viewGroup.findViewById(R.id.gallery_text_appscore)).setText(nums[0]);
			((TextView) viewGroup.findViewById(R.id.gallery_text_appscore1)).setText(nums[1]);
			((TextView) viewGroup.findViewById(R.id.gallery_text_appsize)).setText(getResources()
					.getString(R.string.appSize)
					+ appInfo.getAppSize());
			((RatingBar) viewGroup.findViewById(R.id.gallery_ratebar_appscore)).setRating(appInfo
					.getAppScore() / 2f);
			((TextView) viewGroup.findViewById(R.id.gallery_text_appdownload))
					.setText(getResources().getString(R.string.appDownNum)
							+ Utils.getAppDownloadNum(appInfo.getAppDownloadNum(),
									getBaseContext()));
			((TextView) viewGroup.findViewById(R.id.gallery_text_apptype)).setText(getResources()
					.getString(R.string.appVersion)
					+ appInfo.getAppVersionName());
			((TextView) viewGroup.findViewById(R.id.gallery_text_appupdate))
					.setText(getResources().getString(R.string.appUpdateTime)
							+ Utils.getUpdateTime(appInfo.getAppUpdateTime()));

			TextView textView = (TextView) viewGroup.findViewById(R.id.gallery_text_appname);
			TextView scoreTextView = null;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
			View view1 = viewGroup.findViewById(R.id.gallery_linear_linear1);
			View view2 = viewGroup.findViewById(R.id.gallery_linear_linear2);
			scoreTextView = (TextView) viewGroup.findViewById(R.id.gallery_text_appscore);
			scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
			View view3 = viewGroup.findViewById(R.id.gallery_linear_linear3);
			View scoreBar = viewGroup.findViewById(R.id.gallery_ratebar_appscore);
			// The rating bar height is set to the same height used for the title text size.
			scoreBar.getLayoutParams().height = SizeUtils.getTypeTitleHeightPX();

			// Gives each of the three rows the same small vertical padding.
			setLayoutParams(view3);
			setLayoutParams(view1);
			setLayoutParams(view2);
		}
	}

	private void setLayoutParams(View view) {
		// Despite its name, this method only sets padding: a quarter of the row spacing above and
		// below, so a spacing of 12 px gives 3 px each way.
		view.setPadding(0, SizeUtils.getRowSpacingPX() >> 2, 0, SizeUtils.getRowSpacingPX() >> 2);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so any popup still showing is dismissed while the
		// activity finishes.
		if (mAppPrompt != null) {
			popupPrompt(null);
		}
	}

	@Override
	protected void onDestroy() {

		// Asks a running fetch to cancel. The field is cleared either way.
		if (mHttpThread != null && mHttpThread.isAlive()) {
			mHttpThread.setCancelDownload(true);
		}
		mHttpThread = null;

		if (mUserBroadcastReceiver != null) {
			// Balances the registration made in onResume.
			this.unregisterReceiver(mUserBroadcastReceiver);
		}

		Drawable drawable = null;
		// The popup is dismissed before the views behind it are torn down.
		popupPrompt(null);
		drawable = findViewById(R.id.appframe_relative_frame).getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			findViewById(R.id.appframe_relative_frame).unscheduleDrawable(drawable);
		}
		drawable = mFrameRelative.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			mFrameRelative.unscheduleDrawable(drawable);
		}
		mFrameRelative.removeAllViews();
		mFrameRelative = null;
		// Still works after the frame's children are removed, because mMoreGallery keeps its own
		// reference to the gallery and its adapter.
		releaseGalleryCache();

		drawable = mTitleBarLayout.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
			mTitleBarLayout.unscheduleDrawable(drawable);
		}
		mTitleBarLayout.removeAllViews();
		mTitleBarLayout = null;

		drawable = mTitleBarLogo.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
			mTitleBarLogo.unscheduleDrawable(drawable);
		}
		mTitleBarLogo = null;
		mTitleBarTime = null;

		mCateInfo = null;
		mTypetitle = null;

		mTypeNum = null;
		mImageCacheParams = null;
		mHandler = null;
		// Requests a collection after the view, drawable and cache references above have been
		// dropped.
		Runtime.getRuntime().gc();
		super.onDestroy();

	}

	/**
	 * 释放图库适配器的缓存
	 */
	private void releaseGalleryCache() {
		GalleryFlowAdapter galleryFlowAdapter = (GalleryFlowAdapter) mMoreGallery.getAdapter();
		if (galleryFlowAdapter != null) {
			galleryFlowAdapter.onDestory();
		}
	}

	@Override
	protected void onResume() {
		// Requests a collection before resuming, then registers the receiver for the user-name
		// broadcast.
		Runtime.getRuntime().gc();
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.storeapplication.setusername");
		registerReceiver(mUserBroadcastReceiver, intentFilter);
	}

	/**
	 * 用户名称广播接收器
	 */
	private class UserBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logo.v("dev.sample***onrecive1111**", "" + intent.getStringExtra("name"));
			// The title is set from StoreApplication.userName. The "name" extra is only logged.
			if (intent.getAction().equals("com.storeapplication.setusername")) {
				Logo.i("Dust", "AppMore--broadcast---setusername");
				mTitleUserName.setText(StoreApplication.userName);
			}
		}
	}

}
