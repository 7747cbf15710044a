/*
 * Shows the user's purchased apps in a horizontal Gallery inside a full-screen dialog. The Builder
 * keeps a reference to the caller's list, and both the adapter and the click handler read that
 * same list. create() swaps in a no-data label when the list is empty, then attaches
 * BuyViewAdapter and listens for selection and clicks. A selection change goes to the adapter,
 * which records the position and rebinds so that only that item's icon is enlarged. A click opens
 * AppInstall with the chosen AppInfo.
 */
package com.selmetra.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.AppInstall;
import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.util.Logo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户已购应用弹出窗口
 *
 */

public class UserBoughtDialog extends Dialog {
	private Context mContext;
	public UserBoughtDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static class Builder {
		private Context builderContext;
		private int width;
		private int height;
		private List<AppInfo> appInfos;

		/**
		 * The width only sets the gallery spacing; the list must be non-null, since create() reads
		 * its size at once.
		 */
		public Builder(List<AppInfo> appInfos,Context context,int width,int height) {
			this.appInfos = appInfos;
			this.builderContext = context;
			this.width = width;
			this.height = height;
		}

		public UserBoughtDialog create() {
			LayoutInflater inflater = (LayoutInflater) builderContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UserBoughtDialog dialog = new UserBoughtDialog(builderContext, R.style.dialog);
			View userBoughtView = inflater.inflate(R.layout.home_menu1, null);
			Gallery mirror = (Gallery) userBoughtView.findViewById(R.id.menu_mirror1);
			// With an empty list the adapter is still attached, but its count is zero, so only the
			// no-data label is visible.
			if(appInfos.size()==0){
				mirror.setVisibility(View.GONE);
				((TextView)userBoughtView.findViewById(R.id.tv_user_bought_nodata)).setVisibility(View.VISIBLE);
			}
			final BuyViewAdapter adapter = new BuyViewAdapter(builderContext);
			mirror.setAdapter(adapter);
			mirror.requestFocus();
			mirror.setLongClickable(true);
			mirror.setSelected(true);
			// Spacing is 8 percent of the width in integer math, for example 1920 * 8 / 100 = 153.
			mirror.setSpacing(width*8/100);
			// Selection starts at index 1 when there are two or more items; otherwise the
			// Gallery's default position is kept.
			if (appInfos.size() > 1) {
				mirror.setSelection(1);
			}
			mirror.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Forwarding the position makes the adapter enlarge the newly selected icon
					// and shrink the previous one back.
					adapter.setSelectItem(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			mirror.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent = new Intent(builderContext, AppInstall.class);
					// The cast requires AppInfo instances to be Serializable; otherwise the click
					// throws ClassCastException. The "From" extra tells the receiving screen which
					// dialog launched it.
					intent.putExtra("AppHome", (Serializable)appInfos.get(position));
					intent.putExtra("From", "UserBoughtDialog");
					builderContext.startActivity(intent);
				}
			});
			dialog.setContentView(userBoughtView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			return dialog;
		}
		
		private class BuyViewAdapter extends BaseAdapter {
			private Context adapterContext;
			private LayoutInflater inflater;
			/**
			 * Starts at 0, so the first item is drawn enlarged until the first selection event
			 * arrives.
			 */
			private int selectItem;
			private ImageFetcher mImageFetcher;
			
			public BuyViewAdapter(Context context) {
				adapterContext = context;
				inflater = (LayoutInflater)adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// fetcher for load picture
				ImageCache.ImageCacheParams mImageCacheParams = new ImageCache.ImageCacheParams(context, "userbuy");
				// Passes 0.5f as the memory-cache share for the "userbuy" cache.
				mImageCacheParams.setMemCacheSizePercent(context, 0.5f);
				initFetcher(mImageCacheParams);
			}
			
			public void initFetcher(ImageCache.ImageCacheParams mImageCacheParams) {
				mImageFetcher = new ImageFetcher(adapterContext, 130, 70);
				mImageFetcher.setExitTasksEarly(false);
				mImageFetcher.flushCache();
				mImageFetcher.addImageCache(mImageCacheParams);
				mImageFetcher.setImageFadeIn(false);
			}
			
			@Override
			public int getCount() {
				return appInfos.size();
			}
			
			@Override
			public Object getItem(int position) {
				return appInfos.get(position); 
			}
			
			@Override
			public long getItemId(int position) {
				// Ids are simply positions, so they are not stable if the list is reordered.
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AppInfo appinfo = appInfos.get(position);
				String appDetailUrl = appinfo.getAppDownloadUrl();
				
				if(convertView == null) {
					convertView = inflater.inflate(R.layout.home_bought, null);
					ImageView iv_base = (ImageView)convertView.findViewById(R.id.iv_user_bought_appimage);
					ViewGroup.LayoutParams baseParams = iv_base.getLayoutParams();
					// The tag is written only when a view is first inflated, before any scaling,
					// so it holds the unscaled size; the cast further down relies on every
					// recycled view having come through this branch.
					convertView.setTag(new int[]{baseParams.width, baseParams.height});
				}
				TextView tv_appname = (TextView)convertView.findViewById(R.id.tv_user_bought_appname);
				ImageView iv_appimage = (ImageView)convertView.findViewById(R.id.iv_user_bought_appimage);
				// Every bind starts from the size the view was inflated with, and only the selected
				// item is scaled up from that size.
				int[] baseSize = (int[])convertView.getTag();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_appimage.getLayoutParams();
				params.width = baseSize[0];
				params.height = baseSize[1];
				if(selectItem == position) {
					convertView.getWidth();
					Logo.i("Dust","convertView.getWidth() = "+convertView.getWidth());
					iv_appimage.getPaddingLeft();
					iv_appimage.getPaddingRight();
					iv_appimage.getPaddingTop();
					iv_appimage.getPaddingBottom();
					// enlarge the icon of the selected item
					params.width = baseSize[0] * 150/100;
					params.height = baseSize[1] * 134/100;
				}
				// Setting the params back is what applies the changed size and requests a new
				// layout.
				iv_appimage.setLayoutParams(params);
				tv_appname.setText(appinfo.getAppName());
				
				// The loading drawable is shown in the recycled image view until the icon for this
				// position arrives, so a stale icon does not stay visible.
				mImageFetcher.setLoadingImage(R.drawable.loading);
					mImageFetcher.loadImage(appinfo.getAppIconUrl(), iv_appimage);
					Logo.i("Dust","AsyncLoadImage(appDetailUrl,iv_appimage);");
					Logo.i("Dust","appDetailUrl = "+appDetailUrl);
				
				return convertView;
			}
			
			public void setSelectItem(int selectItem) {
				// notifyDataSetChanged() runs only when the position actually changes; it makes
				// the Gallery rebind its views, so the enlargement moves to the new item.
				if(this.selectItem != selectItem) {
					this.selectItem = selectItem;
					notifyDataSetChanged();
				}
			}
		}
	}
}
