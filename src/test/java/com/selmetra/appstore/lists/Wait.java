package com.selmetra.appstore.lists;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmetra.appstore.TeldenexStoreApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AppDownloader;
import unnamed.DownloadDbHelper;

/** Test support: runs the main looper until a condition holds (network answers arrive on worker threads). */
final class Wait {
    private Wait() {
    }

    /**
     * The downloader and its database are process singletons: a new test application gets
     * fresh ones (as a fresh process would), so no download state leaks from another test.
     */
    static void freshDownloads() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadDbHelper.class, AppDownloader.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppDownloader.getInstance().init(RuntimeEnvironment.getApplication());
        TeldenexStoreApplication.apkInfoList = null;
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            Thread.sleep(20);
        }
    }
}
