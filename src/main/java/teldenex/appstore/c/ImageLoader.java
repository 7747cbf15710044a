package teldenex.appstore.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads channel icons from the network into image views, with a memory cache; paused loads wait for resume. */
public class ImageLoader {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;
	private LruCache<String, Bitmap> cache;
	private volatile boolean paused;

	public ImageLoader(Context context) {
	}

	public void prepare() {
		executor = Executors.newFixedThreadPool(2);
	}

	public void addImageCache(ImageCacheConfig config) {
		cache = new LruCache<String, Bitmap>(config.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void setPaused(boolean paused) {
		synchronized (this) {
			this.paused = paused;
			if (!paused) {
				notifyAll();
			}
		}
	}

	public void flushCache() {
		if (cache != null) {
			cache.trimToSize(cache.maxSize() / 2);
		}
	}

	public void closeCache() {
		if (cache != null) {
			cache.evictAll();
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public void displayImage(final String url, final ImageView view) {
		view.setTag(url);
		Bitmap cached = cache == null ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (ImageLoader.this) {
						while (paused) {
							ImageLoader.this.wait();
						}
					}
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					if (cache != null) {
						cache.put(url, bitmap);
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// the view keeps its placeholder
				}
			}
		});
	}
}
