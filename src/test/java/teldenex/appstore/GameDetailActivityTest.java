package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AppDownloader;
import unnamed.DownloadDbHelper;
import unnamed.WebCacheDatabase;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** The downloader and the databases are process singletons: the next test gets fresh ones, as a new process would. */
    @After
    public void dropSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DownloadDbHelper.class, AppDownloader.class, WebCacheDatabase.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The game's info comes from the stand-in; the button downloads its APK. */
    @Test
    public void gameDetailShowsTheGameAndDownloadsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("infourl", StandInServer.STORE + "api/v5/interface?mod=itemdetail&id=7")
                .putExtra("bgurl", "")
                .putExtra("pkgname", "com.demo.racer");
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.game_detail_name);
        until(() -> "Road Racer".contentEquals(name.getText()));
        assertEquals("0.3.0", ((TextView) activity.findViewById(R.id.game_detail_version)).getText().toString());
        assertEquals("Racing with a gamepad.", ((TextView) activity.findViewById(R.id.game_detail_description)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_handle_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.game_detail_remote_icon).getVisibility());

        activity.findViewById(R.id.game_detail_down_re).performClick();
        DownloadDbHelper db = DownloadDbHelper.getInstance(activity);
        until(() -> db.getDownloadState("com.demo.racer") == 4);
        ApkInfoItem item = db.getApkInfo("com.demo.racer");
        assertTrue(new File(item.getFile()).length() > 0);
        TextView title = activity.findViewById(R.id.game_detail_download_title);
        until(() -> "安装".contentEquals(title.getText()));
    }

    /** The game is removed while its page is open: "打开" then starts nothing and the page stays. */
    @Test
    public void openingAGameRemovedMeanwhileStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName racer = new ComponentName("com.demo.racer", "com.demo.racer.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(racer);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(racer, launcher);
        Intent intent = new Intent(app, GameDetailActivity.class)
                .putExtra("infourl", StandInServer.STORE + "api/v5/interface?mod=itemdetail&id=7")
                .putExtra("bgurl", "")
                .putExtra("pkgname", "com.demo.racer");
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertEquals("打开", ((TextView) activity.findViewById(R.id.game_detail_download_title)).getText().toString());

        shadowOf(app.getPackageManager()).removeActivity(racer);
        activity.findViewById(R.id.game_detail_down_re).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
