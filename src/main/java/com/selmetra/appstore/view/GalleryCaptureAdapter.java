/*
 * Supplies Gallery rows that each show one image, loaded from a string key in the list, with a
 * progress bar visible until the image arrives. The constructor builds an ImageFetcher sized to
 * the given width and height. getView asks that fetcher to load each key into the row's image
 * view, and the load-completed listener swaps the progress bar for the scaled bitmap. Each newly
 * inflated row is kept in a map by its key, so getItemView can return it and onDestory can detach
 * its drawables. onDestory nulls the fetcher, list, map and context, so no other method may be
 * called after it.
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
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.help.ImageWorker;
import com.selmetra.appstore.util.Logo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryCaptureAdapter extends BaseAdapter {
    /**
     * Image keys, one per row; getCount reports zero once onDestory has nulled it.
     */
    private List<String> mList = null;
    /**
     * Target size in pixels used for the fetcher, each row's layout and the final scaled bitmap;
     * setCustomBitmap returns null unless both width and height are above zero.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private ImageFetcher mImageFetcher = null;
    private Context mContext = null;

    /**
     * Rows keyed by the text they were first inflated for; a recycled row stays under that first
     * key even when it is later bound to another key.
     */
    private HashMap<String, View> mCacheMap = new HashMap<String, View>(20);

    public GalleryCaptureAdapter(ArrayList<String> list, Context contextp, ImageCache.ImageCacheParams params, int wp, int hp) {
        mList = list;
        mContext = contextp;
        mWidth = wp;
        mHeight = hp;
        // Called last so the fetcher is built with the width and height just stored.
        initFetcher(params);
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
        // Set before the cache is flushed and closed; the fetcher is then dropped, so
        // getImageFetcher returns null afterwards.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        mImageFetcher.clearCache();
        mImageFetcher.closeCache();
        mImageFetcher = null;
        // Clearing in place also empties the list the caller passed to the constructor, since the
        // same instance is held.
        mList.clear();
        Iterator<Map.Entry<String, View>> iter = mCacheMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, View> entry = iter.next();
            // The image view is looked up inside the row view that getView puts in the map.
            ImageView imageView = (entry.getValue() == null) ? null
                    : (ImageView) entry.getValue().findViewById(R.id.gallery_image_captures);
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

        // Out-of-range positions, such as -1 or any index at or past the size, give null instead
        // of throwing.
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
            // Null when no row was first inflated for this key.
            itemView = mCacheMap.get(mList.get(position));
        }

        return itemView;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no range check here, so the position must be below getCount or List.get throws.
        String text = mList.get(position);
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.gallery_captures_item, null);
            mCacheMap.put(text, convertView);
            // The key is also kept as the row's tag.
            convertView.setTag(text.toString());
            // Gallery.LayoutParams are used because the parent is a Gallery; the row gets the same
            // size as the image.
            convertView.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
        }
        View progressBar = convertView.findViewById(R.id.gallery_progressbar_captures);
        // Shown on every bind, including recycled rows, until the listener hides it.
        progressBar.setVisibility(View.VISIBLE);

        // image view

        ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_image_captures);
        // The image view's tag carries its progress bar, so the listener, which only receives the
        // image view, can hide it.
        imageView.setTag(progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        imageView.setLayoutParams(params);
        // Kept hidden until the load completes; the listener makes it visible.
        imageView.setVisibility(View.GONE);

        // A new listener is set on the shared fetcher for every bind; it reads its state only from
        // the image view passed to it.
        mImageFetcher.setOnImageLoadCompletedListener(new mImageLoadCompletedListener());
        mImageFetcher.setLoadingImage(R.drawable.loading);
        mImageFetcher.loadImage(text, imageView);

        return convertView;
    }

    /**
     * image load completed listener
     */
    private class mImageLoadCompletedListener implements ImageWorker.OnImageLoadCompletedListener {

        @Override
        public void setCustomImageView(ImageView imageView, Bitmap bitmap) {
            // Without a tag there is no progress bar to hide, so the image stays hidden.
            Object tag = imageView.getTag();
            if (tag != null) {
                View progressBar = (View) tag;
                Logo.v("TAG", imageView + "|" + bitmap + "|" + progressBar);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The bitmap is rescaled to the adapter size without filtering; for example, a
                // 400x300 bitmap with width 200 and height 150 becomes 200x150.
                imageView.setImageBitmap(setCustomBitmap(bitmap));
            }
        }

        @Override
        public Bitmap setCustomBitmap(Bitmap bitmap) {
            return ((mWidth > 0 && mHeight > 0)) ? Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false) : null;
        }

    }

}
