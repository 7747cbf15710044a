package teldenex.appstore.wedgit;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The players' full-screen video view; VideoPlayerService sets the address to play on it. The
 * player's handler hears 2 when the video is ready, 8 when it cannot play, 9 when it ended.
 */
public class VideoViewTV extends VideoView {
	private Handler handler;

	public VideoViewTV(Context context) {
		super(context);
	}

	public VideoViewTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewTV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				send(2);
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				send(8);
				return true;
			}
		});
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				send(9);
			}
		});
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** Stops playback and frees the player. */
	public void release() {
		stopPlayback();
	}
}
