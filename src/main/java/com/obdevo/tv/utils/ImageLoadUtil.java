package com.obdevo.tv.utils;

import android.widget.ImageView;

import unnamed.ez;
import unnamed.fa;

public class ImageLoadUtil {
    public static void displayFileImage(String path, ImageView imageView, ez options) {
        fa imageLoader = fa.a();
        imageLoader.a(String.format("file://%s", path), imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, ez options) {
        fa imageLoader = fa.a();
        imageLoader.a(uri, imageView, options);
    }
}
