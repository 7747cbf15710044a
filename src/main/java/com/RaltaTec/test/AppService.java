/*
 * Runs a background service that, on each start, takes a device identifier and a key from the
 * starting intent and launches a BindingThread worker that holds this service. requestBinding
 * builds a query from BINGDING_URL, the identifier and the key, then fetches it through
 * Utils.getData. The alive flag is the state shared with the worker: it is set true on each start
 * and false in onDestroy.
 */
package com.RaltaTec.test;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class AppService extends Service {
	private boolean isStarted=false;
    String androidId="";
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it is driven only through
		// startService.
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
	String ucode="";
   //向服务器请求绑定信息
   final String requestBinding(){
	// Example: androidId "abc" and ucode "K1" give BINGDING_URL + "abc&ucode=K1". A missing extra
	// is appended as the text "null".
	String m=Constacts.BINGDING_URL+androidId;
	  m+="&ucode="+ucode;
	  String result="";
	try {
		result=Utils.getData(m);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	  return result;
  }
	private BindingThread worker;
   @Override  
   public void onStart(Intent intent,int startId){
	   // onStart runs for every startService call, so each call replaces both values and starts
	   // one more worker, while the field keeps only the latest worker.
	   androidId=intent.getStringExtra("androidID");
	   ucode=intent.getStringExtra("key");
	   alive=true;
   		worker=new BindingThread(this);
   		worker.start();
   }
   public void initHandler(Handler mainHandler){
	  }
	boolean alive=true;

}
