/*
 * Looks up an activity's title-area views once and hands them out through getters, so callers can
 * change the title, icons and status widgets without repeated lookups. The second constructor also
 * sets the title text and icon from resource ids when they are given.
 */
package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.component.WifiSignal;

public class TitleBar {

	private View titleBack;
	private final TextView titleText;
	
	private final ImageView titleIcon;
	private final ImageView loadingIcon;
	private final ImageView remoteIcon;

	private final WifiSignal wifiSignal;
	private final TimeBar timeBar;
	
	/**
	 * The activity must already have a content view with these ids; findViewById returns null
	 * otherwise, and the getters would hand that null on.
	 */
	public TitleBar(Activity activity) {
		
		titleBack = activity.findViewById(R.id.title_back);
		titleText= (TextView) activity.findViewById(R.id.title_text);
		titleIcon = (ImageView)activity.findViewById(R.id.title_icon);
		loadingIcon = (ImageView)activity.findViewById(R.id.title_loading);
		remoteIcon = (ImageView)activity.findViewById(R.id.title_remote);
		wifiSignal = (WifiSignal)activity.findViewById(R.id.title_wifi);
		timeBar = (TimeBar)activity.findViewById(R.id.timer_bar);
	}

	public TitleBar(Activity activity, Integer textId, Integer iconId) {
		this(activity);
		// Boxed ids let null mean keeping the layout's own text or icon.
		if(textId != null) {
			titleText.setText(textId.intValue());
		}
		if(iconId != null) {
			titleIcon.setImageResource(iconId);
		}
	}

	public View getTitleBack() {
		return titleBack;
	}

	public TextView getTitleText() {
		return titleText;
	}
	
	public ImageView getLoadingIcon() {
		return this.loadingIcon;
	}

	public ImageView getTitleIcon(){
		return this.titleIcon;
	}
	
	public ImageView getRemoteIcon(){
		return this.remoteIcon;
	}
	
	public WifiSignal getWifiSignal(){
		return this.wifiSignal;
	}
	
	public TimeBar getTimeBar(){
		return this.timeBar;
	}
}
