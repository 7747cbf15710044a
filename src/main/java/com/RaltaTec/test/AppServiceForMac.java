/*
 * Runs a background service that, on each start, takes a MAC address and a device identifier from
 * the intent and launches a MacBindingThread worker that holds this service. requestBinding joins
 * BINGDING_URL, the identifier and the MAC into one query and fetches it. On any exception it
 * returns an empty string. The alive flag is set true on each start and false in onDestroy.
 */
package com.RaltaTec.test;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class AppServiceForMac extends Service {
	private boolean isStarted=false;
    String androidId="";
    String mac="";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override  
    public void onCreate() {  
        super.onCreate();  
        
    }
	@Override
    public void onDestroy() { 
		alive=false;
        super.onDestroy();  
    }
   //向服务器请求绑定信息
   final String requestBinding(){
	String m=Constacts.BINGDING_URL+androidId;
	  // Example: androidId "abc" and mac "00:11" give BINGDING_URL + "abc&mac=00:11".
	  m+="&mac="+mac;
	  String result="";
	try {
		result=Utils.getData(m);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	  return result;
  }
	private MacBindingThread worker;
   @Override  
   public void onStart(Intent intent,int startId){
	   // Each startService call overwrites both values and starts another worker.
	   mac=intent.getStringExtra("mac");
	   androidId=intent.getStringExtra("androidID");
	   alive=true;
   		worker=new MacBindingThread(this);
   		worker.start();
   }
   public void initHandler(Handler mainHandler){
	  }
   boolean alive=true;

}
