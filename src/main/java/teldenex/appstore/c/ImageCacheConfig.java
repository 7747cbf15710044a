package teldenex.appstore.c;

import android.content.Context;

/** Settings of an ImageLoader's cache: its name and memory size in bytes. */
public class ImageCacheConfig {
	public String name;
	public int memCacheSize = 4 * 1024 * 1024;

	public ImageCacheConfig(Context context, String name) {
		this.name = name;
	}
}
