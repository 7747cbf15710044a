package com.selmetra.appstore;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;

import unnamed.ImageConfigs;

/**
 * The real TeldenexStoreApplication for tests (robolectric.properties names it): SoLoader is put
 * in test mode first, because under Robolectric the app has no native library dir and
 * Fresco.initialize would fail in SoLoader.init. Product code stays as on a device, where
 * setInTestMode would stop native libraries from loading. Fresco's native memory pool can't load
 * in the JVM either (its fetcher swallows the UnsatisfiedLinkError and the load hangs), so the
 * pipeline config that ImageConfigs builds gets Java memory chunks with native code off. Fresco's
 * decoder has BitmapFactory decode into a pooled bitmap (inBitmap), which Robolectric's default
 * (legacy) bitmaps ignore, so images are decoded by BitmapFactory into a new bitmap.
 */
public class TestStoreApplication extends TeldenexStoreApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        forgetFileProviderRoots();
        javaMemoryImagePipeline();
        super.onCreate();
    }

    /** ImageConfigs' own builder set-up, plus Java memory chunks and plain decoding, put in its cache for Fresco.initialize. */
    private void javaMemoryImagePipeline() {
        try {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this);
            java.lang.reflect.Method configure = ImageConfigs.class.getDeclaredMethod("configureBuilder",
                    ImagePipelineConfig.Builder.class, Context.class);
            configure.setAccessible(true);
            configure.invoke(null, builder, this);
            builder.setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                    BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality,
                    image.getRotationAngle()));
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true);
            java.lang.reflect.Field cache = ImageConfigs.class.getDeclaredField("pipelineConfig");
            cache.setAccessible(true);
            cache.set(null, builder.build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileProvider keeps the roots it read once per JVM; each test has its own data dir, so they are read again. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
