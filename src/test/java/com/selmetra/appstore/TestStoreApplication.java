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
        super.onCreate();
    }
}
