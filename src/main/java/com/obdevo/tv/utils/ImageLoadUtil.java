/*
 * Hands images to the shared Universal Image Loader instance for display in an ImageView, from any
 * URI or from a local path turned into a file URI.
 */
package com.obdevo.tv.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadUtil {
    public static void displayFileImage(String path, ImageView imageView, DisplayImageOptions options) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(String.format("file://%s", path), imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(uri, imageView, options);
    }
}
