/*
 * Base activity that tracks whether the network is usable and manages shared dialogs for its
 * subclasses. onCreate publishes the instance in the static currentActivity, reads the network
 * type and registers a high-priority receiver for connectivity and boot broadcasts; later changes
 * arrive through setNetworkType. A network counts as usable only when its type is nonzero and no
 * network's extra info mentions CMCC. The static checkNetworkState and showNetworkDialog drive a
 * retry loop through the handler's messages 0 and 1, reading progressDialog and currentDialog (the
 * latter recorded by setDialogSize). onDestroy unregisters the receiver and cancels both messages.
 */
package teldenex.appstore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import teldenex.appstore.broadcast.NetworkChangeListener;
import teldenex.appstore.util.DisplayUtil;
import teldenex.appstore.util.NetworkUtil;
import teldenex.appstore.wedgit.LoadingDialog;
import teldenex.appstore.wedgit.TipDialog;

public class BaseActivity extends FragmentActivity implements NetworkChangeListener {
	
	/**
	 * Holds the most recently created instance; onCreate sets it and nothing in this class clears
	 * it.
	 */
	public static NetworkChangeListener currentActivity = null;
	
	private int networkType ;
	
	Handler handler = new BaseActivityHandler(this); ;
	private LoadingDialog primaryDialog = null ;
	private TipDialog secondaryDialog = null ;
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	/**
	 * Delay in milliseconds (15 seconds) before checkNetworkState posts message 0 again when
	 * offline.
	 */
	int retryDelay = 15*1000;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		currentActivity = this; 
		refreshNetwork();
		
		IntentFilter connFilter = new IntentFilter();
		// All three actions are delivered to NetworkReceiver, which is built with this activity.
		connFilter.setPriority(999);
		connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE");
		
