package com.selmetra.appstore.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a bitmap off the UI thread into an ImageView, with a loading image and a memory cache.
 * Subclasses say how a bitmap is produced (processBitmap).
 */
public abstract class ImageWorker {

	/** Lets the caller show the loaded bitmap its own way. */
	public interface OnImageLoadCompletedListener {
		void setCustomImageView(ImageView imageView, Bitmap bitmap);

		Bitmap setCustomBitmap(Bitmap bitmap);
	}

	protected Context mContext;
	private ImageCache mImageCache;
	private int mLoadingImage;
	private boolean mFadeInBitmap = true;
	private volatile boolean mExitTasksEarly = false;
	private OnImageLoadCompletedListener mListener;
	/** The last task started for each view: only its result is shown there. */
	private final Map<ImageView, Object> mTasks = new WeakHashMap<ImageView, Object>();

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
		if (bitmap != null) {
			mTasks.remove(imageView);
			setBitmap(imageView, bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		mTasks.put(imageView, task);
		task.execute(data);
	}

	private void setBitmap(ImageView imageView, Bitmap bitmap) {
		if (mListener != null) {
			mListener.setCustomImageView(imageView, bitmap);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		if (params != null) {
			mImageCache = new ImageCache(params);
		}
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void setOnImageLoadCompletedListener(OnImageLoadCompletedListener listener) {
		mListener = listener;
	}

	/** Only a memory cache is kept: nothing to write out. */
	public void flushCache() {
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	public void closeCache() {
		mImageCache = null;
	}

	protected abstract Bitmap processBitmap(Object data);

	private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private Object data;

		BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			data = params[0];
			if (mExitTasksEarly || isCancelled()) {
				return null;
			}
			Bitmap bitmap = processBitmap(data);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(String.valueOf(data), bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = imageViewReference.get();
			if (bitmap != null && imageView != null && !mExitTasksEarly
					&& mTasks.get(imageView) == this) {
				setBitmap(imageView, bitmap);
			}
		}
	}
}
