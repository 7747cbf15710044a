/*
 * Shows Wi-Fi strength as one of five icons, polled every 5 seconds once startPolling runs. A
 * Timer runs WifiSignalPollTask, which calls updateSignalIcon to post a WifiSignalIconUpdater to
 * the UI thread. That updater calls getSignal to map the current RSSI to a level from 0 to 4 and
 * sets the matching icon. startPolling must come first, because it obtains the WifiManager that
 * getSignal reads.
 */
package com.obdevo.tv.view.component;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.Timer;

public class WifiSignal extends ImageView {
	/**
	 * Indexed directly by the level from getSignal, so it needs exactly five entries, for levels 0
	 * to 4.
	 */
	static final Integer[] signalIcons = {
			R.drawable.xbfile_signal_0, 
			R.drawable.xbfile_signal_1,
			R.drawable.xbfile_signal_2,
			R.drawable.xbfile_signal_3,
			R.drawable.xbfile_signal_4};
	
	static final Integer wiredIcon = R.drawable.xbfile_title_wired_bg;
	
	private WifiManager wifiManager;
	
	private Timer pollTimer;
	
	private Context context;

	public WifiSignal(Context context) {
		super(context);
		this.context = context;
	}

	public WifiSignal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void startPolling() {
		try {
			// Cancels any running timer so that only one poll schedule exists.
			if (pollTimer != null) {
				pollTimer.cancel();	
			}
			
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			pollTimer = new Timer();
			pollTimer.scheduleAtFixedRate(new WifiSignalPollTask(this), 0, 5000);
		} catch (Exception ex) {
			ExceptionLogger.logException(ex);
		}
	}
	
	public void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}
	
	final void updateSignalIcon() {
		((Activity)getContext()).runOnUiThread(new WifiSignalIconUpdater(this));
	}
	
	/**
	 * Maps RSSI in dBm to a level. 0 down to -50 gives 4, down to -70 gives 3, down to -80 gives
	 * 2, and down to -100 gives 1. Anything else, including positive values, gives 0. For example,
	 * -65 gives 3.
	 */
	final int getSignal() {
		WifiInfo info = wifiManager.getConnectionInfo();
		int signalLevel = info.getRssi();
		int level = -1;
		if(signalLevel <=0 && signalLevel >= -50){
			level = 4;
		}
		else if (signalLevel < -50 && signalLevel >= -70) {
			level = 3;
		}
		else if (signalLevel < -70 && signalLevel >= -80) {
			level = 2;
		}
		else if (signalLevel < -80 && signalLevel >= -100) {
			level = 1;
		}
		else {
			level = 0;
		}
		
		return level;
	}
}
