/*
 * Process-wide setup and state for the store app, kept in static fields that other classes read,
 * such as userName in BaseActivity. onCreate records the singleton and registers a receiver for
 * four custom actions. It also registers an SDCardReceiver whose messages go to a main-thread
 * handler that toasts them, runs the FileUtil setup steps, then creates the TestServer and
 * requests binding. The receiver updates the user name, binding flag, balance and box key, and
 * passes the name and key on to the TestServer.
 */
package com.selmetra.appstore.preload;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import android.widget.Toast;

import com.RaltaTec.test.TestServer;
import com.selmetra.appstore.help.PushThreadPool;
import com.selmetra.appstore.help.SDCardReceiver;
import com.selmetra.appstore.util.FileUtil;
import com.selmetra.appstore.util.Logo;

import java.io.File;

public class StoreApplication extends Application
{
	
	
	public static boolean isUserBinding = false;
	public static String userName = "";
	private static StoreApplication application = null;
	public static String userBlance = "";
	public static TestServer ts;
	public static String boxKey = "";
	
	HandlerThread hThread = null;

	/**
	 * Volatile so that a value written by the receiver on the main thread is seen by getAndroidId
	 * callers on other threads.
	 */
	volatile String mAndroidId = null;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static StoreApplication getInstance(){
		return application;
	}
	
	public String getAndroidId() {
		return mAndroidId;
	}

	private void setAndroidId(String id) {
		this.mAndroidId = id;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		application = this;
		
		// Broadcasts reach these receivers on the main thread only after onCreate returns, so ts
		// is already set when they use it.
		registeUserReceiver();
		new SDCardReceiver(this, handler).registerReceiver();
		
		preHanlder(handler);
		
		ts = new TestServer(this);
		
		Logo.v("dev.tester***getbunding***", "begin");
		ts.getBinding();
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread. This field is initialized
	 * when the Application is constructed on the main thread, before onCreate, so Toast can be
	 * shown here.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// SDCardReceiver leaves the text empty for unknown mount points, so those events show
			// no toast.
			if (msg.what == SDCardReceiver.USB_STATE_MSG && msg.obj != null && ((String) msg.obj).length() > 0)
				Toast.makeText(StoreApplication.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		};
	};
	

	private class UserBroadcastReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			Logo.v("dev.tester***onrecive1111**", "" + intent.getStringExtra("name"));

			if (intent.getAction().equals("com.android.pushname"))
			{
				final String name = intent.getStringExtra("name");
				final String aId = intent.getStringExtra("androidId");
				if (aId != null) {
					StoreApplication.this.setAndroidId(aId);
				}
				Logo.i("Dust","StoreApplication---pushname,  name = " + name + "|androidId:"  + aId);

				ts.setName(name);
				// Null-safe change test: with userName empty and name abc it is true, and with
				// both null it is false.
				if (userName == null ? name != null : !userName.equals(name))
				{
					Logo.i("Dust","StoreApplication---pushname---notequals");
					userName = name;
					sendSetUserNameBroadcast();
					if (PushThreadPool.getInstance().isInit()) PushThreadPool.getInstance().userChange(name);
					Logo.i("Dust","StoreApplication---pushname---notequals");
					// Binding holds only for a non-empty name.
					if (userName == null || userName.equals(""))
					{
						isUserBinding = false;
					}
					else
					{
						isUserBinding = true;
					}
				}
				
			}
			else if (intent.getAction().equals("com.guozitv.server.getpermissionforapp"))
			{
				intent.getStringExtra("name");
				boolean returnvalue = intent.getBooleanExtra("returnvalue", false);

				if (returnvalue == true)
				{
					Logo.v("dev.tester***getpermissionforapp***", "permissionok");
					Logo.i("Dust","***getpermissionforapp***----permissionok");
				}
				else
				{
					Logo.v("dev.tester***getpermissionforapp***", "nopermission");
					Logo.i("Dust","***getpermissionforapp***----nopermission");
				}
				
			}
			else if (intent.getAction().equals("com.guozitv.server.getblance"))
			{
				// Overwrites the balance with the raw extra, which is null when the extra is
				// missing.
				userBlance = intent.getStringExtra("returnvalue");
				
			}
			else if (intent.getAction().equals("com.android.pushkey"))
			{
				Logo.i("Dust","com.android.pushkey");
				String key = intent.getStringExtra("key");
				// the key itself is not written to the log
				Logo.i("Dust","key = " + (key != null ? "***" : null));
				boxKey = key;
				ts.setKey(boxKey);
			}
		}
		/**
		 * The broadcast carries no extras, and userName has already been updated when it goes out.
		 */
		private void sendSetUserNameBroadcast()
		{
			Intent userNameIntent = new Intent();
			userNameIntent.setAction("com.storeapplication.setusername");
    		sendBroadcast(userNameIntent);
		}
	}
	
	private void registeUserReceiver()
	{
	    IntentFilter mFilter = new IntentFilter();
	    mFilter.addAction("com.android.pushname");
	    mFilter.addAction("com.android.pushkey");
	    mFilter.addAction("com.guozitv.server.getpermissionforapp");
	    mFilter.addAction("com.guozitv.server.getblance");
	    UserBroadcastReceiver mMainReceiver = new UserBroadcastReceiver();
	    registerReceiver(mMainReceiver, mFilter);
	}
	
    private class PreHanlderThread extends HandlerThread {
        private Handler mHanlder = null;
        public PreHanlderThread(Handler handler, String name) {
            super(name);
            mHanlder = handler; 
        } 
        public PreHanlderThread(String name) {
            super(name);
        }
        @Override
        public void run() {
            // Runs the setup on this thread before super.run starts its Looper, so messages are
            // handled only after setup finishes.
            preHanlder(mHanlder);
            super.run();
        }  
    }
	
	@Override
	public void onLowMemory()
	{
		Runtime.getRuntime().gc();
		
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() 
	{
		super.onTerminate();
	}

	/**
	 * Runs each FileUtil step in sequence on the caller's thread, which is the main thread when
	 * called from onCreate, and always returns true.
	 */
	protected boolean preHanlder(Handler handler)
    {
        File file = FileUtil.createDownloadDir();
        Logo.v("FileUtil",file+"|");
        FileUtil.createImageCacheDir();
        FileUtil.createHomeDir();
        FileUtil.createLogFile();
        FileUtil.isFirstLauncher();
        FileUtil.verifyUserInfo();
        FileUtil.initialData();
        FileUtil.loadUserSetting();
        FileUtil.loadPlugins();
        FileUtil.checkUpdate();
        return true;
    }
	
}
