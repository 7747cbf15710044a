/*
 * Feeds a Gallery with category entries, each drawn as an inflated item whose background image is
 * loaded by an ImageFetcher. In loop mode the adapter reports Integer.MAX_VALUE items and maps
 * each position back to a real entry with a modulo, so the gallery can scroll without end. Every
 * view from getView is stored in a map keyed by the entry's first icon string, and getItem reads
 * views back from that map. A focus listener on each item swaps the frame drawable and tells the
 * registered listener which entry gained focus. onDestory stops the fetcher, unhooks drawables and
 * drops all references; after it getCount reports 0.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 专题的Gallery数据适配器
 * 
 */
public class SpecialGalleryAdapter extends BaseAdapter {

	private AdapterView<SpinnerAdapter> mAdapterView = null;

	private boolean isLoop = true;

	private GalleryFlowAdapter.OnItemFocusChangedListener onItemFocusChangedListener = null;

	public void setOnItemFocusChangedListener(
			GalleryFlowAdapter.OnItemFocusChangedListener onItemFocusChangedListener) {
		this.onItemFocusChangedListener = onItemFocusChangedListener;
	}

	/**
	 * A listener call happens only when focus is gained and a listener is set; in every other
	 * case, including gaining focus with no listener, the normal frame is restored. The view id,
	 * set to the position at inflation, is passed as both position and id.
	 */
	private View.OnFocusChangeListener tmpListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(final View view, final boolean hasFocus) {

			if (onItemFocusChangedListener != null && hasFocus) {
				ImageView tmpAnimationView = (ImageView) view
						.findViewById(R.id.special_image);
				tmpAnimationView
						.setBackgroundResource(R.drawable.gallery_item_focus);
				onItemFocusChangedListener.itemFocusChanged(mAdapterView, view,
						getItemContent(view.getId()), view.getId(), view
								.getId());
			} else {
				ImageView tmpAnimationView = (ImageView) view
						.findViewById(R.id.special_image);
				tmpAnimationView
						.setBackgroundResource(R.drawable.gallery_item_normal);
				view.requestLayout();

			}
		}
	};

	private List<CategoryInfo> mList = null;

	private int mWidth = 0;

	private int mHeight = 0;

	private ImageFetcher mImageFetcher = null;

	private Context mContext = null;

	/**
	 * Holds one view per distinct first icon string; a later view for the same string replaces the
	 * earlier one.
	 */
	private HashMap<String, View> mCacheMap = new HashMap<String, View>(20);

	/**
	 * Taken once in the constructor. Later changes to the list are not reflected; an empty list
	 * gives getCount 0 in loop mode too, so no % mTruthItemCount is reached.
	 */
	private int mTruthItemCount = 0;

	public SpecialGalleryAdapter(final AdapterView<SpinnerAdapter> adapterView,
			ArrayList<CategoryInfo> list, Context context,
			ImageCache.ImageCacheParams mCacheParams, int width, int height, boolean loop) {
		this.mList = list;
		mAdapterView = adapterView;
		mTruthItemCount = this.mList.size();
		this.mContext = context;
		this.mWidth = width;
		this.mHeight = height;
		this.isLoop = loop;
		initFetcher(mCacheParams);
	}

	public void initFetcher(ImageCache.ImageCacheParams mCacheParams) {
		mImageFetcher = new ImageFetcher(mContext, mWidth, mHeight);
		// Clears an early-exit setting so loads proceed, and empties the cache before the given
		// cache parameters are attached; images appear without a fade.
		mImageFetcher.setExitTasksEarly(false);
		mImageFetcher.flushCache();
		mImageFetcher.addImageCache(mCacheParams);
		mImageFetcher.setImageFadeIn(false);
	}

	public void onDestory() {
		// Pending fetch tasks are told to stop before the cache is flushed, cleared and closed.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mImageFetcher.clearCache();
		mImageFetcher.closeCache();
		mImageFetcher = null;

		mList.clear();
		Iterator<Map.Entry<String, View>> iterator = mCacheMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			View viewGroup = iterator.next().getValue();
			if (viewGroup != null) {
				Drawable bg = viewGroup.getBackground();
				if (bg != null) {
					bg.setCallback(null);
					viewGroup.unscheduleDrawable(bg);
					viewGroup.destroyDrawingCache();
				}
			}
			// Releases the callbacks of the image view's drawable and background so they no longer
			// refer to the cached view.
			ImageView imageView = (ImageView) viewGroup.findViewById(R.id.image);
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
					imageView.unscheduleDrawable(drawable);
				}
				Drawable background = imageView.getBackground();
				if (background != null) {
					background.setCallback(null);
					imageView.unscheduleDrawable(background);
				}
				imageView.destroyDrawingCache();
			}
		}
		mCacheMap.clear();
		onItemFocusChangedListener = null;
		mAdapterView = null;
		tmpListener = null;
		mCacheMap = null;
		mList = null;
		mContext = null;
	}

	public int getTruthCount() {
		return mTruthItemCount;
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	public int getCount() {
		// Loop mode with no entries reports 0, so an empty gallery never shows looped items.
		if (mList != null) {
			if (isLoop) {
				return mTruthItemCount > 0 ? Integer.MAX_VALUE : 0;
			}
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		int itemCount = getCount();
		if (itemCount <= 0 || position <= -1 || position >= itemCount) {
			return null;
		}
		// Positions map back to real entries: with 5 entries, position 12 gives 12 % 5 = 2, the
		// third entry. The result is null until getView has built a view for that entry.
		return mCacheMap.get(mList.get(position % mTruthItemCount)
				.getCategoryIcons().get(0));
	}

	public Object getItemContent(int position) {
		int itemCount = getCount();
		if (itemCount <= 0 || position <= -1 || position >= itemCount) {
			return null;
		}
		return mList.get(position % mTruthItemCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Same modulo mapping as getItem; with 5 entries, position 7 draws entry 2.
		final CategoryInfo info = mList.get(position % mTruthItemCount);
		View tmpItemView = convertView;
		if (convertView == null) {
			tmpItemView = ((LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.gallery_item_special, null);
			// Tag, size, id and focus listener are set only when a view is inflated; a reused view
			// keeps the id of the position it was first built for.
			tmpItemView.setTag(info.getCategoryIcons().get(0));
			tmpItemView.setLayoutParams(new Gallery.LayoutParams(
					SizeUtils.getGalleryItemWidthPX(), SizeUtils
							.getGalleryItemHeightPX(mContext)));
			tmpItemView.setId(position);
			tmpItemView.setOnFocusChangeListener(tmpListener);
		}

		ImageView tmpBackgroundImage = (ImageView) tmpItemView
				.findViewById(R.id.special_background);
		// Fresh layout params are built on each call, so a reused view also gets the adapter's
		// width and height with a 6 dp top and left offset.
		RelativeLayout.LayoutParams tmpBackgroundParams = new RelativeLayout.LayoutParams(
				mWidth, mHeight);
		tmpBackgroundParams.topMargin = SizeUtils.getDP2PX(6);
		tmpBackgroundParams.leftMargin = SizeUtils.getDP2PX(6);
		tmpBackgroundImage.setLayoutParams(tmpBackgroundParams);
		tmpBackgroundImage.setDrawingCacheBackgroundColor(mContext
				.getResources().getColor(R.color.transparent));
		tmpBackgroundImage.setDrawingCacheEnabled(true);
		// The loading drawable shows until the fetcher delivers the image for the entry's first
		// icon.
		mImageFetcher.setLoadingImage(R.drawable.loading);
		mImageFetcher.loadImage(info.getCategoryIcons().get(0),
				tmpBackgroundImage);

		ImageView tmpImage = (ImageView) tmpItemView
				.findViewById(R.id.special_image);
		RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(
				SizeUtils.getGalleryItemWidthPX(),
				SizeUtils.getGalleryItemHeightPX(mContext));
		tmpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tmpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tmpImage.setLayoutParams(tmpParams);
		tmpImage.setBackgroundResource(R.drawable.gallery_item_background);

		// Stores the view under the entry's first icon string.
		mCacheMap.put(info.getCategoryIcons().get(0), tmpItemView);
		return tmpItemView;
	}

}
