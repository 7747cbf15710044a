/*
 * Estimates download speed in KB per second by sampling the total received bytes from TrafficStats
 * once a second. A Timer posts a message to the Handler, which runs getNetWorkSpeed and keeps the
 * previous byte count in curRecBytes_. getNetSpeed goes through one lazily created shared instance
 * and starts the timer on its first call.
 */
package teldenex.appstore.util;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedSupervisor
{
	private long curRecBytes_ = 0;
	private float curNetSpeed_ = 0;
	private Timer SpeedGetTimer;
	private int MSG_UPDATE_NET_SPEED = 20019;
	private void getNetWorkSpeed(){
		long curRecBytes =TrafficStats.getTotalRxBytes();
		if(0!=curRecBytes_){
			// Long division truncates before the float is stored, so 150000 bytes in one second
			// gives 146; the first sample only seeds curRecBytes_.
			curNetSpeed_ = (curRecBytes - curRecBytes_)/1024;
		}
		curRecBytes_ =curRecBytes;
	}
	
	/**
	 * Built with no looper argument, so it runs on the looper of the thread that creates the
	 * instance.
	 */
	private Handler mHandler_ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(MSG_UPDATE_NET_SPEED==msg.what){
				getNetWorkSpeed();
			}
		}
	};
	
	private static NetSpeedSupervisor g_netSpeedSupervisor;
	public static NetSpeedSupervisor sharedInstance(){
		if(null==g_netSpeedSupervisor){
			g_netSpeedSupervisor = new NetSpeedSupervisor();
		}
		return g_netSpeedSupervisor;
	}
	
	public void beginMonitor(){
		if(null==SpeedGetTimer){	
			SpeedGetTimer = new Timer();
			SpeedGetTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mHandler_.obtainMessage(MSG_UPDATE_NET_SPEED).sendToTarget();
				}
			}, 0, 1000);
		}
	}
	
	public void stopMonitor(){
		if(null!=SpeedGetTimer){
			SpeedGetTimer.cancel();
			SpeedGetTimer = null;
		}
	}
	
	public int getCurNetSpeed(){
		// Starts the timer on demand, so the value stays 0 until two samples have been taken.
		beginMonitor();
		DecimalFormat df =  new DecimalFormat("0");
		return Integer.parseInt( df.format(curNetSpeed_));
	}
	
	public static int getNetSpeed(){
		return sharedInstance().getCurNetSpeed();
	}
}
