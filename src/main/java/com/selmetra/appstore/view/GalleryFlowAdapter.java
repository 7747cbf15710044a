/*
 * Supplies the items of a Gallery of AppInfo entries, optionally as an endless loop. When looping,
 * getCount is Integer.MAX_VALUE and every position is mapped onto the real list as the position
 * modulo the real count. Each item uses one of two layouts. The native layout shows an installed
 * app's icon and is used when the entry has no app id and is not the "more" entry. The standard
 * layout takes its image from a resource, the "more" drawable or the ImageFetcher. Standard rows
 * are kept in a map by icon URL for getItem and for release in onDestory. notifyDataSetChanged
 * recounts the list and, when looping turns on, moves the selection so it stays on the same real
 * item.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.util.ActivityUtils;
import com.selmetra.appstore.util.SizeUtils;
import com.selmetra.appstore.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryFlowAdapter extends BaseAdapter {
    /**
     * Loop modes passed to the constructor: AUTO_LOOP loops only with five or more entries,
     * NO_LOOP never loops and FULL_LOOP always does.
     */
    public static final int AUTO_LOOP = 0;
    public static final int NO_LOOP = 1;
    public static final int FULL_LOOP = 2;

    private AdapterView<SpinnerAdapter> mAdapterView = null;
    private int mLoop_type = AUTO_LOOP;
    /**
     * Loop state from the last check; notifyDataSetChanged compares it with a fresh isLoop result
     * to detect a switch.
     */
    private boolean isLoop = false;
    private OnItemFocusChangedListener onItemFocusChangedListener = null;
    /**
     * One listener shared by every inflated row.
     */
    private View.OnFocusChangeListener tmpListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus gain, the listener receives the row's id as both position and id; getView
            // set that id to the position the row was first inflated for. On focus loss, or when
            // no listener is set, a new layout is requested instead.
            if (onItemFocusChangedListener != null && hasFocus) {
                onItemFocusChangedListener.itemFocusChanged(mAdapterView, v, getItemContent(v.getId()), v.getId(),
                        v.getId());
            } else {
                v.requestLayout();
            }
        }

    };
/**
 * When false, onDestory leaves the contents of the caller's list intact, though the adapter still
 * drops its reference.
 */
private boolean isClearData=true;
    private List<AppInfo> mList = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private ImageFetcher mImageFetcher = null;
    private Context mContext = null;

    private HashMap<String, View> mCacheMap = new HashMap<String, View>(20);

    /**
     * Real list size used as the divisor for looped positions; it is set only in the constructor
     * and in notifyDataSetChanged.
     */
    private int mTruthItemCount = 0;

    public GalleryFlowAdapter(AdapterView<SpinnerAdapter> adapterView, ArrayList<AppInfo> list, Context contextp,
            ImageCache.ImageCacheParams params, int wp, int hp, int loopType) {
        mList = list;
        mAdapterView = adapterView;
        // Zero for a null or empty list; getCount is also zero then.
        mTruthItemCount = (mList != null) ? mList.size() : 0;
        mContext = contextp;
        mWidth = wp;
        mHeight = hp;
        mLoop_type = loopType;
        // Needs mList and mLoop_type to be set already.
        isLoop = isLoop();
        initFetcher(params);
    }

    /**
     * item view focus change
     * 
     * @param listener
     */
    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        this.onItemFocusChangedListener = listener;
    }
