package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import teldenex.appstore.live.VideoPlayerActivity;
import teldenex.appstore.service.VideoPlayerService;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveActivityTest {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** No live app chosen: the built-in player opens, plays the first channel with the programme on air and lists the stand-in's channels on OK. */
    @Test
    public void withoutAChosenAppTheBuiltInPlayerListsTheChannels() throws Exception {
        ShadowChoreographer.setPaused(true); // the loading circle turns forever: frames only as the clock moves
        // the controller reads the time of day from Calendar: a zone where it is 22:00 now, past News One's 08:00 and 20:00
        TimeZone.setDefault(new SimpleTimeZone((Math.floorMod(22 * 60 - System.currentTimeMillis() / 60000 + 720, 1440) - 720) * 60000, "at22"));
        Application app = RuntimeEnvironment.getApplication();
        VideoLiveActivity live = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(live.isFinishing());

        VideoPlayerService service = Robolectric.buildService(VideoPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class), service.onBind(null));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        TextView name = player.findViewById(R.id.infor_name);
        until(() -> player.findViewById(R.id.load_relative).getVisibility() == View.GONE && "News One".contentEquals(name.getText()));

        TextView playing = player.findViewById(R.id.infor_playing); // the schedule, from the stand-in's catalogue too
        until(() -> playing.getText().toString().contains("20:00Evening Report")); // on first showing, not the day's first

        press(player, KeyEvent.KEYCODE_DPAD_CENTER); // OK: the channel types
        until(() -> texts(player.findViewById(R.id.mediacontrol_wheel_type)).contains("News"));
        assertTrue(texts(player.findViewById(R.id.mediacontrol_wheel_type)).contains("Entertainment"));

        press(player, KeyEvent.KEYCODE_DPAD_DOWN);  // Entertainment
        press(player, KeyEvent.KEYCODE_DPAD_CENTER); // its channels
        until(() -> player.findViewById(R.id.mediacontrol_wheel_channel).getVisibility() == View.VISIBLE);
        List<String> channels = texts(player.findViewById(R.id.mediacontrol_wheel_channel));
        assertTrue(channels.toString(), channels.contains("2 Sports Two") && channels.contains("3 Movies Three"));
    }

    /** The live app chosen in the store's settings is launched instead. */
    @Test
    public void aChosenLiveAppIsLaunched() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName tv = new ComponentName("com.demo.livetv", "com.demo.livetv.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tv);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tv, launcher);
        app.getSharedPreferences("kantvstore", 0).edit().putString("default_live", "com.demo.livetv").commit();

        VideoLiveActivity live = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
        assertEquals(tv, shadowOf(live).getNextStartedActivity().getComponent());
        assertTrue(live.isFinishing());
    }

    private static void press(VideoPlayerActivity player, int key) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
