/*
 * Lays a remote-control overlay over video playback: a title bar, a seek bar with elapsed and
 * remaining time, a network speed label and a pause image. The pause image being visible is what
 * marks playback as paused. dispatchKeyEvent handles Enter or Center to toggle pause, Left and
 * Right to show the seek bar, and Back pressed twice to exit. uiHandler message 1 hides the bars 3
 * seconds after the last showController, and message 2 ends the wait for a second Back press.
 * While the view is attached, progressTask refreshes the seek bar and times once a second.
 * setPlayerControl must be called before any key, hide or seek path, because they call
 * playerControl directly.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;

import com.selmetra.appstore.TeldenexStoreApplication;

import unnamed.ImageLoader;

public class DianboMediaControllerTV extends FrameLayout {
	private final int stateBuffering = 3;
	private final int statePlaying = 1;
	private final int statePaused = 2;
	private View rootView;
	private Context context;
	private Handler eventHandler;
	private RelativeLayout titleBar;
	private RelativeLayout seekBarLayout;
	private TextView titleView;
	TextView netSpeedView;
	private SeekBar seekBar;
	TextView currentTimeView;
	TextView endTimeView;
	ImageView stateImage;
	private SharedPreferences preferences;
	MediaController.MediaPlayerControl playerControl;

	/**
	 * This is true from the first Back press until either a second Back press or message 2, which
	 * is posted 2000 ms after the first press.
	 */
	boolean exitPending = false;

	ImageLoader imageLoader;
	/**
	 * The handler is created while the fields are set up, so it runs on the looper of the thread
	 * that builds the view.
	 */
	Handler uiHandler = new ControllerHandler(this);
	
	Runnable progressTask = new ProgressRunnable(this);

	// 进度条监听
	private android.widget.SeekBar.OnSeekBarChangeListener userSeekListener = new SeekListener(this);

	private android.widget.SeekBar.OnSeekBarChangeListener quietSeekListener = new QuietSeekListener(this);

	public DianboMediaControllerTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = context.getSharedPreferences("alilive", Context.MODE_PRIVATE);
		this.context = context;
		LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as the root, the layout's views become children of this FrameLayout, and
		// the value returned is this view itself.
		rootView = inflate.inflate(R.layout.dianbo_mediacontroller_tv, this);
		imageLoader = ImageLoader.getInstance();
		titleBar = (RelativeLayout) rootView.findViewById(R.id.dianbo_mediacontroller_titlebar);
		seekBarLayout = (RelativeLayout) rootView.findViewById(R.id.dianbo_mediacontroller_seek_relative);
		titleView = (TextView) rootView.findViewById(R.id.dianbo_mediacontroller_name);
		netSpeedView = (TextView) rootView.findViewById(R.id.dianbo_mediacontroller_netspeed);
		stateImage = (ImageView) rootView.findViewById(R.id.dianbo_mediacontroller_state_image);
		seekBar = (SeekBar) rootView.findViewById(R.id.dianbo_mediacontroller_seekbar);
		currentTimeView = (TextView) rootView.findViewById(R.id.dianbo_mediacontroller_currenttime);
		endTimeView = (TextView) rootView.findViewById(R.id.dianbo_mediacontroller_endtime);

		// Each size in dip is also multiplied by the application's density value.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 * TeldenexStoreApplication.density);
		netSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * TeldenexStoreApplication.density);
		currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 * TeldenexStoreApplication.density);
		endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 * TeldenexStoreApplication.density);

		LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.dianbo_mediacontroller_linear);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linear.getLayoutParams();
		// Sizes are relative to a 1920-wide screen. On a 1280-wide screen, the row is 133 wide
		// with a right margin of 26.
		float scale = TeldenexStoreApplication.screenWidth / 1920.0f;
		linearParams.width = (int) (200 * scale);
		linearParams.rightMargin = (int) (40 * scale);
		linear.setLayoutParams(linearParams);

		titleBar.setBackgroundResource(R.drawable.pay_title_bar);
		seekBarLayout.setBackgroundResource(R.drawable.play_bar_bg);
		// Bar heights are relative to a 1080-tall screen: 129 for the title bar and 57 for the
		// seek bar area.
		float barScale = TeldenexStoreApplication.screenHeight / 1080.0f;
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		titleLayoutParams.height = (int) (129 * barScale);
		titleBar.setLayoutParams(titleLayoutParams);

		RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBarLayout.getLayoutParams();
		seekBarLayoutParams.height = (int) (57 * barScale);
		seekBarLayout.setLayoutParams(seekBarLayoutParams);

		seekBar.setOnSeekBarChangeListener(userSeekListener);
	}

	/** The progress task runs only while attached to a window, first 1000 ms after attaching. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any pending run is removed first, so attaching more than once still leaves only one
		// refresh loop.
		uiHandler.removeCallbacks(progressTask);
		uiHandler.postDelayed(progressTask, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		uiHandler.removeCallbacks(progressTask);
		super.onDetachedFromWindow();
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void resetProgress() {
		seekBar.setProgress(0);
		endTimeView.setText("");
	}

	public final void setPlayerControl(MediaController.MediaPlayerControl playerControl, Handler eventHandler) {
		this.playerControl = playerControl;
		this.eventHandler = eventHandler;
	}

	public final void showController() {
		// Removing the pending hide restarts the timer, so the bars stay visible for 3 seconds
		// after the latest call.
		if (uiHandler.hasMessages(1)) {
			uiHandler.removeMessages(1);
		}
		uiHandler.sendEmptyMessageDelayed(1, 3000);
		if (this.titleBar != null && this.titleBar.getVisibility() != View.VISIBLE) {
			this.titleBar.setVisibility(View.VISIBLE);
		}
		if (this.seekBarLayout != null && this.seekBarLayout.getVisibility() != View.VISIBLE) {
			this.seekBarLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void hideController() {
		if (this.titleBar != null && this.titleBar.getVisibility() == View.VISIBLE) {
			this.titleBar.setVisibility(View.GONE);
			// Hiding the title bar also updates the remaining-time label from the player's
			// duration minus its position.
			endTimeView.setText(formatTime(this.playerControl.getDuration() - this.playerControl.getCurrentPosition()));
		}
		if (this.seekBarLayout != null && this.seekBarLayout.getVisibility() == View.VISIBLE) {
			this.seekBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (action) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// If the pause image is hidden, playback is running and this press pauses it.
				// Otherwise the press resumes playback.
				if (stateImage.getVisibility() != View.VISIBLE) {
					if (uiHandler.hasMessages(1)) {
						uiHandler.removeMessages(1);
					}
					stateImage.setVisibility(View.VISIBLE);
					// The listener that only watches is set while the code moves the seek bar
					// itself, and userSeekListener is put back right after.
					seekBar.setOnSeekBarChangeListener(quietSeekListener);
					this.playerControl.pause();
					// The progress is a percentage cut to an int. For example, 30000 ms played of
					// 120000 gives 25.
					int progress = (int) (((float) playerControl.getCurrentPosition() / (float) playerControl.getDuration()) * 100);
					seekBar.setProgress(progress);
					currentTimeView.setText(formatTime(playerControl.getCurrentPosition()));
					endTimeView.setText(formatTime(playerControl.getDuration() - playerControl.getCurrentPosition()));
					showController();
					seekBar.setOnSeekBarChangeListener(userSeekListener);
					seekBar.requestFocus();
				} else {
					this.playerControl.start();
					stateImage.setVisibility(View.GONE);
					hideController();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// The first Left press only shows the seek bar, one percent behind the current
				// position and not below 0. For example, 50.5 percent becomes 49. No seek happens,
				// because setProgress reports fromUser as false. Later presses go to the default
				// handling with the seek bar focused.
				if (seekBarLayout.getVisibility() != View.VISIBLE) {
					seekBarLayout.setVisibility(View.VISIBLE);
					long position = playerControl.getCurrentPosition();
					long duration = playerControl.getDuration();
					int progress = (int) (((float) position / (float) duration) * 100) - 1;
					if (progress < 0) {
						progress = 0;
					}
					seekBar.setProgress(progress);
					seekBar.requestFocus();
					showController();
					return true;
				} else {
					return super.dispatchKeyEvent(event);
				}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (seekBarLayout.getVisibility() != View.VISIBLE) {
					seekBarLayout.setVisibility(View.VISIBLE);
					long position = playerControl.getCurrentPosition();
					long duration = playerControl.getDuration();
					// Right works the same way but moves one percent ahead and is limited to 100.
					int progress = (int) (((float) position / (float) duration) * 100) + 1;
					if (progress > 100) {
						progress = 100;
					}
					seekBar.setProgress(progress);
					seekBar.requestFocus();
					showController();
					return true;
				} else {
					return super.dispatchKeyEvent(event);
				}
			case KeyEvent.KEYCODE_BACK:
				if (exitPending) {
					exitPending = false;
					stateImage.setVisibility(View.GONE);
					hideController();
					// The second Back press within 2 seconds resets the overlay and sends message
					// 63 to the handler passed to setPlayerControl.
					eventHandler.sendEmptyMessage(63);
				} else {
					exitPending = true;
					LinearLayout exitLinear = new LinearLayout(getContext());
					TextView exitText = new TextView(getContext());
					exitText.setText(getResources().getString(R.string.dianbo_exit));
					exitText.setBackgroundResource(R.drawable.toast_bg);
					exitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * TeldenexStoreApplication.density);
					exitText.setGravity(Gravity.CENTER);
					float scaleWidth = TeldenexStoreApplication.screenWidth / 1920.0f;
					float scaleHeight = TeldenexStoreApplication.screenHeight / 1080.0f;
					// The toast text box is 360 by 60 on a 1920 by 1080 screen, shown centered 90
					// units above the bottom.
					exitLinear.addView(exitText, new LinearLayout.LayoutParams((int) (360 * scaleWidth),
							(int) (60 * scaleHeight)));
					Toast exitToast = new Toast(getContext());
					exitToast.setDuration(Toast.LENGTH_LONG);
					exitToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (90 * scaleHeight));
					exitToast.setView(exitLinear);
					exitToast.show();
					uiHandler.sendEmptyMessageDelayed(2, 2000);
				}
				return true;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Keys not handled above, and any action other than a press, fall through to the default
		// handling.
		return super.dispatchKeyEvent(event);
	}

	public final void hideStateImage() {
		if (stateImage.getVisibility() != View.GONE) {
			stateImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns milliseconds into HH:MM:SS, and any negative value becomes 00:00:00. For example,
	 * 3725000 ms is 3725 seconds, which gives 01:02:05. Hours do not wrap, so 100 hours or more
	 * shows three digits.
	 */
	static String formatTime(long time) {
		String result = null;
		if (time < 0) {
			result = "00:00:00";
		} else {
			String hour = "00";
			String minute = "00";
			String second = "00";
			long seconds = time / 1000;
			second = String.valueOf(seconds % 60);
			minute = String.valueOf((seconds / 60) % 60);
			hour = String.valueOf(seconds / 3600);
			hour = (hour.length() < 2) ? "0" + hour : hour;
			minute = (minute.length() < 2) ? "0" + minute : minute;
			second = (second.length() < 2) ? "0" + second : second;
			result = hour + ":" + minute + ":" + second;
		}
		return result;
	}

	public static void flingLeft() {
	}

	public static void flingRight() {
	}

	public static void flingUp() {
	}

	public static void flingDown() {
	}

	/**
	 * Does the same pause and resume steps as the Enter and Center keys, without needing a key
	 * event.
	 */
	public final void toggleState() {
		if (stateImage.getVisibility() != View.VISIBLE) {
			if (uiHandler.hasMessages(1)) {
				uiHandler.removeMessages(1);
			}
			stateImage.setVisibility(View.VISIBLE);
			seekBar.setOnSeekBarChangeListener(quietSeekListener);
			playerControl.pause();
			int progress = (int) (((float) playerControl.getCurrentPosition() / (float) playerControl.getDuration()) * 100);
			seekBar.setProgress(progress);
			currentTimeView.setText(formatTime(playerControl.getCurrentPosition()));
			endTimeView.setText(formatTime(playerControl.getDuration() - playerControl.getCurrentPosition()));
			showController();
			seekBar.setOnSeekBarChangeListener(userSeekListener);
			seekBar.requestFocus();
		} else {
			playerControl.start();
			stateImage.setVisibility(View.GONE);
			hideController();
		}
	}

	/** 1: hide the bars (3 s after the last show); 2: the Back press no longer waits for a second one. */
	static final class ControllerHandler extends Handler {
		private final DianboMediaControllerTV controller;

		ControllerHandler(DianboMediaControllerTV controller) {
			this.controller = controller;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				controller.hideController();
			} else if (msg.what == 2) {
				controller.exitPending = false;
			}
		}
	}

	/** Every second while playing: seek bar and time labels follow the playback position. */
	static final class ProgressRunnable implements Runnable {
		private final DianboMediaControllerTV controller;

		ProgressRunnable(DianboMediaControllerTV controller) {
			this.controller = controller;
		}

		@Override
		public void run() {
			MediaController.MediaPlayerControl control = controller.playerControl;
			// When playback is paused or the duration is not yet known, nothing is updated, and
			// this check also keeps the division away from a duration of 0.
			if (control != null && control.isPlaying() && control.getDuration() > 0) {
				controller.seekBar.setProgress((int) (((float) control.getCurrentPosition() / (float) control.getDuration()) * 100));
				controller.currentTimeView.setText(formatTime(control.getCurrentPosition()));
				controller.endTimeView.setText(formatTime(control.getDuration() - control.getCurrentPosition()));
			}
			// The task always posts itself again, so the loop stops only when onDetachedFromWindow
			// removes it.
			controller.uiHandler.postDelayed(this, 1000);
		}
	}

	/** The user moved the seek bar: playback jumps to that percent of the duration. */
	static final class SeekListener implements SeekBar.OnSeekBarChangeListener {
		private final DianboMediaControllerTV controller;

		SeekListener(DianboMediaControllerTV controller) {
			this.controller = controller;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			MediaController.MediaPlayerControl control = controller.playerControl;
			// Only changes the user makes cause a seek. When the code calls setProgress, fromUser
			// is false.
			if (fromUser && control != null) {
				// The progress is converted to long before multiplying, so duration times progress
				// is done in long arithmetic. Example: a duration of 120000 at 25 percent seeks to
				// 30000.
				int position = (int) (control.getDuration() * (long) progress / 100);
				control.seekTo(position);
				controller.currentTimeView.setText(formatTime(position));
				// Showing the controller restarts the 3-second hide timer while the user is
				// seeking.
				controller.showController();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** Listens to nothing: set while the progress is changed by the code itself. */
	static final class QuietSeekListener implements SeekBar.OnSeekBarChangeListener {
		QuietSeekListener(DianboMediaControllerTV controller) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
