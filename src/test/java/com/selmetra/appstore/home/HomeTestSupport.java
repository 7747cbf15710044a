package com.selmetra.appstore.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.service.CheckMyAppUpdateService;
import com.selmetra.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Shared steps of the home tests: start the stand-in, bring MainActivity up, wait for the data. */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** Runs the main looper (and gives the request threads time) until the condition holds or 60 s pass. */
    static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 60000);
    }

    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** MainActivity started as the splash starts it, with the home tabs built from the stand-in's data. */
    static MainActivity startMain() {
        StandInServer.start();
        // the host hands bindService the service's own binder
        Application app = RuntimeEnvironment.getApplication();
        CheckMyAppUpdateService service = Robolectric.buildService(CheckMyAppUpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CheckMyAppUpdateService.class),
                service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("defaultpage", -1)).setup();
        MainActivity activity = controller.get();
        started.add(activity);
        // the layout says "Video" until message 2 puts the title from the data on the tab
        waitFor(() -> !"Video".contentEquals(((android.widget.TextView) activity.findViewById(R.id.main_top_type_video)).getText()));
        // the loading cover goes after 2 s (message 17)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return activity;
    }

    private static final java.util.List<MainActivity> started = new java.util.ArrayList<>();

    /** MainActivity is never destroyed in a test (its onDestroy ends the process): it only leaves the event bus. */
    static void releaseAll() {
        for (MainActivity activity : started) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
        }
        started.clear();
    }

    interface Body {
        void run() throws Exception;
    }

    /** Runs the body while the store's API host refuses connections (a closed local port). */
    static void withUnreachableServer(Body body) throws Exception {
        String saved = unnamed.ApiConfig.baseUrl;
        java.lang.reflect.Field instance = unnamed.RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        unnamed.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        instance.set(null, null);
        try {
            body.run();
        } finally {
            unnamed.ApiConfig.baseUrl = saved;
            instance.set(null, null);
        }
    }

    /** Forgets the screens started so far (e.g. the first-start must-install list). */
    static void drainStarted(Activity activity) {
        while (nextStarted(activity) != null) {
            // drop
        }
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
