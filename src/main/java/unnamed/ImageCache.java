package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Image helper of the widgets and pages (also called ImageCacheHelper): decodes a drawable
 * resource into a bitmap, shows a drawable in an image view, and evicts a URL from Fresco's caches.
 */
public class ImageCache {

    /** Decodes the resource with the given pixel format; null if it is not a bitmap. */
    public static Bitmap loadBitmap(Context context, int resId, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** Shows an already loaded drawable (for example an installed app's icon). */
    public static void setImage(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /** Drops the image of this URL from the memory and disk caches, so the next load fetches it. */
    public static void evict(String url) {
        if (url != null) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }
}
