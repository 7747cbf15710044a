package teldenex.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.letv.pp.service.LeService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import teldenex.appstore.wedgit.VideoViewTV;

public class VideoPlayerService extends Service {
	VideoViewTV videoView;
	
	private PlayerBinder binder = new PlayerBinder(this);
	
	Thread playThread;
	String currentUrl;
	
	/**
	 * A single-thread executor runs PlayTasks one at a time, in the order play submits them.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();

	boolean ready = true;

	Handler handler = new VideoHandler(this);

	/**
	 * Static so that other classes can clear playThread.
	 */
	static void clearPlayThread(VideoPlayerService service) {
		service.playThread = null;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	
	public final void setVideoView(VideoViewTV videoView) {
		this.videoView = videoView;
	}
	
	public final void play(String playUrl) {
		if(playUrl.startsWith("letv://")) {
			String uuid = playUrl.replaceFirst("letv://", "");
			playUrl = String.format("http://127.0.0.1:%d/play?enc=base64&url=%s&mediatype=m3u8",LeService.b, Base64.encodeToString(uuid.getBytes(), Base64.NO_WRAP));
		}
		if(ready) {
			// Clearing playThread drops any PlayThread stored earlier, so only the URL queued now
			// is played.
			playThread = null;
			executor.execute(new PlayTask(this, playUrl));
		}else {
			playThread = new PlayThread(this, playUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	public final void clearCurrentUrl() {
		currentUrl = null;
	}
}
