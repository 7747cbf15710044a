/*
 * Plays one video URL full screen with remote-key and swipe control. onCreate reads videoUrl and
 * videoName from the intent extras, binds VideoPlayerService and, if the URL is non-empty, checks
 * the network. With a network it sends message 1 to PlayerHandler, which waits until
 * PlayerServiceConnection has stored the service and given it videoView, then plays the URL. The
 * same handler is given to videoView and the controller, and later messages hide the loading
 * layer, show dialogs or close the screen. Without a network, createDialog builds a dialog that
 * offers a retry or an exit. onDestroy releases the view and unbinds once, and the destroyed flag
 * makes the handler drop any message that arrives after that.
 */
package teldenex.appstore.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.VideoDetailsInfo;
import unnamed.NetworkUtils;
import unnamed.ScreenUtil;
import teldenex.appstore.service.PlayerBinder;
import teldenex.appstore.service.VideoPlayerService;
import teldenex.appstore.wedgit.DialogBuilder;
import teldenex.appstore.wedgit.DianboMediaControllerTV;
import teldenex.appstore.wedgit.VideoViewTV;

public class DianboPlayerActivity extends Activity implements GestureDetector.OnGestureListener {
	ImageView loadingView, loadBackground, loadCircle;
	RelativeLayout loadLayout;
	Animation rotateAnimation;
	DianboMediaControllerTV mediaController;
	VideoViewTV videoView;
	
	//视频真实地址
	String videoUrl;
	String videoName;
	Long startTime,endTime;
	
	Dialog errorDialog=null;
	private Dialog dialog=null;
	/**
	 * Pause in milliseconds between tries of message 1 while the player service is not yet bound.
	 */
	int delayMillis=500;
	private int intervalMillis=1000;
	private boolean playing=true;
	boolean paused=false;
	public boolean fullScreen=false;
	/**
	 * Set only in onDestroy; it stops a second release and unbind, and PlayerHandler checks it
	 * first and ignores everything once it is true.
	 */
	boolean destroyed=false;
	/**
	 * Stays false until message 2 has shown the controller, so onShowPress cannot toggle a
	 * controller that is still hidden.
	 */
	private boolean controllerShown=false;
	HashMap<String,String>params=new HashMap<String,String>();
	private ArrayList<VideoDetailsInfo>videoList=new ArrayList<VideoDetailsInfo>();
	//播放源和当前播放源序号
	private int currentIndex=0;
	
	/**
	 * Created as a field on the main thread, so its messages run on the same thread as the
	 * ServiceConnection callbacks and cannot interleave with them.
	 */
	Handler handler = new PlayerHandler(this);
	
	private GestureDetector gestureDetector;
	
	public static boolean sIsActive = false;

	Bitmap background;
	
	VideoPlayerService playerService;
	

	public ServiceConnection serviceConnection=new PlayerServiceConnection(this);

	static void clearBackground(DianboPlayerActivity activity) {
		activity.background = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The activity is its own gesture listener; onTouchEvent passes every touch to this
		// detector.
		gestureDetector = new GestureDetector(this);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_videoplayer);
		videoView = (VideoViewTV) super.findViewById(R.id.videoView);
		
		mediaController = (DianboMediaControllerTV) this.findViewById(R.id.dianbo_player_control);

	    loadingView = (ImageView) super.findViewById(R.id.loading);
		// Turns 0 to 360 degrees around the view's centre, 0.5 of its own width and height.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// Repeats practically without end, one full turn every 1200 ms at constant speed; message
		// 2 removes the loading layer that holds it.
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(1200);
		
		loadLayout = (RelativeLayout) findViewById(R.id.load_relative);
		loadBackground = (ImageView) findViewById(R.id.load_bg);
		loadCircle = (ImageView) findViewById(R.id.load_circle);
		loadCircle.startAnimation(rotateAnimation);

		TextView loadTitle = (TextView) findViewById(R.id.load_title);
		ScreenUtil.setTextSizeScaled(loadTitle, 30);
		