		this.registerReceiver(networkReceiver, connFilter);
	}
	
	
	/**
	 * 刷新网络状况
	 * <p>return 
	 * true 	代表目前网络状况可提供服务
	 * false 网络无连接或存在CMCC网络
	 */
	public final boolean refreshNetwork(){
		
		this.networkType = NetworkUtil.getNetworkType(this);
		// The type is stored first because isNetworkUsable reads the field rather than taking a
		// parameter.
		return isNetworkUsable();
	}
	/**判断是否不存在CMCC网络
	 * <p>true 没有 false  有
	 * */
	private boolean hasNonCmccNetwork() {
		// Starts true, so a null or empty network list, or an exception thrown before any match,
		// yields "no CMCC network".
		boolean b=true;
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo[] infos = connManager.getAllNetworkInfo();
			if (infos == null || infos.length <= 0)
				return b;
			for (NetworkInfo info : infos) {
				if (info.getExtraInfo() != null) {
					String info1 = info.getExtraInfo();
					// Only these two spellings are matched, and only on entries whose extra info
					// is non-null.
					if (info1.contains("CMCC") || info1.contains("cmcc")) {
						b = false;
						break;
					}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}
	
	/**
	 * 网络改变事件调用
	 */
	@Override
	public final void setNetworkType(int networkType){
		
		this.networkType = networkType;
		
		isNetworkUsable();
	}
	
	private boolean isNetworkUsable(){
		boolean result = true;

		// Type 0 means no connection, so the result is false without scanning; any other type is
		// usable unless a CMCC entry is found.
		if(this.networkType != 0){
			
			result = hasNonCmccNetwork();
			
		}else{
			//网络不可用
			result = false;
		}
		
		return result;
	}
	public final LoadingDialog getPrimaryDialog(){
		
		// Created once per activity and then reused; showNetworkDialog obtains its progressDialog
		// here.
		if(primaryDialog == null){
			
			primaryDialog = new LoadingDialog(this);
		}
		return primaryDialog ;
	}
	
	public final TipDialog getSecondaryDialog(){
		
		if(secondaryDialog == null){
			
			secondaryDialog = new TipDialog(this);
		}
		return secondaryDialog ;
	}
	
	LoadingDialog progressDialog = null ;
	Dialog currentDialog;
	
	/**
	 * Places and sizes a dialog's window. LoadingDialog is centred and other dialogs sit
	 * bottom-right. The signs of width and height select the size mode: both positive give scaled
	 * absolute sizes, both zero give full screen, and negative values shrink the screen size by
	 * the scaled amount.
	 */
	public final void setDialogSize(Dialog _dialog,int width ,int height){
		
		if(_dialog != null){
			
			// Recorded so checkNetworkState can tell whether a dialog is on screen.
			this.currentDialog = _dialog;
			Window window = _dialog.getWindow();//得到对话框的窗口．
			
			int gravity = 0;
			
			if(_dialog instanceof LoadingDialog){
				
				gravity = Gravity.CENTER ;
			}else{
				gravity = Gravity.BOTTOM | Gravity.RIGHT ;
			}
			
			window.setGravity(gravity);
		    WindowManager.LayoutParams wl = window.getAttributes();
		    
		    DisplayMetrics outMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			Log.i("BaseActivity", "width : "+outMetrics.widthPixels+"    height : "+outMetrics.heightPixels);
			// Floors the metrics at 1280x720, so full-screen and relative sizes are never computed
			// from a smaller display.
			if(outMetrics.widthPixels<1280)
				outMetrics.widthPixels=1280;
			if(outMetrics.heightPixels<720)
				outMetrics.heightPixels=720;
	    	// Any other pair, such as one positive and one zero, leaves the window size unchanged,
	    	// although the attributes are still written back.
	    	if(width>0&&height>0){
	    		wl.width = (int)DisplayUtil.scaleWidth(width);
	    		wl.height = (int)DisplayUtil.scaleHeight(height);
	    		 
			}else if(width ==0&&height == 0){
				wl.width = outMetrics.widthPixels;
	    		wl.height = outMetrics.heightPixels;
			}else if(width<0&&height<0){
				// For example, a 1920-pixel-wide screen with width -200 gets 1920 plus
				// scaleWidth(-200), which is the screen width minus the scaled margin.
				wl.width = outMetrics.widthPixels+(int)DisplayUtil.scaleWidth(width);
	    		wl.height = outMetrics.heightPixels+(int)DisplayUtil.scaleHeight(height);
			}else if(width ==0&&height<0){
				wl.width = outMetrics.widthPixels;
	    		wl.height = outMetrics.heightPixels+(int)DisplayUtil.scaleWidth(height);
	    		
			}else if(width<0&&height == 0){
				wl.width = outMetrics.widthPixels+(int)DisplayUtil.scaleWidth(width);
	    		wl.height = outMetrics.heightPixels;
			}
	    	_dialog.getWindow().setAttributes(wl);
	    } 
	   
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (networkReceiver != null){
			try{
				unregisterReceiver(networkReceiver);
			}catch(IllegalArgumentException e){
				
				// Only the "Receiver not registered" case is swallowed; any other
				// IllegalArgumentException propagates.
				if (e.getMessage().contains("Receiver not registered")) {
	                // Ignore this exception. This is exactly what is desired
	            } else {
	                // unexpected, re-throw
	                throw e;
	            }
			}
		}
		
		
		progressDialog = null;
		
		secondaryDialog = null ;
		currentDialog = null ;
		
		// Drops any queued message 1 or 0, so none is delivered after the activity is destroyed.
		handler.removeMessages(1);
		handler.removeMessages(0);
		
	}
	
	/**
	 * 检查当前网络：已连接则关闭提示框并发送消息1，否则延时重试
	 */
	static void checkNetworkState(BaseActivity activity){
		
		NetworkInfo activeInfo = ((ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		Log.d("NetworkUtil", "networkinfo="+activeInfo);
		// When connected, the dialog is closed, any pending retry is cancelled and message 1 is
		// posted at once.
		if(activeInfo != null && activeInfo.isConnected() && activeInfo.isAvailable()){
			if(activity.progressDialog != null){
				activity.progressDialog.dismiss();
			}
			activity.handler.removeMessages(0);
			activity.handler.sendEmptyMessage(1);
		}else if(activity.currentDialog != null && activity.currentDialog.isShowing()){
			activity.handler.removeMessages(0);
		}else{
			activity.handler.sendEmptyMessageDelayed(0, activity.retryDelay);
		}
	}
	
	/**
	 * 显示网络提示框
	 */
	static void showNetworkDialog(BaseActivity activity){
		
		// The first call builds the dialog, attaches the listeners, shows it and then sizes it to
		// 850x500 scaled units. Later calls only show it again if it is hidden.
		if(activity.progressDialog == null){
			activity.progressDialog = activity.getPrimaryDialog();
			activity.progressDialog.setPositiveListener(new NetworkDialogPositiveListener(activity));
			activity.progressDialog.setNegativeListener(new NetworkDialogNegativeListener(activity));
			activity.progressDialog.show();
			activity.setDialogSize(activity.progressDialog, 850, 500);
		}else if(activity.progressDialog != null && !activity.progressDialog.isShowing()){
			activity.progressDialog.show();
		}
	}

}
