package com.selmetra.appstore;

import com.facebook.soloader.SoLoader;

/**
 * The real TeldenexStoreApplication for tests (robolectric.properties names it): SoLoader is put
 * in test mode first, because under Robolectric the app has no native library dir and
 * Fresco.initialize would fail in SoLoader.init. Product code stays as on a device, where
 * setInTestMode would stop native libraries from loading.
 */
public class TestStoreApplication extends TeldenexStoreApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        forgetFileProviderRoots();
        super.onCreate();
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