/**
 * 是否清空数据
 * @param isClear
 */
    public void setClearData(boolean isClear) {
        this.isClearData = isClear;
    }
    /**
     * Creates the image fetcher and attaches the image cache.
     * 
     * @param params
     */
    public void initFetcher(ImageCache.ImageCacheParams params) {
        mImageFetcher = new ImageFetcher(mContext, mWidth, mHeight);
        // Sets the opposite flag value to the one onDestory sets first.
        mImageFetcher.setExitTasksEarly(false);
        mImageFetcher.flushCache();
        mImageFetcher.addImageCache(params);
        mImageFetcher.setImageFadeIn(false);
    }

    /**
     * Releases the fetcher, the cache and the cached views.
     */
    public void onDestory() {
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        mImageFetcher.clearCache();
        mImageFetcher.closeCache();
        mImageFetcher = null;
        // Skipped after setClearData(false), which leaves the caller's list contents as they were.
        if(isClearData)
        mList.clear();
        Iterator<Map.Entry<String, View>> iter = mCacheMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, View> entry = iter.next();
            View imageContainer = entry.getValue();
            if (imageContainer != null) {
                // The row background set in getView is released before the inner image view.
                Drawable mDrawable = imageContainer.getBackground();
                if (mDrawable != null) {
                    mDrawable.setCallback(null);
                    imageContainer.unscheduleDrawable(mDrawable);
                    imageContainer.destroyDrawingCache();
                }
            }
            // Looks up the standard layout's image, since only standard rows are stored in the
            // map.
            ImageView imageView = (ImageView) imageContainer.findViewById(R.id.image);
            if (imageView != null) {
                Drawable mDrawable = imageView.getDrawable();
                if (mDrawable != null) {
                    mDrawable.setCallback(null);
                    imageView.unscheduleDrawable(mDrawable);
                }

                mDrawable = imageView.getBackground();

                if (mDrawable != null) {
                    mDrawable.setCallback(null);
                    imageView.unscheduleDrawable(mDrawable);
                }
                imageView.destroyDrawingCache();
            }
        }
        mCacheMap.clear();
        // Every reference is dropped, so no method may be called on the adapter afterwards.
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

    /**
     * is loop
     * 
     * @return
     */
    public boolean isLoop() {
        boolean result = false;
        switch (mLoop_type) {
        case NO_LOOP:
            result = false;
            break;
        case FULL_LOOP:
            result = true;
            break;
        case AUTO_LOOP:
            // For example, four entries do not loop and five do.
            result = (mList != null && mList.size() >= 5) ? true : false;
            break;
        }
        return result;
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    @Override
    public int getCount() {
        int result = 0;

        if (mList != null && mList.size() > 0) {
            // A looped gallery reports Integer.MAX_VALUE so it can scroll practically without end.
            result = isLoop() ? Integer.MAX_VALUE : mList.size();
        }

        return result;
    }

    @Override
    public Object getItem(int position) {
        View itemView = null;
        int size = this.getCount();

        if (size > 0 && (position > -1 && position < size)) {
            // Returns the cached row View for the entry's icon URL, not the AppInfo, or null when
            // no view is stored, as for native rows; with 3 real entries, position 7 maps to entry
            // 7 % 3 = 1.
            itemView = mCacheMap.get(mList.get(position % mTruthItemCount).getAppIconUrl());
        }

        return itemView;
    }

    /**
     * getItemContent
     * 
     * @param position
     * @return
     */
    public Object getItemContent(int position) {
        Object item = null;
        int size = this.getCount();

        if (size > 0 && (position > -1 && position < size)) {
            // Returns the AppInfo itself; for example, with 3 entries, position 7 gives entry 1.
            item = mList.get(position % mTruthItemCount);
        }

        return item;
    }

    @Override
    public void notifyDataSetChanged() {
        // get selection index
        int selectionIndex = mAdapterView.getSelectedItemPosition();

        // get truth index
        int truthItemIndex = 0;
        // The real index of the selection is taken before the count changes; for example,
        // selection 1003 with 10 entries gives real index 3.
        if (mTruthItemCount > 0) {
            truthItemIndex = selectionIndex % mTruthItemCount;
        }

        // update count
        mTruthItemCount = (mList != null) ? mList.size() : 0;

        // notify data set
        super.notifyDataSetChanged();

        // check loop
        boolean loopflag = isLoop();

        // Only a switch in loop state moves the selection. When looping turns on,
        // Utils.getSelection receives the real index, the new real count and Integer.MAX_VALUE.
        // When looping turns off, the selection is left as it is.
        if (isLoop != loopflag) {
            // set new selection
            if (loopflag) {
                mAdapterView.setSelection(Utils.getSelection(truthItemIndex, mTruthItemCount, Integer.MAX_VALUE));
            }

            isLoop = loopflag;
        }
    }

    @Override
    public long getItemId(int position) {
        // The raw, possibly looped position serves as the id.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looped positions wrap onto the real list; for example, position 12 with 5 entries gives
        // entry 2. The real count must be above zero.
        int truthPosition = position % mTruthItemCount;
        AppInfo appinfo = mList.get(truthPosition);
        
        // Label that marks the "more" entry, matched against the app name.
        String more=mContext.getResources().getString(R.string.more);
        // The layout is chosen only when a row is first inflated, so a recycled row keeps its
        // layout even if the new entry would pick the other one.
        if (convertView == null) {
 
            // An entry with no app id that is not the "more" entry gets the native layout;
            // getAppName must not return null here.
            if(appinfo.getAppId() == null && !appinfo.getAppName().equals(more)){
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.gallery_native_item, null);
            }else{
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.gallery_item, null);
            }
            
            // Tag and id are set only on first inflation, so a recycled row keeps the icon URL and
            // position of its first entry.
            convertView.setTag(appinfo.getAppIconUrl());
            
            // update ui
            convertView.setLayoutParams(new Gallery.LayoutParams(SizeUtils.getGalleryItemWidthPX(), SizeUtils.getGalleryItemHeightPX(mContext)));

            convertView.setId(position);
            convertView.setOnFocusChangeListener(tmpListener);
        }

        // The same test, repeated on every bind, decides which views are filled, so it must match
        // the layout this row was inflated with.
        if(appinfo.getAppId() == null && !appinfo.getAppName().equals(more)){
            convertView.setBackgroundResource(R.drawable.gallery_native_item_background);

            RelativeLayout reLayout=(RelativeLayout)convertView.findViewById(R.id.native_item_relative);
            RelativeLayout.LayoutParams reParams=(RelativeLayout.LayoutParams) reLayout.getLayoutParams();
            reParams.width=SizeUtils.getGalleryItemWidthPX();
            reParams.height=mHeight;
            reParams.bottomMargin=1;
            reParams.topMargin=5;
            
            float reWidth=SizeUtils.getGalleryItemWidthPX();
            float reHeight=mHeight;
            
            ImageView iv=(ImageView) convertView.findViewById(R.id.native_item_image);
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) iv.getLayoutParams();
            // The image is sized in proportion to the item: width × 130/358, height × 130/177,
            // left margin width × 118/358; for example, a 716x354 item gives a 260x260 image with
            // a 236-pixel margin.
            params.width=(int) ((130*reWidth)/358f);
            params.height=(int) ((130*reHeight)/177f);
            params.leftMargin=(int) ((118*reWidth)/358f);
            iv.setLayoutParams(params);
            iv.setDrawingCacheBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            iv.setDrawingCacheEnabled(true);
            // Without a package name, or when no icon is found, the image keeps whatever it showed
            // before.
            if(appinfo.getAppPackageName()!=null){
                Drawable icon = ActivityUtils.getInstalledAPKLogo(mContext, appinfo.getAppPackageName());
                if (icon != null) {
                    // The installed app's icon may be any drawable type; non-bitmap drawables
                    // are drawn into a bitmap first.
                    Bitmap src;
                    if (icon instanceof BitmapDrawable) {
                        src = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        // Each side is at least 1, because a drawable without an intrinsic size
                        // reports -1 and createBitmap rejects sizes below 1.
                        src = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(src);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                    }
                    // Both the original bitmap and a drawn one go through getRoundedCornerBitmap
                    // before display.
                    Bitmap map=ActivityUtils.getRoundedCornerBitmap(src);
                    iv.setImageBitmap(map);
                }

            }
            TextView tv=(TextView) convertView.findViewById(R.id.native_item_text);
            tv.setText(appinfo.getAppName());
        }else{
            convertView.setBackgroundResource(R.drawable.gallery_item_background);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width=mWidth;
            params.height=mHeight;
            params.bottomMargin=1;
            params.topMargin=5;
            imageView.setLayoutParams(params);
            imageView.setDrawingCacheBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            imageView.setDrawingCacheEnabled(true);
            
            // Images come from one of three sources in order: the "more" entry uses a fixed
            // drawable stretched with FIT_XY, an entry with a category decodes a local resource,
            // and any other entry loads its icon URL through the fetcher.
            if(appinfo.getAppName().equals(more)){
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.more);
            }else if(appinfo.getAppCategory() != null){
                // the icon url holds a local drawable resource id here
                Resources res = mContext.getResources();
                // Integer.parseInt throws NumberFormatException if the URL is not an integer.
                int imgResId = Integer.parseInt(appinfo.getAppIconUrl());
                imageView.setImageBitmap(this.mImageFetcher.createSaledBitmap(BitmapFactory.decodeResource(res, imgResId)));
            }else{
                // load picture
             mImageFetcher.setLoadingImage(R.drawable.loading);
             mImageFetcher.loadImage(appinfo.getAppIconUrl().toString(), imageView);
            }
            TextView tv=(TextView) convertView.findViewById(R.id.text);
            tv.setText(appinfo.getAppName());
            // Only standard rows are stored, keyed by icon URL, for getItem and onDestory; native
            // rows are never stored.
            mCacheMap.put(appinfo.getAppIconUrl(), convertView);
        }
        

        return convertView;
    }

    /**
     * gallery view item focus changed listener
     * 
     */
    public interface OnItemFocusChangedListener {
        /**
         * Called only on focus gain, with the focused row's id passed as both position and id, and
         * the matching AppInfo, or null if out of range, as obj.
         */
        public void itemFocusChanged(AdapterView<?> parent, View view, Object obj, int position, long id);
    }

}
