/*
 * Loads bitmaps for views by trying, in order, an in-memory map of soft references, a file in the
 * app's files directory named after the URL, and a network fetch through HttpImageLoader.
 * Downloads made on the asynchronous path are saved to that directory, so later calls hit the disk
 * tier. Asynchronous work runs on a pool of three threads and hands the result to a Handler
 * created on the calling thread, which sizes the bitmap and puts it on the view. Width and height
 * of 0 and 0 keep the original size; any other pair scales the bitmap to exactly width × height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private static ImageLoader instance = null;

    /**
     * Values are soft references, so an entry can still be present after the garbage collector has
     * cleared its bitmap.
     */
    private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * At most three loads run at once; later ones wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public Bitmap getCachedBitmap(String url) {
        if (bitmapCache.containsKey(url)) {
            // Returns null when the key is missing or when the referenced bitmap was already
            // collected.
            return bitmapCache.get(url).get();
        }
        return null;
    }

    public void loadBitmapAsync(final String url, final View view, final int width, final int height) {
        // This Handler is built without a Looper argument, so it binds to the calling thread; this
        // method must therefore be called from a thread with a Looper, normally the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null result, from a failed fetch or from an OutOfMemoryError during decoding
                // or scaling, leaves the view unchanged.
                if (msg.obj != null) {
                    Bitmap bmp = null;
                    if(width == 0 && height == 0){
                        bmp  = (Bitmap) msg.obj;
                    }else{
                        bmp  = Bitmap.createScaledBitmap((Bitmap)msg.obj, width, height, true);
                    }
                    setBitmapToView(bmp, view, false, "from down");
                }
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();

                String fileName = FileNameUtils.getFileNameFromUrl(url);
                String path = view.getContext().getFilesDir() + File.separator + fileName;
                Bitmap diskBmp;
                // A file that exists but fails to decode is treated like a miss: the image is
                // fetched again and the file is overwritten.
                if (new File(path).exists()) {
                    diskBmp = null;
                    try {
                        diskBmp = BitmapFileStore.loadBitmap(view.getContext(), fileName);
                    } catch (OutOfMemoryError e) {
                    }
                    if (diskBmp != null) {
                        if(width != 0 || height != 0) {
                            try {
                                msg.obj = Bitmap.createScaledBitmap(diskBmp, width, height, true);
                            } catch (OutOfMemoryError oe) {
                            }
                        } else {
                            msg.obj = diskBmp;
                        }
                    } else {
                        msg.obj = fetchBitmap(url, width, height);
                        if (msg.obj != null) {
                            try {
                                BitmapFileStore.saveBitmap(view.getContext(), FileNameUtils.getFileNameFromUrl(url), (Bitmap)msg.obj);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    msg.obj = fetchBitmap(url, width, height);
                    if (msg.obj != null) {
                        try {
                            BitmapFileStore.saveBitmap(view.getContext(), FileNameUtils.getFileNameFromUrl(url), (Bitmap)msg.obj);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The message is sent even when obj is null, so handleMessage runs once for every
                // request.
                handler.sendMessage(msg);
            }
        });
    }

    public void displayBitmap(String url, View view, final int width, final int height) {
        Bitmap bmp = null;
        if (bitmapCache.get(url) != null) {
            try{
                bmp = getCachedBitmap(url);
            }catch(OutOfMemoryError e){
            }
            if (bmp != null) {
                setBitmapToView(bmp, view, false, "from cache");
                return;
            }
        }

        String fileName = FileNameUtils.getFileNameFromUrl(url);
        String path = view.getContext().getFilesDir() + File.separator + fileName;
        // Disk hits are decoded on the calling thread; only misses fall through to the
        // asynchronous load.
        if (new File(path).exists()) {
            Bitmap diskBmp = null;
            try{
                diskBmp = BitmapFileStore.loadBitmap(view.getContext(), fileName);
            }catch(OutOfMemoryError e){
            }
            if (diskBmp != null) {
                bmp = diskBmp;
                if(width != 0 || height != 0)
                    try{
                        bmp = Bitmap.createScaledBitmap(diskBmp, width, height, true);
                    }catch(OutOfMemoryError e){
                    }
                setBitmapToView(bmp, view, true, "from file");
                return;
            }
        }

        loadBitmapAsync(url, view, width, height);
    }

    /**
     * Synchronous variant: on a miss it fetches on the calling thread at the original size and,
     * unlike loadBitmapAsync, does not save the result to disk.
     */
    public Bitmap loadBitmap(Context context, String url) {
        Bitmap bmp = null;
        if (bitmapCache.get(url) != null) {
            try{
                bmp = getCachedBitmap(url);
            }catch(OutOfMemoryError e){
            }
            if (bmp != null)
                return bmp;
        }

        String fileName = FileNameUtils.getFileNameFromUrl(url);
        String path = context.getFilesDir() + File.separator + fileName;
        if (new File(path).exists()) {
            Bitmap diskBmp = null;
            try{
                diskBmp = BitmapFileStore.loadBitmap(context, fileName);
            }catch(OutOfMemoryError e){
            }
            if (diskBmp != null)
                return diskBmp;
            else
                return fetchBitmap(url, 0, 0);
        } else {
            return fetchBitmap(url, 0, 0);
        }
    }

    public void loadImage(String url, View view, int width, int height) {
        // Skips the memory and disk checks of displayBitmap and always goes through the worker
        // pool, which still consults the disk file.
        loadBitmapAsync(url, view, width, height);
    }

    private Bitmap fetchBitmap(String url, int width, int height) {
        Bitmap bitmap = null;
        // An OutOfMemoryError is logged and any Exception is printed; both give a null result.
        try {
            try {
                bitmap = HttpImageLoader.loadBitmap(url, width, height);
            } catch (OutOfMemoryError oomE) {
                LogUtil.error(TAG,"图片出错"+oomE.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setBitmapToView(Bitmap bmp, View view, boolean resumePicture, String from) {
        // An ImageView gets the bitmap as its content, and any other view gets it as a background
        // drawable; resumePicture and from do not affect the result.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bmp);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(bmp));
        }
    }

}
