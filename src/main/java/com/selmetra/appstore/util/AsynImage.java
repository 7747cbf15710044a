/*
 * Decodes an image file on a background thread and, on the UI thread, shows it in a given
 * ImageView scaled to a fixed width and height, tagging the view with the file path. Cancellation
 * sets a volatile flag that doInBackground checks once before it opens the file.
 */
package com.selmetra.appstore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AsynImage extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = "AsynImage";
	private String data = "";
	private volatile boolean isCancel = false;
	private int mWidth = 0, mHeight = 0;
	private ImageView mImageView = null;

	public AsynImage(ImageView imageView, int width, int height) {
		mImageView = imageView;
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			final ImageView image = getAttachedImageView();
			// Nothing is shown unless both target dimensions are positive; scaling uses no
			// filtering.
			if (image != null && mWidth > 0 && mHeight > 0) {
				Bitmap bitmap = Bitmap.createScaledBitmap(result, mWidth,
						mHeight, false);
				image.setImageBitmap(bitmap);
				// The tag records which file path the view now shows.
				image.setTag(data);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Returns the ImageView this task loads into.
	 * 
	 * @return
	 */
	private ImageView getAttachedImageView() {
		return mImageView;
	}

	@Override
	protected void onCancelled(Bitmap result) {
		super.onCancelled(result);
		isCancel = true;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		isCancel = true;
	}

	/**
	 * Applies an already-decoded bitmap with the same scaling as a finished task, without running
	 * the task.
	 */
	public void setLoadImage(Bitmap result){
		final ImageView image = getAttachedImageView();
		if (image != null && mWidth > 0 && mHeight > 0) {
			 result= Bitmap.createScaledBitmap(result, mWidth,
					mHeight, false);
			image.setImageBitmap(result);
		}
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		Logo.d(TAG, "doInBackground - starting work");

		// Only the first argument is used as the file path.
		data = params[0];
		Bitmap result = null;
		if (!isCancel) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(data);
				// decodeStream returns null for data it can't decode, which onPostExecute then
				// skips.
				result = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Logo.d(TAG, "doInBackground - finished work");
			return result;
		}
		return null;
	}

}
