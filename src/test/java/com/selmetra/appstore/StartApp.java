package com.selmetra.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.service.CheckMyAppUpdateService;
import com.selmetra.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): mvn -B -o test -Dtest=StartApp
 * Starts the stand-in server, boots the application and the launcher activity StartActivity as the
 * host does, follows it to MainActivity, waits for the home screen to fill from the stand-in's
 * data and its tiles' images, prints the visible views' ids and texts and saves a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getSuperclass().getName());
        // what the host does for bindService: hand over the service's binder
        CheckMyAppUpdateService service = Robolectric.buildService(CheckMyAppUpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CheckMyAppUpdateService.class),
                service.onBind(null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started: " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && "Video".contentEquals(((TextView) main.findViewById(R.id.main_top_type_video)).getText())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("splash finished: " + splash.isFinishing());

        // the home tiles' images come through Fresco's background threads: wait up to 30 s for them
        List<SimpleDraweeView> tiles = new ArrayList<>();
        drawees(main.getSupportFragmentManager().findFragmentByTag("HOME").getView(), tiles);
        end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && tiles.stream().anyMatch(t -> !t.getHierarchy().hasImage())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("home tiles with their image: "
                + tiles.stream().filter(t -> t.getHierarchy().hasImage()).count() + " of " + tiles.size());

        View root = main.getWindow().getDecorView();
        System.out.println("---- visible views (id: text) ----");
        print(root, main.getResources(), "");

        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        // each tile fades its image in, timed from its first draw: draw, let the fade's time pass, draw again
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void drawees(View view, List<SimpleDraweeView> found) {
        if (view instanceof SimpleDraweeView && ((SimpleDraweeView) view).getController() != null) {
            found.add((SimpleDraweeView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawees(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void print(View view, Resources res, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? safeName(res, view.getId()) : null;
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + (id == null ? "-" : id) + (text == null || text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res, id == null ? indent : indent + "  ");
            }
        }
    }

    private static String safeName(Resources res, int id) {
        try {
            return res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
