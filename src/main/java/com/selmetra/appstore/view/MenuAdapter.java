/*
 * Supplies menu tiles for a Gallery-style AdapterView. Each tile shows a category name and, when
 * icons are enabled, an icon read from a local file or fetched from the category's icon URL
 * through an ImageFetcher. In loop mode the reported count is Integer.MAX_VALUE and every position
 * is folded onto the real list with modulo, so the tiles repeat endlessly. Tile views are cached
 * by category URL for getItem and for onDestory, which shuts down the fetcher and detaches
 * drawables from each cached view. In navigation mode the tile matching pressPosition gets a
 * pressed background, and focus gained on any tile is reported to the registered listener.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.util.AsynImage;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.Logo;
import com.selmetra.appstore.util.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 菜单情景显示
 * **/
public class MenuAdapter extends BaseAdapter {
	/**
	 * Used only to turn a focused view back into its adapter position.
	 */
	private AdapterView<SpinnerAdapter> mAdapterView = null;
	private GalleryFlowAdapter.OnItemFocusChangedListener onItemFocusChangedListener = null;
	private boolean isLoop = false;
	private boolean isNavigation = false;
	/**
	 * Highlighted tile in navigation mode; it may exceed the real count because every use reduces
	 * it modulo the real count.
	 */
	private volatile int pressPosition = 0;

	public void setOnItemFocusChangedListener(GalleryFlowAdapter.OnItemFocusChangedListener l) {
		this.onItemFocusChangedListener = l;
	}

