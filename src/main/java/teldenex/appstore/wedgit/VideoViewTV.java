package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The players' full-screen video view; VideoPlayerService sets the address to play on it.
 */
public class VideoViewTV extends VideoView {

	public VideoViewTV(Context context) {
		super(context);
	}

	public VideoViewTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewTV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
