package com.selmetra.appstore.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageWorker that fetches images over HTTP and scales them to the requested size.
 */
public class ImageFetcher extends ImageWorker {
	private final int mImageWidth;
	private final int mImageHeight;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/** The bitmap scaled to this fetcher's size (unchanged when a size is not positive). */
	public Bitmap createSaledBitmap(Bitmap bitmap) {
		if (bitmap == null || mImageWidth <= 0 || mImageHeight <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, false);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(String.valueOf(data)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inSampleSize = 1;
			while (mImageWidth > 0 && mImageHeight > 0
					&& options.outWidth / (options.inSampleSize * 2) >= mImageWidth
					&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