	/**
	 * Only focus gain is reported, with the category and id at the view's position; nothing
	 * happens until a listener is set.
	 */
	private View.OnFocusChangeListener tmpListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (onItemFocusChangedListener != null) {
				if (hasFocus) {// 获得焦点时触发
					int position = mAdapterView.getPositionForView(v);
					onItemFocusChangedListener.itemFocusChanged(mAdapterView, v,
							getItemContent(position), position, getItemId(position));
				}
			}
		}
	};

	private List<CategoryInfo> mList = null;
	/**
	 * List size at construction, never updated afterwards; all modulo mapping uses it.
	 */
	private int mTruthItemCount;
	private int mWidth = 0;
	private int mHeight = 0;
	private ImageFetcher mImageFetcher = null;
	private Context mContext = null;
	/**
	 * The last tile view bound per category URL, filled by getView, read by getItem and emptied by
	 * onDestory.
	 */
	private HashMap<String, View> mCacheMap = new HashMap<String, View>(20);
	private boolean isShowIcon = true;

	/**
	 * 构造函数
	 * **/
	public MenuAdapter(AdapterView<SpinnerAdapter> adapterView,
			ArrayList<CategoryInfo> list, Context context,
			ImageCache.ImageCacheParams cacheParams, int width, int height,
			boolean isshow, boolean isloop) {
		mAdapterView = adapterView;
		mList = list;
		mTruthItemCount = list.size();
		mContext = context;
		mWidth = width;
		mHeight = height;
		isShowIcon = isshow;
		isLoop = isloop;
		// The fetcher is built last because it needs the context, width and height assigned above.
		initFetcher(cacheParams);
	}

	/**
	 * 初始化缓存器
	 * **/
	public void initFetcher(ImageCache.ImageCacheParams cacheParams) {
		// The fetcher is sized to the adapter's icon width and height, and fade-in is turned off
		// for loaded icons.
		mImageFetcher = new ImageFetcher(mContext, mWidth, mHeight);
		mImageFetcher.setExitTasksEarly(false);
		mImageFetcher.flushCache();
		mImageFetcher.addImageCache(cacheParams);
		mImageFetcher.setImageFadeIn(false);
	}

	/**
	 * 设置是否是导航
	 * **/
	public void setNavigation(boolean isnav) {
		isNavigation = isnav;
	}

	/**
	 * 设置导航
	 * **/
	public void setPressPosition(int position) {
		pressPosition = position;
	}

	/**
	 * 获取导航
	 * **/
	public int getPressPosition() {
		// Reduces the stored position to a real index, e.g. 12 with 5 categories gives 2.
		return pressPosition % mTruthItemCount;
	}

	/**
	 * 释放资源
	 * **/
	public void onDestory() {
		// The fetcher is stopped and its cache closed before the list and views are released;
		// afterwards the adapter holds no list, fetcher or context and reports a count of 0.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mImageFetcher.clearCache();
		mImageFetcher.closeCache();
		mImageFetcher = null;
		mList.clear();

		// Each cached tile has its background and its icon's drawables detached from their
		// callbacks and unscheduled, so the views stop referencing them.
		Set<Map.Entry<String, View>> entrySet = mCacheMap.entrySet();
		for (Iterator<Map.Entry<String, View>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry<String, View> entry = iterator.next();
			View v = entry.getValue();// 释放总布局

			if (v != null) {
				Drawable bg = v.getBackground();
				if (bg != null) {
					bg.setCallback(null);
					v.unscheduleDrawable(bg);
					v.destroyDrawingCache();
				}
			}

			ImageView iv = (ImageView) v.findViewById(R.id.menu_image_icon);
			if (iv != null) {
				// 获取ImageView背景图，然后再释放
				Drawable image = iv.getDrawable();
				if (image != null) {
					image.setCallback(null);
					iv.unscheduleDrawable(image);
				}
				Drawable bg = iv.getBackground();
				if (bg != null) {
					bg.setCallback(null);
					iv.unscheduleDrawable(bg);
				}
				iv.destroyDrawingCache();
			}
		}
		mCacheMap.clear();
		mCacheMap = null;
		mList = null;
		mContext = null;
	}

	/**
	 * 获取真实内容大小
	 * **/
	public int getTruthCount() {
		return mTruthItemCount;
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	/**
	 * 获取展示的内容大小
	 * **/
	@Override
	public int getCount() {
		int count = 0;
		if (mList != null) {
			if (isLoop) {
				// With at least one category the count is effectively unbounded, letting the
				// gallery scroll without end; with none it is 0.
				count = mTruthItemCount > 0 ? Integer.MAX_VALUE : 0;// 循环目的
			} else {
				count = mList.size();
			}
		}
		return count;
	}

	/**
	 * 获取项中的视图
	 * **/
	public Object getItem(int position) {
		Object object = null;
		int length = this.getCount();
		// Positions outside 0 to count-1 give null; valid ones are reduced modulo the real count,
		// e.g. position 7 with 3 categories maps to index 1.
		if (length > 0 && position > -1 && position < length) {
			object = mCacheMap.get(mList.get(position % mTruthItemCount)
					.getCategoryUrl());
		}
		return object;
	}

	/**
	 * 获取项的内容
	 * **/
	public Object getItemContent(int position) {
		Object object = null;
		int length = this.getCount();
		// Same bounds and modulo mapping as getItem, but returns the CategoryInfo itself.
		if (length > 0 && position > -1 && position < length) {
			object = mList.get(position % mTruthItemCount);
		}
		return object;
	}

	/**
	 * 获取项ID
	 * **/
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取项的总布局
	 * **/
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position is folded onto the real list so looped positions reuse the same categories.
		CategoryInfo galeryInfo = mList.get(position % mTruthItemCount);
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.gallery_item_menu, null);
			// Tag, size, background and focus listener are set only on first inflation; a recycled
			// view keeps the tag of the category it was created for.
			convertView.setTag(galeryInfo.getCategoryUrl());
			convertView.setLayoutParams(new Gallery.LayoutParams(SizeUtils
					.getGalleryItemWidthPX(), SizeUtils
					.getGalleryItemHeightPX(mContext)));
			convertView.setBackgroundResource(isShowIcon ? R.drawable.gallery_menu_background
					: R.drawable.gallery_menu_background1);
			convertView.setOnFocusChangeListener(tmpListener);
		}

		// Title size and text are reset on every bind because views are recycled across
		// categories.
		TextView tv = (TextView) convertView.findViewById(R.id.menu_text_title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
		tv.setText(galeryInfo.getCategoryName());
		tv.getLayoutParams().height = SizeUtils
				.getGalleryImageHeightPX(mContext);// 设置标题大小

		ImageView iv = (ImageView) convertView.findViewById(R.id.menu_image_icon);
		if (isShowIcon) {
			iv.getLayoutParams().height = mHeight;
			iv.getLayoutParams().width = mWidth;
			// Only the first icon URL of the category is used.
			String iconurl =galeryInfo.getCategoryIcons().get(0).toString();
			// A local file derived from the current version and the icon's file name is preferred;
			// when it is absent, the fetcher loads the URL.
			File file =FileUtil.getMenuIcon(FileUtil.getCurrentVersion(), FileUtil.getFileName(iconurl));
			Logo.v("config", iconurl+"|"+file);
			if (file != null && file.exists()) {
				// A decode starts only when the icon's tag differs from the file path, so
				// rebinding a view whose tag already equals the path starts no new load.
				if(!file.getAbsolutePath().equals(iv.getTag())){//防止图片闪烁
					AsynImage asyn = new AsynImage(iv, mWidth, mHeight);
					asyn.setLoadImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading));
					asyn.execute(new String[] { file.getAbsolutePath() });
				}
			} else {
				mImageFetcher.setLoadingImage(R.drawable.loading);
				mImageFetcher.loadImage(iconurl, iv);
			}
		} else {
			// Without icons the image view is hidden and only the title remains.
			iv.setVisibility(View.GONE);
		}
		// Each bind overwrites the entry, so it holds the most recent view for that URL.
		mCacheMap.put(galeryInfo.getCategoryUrl(), convertView);
		if (isNavigation) {
			// Real indexes are compared, so in loop mode every repeat of the pressed category is
			// highlighted, e.g. pressPosition 2 and position 7 with 5 categories both map to 2.
			if (pressPosition % mTruthItemCount == position % mTruthItemCount) {
				convertView
						.setBackgroundResource(R.drawable.gallery_menu_background2);
				convertView.setPressed(true);
			} else {
				convertView
						.setBackgroundResource(R.drawable.gallery_menu_background1);
				convertView.setPressed(false);
			}
		}
		return convertView;
	}

}
