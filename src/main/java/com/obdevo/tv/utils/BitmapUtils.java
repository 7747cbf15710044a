/*
 * Builds, scales and saves thumbnails: video frames, decoded image files and icons read from APK
 * archives become bitmaps, which the save methods write to a file path. The create methods shrink
 * any bitmap larger than thumbWidth by thumbHeight on both sides through scaleCenterCrop and
 * recycle the larger original. The save methods recycle their bitmap after saveBitmap has written
 * it. Missing inputs are passed along as null, so a missing file or unreadable icon ends with no
 * file written.
 */
package com.obdevo.tv.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.obdevo.tv.AppInitializer;
import org.apache.commons.io.FileUtils;

public class BitmapUtils {

    /**
     * Target thumbnail size in pixels; public and mutable, and the create methods read it on each
     * call, so a change affects later thumbnails.
     */
    public static int thumbWidth = 144, thumbHeight = 144;

    /**
     * If the icon is not a BitmapDrawable, getAppIcon gives null and saveBitmap writes nothing.
     */
    public static void saveAppIcon(String apkPath, String saveTo) {
        Bitmap icon = getAppIcon(apkPath);
        BitmapUtils.saveBitmap(icon, Bitmap.CompressFormat.PNG, saveTo);
    }

    public static Bitmap getAppIcon(String apkPath) {
        Bitmap result = null;
        Drawable drawable = getAppDrawable(apkPath);
        // A drawable of any other type leaves the result null rather than being drawn into a
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        }
        return result;
    }

    public static Drawable getAppDrawable(String apkPath) {
        PackageManager pm = AppInitializer.appContext.getPackageManager();
        // A null result here leads to a null drawable and so to no icon.
        ApplicationInfo info = PackageUtils.getArchiveApplicationInfo(apkPath);

        Drawable appIconDrawable = null;
        if (info != null) {
            appIconDrawable = info.loadIcon(pm);
        }
        return appIconDrawable;
    }

    public static void saveVideoThumbnail(CompressFormat cf, String fileSrc, String saveTo) {

        // JPEG is the default for video frames, while image thumbnails default to PNG.
        if (cf == null) {
            cf = CompressFormat.JPEG;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.createVideoThumbnail(fileSrc);
            BitmapUtils.saveBitmap(bitmap, cf, saveTo);
        } finally {
            if (null != bitmap)
                bitmap.recycle();
        }
    }

    public static Bitmap createVideoThumbnail(String fileSrc) {
        Bitmap bitmap = null;
        // Returns null for an empty path or a missing file.
        if (!TextUtils.isEmpty(fileSrc) && (new File(fileSrc)).exists()) {
            bitmap = ThumbnailUtils.createVideoThumbnail(fileSrc, MediaStore.Video.Thumbnails.MINI_KIND);
            // Only shrinks when both sides exceed the target: a 1280x720 frame becomes 144x144,
            // while 200x100 fails the height test and is kept at full size.
            if (BitmapUtils.isLargerThan(bitmap, thumbWidth, thumbHeight)) {
                Bitmap scaledBitmap = BitmapUtils.scaleCenterCrop(bitmap, thumbWidth, thumbHeight);
                if (bitmap != null) {
                    // The original is recycled once the cropped copy exists, so only the returned
                    // bitmap stays alive.
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }
        }
        return bitmap;
    }

    public static void saveImageThumbnail(CompressFormat cf, String fileSrc, String saveTo) {
        if (cf == null) {
            cf = CompressFormat.PNG;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.createImageThumbnail(fileSrc);
            BitmapUtils.saveBitmap(bitmap, cf, saveTo);
        } finally {
            if (null != bitmap)
                bitmap.recycle();
        }
    }

    public static Bitmap createImageThumbnail(String fileSrc) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(fileSrc) && (new File(fileSrc)).exists()) {
            // Decodes at full resolution before scaling; decodeFile gives null for an unreadable
            // image, which isLargerThan treats as not larger.
            bitmap = BitmapFactory.decodeFile(fileSrc);
            if (BitmapUtils.isLargerThan(bitmap, thumbWidth, thumbHeight)) {
                Bitmap scaledBitmap = BitmapUtils.scaleCenterCrop(bitmap, thumbWidth, thumbHeight);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }
        }

        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, CompressFormat compressFormat, String saveTo) {
        // Does nothing for a null bitmap, a null format or an empty path.
        if (bitmap == null || compressFormat == null || TextUtils.isEmpty(saveTo)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveTo);
            // Quality 100 is the highest setting; PNG is lossless and ignores it.
            bitmap.compress(compressFormat, 100, fos);
            fos.flush();
        } catch (Exception e) {
            Log.e("ThumbnailUtils", e.getMessage(), e);
            try {
                // Deletes the partly written file so no broken image is left behind; a failure to
                // delete is ignored.
                FileUtils.forceDelete(new File(saveTo));
            } catch (IOException e1) {
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean isLargerThan(Bitmap origin, int width, int height) {
        // Strict on both sides: with a 144 target, a 144x200 image is not larger.
        return origin != null && width < origin.getWidth() && height < origin.getHeight();
    }

    /**
     * Scales the shorter side to the target, then crops the centre of the longer side into a new
     * bitmap, recycling only the intermediate scaled copy; the source is left for the caller to
     * recycle.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        Bitmap bitmap = source;
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas();
        Paint p = new Paint();
        p.setDither(false);
        p.setFilterBitmap(true);
        Rect srcR = new Rect();
        Rect dstR = new Rect();

        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        // Turn dithering off and bitmap filtering on for all drawing.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));

        // Scale small side to destination size.
        float scale = sourceWidth < sourceHeight ? (float) newWidth / sourceWidth
                : (float) newHeight / sourceHeight;
        // Trace for 400x300 to 144x144: the width is not shorter, so scale is 144/300 = 0.48 and
        // the scaled copy is 192x144; a 300x400 source gives 144x192.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (sourceWidth * scale),
                (int) (sourceHeight * scale), true);
        /*
         * Exactly scaled, no need to crop.
		 */
        sourceWidth = scaledBitmap.getWidth();
        sourceHeight = scaledBitmap.getHeight();
        // Reached when the scaled copy fits inside the target, for example when the int cast
        // leaves a side just below it; the copy is then centred on a transparent canvas.
        if (sourceWidth <= newWidth && sourceHeight <= newHeight) {
            bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            canvas.drawColor(0);
            canvas.drawBitmap(scaledBitmap, (newWidth - sourceWidth) / 2, (newHeight - sourceHeight) / 2, p);
        } else {
            // Uses the scaled bitmap's config when it reports one, otherwise ARGB_8888.
            Bitmap.Config config = newWidth == newWidth && newHeight == newHeight &&
                    scaledBitmap.getConfig() != null ? scaledBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = Bitmap.createBitmap(newWidth, newHeight, config);
            canvas.setBitmap(bitmap);
            canvas.drawColor(0);

            // For 192x144, srcR takes columns 24 to 168 at full height and dstR fills 0,0 to
            // 144,144, cutting 24 pixels from each side; the else branch does the same vertically
            // for a tall image.
            if (sourceWidth > newWidth) {
                srcR.set((sourceWidth - newWidth) / 2, 0, (sourceWidth - newWidth) / 2 + newWidth, sourceHeight);
                dstR.set(0, (newHeight - sourceHeight) / 2, newWidth, newHeight - (newHeight - sourceHeight) / 2);
            } else {
                srcR.set(0, (sourceHeight - newHeight) / 2, sourceWidth, (sourceHeight - newHeight) / 2 + newHeight);
                dstR.set((newWidth - sourceWidth) / 2, 0, newWidth - (newWidth - sourceWidth) / 2, newHeight);
            }
            canvas.drawBitmap(scaledBitmap, srcR, dstR, p);
        }
        // Only the intermediate copy is freed; the returned bitmap is a new one.
        scaledBitmap.recycle();

        return bitmap;
    }

    public static Point getImageSize(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Reads only the header, so no pixels are allocated; for an unreadable file the reported
        // width and height are -1.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        return new Point(opt.outWidth, opt.outHeight);
    }
}
