/*
 * An on-screen key grid fills the search box, each non-empty change to the box starts a background
 * HTTP search, and the results appear in a paged list whose rows open an install screen. onCreate
 * finds the views, sizes them, wires listeners and starts the first search, in that order, because
 * each step uses what the one before it set up. search builds the request and starts one
 * KeywordSearchThread, kept in mKeywordSearch. That thread returns the parsed page to mHandler,
 * which calls loadSearchData. A second search first cancels the running thread and drops queued
 * messages, so only the newest result is applied.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.entity.PageInfo;
import com.selmetra.appstore.help.HttpThread;
import com.selmetra.appstore.help.PostXmlParser;
import com.selmetra.appstore.preload.StoreApplication;
import com.selmetra.appstore.util.ActivityUtils;
import com.selmetra.appstore.util.HttpUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.SizeUtils;
import com.selmetra.appstore.util.Utils;
import com.selmetra.appstore.view.CustomListView;
import com.selmetra.appstore.view.DigitalClock;
import com.selmetra.appstore.view.ListViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;

public class AppSearch extends Activity {
	/**
	 * The three search types choose the URL and parameters in search, travel with the thread, and
	 * decide in loadSearchData whether rows replace or extend the list.
	 */
	private static final int HOT_SEARCH = 1;
	private static final int INIT_SEARCH = 2;
	private static final int APPEND_SEARCH = 3;

	private TextView mSearchBox = null;
	private TextView mSearchResultNum = null;// 搜索结果个数
	private TextView mSearchResultTitle = null;
	private CustomListView mSearchResultList = null;// 搜索结果列表
	private ViewGroup mRelativeKeybroad = null;// 键盘布局
	private ViewGroup mRelativeSearch = null;// 搜索框总布局
	private ViewGroup mRelativeResult = null;// 搜索结果总布局
	private ViewGroup mRelativeFrame = null;
	private TextView mFooterView = null;// 列表说明
	private CategoryInfo mCateInfo = null; // 当前目录信息
	private PageInfo mPageInfo = null;// 页面
	private ViewGroup mTitleBarLayout = null;
	private ImageView mTitleBarLogo = null;
	private DigitalClock mTitleBarTime = null;
	private TextView mTitleUserName = null;
	/**
	 * This receiver is registered in onResume and unregistered only in onDestroy.
	 */
	private UserBroadcastReceiver mUserBroadcastReceiver = new UserBroadcastReceiver();;
	/**
	 * This is true only while the result list has focus, and onItemSelected turns the selected row
	 * white only then.
	 */
	private boolean isListViewSelected = false;

	/**
	 * This holds at most one search thread and is nulled by the handler after any message and by
	 * search before a new thread starts.
	 */
	private HttpThread mKeywordSearch = null;// 获得搜索词条
	/**
	 * 接收搜索线程返回的结果并加载到列表
	 * */
	private Handler mHandler = new Handler() {

		// Only what == HTTP_NORMAL loads data, and arg1 is passed on as the search type. Any message,
		// whatever its what, also stops and drops the current search thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HttpThread.HTTP_NORMAL)
				loadSearchData(msg.arg1, msg.obj);
			if (mKeywordSearch != null && mKeywordSearch.isAlive()) {
				mKeywordSearch.setCancelDownload(true);
				mKeywordSearch.quit();
			}
			mKeywordSearch = null;
			// Clearing obj releases the result array once it has been loaded.
			msg.obj = null;
		}
	};

	// 重载OnCreate
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtils.fullScreen(this);
		setContentView(R.layout.page_appframe);
		initialView();
		initialHeight();
		initialEvent();
		initialData();
	}

	/**
	 * 功能：初始化数据 参数：无 返回值：无
	 */
	private void initialData() {
		// The category is read from the "AppHome" extra and passed on unchanged to AppInstall as
		// "AppHome1"; it is null if the extra is absent.
		mCateInfo = (CategoryInfo) getIntent().getSerializableExtra("AppHome");
		// For HOT_SEARCH, search adds no keyword or page parameters, so the empty keyword and the
		// zero page and count have no effect.
		search("", HOT_SEARCH, 0, 0);
	}

	/**
	 * 功能：初始化视图变量 参数：无 返回值：无
	 */
	private void initialView() {

		// The frame fills its parent, below the title bar with equal
		// margins on every side.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.BELOW, R.id.appmain_relative_titlebar);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int framePadding = SizeUtils.getSearchPageMarginPX();
		relativeParams.setMargins(framePadding, framePadding, framePadding,
				framePadding);

		// The search layout is attached to the frame container, so the findViewById calls below
		// can reach its views through the activity.
		ViewGroup group = (ViewGroup) getLayoutInflater().inflate(
				R.layout.page_appsearch,
				(ViewGroup) findViewById(R.id.appframe_relative_frame), true);
		mRelativeFrame = (ViewGroup) findViewById(R.id.appsearch_relative_frame);
		mRelativeFrame.setLayoutParams(relativeParams);
		mSearchBox = (TextView) findViewById(R.id.appsearch_text_searchbox);// 搜索框
		mSearchResultList = (CustomListView) findViewById(R.id.appsearch_list_searchresult);

		mSearchResultNum = (TextView) findViewById(R.id.appsearch_text_searchresult);// 搜索结果数量
		mSearchResultTitle = (TextView) findViewById(R.id.appsearch_text_searchresultTitle);
		mRelativeSearch = (ViewGroup) findViewById(R.id.appsearch_relative_search);
		mRelativeResult = (ViewGroup) findViewById(R.id.appsearch_relative_searchresult);
		mRelativeKeybroad = (ViewGroup) findViewById(R.id.keybroad_gridlayout_frame);
		// The footer row is inflated with no parent, so initialHeight must give it AbsListView
		// layout params before it can be added to the list.
		mFooterView = (TextView) getLayoutInflater().inflate(
				R.layout.listview_item, null);
		mFooterView.setGravity(Gravity.CENTER);

		/** 标题栏句柄 **/
		mTitleBarLayout = (ViewGroup) findViewById(R.id.appmain_relative_titlebar);
		mTitleBarLogo = (ImageView) findViewById(R.id.appmain_image_logo);
		mTitleBarTime = (DigitalClock) findViewById(R.id.appmain_text_time);
		mTitleUserName = (TextView) findViewById(R.id.appmain_tv_username);
		// The name comes from a static field and is set again when the user-name broadcast
		// arrives.
		mTitleUserName.setText(StoreApplication.userName);
	}

	/**
	 * 功能：初始化视图尺寸 参数：无 返回值：无
	 */
	private void initialHeight() {

		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, SizeUtils.getListItemHeightPX()));

		ViewGroup.LayoutParams param = mTitleBarLayout.getLayoutParams();
		// Layout params are changed in place; this runs in onCreate before the first layout pass,
		// so no setLayoutParams call is needed.
		param.height = SizeUtils.getTitleHeightPX();

		/** 标题栏句柄 **/
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mTitleBarLogo
				.getLayoutParams();
		rParams.leftMargin = SizeUtils.getClumnSpacingPXNew();

		rParams = (RelativeLayout.LayoutParams) mTitleBarTime.getLayoutParams();
		rParams.rightMargin = SizeUtils.getClumnSpacingPXNew();
		mTitleBarTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		mTitleUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());

		int keybroadPadding = SizeUtils.getKeySpacingPX();
		param = mRelativeSearch.getLayoutParams();
		param.height = SizeUtils.getSearchPageHeightPX();
		mRelativeSearch.setPadding(keybroadPadding, keybroadPadding,
				keybroadPadding, keybroadPadding);

		int searchboxMargin = SizeUtils.getSearchboxMarginPX();
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mSearchBox
				.getLayoutParams();
		relativeParams.bottomMargin = searchboxMargin;
		relativeParams.topMargin = searchboxMargin;
		relativeParams.height = SizeUtils.getSearchboxHeightPX();
		// The box is the keyboard width less four key gaps; with a 600px keyboard and 10px gaps it
		// is 560px wide.
		relativeParams.width = (SizeUtils.getKeybroadWidthPX() - (keybroadPadding << 2));

		int resultPadding;
		// The keys are sized here, alongside the other views, before the first layout.
		initialKeybroad(mRelativeKeybroad);
		mSearchBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		relativeParams = (RelativeLayout.LayoutParams) mRelativeResult
				.getLayoutParams();
		relativeParams.height = SizeUtils.getSearchPageHeightPX();
		relativeParams.leftMargin = SizeUtils.getRowSpacingPX();
		// Half the row spacing pads each side; a 20px spacing gives 10px of padding.
		resultPadding = SizeUtils.getRowSpacingPX() >> 1;
		mRelativeResult.setPadding(resultPadding, resultPadding, resultPadding,
				resultPadding);
		mSearchResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		relativeParams = (RelativeLayout.LayoutParams) mSearchResultTitle
				.getLayoutParams();
		relativeParams.height = SizeUtils.getSearchTitleHeightPX();
		// The title is inset by half its own text size; the count label at the other end uses the
		// same inset on its right.
		relativeParams.leftMargin = SizeUtils.getTypeTitleHeightPX() >> 1;

		relativeParams = (RelativeLayout.LayoutParams) mSearchResultNum
				.getLayoutParams();
		relativeParams.height = SizeUtils.getSearchTitleHeightPX();
		relativeParams.rightMargin = SizeUtils.getTypeTitleHeightPX() >> 1;
		mSearchResultNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		param = mSearchResultList.getLayoutParams();
		param.height = SizeUtils.getSearchResultHeightPX();
	}

	/**
	 * 功能：初始化键盘 参数：group 键盘布局 返回值：无
	 */
	private void initialKeybroad(final ViewGroup group) {
		// A one-character label is typed as is; longer labels are matched against the backspace,
		// clear and space strings. Each edit fires afterTextChanged, so a typed key starts a
		// search unless the box ends up empty.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) v).getText().toString().trim();
				if (text.length() == 1)
					mSearchBox.append(text);
				else if (text.equals(getResources().getString(
						R.string.backspace))) {
					String tempTxt = mSearchBox.getText().toString();
					// Backspace on an empty box does nothing.
					if (tempTxt.length() > 0)
						mSearchBox.setText(tempTxt.subSequence(0,
								tempTxt.length() - 1));
				} else if (text.equals(getResources()
						.getString(R.string.clear)))
					mSearchBox.setText("");
				else if (text.equals(getResources().getString(
						R.string.blankspace)))
					mSearchBox.append(" ");
			}
		};

		// These are the labels of the keys that start each row; such keys get no extra left
		// margin. Labels are compared ignoring case.
		String A = getResources().getString(R.string.keybroad_A);
		String G = getResources().getString(R.string.keybroad_G);
		String M = getResources().getString(R.string.keybroad_M);
		String S = getResources().getString(R.string.keybroad_S);
		String Y = getResources().getString(R.string.keybroad_Y);
		String k5 = getResources().getString(R.string.keybroad_5);
		String blank = getResources().getString(R.string.blankspace);
		String clear = getResources().getString(R.string.clear);
		String back = getResources().getString(R.string.backspace);
		int girdChildCount = group.getChildCount();
		int wideKeyWidth, keyWidth, margin;
		TextView view;
		String text;
		margin = SizeUtils.getKeySpacingPX();
		int keyHeight = SizeUtils.getKeyHeightPX();
		keyWidth = SizeUtils.getKeyWidthPX();
		// A wide key spans two keys and the gap between them; with 60px keys and an 8px gap it is
		// 128px.
		wideKeyWidth = (keyWidth << 1) + margin;
		for (int i = 0; i < girdChildCount; i++) {
			// Every child of the grid is cast to TextView and its params to RelativeLayout params,
			// so any other child type throws ClassCastException.
			view = (TextView) group.getChildAt(i);
			text = view.getText().toString();
			view.setOnClickListener(onClickListener);
			ViewGroup.LayoutParams param = view.getLayoutParams();
			RelativeLayout.LayoutParams mRParams = (RelativeLayout.LayoutParams) param;
			// 每行第一个键不加左边距
			if (text.equalsIgnoreCase(A) || text.equalsIgnoreCase(G)
					|| text.equalsIgnoreCase(M) || text.equalsIgnoreCase(S)
					|| text.equalsIgnoreCase(Y) || text.equalsIgnoreCase(k5)
					|| text.equalsIgnoreCase(blank)) {
			} else {
				mRParams.leftMargin = margin;
			}
			param.height = keyHeight;
			// Backspace, space and clear get the double width; every other key gets the normal
			// width.
			if (text.equalsIgnoreCase(back) || text.equalsIgnoreCase(blank)
					|| text.equalsIgnoreCase(clear))
				mRParams.width = wideKeyWidth;
			else
				mRParams.width = keyWidth;
		}

	}

	/**
	 * 功能：初始化事件 参数：无 返回值：无
	 */
	private void initialEvent() {

		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty change starts a new keyword search for page 1 with 20 items and
				// cancels the one before it. Emptying the box starts nothing and leaves the old
				// results shown.
				if (s.length() > 0)
					search(s.toString(), INIT_SEARCH, 1, 20);
			}

		});
		mSearchResultList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The footer row is skipped. For other rows, all visible rows are reset to
						// the default color first, so only the newly selected row turns white.
						if (!(view.equals(mFooterView))) {
							initSearchResultList(parent);
							if (isListViewSelected)
								((TextView) view).setTextColor(Color.WHITE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// An empty adapter is installed up front, so loadSearchData always finds a ListViewAdapter
		// to fill.
		mSearchResultList.setAdapter(new ListViewAdapter(
				SizeUtils.getListItemHeightPX(), this, 0, new ArrayList<AppInfo>()));
		mSearchResultList.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				View view;
				if (!hasFocus) {
					// Losing focus moves the selection back to the first row and restores every
					// row's color.
					loadSearchResult(mSearchResultList);
					isListViewSelected = false;
				} else {
					isListViewSelected = true;
					// With exactly one visible row, that row is highlighted here as soon as the
					// list gains focus.
					if (mSearchResultList.getChildCount() == 1) {
						view = mSearchResultList.getSelectedView();
						if (view != null)
							((TextView) view).setTextColor(Color.WHITE);
					}

				}
			}

		});
		mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppInfo more;
				boolean isMore;
				ListViewAdapter listViewAdpater = (ListViewAdapter) parent
						.getAdapter();
				more = (AppInfo) listViewAdpater.getItemContent(position);
				// A row whose app id is "more" is the paging row; only when its name is "More" is
				// a loading row added and the next page requested.
				isMore = (more != null && more.getAppId() != null && more
						.getAppId().equals("more")) ? true : false;
				if (isMore) {
					if (more.getAppName().equals("More")) {
						listViewAdpater.addLoading();
						listViewAdpater.notifyDataSetChanged();
						appendNextPage(position);
					}
				} else {
					ListViewAdapter adapter;
					ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
					// Once a footer has been added, ListView wraps the adapter in a
					// HeaderViewListAdapter, so it is unwrapped to read item content.
					if (listAdapter instanceof HeaderViewListAdapter)
						adapter = (ListViewAdapter) ((HeaderViewListAdapter) listAdapter)
								.getWrappedAdapter();
					else
						adapter = (ListViewAdapter) listAdapter;

					// A row with no content opens nothing; any other row opens AppInstall with the
					// app and the current category.
					AppInfo appInfo = (AppInfo) adapter.getItemContent(position);
					if (appInfo != null) {
						Intent intent = new Intent();
						intent.putExtra("AppHome", appInfo);
						intent.putExtra("AppHome1", mCateInfo);
						intent.setClass(getBaseContext(), AppInstall.class);
						AppSearch.this.startActivity(intent);
					}

				}

			}
		});

	}

	/**
	 * 功能：显示页面结束提示 参数：
	 * 
	 * @param position
	 *            当前列表的位置 返回值：无
	 */
	private void showFooter(int position) {
		// The footer is added only at the last row. With 20 rows, position 19 qualifies, and if
		// the page holds 45 items then 19 < 44, so the next-page label is used; otherwise the
		// last-page label is used.
		int itemcount = mSearchResultList.getCount();
		if (itemcount > 0 && itemcount - 1 <= position) {
			if (mPageInfo != null && position < mPageInfo.getPageCurItemNum() - 1)
				mFooterView.setText("下一页");
			else
				mFooterView.setText("最  后");
			mSearchResultList.addFooterView(mFooterView);
		}
	}

	/**
	 * 功能：显示下一页数据 参数：
	 * 
	 * @param position
	 *            当前列表的位置 返回值：无
	 */
	private void appendNextPage(int position) {
		int itemcount = mSearchResultList.getCount();
		// A next page is requested only while the current page number is below the total; on page
		// 2 of 5 this asks for page 3 with 20 items, using the keyword currently in the box.
		if (itemcount > 0 && position < mPageInfo.getPageCurItemNum()
				&& mPageInfo.getPageCurNum() < mPageInfo.getPageTotal()) {
			Logo.v("App_search",
					(mPageInfo.getPageCurNum() + 1) + "|");
			search(mSearchBox.getText().toString(), APPEND_SEARCH,
					mPageInfo.getPageCurNum() + 1, 20);
		}
	}

	/**
	 * 功能：将结果列表各项恢复为默认文字颜色 返回值：无
	 * 
	 * @param parent
	 *            结果列表
	 */
	private void initSearchResultList(AdapterView<?> parent) {
		TextView textView;
		// getChildCount counts only the rows on screen, so only those are recolored.
		int count = parent.getChildCount();
		int color = getResources().getColor(R.color.searchResultColor);
		for (int i = 0; i < count; i++) {
			textView = (TextView) parent.getChildAt(i);
			textView.setTextColor(color);
		}
	}

	/**
	 * 功能：加载数据表内容 参数： 返回值：
	 * 
	 * @param AdapterView
	 *            <?> parent
	 */
	private void loadSearchResult(AdapterView<?> parent) {
		TextView textView;
		int count = parent.getChildCount();
		// When any row is visible, the selection moves back to the first item.
		if (count > 0)
			parent.setSelection(0);
		int color = getResources().getColor(R.color.searchResultColor);
		for (int i = 0; i < count; i++) {
			textView = (TextView) parent.getChildAt(i);
			textView.setTextColor(color);
		}
	}

	/**
	 * 功能：加载数据表内容 返回值：无
	 * 
	 * @param type
	 *            搜索类型
	 * @param obj
	 *            搜索结果（页面信息与应用列表）
	 */
	private void loadSearchData(int type, Object obj) {
		mSearchResultList.setFocus(true);
		ListAdapter footerAdapter = mSearchResultList.getAdapter();
		ListViewAdapter tmpAdapter;
		// The adapter is unwrapped for the same footer reason as in onItemClick.
		if (footerAdapter instanceof HeaderViewListAdapter) {
			tmpAdapter = (ListViewAdapter) ((HeaderViewListAdapter) footerAdapter)
					.getWrappedAdapter();
		} else
			tmpAdapter = (ListViewAdapter) footerAdapter;
		// With no result, the count shows zero, the title is reset for hot and keyword searches,
		// and the list is cleared for every type, including append.
		if (obj == null) {
			mSearchResultNum.setText("0个");
			if (type == INIT_SEARCH)
				mSearchResultTitle.setText(R.string.searchResult);
			else if (type == HOT_SEARCH)
				mSearchResultTitle.setText(R.string.hotSearch);
			;
			tmpAdapter.clear();
		} else {
			// The thread's result is a two-element array: the PageInfo at index 0 and the app list
			// at index 1.
			Object[] object = (Object[]) obj;
			mPageInfo = (PageInfo) object[0];
			ArrayList<AppInfo> appInfos = (ArrayList<AppInfo>) object[1];
			// The count label first shows the page's item number rather than the list size; a hot
			// search overwrites it with the list size below.
			int result = (mPageInfo == null) ? 0 : mPageInfo.getPageCurItemNum();

			mSearchResultNum.setText(result + "个");
			result = (appInfos == null) ? 0 : appInfos.size();
			// Appended rows extend the list and the selection jumps to its end. An append that
			// returns no rows reaches the else branch, where no case matches, so nothing changes.
			if (type == APPEND_SEARCH && result > 0) {
				tmpAdapter.append(appInfos, mPageInfo);
				mSearchResultList.setSelection(tmpAdapter.getCount());
			} else {
				if (type == HOT_SEARCH) {
					mSearchResultTitle.setText(R.string.hotSearch);
					mSearchResultNum.setText(result + "个");
					tmpAdapter.setData(appInfos, mPageInfo);
				} else if (type == INIT_SEARCH) {
					mSearchResultTitle.setText(R.string.searchResult);
					// A keyword search fills the list only when both the page's item number and
					// the returned list are non-zero; otherwise it clears the list.
					if (mPageInfo.getPageCurItemNum() > 0 && result > 0)
						tmpAdapter.setData(appInfos, mPageInfo);
					else
						tmpAdapter.clear();
				}
			}
		}
		// Fresh loads put the selection back at the top, while appends leave it at the end.
		if (type != APPEND_SEARCH)
			loadSearchResult(mSearchResultList);
	}

	/**
	 * 功能：开启线程进行搜索 参数： type 请求搜索类型；1.热门搜索 2.关键词搜索 3.加载下一页 返回值：无（在线程中操作返回）
	 */
	private void search(String keyword, int type, int page, int itemNum) {
		// The running thread is stopped and results still queued are dropped before the field is
		// replaced, so only the newest search reaches the handler.
		if (mKeywordSearch != null && mKeywordSearch.isAlive()) {
			mKeywordSearch.setCancelDownload(true);
			mKeywordSearch.quit();
		}
		mHandler.removeCallbacksAndMessages(null);
		mKeywordSearch = null;
		String url = "";
		// The base parameters come from Utils.getHttpPair; keyword searches add the keyword and
		// page range to them.
		Map<String, String> params = Utils.getHttpPair();
		if (type == HOT_SEARCH) {
			url = "http://www.appstore.example/hotser.php?";
			getResources().getString(
					R.string.hotSearch);

		} else if (type == INIT_SEARCH) {
			getResources().getString(
					R.string.quikSearch);
			params.put("keyword", keyword);
			// The page value is "page-count": a keyword search always sends "1-20", and an append
			// for page 3 sends "3-20".
			params.put("page", 1 + "-" + itemNum);
			url = "http://www.appstore.example/dser.php?";
		} else if (type == APPEND_SEARCH) {
			getResources().getString(
					R.string.quikSearch);
			params.put("keyword", keyword);
			params.put("page", page + "-" + itemNum);
			url = "http://www.appstore.example/dser.php?";
		}
		// The thread gets the shared handler, so its result comes back to mHandler on the main
		// thread.
		mKeywordSearch = new KeywordSearchThread(params, url, type, mHandler,
				this);
		Logo.v("App_search",
				url + "|");
		mKeywordSearch.start();
	}

	protected void onResume() {
		// gc
		Runtime.getRuntime().gc();
		super.onResume();

		// The receiver is registered again on every resume and listens only for the user-name
		// action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.storeapplication.setusername");
		registerReceiver(mUserBroadcastReceiver, intentFilter);
	};

	@Override
	protected void onDestroy() {
		// A running search is flagged to cancel, and the fields are then nulled so the activity's
		// views and data can be released.
		if (mKeywordSearch != null && mKeywordSearch.isAlive())
			mKeywordSearch.setCancelDownload(true);
		if (mUserBroadcastReceiver != null) {
			unregisterReceiver(mUserBroadcastReceiver);
		}

		mKeywordSearch = null;
		mSearchBox = null;
		mSearchResultNum = null;
		mSearchResultTitle = null;
		mSearchResultList = null;
		mRelativeKeybroad = null;
		mRelativeSearch = null;
		mRelativeResult = null;
		mRelativeFrame = null;
		mFooterView = null;
		mCateInfo = null;
		mPageInfo = null;
		mHandler = null;
		mTitleBarLayout.removeAllViews();
		mTitleBarLayout = null;
		mTitleBarLogo = null;
		mTitleBarTime = null;
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	 @Override
	  public void finish()
	  {
	    super.finish();
	    return;
	  }

	class KeywordSearchThread extends HttpThread {
		/**
		 * These defaults are used when url is null or when a constructor without a URL is used;
		 * params then stays null.
		 */
		private String tUrl = "http://www.appstore.example/hotser.php?";
		private int mSearchType = HOT_SEARCH;
		private Map<String, String> params = null;

		public KeywordSearchThread(String name) {
			super(name);
		}

		public KeywordSearchThread(String name, Handler handler, Context context) {
			super(name, handler, context);
		}

		public KeywordSearchThread(Map<String, String> aparams, String url,
				int searchType, Handler handler, Context context) {
			super("keyword", handler, context);
			// When url is null, the search type and params passed in are ignored as well.
			if (url != null) {
				tUrl = url;
				mSearchType = searchType;
				params = aparams;
			}
		}

		@Override
		public Object httpListener() throws TimeoutException, HttpException,
				IOException {
			// The search type is recorded through setHttpStatus before the request is sent.
			setHttpStatus(mSearchType);
			// The parameters are posted to the URL and the response is parsed into the array that
			// loadSearchData reads; any network failure propagates to HttpThread.
			return (PostXmlParser.getAppInfos(HttpUtil.doPost(tUrl, params)));
		}
	}
	
	private class UserBroadcastReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	      Logo.v("john.doe***onrecive1111**", "" + intent.getStringExtra("name"));
	      // Only the user-name action refreshes the title bar, from the same static field used in
	      // initialView.
	      if (intent.getAction().equals("com.storeapplication.setusername")) {
	    	  
	    	  Logo.i("Dust", "AppSearch--broadcast---setusername");
	    	  mTitleUserName.setText(StoreApplication.userName);
	      }
	    }
	  }

}
