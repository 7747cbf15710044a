package com.selmetra.appstore.help;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps, sized by ImageCacheParams.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1024, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data != null && bitmap != null) {
			mMemoryCache.put(data, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return data == null ? null : mMemoryCache.get(data);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		public String uniqueName;
		/** in kilobytes */
		public int memCacheSize = 5 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}

		/** Memory cache size as a share of the app's memory class. */
		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8");
			}
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am == null ? 16 : am.getMemoryClass();
			memCacheSize = Math.round(percent * memoryClass * 1024);
		}
	}
}
