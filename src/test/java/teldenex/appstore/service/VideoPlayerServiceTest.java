package teldenex.appstore.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import teldenex.appstore.wedgit.VideoViewTV;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerServiceTest {

    /** letv:// addresses go through the LeService local proxy; other addresses play as they are. */
    @Test
    public void playSetsTheAddressOnTheVideoViewRewritingLetvToTheLocalProxy() throws Exception {
        VideoPlayerService service = ((PlayerBinder) Robolectric.buildService(VideoPlayerService.class).create().get()
                .onBind(null)).getService();
        VideoViewTV view = new VideoViewTV(RuntimeEnvironment.getApplication());
        service.setVideoView(view);

        service.play("letv://abc");
        assertEquals("http://127.0.0.1:6990/play?enc=base64&url=YWJj&mediatype=m3u8", pathOf(view, "http://127.0.0.1"));

        service.play("http://live.example/stream/1.m3u8");
        assertEquals("http://live.example/stream/1.m3u8", pathOf(view, "http://live.example"));
    }

    private static String pathOf(VideoViewTV view, String prefix) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String path = shadowOf(view).getVideoPath();
            if ((path != null && path.startsWith(prefix)) || System.currentTimeMillis() > end) {
                return path;
            }
            Thread.sleep(10);
        }
    }
}
