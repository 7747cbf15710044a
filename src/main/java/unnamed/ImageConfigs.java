/*
 * Builds one shared Fresco pipeline configuration on the first request and returns that same
 * object afterwards. It enables downsampling, caps the decoded-bitmap memory cache at a third of
 * the heap limit and puts the disk cache in an imagepipeline_cache folder under the external cache
 * directory.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class ImageConfigs {
    private static ImagePipelineConfig pipelineConfig;

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * With a 192 MB heap limit this is 64 MB, used as both the cache limit and the eviction-queue
     * byte limit.
     */
    public static final int memoryCacheSize = maxMemory / 3;


    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // Only the first caller's Context is used; later calls return the stored config unchanged.
        if (pipelineConfig == null) {
            ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
            configureBuilder(configBuilder, context);
            pipelineConfig = configBuilder.build();
        }
        return pipelineConfig;
    }

    private static void configureBuilder(ImagePipelineConfig.Builder builder, Context context) {
        // Entry counts and the per-entry size are unbounded, so only the two byte limits constrain
        // the cache.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                memoryCacheSize,
                Integer.MAX_VALUE,
                memoryCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // The disk cache cap of 314572800 bytes is 300 × 1024 × 1024.
        builder.setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(getDiskCacheDir(context))
                        .setBaseDirectoryName("imagepipeline_cache")
                        .setMaxCacheSize(314572800L)
                        .build());
    }

    public static File getDiskCacheDir(Context context) {
        File imageRootDir = null;
        // From API 8 the platform supplies the external cache directory; below that, the same path
        // is built under external storage and created.
        if (isFroyoOrLater()) {
            imageRootDir = context.getExternalCacheDir();
        } else {
            final String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
            imageRootDir = getOrCreateDir(Environment.getExternalStorageDirectory().getPath() + cacheDirPath, "");
        }
        return imageRootDir;
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static File getOrCreateDir(String dirPath, String nomedia) {
        File dir = new File(dirPath);

        // mkdirs also creates missing parents; the File is returned whether or not creation
        // succeeded.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dirPath, nomedia);
    }
}