		// Binding is asynchronous, so playerService stays null until onServiceConnected runs; this
		// is why message 1 has to retry.
		Intent intent = new Intent(this, VideoPlayerService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

		
		// The same handler goes to the view and the controller, so their messages arrive in
		// PlayerHandler.handleMessage.
		videoView.setHandler(handler);
		mediaController.setPlayerControl(videoView, handler);

		Bundle extra = getIntent().getExtras();
		videoUrl = extra.getString("videoUrl");
		videoName = extra.getString("videoName");
		
		
		// With a missing or empty URL nothing is checked or played, and the spinning loading layer
		// stays on screen.
		if(videoUrl!=null&&videoUrl.length()!=0) {
			// The hardware volume keys then change the music stream, which is the one the video
			// plays on.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			//先检测网络
			checkNetworkAndPlay(11);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// onDestroy can run its body only once: release the player view, then drop the service
		// binding.
		if (!destroyed) {
			videoView.release();
			unbindService(serviceConnection);
			playing = false;
			paused = false;
			destroyed = true;
		}	
	}

	   public final void showLoading() {
	        // Only a hidden view is restarted, so calling this repeatedly does not reset the spin
	        // to its first frame.
	        if(loadingView.getVisibility() != View.VISIBLE) {
	          loadingView.clearAnimation();
	          loadingView.setVisibility(View.VISIBLE);
	          loadingView.startAnimation(rotateAnimation);
	       }
	    }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
        // Only the first down event of Enter or centre is taken; startTracking lets the system
        // follow the key to its up event and report a long press. Left and right change the music
        // volume by one step and show the system volume bar.
        if((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getRepeatCount() == 0) {
            event.startTracking();
            result = true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {          
            ((AudioManager) this.getSystemService(this.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            result = true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {           
            ((AudioManager) this.getSystemService(this.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            result = true;
        } else {
            // Every other key gets the default Activity handling.
            result = super.onKeyDown(keyCode, event);
        }       
        return result;
	}


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // Volume keys go to onKeyDown for both down and up events; onKeyDown has no branch for
        // them, so they end in super.onKeyDown.
        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            result = onKeyDown(event.getKeyCode(), event);
        } else if (mediaController !=  null){
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER :
                case KeyEvent.KEYCODE_DPAD_CENTER :
                case KeyEvent.KEYCODE_BACK :
                    result = mediaController.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    result = mediaController.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    result = mediaController.dispatchKeyEvent(event);
                    break;
                default :
                    // Other keys: a down event goes straight to onKeyDown, and any other action
                    // gets the default dispatch.
                    result = event.getAction() == KeyEvent.ACTION_DOWN ? onKeyDown(event.getKeyCode(), event): super.dispatchKeyEvent(event);
            }   
        } else {
            result = super.dispatchKeyEvent(event);
        }       
        return result;
    }

    
    

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    final void checkNetworkAndPlay(int which){
    	// The which argument chooses the dialog kind; the retry buttons call back with that same
    	// kind, so a failed retry shows the same dialog again.
    	if(!NetworkUtils.isNetworkAvailable(this.getApplicationContext())){
    		Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.net_error2), Toast.LENGTH_SHORT).show();
    		errorDialog=this.createDialog(which);
    		errorDialog.show();
			// The size is set on the window after show(), scaled from a 600 x 350 dialog on a 1920
			// x 1080 screen; on 1280 x 720 that gives 1280/1920*600 = 400 wide and 720/1080*350 =
			// 233.3, cut to 233, high.
			WindowManager.LayoutParams params = errorDialog.getWindow().getAttributes();
			params.width = (int) (TeldenexStoreApplication.screenWidth/1920f*600);
	        params.height = (int) (TeldenexStoreApplication.screenHeight/1080f*350);
	        errorDialog.getWindow().setAttributes(params);
    	}else {
    		 // With a network, playback starts through message 1, which waits for the bound
    		 // service.
    		 handler.sendEmptyMessage(1);
    	}
    }
    
    /**
     * Each kind pairs one message string with its button listeners, and every dialog gets the same
     * window animation.
     */
    public final Dialog createDialog(int which) {
		Dialog dialog = null;
		switch (which) {
		// Kinds 5 and 11 show the same text with retry and confirm buttons; they differ only in
		// the kind that the retry passes back to checkNetworkAndPlay.
		case 5: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.net_error))
			.setRetryListener(new NetErrorRetryListener(this))
			.setConfirmListener(new NetErrorConfirmListener(this));
			dialog = b.create();
			break;
		}
		case 6: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.not_collect))
					.setConfirmListener(new NotCollectListener(this));
			dialog = b.create();
			break;
		}
		case 7: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.channel_play_not))
					.setConfirmListener(new ChannelPlayListener(this));
			dialog = b.create();
			break;
		}
		case 8: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.play_not))
					.setConfirmListener(new PlayNotListener(this));
			dialog = b.create();
			break;
		}
		case 9: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.play_to_end))
					.setConfirmListener(new PlayToEndListener(this));
			dialog = b.create();
			break;
		}
		case 10: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.xml_error))
					.setConfirmListener(new XmlErrorListener(this));
			dialog = b.create();
			break;
		}
		case 11: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.net_error))
					.setRetryListener(new NetErrorDialogListener(this))
					.setConfirmListener(new NetCheckConfirmListener(this));
			dialog = b.create();
			break;
		}
		case 3: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.play_not_next))
					.setConfirmListener(new PlayNotNextListener(this));
			dialog = b.create();
			break;
		}
		case 4: {
			DialogBuilder b=new DialogBuilder(DianboPlayerActivity.this, true);
			b.setMessage(getResources().getString(R.string.one_source))
					.setConfirmListener(new OneSourceListener(this));
			dialog = b.create();
			break;
		}

		default: {

		}
		}
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		return dialog;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
        // A press toggles the controller only after message 2 has set controllerShown.
        if(mediaController != null && controllerShown) {
            mediaController.toggleState();
        }		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// The detector can pass a null start event, and without both events no distance can be
		// measured.
		if(e1==null||e2==null)
			return false;
		// A swipe must cover more than 120 px at more than 200 px/s; for example x from 500 to 300
		// at 400 px/s gives 200 > 120 and calls flingLeft.
		if(e1.getX()-e2.getX()>120&&Math.abs(velocityX)>200){ //left
        	if(mediaController!=null){
        		DianboMediaControllerTV.flingLeft();
        	}
        }else if(e2.getX()-e1.getX()>120&&Math.abs(velocityX)>200){//right
        	if(mediaController!=null){
        		DianboMediaControllerTV.flingRight();
        	}
        }else if(e1.getY()-e2.getY()>120&&Math.abs(velocityY)>200){ //top
        	if(mediaController!=null){
        		DianboMediaControllerTV.flingUp();
        	}
        }else if(e2.getY()-e1.getY()>120&&Math.abs(velocityY)>200){ //bottom
        	if(mediaController!=null){
        		DianboMediaControllerTV.flingDown();
        	}
        }
		// The result is false whichever branch ran.
		return false;
	}
	

	/**
	 * 1: play videoUrl once the player service is bound (checked again every delayMillis);
	 * 2: the video is ready, the loading layer goes; 8, 9: it cannot play / it ended, the dialog
	 * says so; 63: the controller's double Back, the player closes.
	 */
	static final class PlayerHandler extends Handler {
		private final DianboPlayerActivity activity;

		PlayerHandler(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.destroyed) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Polls every delayMillis (500 ms) until PlayerServiceConnection has stored the
				// service.
				if (activity.playerService == null) {
					sendEmptyMessageDelayed(1, activity.delayMillis);
					break;
				}
				// The title is set before playback starts, so it is already there when message 2
				// shows the controller.
				activity.mediaController.setTitle(activity.videoName);
				activity.playerService.play(activity.videoUrl);
				break;
			case 2:
				activity.loadLayout.setVisibility(View.GONE);
				activity.loadingView.clearAnimation();
				activity.loadingView.setVisibility(View.GONE);
				activity.mediaController.showController();
				activity.controllerShown = true;
				break;
			case 8:
			case 9:
				// Kept in the activity's dialog field; the confirm buttons for both kinds dismiss
				// it and finish the activity.
				activity.dialog = activity.createDialog(msg.what);
				activity.dialog.show();
				break;
			case 63:
				activity.finish();
				break;
			}
		}
	}

	/** Bound player service: it plays on this screen's video view. */
	static final class PlayerServiceConnection implements ServiceConnection {
		private final DianboPlayerActivity activity;

		PlayerServiceConnection(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// playerService and the video view are set together on the main thread, so play in
			// message 1 never runs before setVideoView.
			activity.playerService = ((PlayerBinder) binder).getService();
			activity.playerService.setVideoView(activity.videoView);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Back to null, so a later message 1 waits again until the service reconnects.
			activity.playerService = null;
		}
	}

	/** Dialog button: retry after a network error. */
	static final class NetErrorRetryListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		NetErrorRetryListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Kind 5 again, so if the network is still down the same retry dialog comes back.
			activity.checkNetworkAndPlay(5);
		}
	}

	/** Dialog button: give up after a network error. */
	static final class NetErrorConfirmListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		NetErrorConfirmListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Dialog button: retry the network check before playing. */
	static final class NetErrorDialogListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		NetErrorDialogListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Kind 11 again, so each failed check shows this dialog until the user gives up or the
			// network returns.
			activity.checkNetworkAndPlay(11);
		}
	}

	/** Dialog button: give up when the network check fails. */
	static final class NetCheckConfirmListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		NetCheckConfirmListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Dialog button: nothing collected: back to the video. */
	static final class NotCollectListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		NotCollectListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Dialog button: the source cannot be played: leave. */
	static final class ChannelPlayListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		ChannelPlayListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Dialog button: the video cannot be played: leave. */
	static final class PlayNotListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		PlayNotListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Dialog button: the video ended: leave. */
	static final class PlayToEndListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		PlayToEndListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Dialog button: the data could not be read: leave. */
	static final class XmlErrorListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		XmlErrorListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** Dialog button: no next video: back to this one. */
	static final class PlayNotNextListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		PlayNotNextListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Dialog button: only one source: back to the video. */
	static final class OneSourceListener implements DialogInterface.OnClickListener {
		private final DianboPlayerActivity activity;

		OneSourceListener(DianboPlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
