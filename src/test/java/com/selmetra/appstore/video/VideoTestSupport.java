package com.selmetra.appstore.video;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selmetra.standin.StandInServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowPackageManager;

/** What the video tests share: the stand-in server, waiting for replies, a player app on the device. */
final class VideoTestSupport {

    static void start() {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds (replies come back on worker threads). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a player app with a launcher entry and an activity for the given play action. */
    static void installPlayer(Context context, String pkg, String playAction) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        ComponentName play = new ComponentName(pkg, pkg + ".Play");
        pm.addActivityIfNotPresent(play);
        IntentFilter filter = new IntentFilter(playAction);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(play, filter);
    }
}
