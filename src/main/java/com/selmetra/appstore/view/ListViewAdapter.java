/*
 * Backs a vertical list of numbered app names and keeps one shared placeholder entry, identified
 * by the app id "more", at the tail of the data list while more pages remain. setData replaces the
 * list and append adds a page. Both consult the PageInfo to decide whether the placeholder stays,
 * then refresh the list. getView fills each row as a TextView and draws the placeholder as
 * centered next-page or loading text, depending on the name set by addMore or addLoading. Row
 * views of real entries are remembered by download URL so getItem can return them, and a shared
 * focus listener recolors a row as focus enters or leaves.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.PageInfo;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.SizeUtils;

import java.util.HashMap;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * Construction function 构造函数
	 * 
	 * @param itemHeight
	 *            :the item height(项的高度)
	 * @param context
	 *            :The Activity 上下文
	 * @param count
	 *            :item's count (项的总个数)
	 * @param appName
	 *            :The item's main content(主要数据内容)
	 * 
	 * **/
	public ListViewAdapter(int itemHeight, Context context, int count,
			List<AppInfo> appName) {
		mItemHeight = itemHeight;
		mContext = context;
		mTruthCount = count;
		mAppNames = appName;
		// Text size in pixels, also used by getView to derive each row's left padding.
		mTextSize = SizeUtils.getTypeTitleHeightPX();
		// getView recognizes the placeholder by this id, so a real entry with app id "more" would
		// also be drawn as a placeholder.
		more.setAppId("more");
	}

	/**
	 * @Description:the item height of the listview(每个Item项的高度)
	 * **/
	int mItemHeight = 0;
	/**
	 * @Description:the Activity's context(所在Activity的上下文)
	 * **/
	Context mContext = null;
	/**
	 * @Description:The item's number of data source(真实项的个数)
	 * **/
	int mTruthCount = 0;
	/**
	 * @Description:font size(字体的大小)
	 * **/
	int mTextSize = 0;
	/**
	 * @Description:the data source(显示的数据集)
	 * **/
	List<AppInfo> mAppNames = null;

	/**
	 * Maps each real entry's download URL to the row view last bound to it; an entry not yet drawn
	 * yields null, and entries sharing a URL share one slot.
	 */
	HashMap<String, View> viewCache = new HashMap<String, View>();
	/**
	 * The single placeholder instance added by append and setData, so every list holds at most
	 * this one object as its paging row.
	 */
	final AppInfo more = new AppInfo();
	boolean hasMore = false;

	@Override
	public int getCount() {
		// The count includes the placeholder when present, e.g. 10 apps plus the placeholder gives
		// 11.
		return mAppNames == null ? 0 : mAppNames.size();
	}

	/**
	 * 添加数据到指定集合
	 */
	public void append(List<AppInfo> newData, PageInfo info) {
		Logo.v("App_search", newData + "|" + (newData == null ? 0 : newData.size()));
		// A null or empty page changes nothing, not even the placeholder.
		if (mAppNames != null && newData != null && newData.size() > 0) {
			// True when pages remain, e.g. pageTotal 5 and pageCurNum 3 gives true, while 5 and 5
			// gives false.
			boolean isshow = checkPage(info);
			if (isshow) {
				// Removing the placeholder before addAll and adding it back afterwards keeps it
				// last instead of between pages.
				mAppNames.remove(more);
				mAppNames.addAll(newData);
				mAppNames.add(more);
			} else {
				// On the last page the placeholder is dropped and not re-added.
				mAppNames.remove(more);
				mAppNames.addAll(newData);
			}

			mTruthCount = mAppNames.size();
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置显示的数据内容
	 * 
	 * @param newData
	 *            显示的数据
	 * @param info
	 *            分页信息
	 */
	public void setData(List<AppInfo> newData, PageInfo info) {
		// The previous list is kept so it can be emptied once the adapter points at the new one.
		List<AppInfo> infos = mAppNames;
		// Nothing happens when the adapter was built with a null list or newData is null.
		if (mAppNames != null && newData != null) {
			mAppNames = newData;
			// The count is taken before the placeholder is added, so here it covers only real
			// entries, unlike append where it includes the placeholder.
			mTruthCount = newData.size();
			boolean isshow = checkPage(info);
			if (isshow)
				mAppNames.add(addMore());
			notifyDataSetChanged();
			infos.clear();
		}
	}

	/**
	 * More pages exist when the total page count exceeds the current page number; info must not be
	 * null.
	 */
	private boolean checkPage(PageInfo info) {
		boolean showmore = false;
		if (info.getPageTotal() > info.getPageCurNum())
			showmore = true;
		return showmore;
	}

	/**
	 * 添加其他内容到展示的集合中
	 */
	public AppInfo addMore() {
		// Renames the shared placeholder; any list already holding it shows the new label on its
		// next getView.
		more.setAppName("More");
		return more;
	}

	/**
	 * 添加加载内容到展示的集合中
	 */
	public AppInfo addLoading() {
		// getView shows the loading text for any placeholder name other than "More".
		more.setAppName("Loading");
		return more;
	}

	/**
	 * 清空显示的数据集
	 */
	public void clear() {
		if (mAppNames != null) {
			mAppNames.clear();
			mTruthCount = mAppNames.size();
			notifyDataSetChanged();
		}
	}

	public Object getItemContent(int pos) {
		// Positions at or past getCount return null instead of throwing.
		return mAppNames != null && this.getCount() > pos ? mAppNames.get(pos)
				: null;
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row view rather than the AppInfo, and null for the placeholder, whose
		// view is never cached.
		return viewCache.get(mAppNames.get(position).getAppDownloadUrl());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo appName = mAppNames.get(position);
		// A row is inflated only when nothing is recycled; its height is fixed to mItemHeight and
		// its id is the position it was first created for, which recycled views keep.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.listview_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					mItemHeight));
			convertView.setId(position);
			convertView.setOnFocusChangeListener(onFocusChangeListener);
		}
		String appId = appName.getAppId();
		if (appId != null && appId.equals("more")) {
			if (appName.getAppName().equals("More")) {
				TextView tv = (TextView) convertView;
				// Left padding is half the text size, e.g. 30 px text gives 15 px.
				tv.setPadding(mTextSize >> 1, 0, 0, 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				tv.setGravity(android.view.Gravity.CENTER);
				tv.setText("下一页");
			} else {
				TextView tv = (TextView) convertView;
				tv.setPadding(mTextSize >> 1, 0, 0, 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				tv.setGravity(android.view.Gravity.CENTER);
				tv.setText(">>加载中...");
			}
		} else {
			TextView tv = (TextView) convertView;
			tv.setPadding(mTextSize >> 1, 0, 0, 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tv.setGravity(android.view.Gravity.LEFT
					| android.view.Gravity.CENTER_VERTICAL);
			// Rows are numbered from 1, e.g. position 0 shows "1." followed by the name.
			tv.setText((position + 1) + "." + appName.getAppName());
			viewCache.put(appName.getAppDownloadUrl(), convertView);
		}
		return convertView;
	}

	// 焦点监听器
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focused rows turn white; unfocused rows get the search-result color.
			TextView tv = (TextView) v;
			if (hasFocus) {
				tv.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				tv.setTextColor(mContext.getResources().getColor(R.color.searchResultColor));
			}
		}
	};
}
