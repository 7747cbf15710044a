package teldenex.appstore.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.selmetra.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.wedgit.VideoViewTV;

@RunWith(RobolectricTestRunner.class)
public class DianboPlayerActivityTest {

    /** VOD: the video's address plays on the screen's video view; once ready the title shows; Back twice leaves. */
    @Test
    public void playsTheVideoShowsItsTitleAndBackTwiceLeaves() throws Exception {
        ShadowChoreographer.setPaused(true); // the loading circle turns forever: frames only as the clock moves
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayerService service = Robolectric.buildService(VideoPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class), service.onBind(null));

        Intent intent = new Intent(app, DianboPlayerActivity.class)
                .putExtra("videoUrl", "http://live.example/vod/1.m3u8")
                .putExtra("videoName", "Morning News");
        ActivityController<DianboPlayerActivity> controller = Robolectric.buildActivity(DianboPlayerActivity.class, intent).setup();
        DianboPlayerActivity activity = controller.get();
        VideoViewTV video = activity.findViewById(R.id.videoView);
        long end = System.currentTimeMillis() + 60000;
        while (!"http://live.example/vod/1.m3u8".equals(shadowOf(video).getVideoPath()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("http://live.example/vod/1.m3u8", shadowOf(video).getVideoPath());

        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.findViewById(R.id.load_relative).getVisibility());
        assertEquals("Morning News", ((TextView) activity.findViewById(R.id.dianbo_mediacontroller_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dianbo_mediacontroller_titlebar).getVisibility());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    /** While the player is up the controller follows playback every second; once the player is left, it stops and its service is unbound. */
    @Test
    public void leavingThePlayerStopsFollowingPlayback() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayerService service = Robolectric.buildService(VideoPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class), service.onBind(null));
        Intent intent = new Intent(app, DianboPlayerActivity.class).putExtra("videoUrl", "http://live.example/vod/1.m3u8");
        ActivityController<DianboPlayerActivity> controller = Robolectric.buildActivity(DianboPlayerActivity.class, intent).setup();
        final int[] asked = {0};
        controller.get().mediaController.setPlayerControl(new MediaController.MediaPlayerControl() {
            public boolean isPlaying() { asked[0]++; return false; }
            public void start() {} public void pause() {} public void seekTo(int pos) {}
            public int getDuration() { return 0; } public int getCurrentPosition() { return 0; } public int getBufferPercentage() { return 0; }
            public boolean canPause() { return true; } public boolean canSeekBackward() { return true; } public boolean canSeekForward() { return true; }
            public int getAudioSessionId() { return 0; }
        }, null);
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(asked[0] > 0);

        assertTrue(shadowOf(app).getBoundServiceConnections().contains(controller.get().serviceConnection));

        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(controller.get().serviceConnection));
        asked[0] = 0;
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, asked[0]);
    }
}
