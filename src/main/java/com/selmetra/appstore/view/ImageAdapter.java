/*
 * Supplies Gallery items that are bare image views, each loading one image key from the list
 * through an ImageFetcher sized to the given width and height. The constructor creates the
 * fetcher. getView inflates a view the first time, keeps it in a map by key and starts the load
 * with a loading placeholder. getItem returns the key and getItemView the stored view. onDestory
 * releases the fetcher, detaches each stored view's drawables and nulls all state, after which the
 * adapter must not be used.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.help.ImageWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
    private List<String> mList = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private ImageFetcher mImageFetcher = null;
    private Context mContext = null;

    /**
     * Views keyed by the text they were first inflated for; a recycled view stays under that first
     * key.
     */
    private HashMap<String, View> mCacheMap = new HashMap<String, View>(20);

    public ImageAdapter(ArrayList<String> list, Context contextp, ImageCache.ImageCacheParams params, int wp, int hp) {
        mList = list;
        mContext = contextp;
        mWidth = wp;
        mHeight = hp;
        initFetcher(params);
    }

    /**
     * Creates the image fetcher and attaches the image cache.
     * 
     * @param params
     */
    public void initFetcher(ImageCache.ImageCacheParams params) {
        mImageFetcher = new ImageFetcher(mContext, mWidth, mHeight);
        mImageFetcher.setExitTasksEarly(false);
        mImageFetcher.flushCache();
        // The cache is attached after the fetcher is created and after its exit flag is set, the
        // opposite value to the one onDestory sets first.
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
        // Clears the list the caller passed in as well, since the same instance is held.
        mList.clear();
        Iterator<Map.Entry<String, View>> iter = mCacheMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, View> entry = iter.next();
            // The cast holds because getView stores the inflated root, which it also uses directly
            // as the ImageView.
            ImageView imageView = (ImageView) entry.getValue();
            if (imageView == null) {
                continue;
            }
            Drawable mDrawable = imageView.getDrawable();
            if (mDrawable != null) {
                // Detaching the callback and unscheduling stops the drawable from keeping a
                // reference back to the view.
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
        mCacheMap.clear();
        mCacheMap = null;
        mList = null;
        mContext = null;
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    @Override
    public int getCount() {
        // Returns zero after onDestory, because the list is then null.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        int size = this.getCount();

        // Out-of-range positions, such as -1 or any index at or past the size, give null.
        if (size > 0 && (position > -1 && position < size)) {
            item = mList.get(position);
        }

        return item;
    }

    /**
     * getItemView
     * 
     * @param position
     * @return
     */
    public View getItemView(int position) {
        View itemView = null;
        int size = this.getCount();
        if (size > 0 && (position > -1 && position < size)) {
            // Null when no view was first inflated for this key.
            itemView = mCacheMap.get(mList.get(position));
        }

        return itemView;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be below getCount, or List.get throws.
        String text = mList.get(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.gallery_item_image, null);
            mCacheMap.put(text, convertView);
            convertView.setTag(text.toString());
        }

        // image view

        ImageView imageView = (ImageView) convertView;
        // The root itself is the image view, so it takes Gallery.LayoutParams directly, since its
        // parent is the Gallery.
        Gallery.LayoutParams params = new Gallery.LayoutParams(mWidth, mHeight);
        imageView.setLayoutParams(params);

        // load picture
        mImageFetcher.setLoadingImage(R.drawable.loading);
        // The placeholder is set on the shared fetcher before every load.
        mImageFetcher.loadImage(text, imageView);

        return convertView;
    }

    /**
     * image load completed listener
     */
    private class mImageLoadCompletedListener implements ImageWorker.OnImageLoadCompletedListener {

        @Override
        public void setCustomImageView(ImageView imageView, Bitmap bitmap) {

        }

        @Override
        public Bitmap setCustomBitmap(Bitmap bitmap) {
            // Returns null when either dimension is not positive; otherwise a bitmap of any size,
            // for example 500x500, is scaled to mWidth by mHeight without filtering.
            return ((mWidth > 0 && mHeight > 0)) ? Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false) : null;
        }

    }

}
