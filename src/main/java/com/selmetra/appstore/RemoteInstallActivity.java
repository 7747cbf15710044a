/*
 * Shows a remote-install screen that reports the current network and the address string held in
 * TeldenexStoreApplication.channel, and offers an entry into RemoteListActivity only while an apk
 * file sits in the push directory. On creation it starts TuisongService if it is not already
 * listed as running, binds to it, and registers push callbacks once the binding arrives. Two
 * broadcast receivers keep the screen current: one refreshes the network label, the other
 * refreshes the address or re-checks the push directory after an install completes. Push callbacks
 * are relayed through a Handler, so the download entry is hidden during transfer progress and
 * re-evaluated when the transfer finishes.
 */
package com.selmetra.appstore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.push.Constant;
import com.selmetra.appstore.push.OnPushListener;
import com.selmetra.appstore.push.httpserver.HttpServices;
import com.selmetra.appstore.service.TuisongService;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.LogUtil;
import unnamed.ScreenUtil;

public class RemoteInstallActivity extends Activity implements View.OnClickListener{
    private final static String TAG = RemoteInstallActivity.class.getSimpleName();
    /**
     * Broadcast action that installReceiver answers by copying TeldenexStoreApplication.channel
     * into addressView when it is non-null.
     */
    public static String runServiceAction="com.selmetra.appstore.RemoteInstallActivity.runService";

    private LoadRelativeLayout downloadLayout;
    private LoadTextView wifiView,addressView;
    private BroadcastReceiver installReceiver,wifiReceiver;
    private IntentFilter installFilter,wifiFilter;
    /**
     * Null until onServiceConnected delivers the binder; onResume and onDestroy both check for
     * null because binding completes asynchronously after onCreate.
     */
    private TuisongService tuisongService = null;

    /**
     * Compares each entry's full class name with className, looking at no more than 40 running
     * services; a service beyond that cap is reported as not running.
     */
    public boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(40);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_install);

        // Avoids a second start request when the service is already listed; binding below would
        // create it anyway, but only for the lifetime of the binding.
        if(!isServiceRunning(this, "com.selmetra.appstore.service.TuisongService")){
            // Above API 23 the service is started through its action, and setPackage limits
            // resolution to this app so the implicit intent still names a single component.
            if (android.os.Build.VERSION.SDK_INT > 23) {
                Intent intent = new Intent();
                intent.setAction("com.selmetra.appstore.service.Tuisong");
                intent.setPackage(getPackageName());
                startService(intent);
            } else {
                startService(new Intent(this, TuisongService.class));
            }
        }

        LoadRelativeLayout backLayout =(LoadRelativeLayout)findViewById(R.id.back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ScreenUtil.scaleWidth(300f),(int)ScreenUtil.scaleHeight(150f));
        backLayout.setLayoutParams(layoutParams);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // serviceConnection, which stores tuisongService and registers pushListener.
        Intent intent = new Intent(this, TuisongService.class);
        this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        installReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if(action.equals(runServiceAction)){
                    if(TeldenexStoreApplication.channel!=null){
                        addressView.setText(TeldenexStoreApplication.channel);
                    }
                }else    if (intent.getAction().equals(
                        "teldenex.appstore.tuisong.install.complete")) {
                    LogUtil.debug(TAG, "mReceiver  TuisongService.TUISONGINSTALL_ACTION_COMPLETE");
                    // After an install completes the received apk may have been removed, so
                    // presence is checked again instead of assuming either state.
                    if(hasLocalApk()){
                        setDownloadVisible(true);
                    }else{
                        setDownloadVisible(false);
                    }
                }

            }
        };
        {
            // Registered here and unregistered in onDestroy, so the receiver lives exactly as long
            // as this activity instance.
            installFilter = new IntentFilter();
            installFilter.addAction(runServiceAction);
            installFilter.addAction("teldenex.appstore.tuisong.install.complete");
            registerReceiver(installReceiver, installFilter);
        }

        wifiReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    // Any of the three network actions triggers a full refresh; the method
                    // re-reads current state instead of using the intent's extras.
                    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)||
                            intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)||
                            intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                        updateNetworkInfo(RemoteInstallActivity.this);

                    }
            }
        };

        // Receivers run on the main thread, so anything delivered on registration is handled only
        // after onCreate returns and has assigned wifiView and addressView.
        wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);


        RelativeLayout bgLayout=(RelativeLayout)findViewById(R.id.activity_remote_install_bg);
        bgLayout.setBackgroundResource(R.drawable.remote_install_bg);

        addressView =(LoadTextView)findViewById(R.id.activity_remote_install_address);
        addressView.setBackgroundResource(R.drawable.remote_install_address_bg);

        // Runs on a separate thread so the UI thread does not wait on HttpServices; a zero
        // adbStatus sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(AppHelper.adbStatus!=0) {
                    HttpServices.sendIPport(AppHelper.adbStatus);
                }
            }
        }).start();

        downloadLayout =(LoadRelativeLayout) findViewById(R.id.activity_remote_install_down_re);
        // Reuses the layout's existing params, which requires its parent in the layout file to be
        // a RelativeLayout for the cast to succeed.
        RelativeLayout.LayoutParams downloadParams=(RelativeLayout.LayoutParams)downloadLayout.getLayoutParams();
        downloadParams.width=(int) ScreenUtil.scaleWidth(260f);
        downloadParams.height=(int)ScreenUtil.scaleHeight(120f);
        downloadParams.rightMargin=(int)ScreenUtil.scaleWidth(130f);
        downloadParams.topMargin=(int)ScreenUtil.scaleHeight(30f);
        downloadLayout.setLayoutParams(downloadParams);
        downloadLayout.setOnClickListener(this);
        // Focusable in both modes so key navigation can land on the entry and
        // setDownloadVisible(true) can give it focus.
        downloadLayout.setFocusable(true);
        downloadLayout.setFocusableInTouchMode(true);

        if(hasLocalApk()){
            setDownloadVisible(true);
        }else{
            setDownloadVisible(false);
        }

        wifiView=(LoadTextView)findViewById(R.id.activity_remote_install_wifi);

        updateNetworkInfo(this);
    }

    /**
     * Ethernet takes precedence over Wi-Fi: with both connected the label reads the ethernet
     * string, and with neither it reads the disconnect string.
     */
    private void updateNetworkInfo(Context mContext){
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo wlanInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ethernetInfo != null && ethernetInfo.isConnected()) {
            wifiView.setText(R.string.ethernet);
        } else if (wlanInfo != null && wlanInfo.isConnected()) {
            // Taken from the application context so the manager does not hold on to this activity;
            // the SSID text is shown as returned, which on most versions includes surrounding
            // quotes.
            WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            wifiView.setText(ssid);
        } else {
            wifiView.setText(R.string.disconnect);
        }

        // An empty string replaces stale text when no channel is known.
        if (TeldenexStoreApplication.channel != null) {
            addressView.setText(TeldenexStoreApplication.channel);
        } else {
            addressView.setText("");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        // Covers returning to the screen after the service was already bound; on the first resume
        // tuisongService is still null and onServiceConnected registers instead.
        if (tuisongService != null)
            tuisongService.registerPushListener(pushListener);
        // Restores focus to the entry only when it is shown, since a gone view cannot hold focus.
        if(downloadLayout!=null&&downloadLayout.getVisibility()==View.VISIBLE){
            downloadLayout.requestFocus();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with the onResume calls so both analytics agents can measure time spent on this
        // screen.
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared and the reference dropped before unbinding so the service stops
        // calling back into this activity.
        if (tuisongService != null) {
            tuisongService.clearPushListener();
            tuisongService = null;
        }
        super.onDestroy();
        unbindService(serviceConnection);

        unregisterReceiver(installReceiver);
        unregisterReceiver(wifiReceiver);
    }


    /**
     * Must run on a thread with a Looper because it shows a Toast; an interrupted sleep is only
     * logged and installation still proceeds.
     */
    public static void installApk(ApkInfoItem infory, Context mContext) {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException localInterruptedException) {
            localInterruptedException.printStackTrace();
        }
        Toast.makeText(mContext, infory.getName() + mContext.getString(R.string.installing), Toast.LENGTH_LONG).show();
        // An install_type setting of 0 selects installation through adb; any other value uses the
        // normal installer path.
        if (0 == AppHelper.getSetting("install_type", mContext))
            AppHelper.installApkViaAdb(infory, mContext);
        else {
            AppHelper.installApk(infory, mContext);
        }
    }

    /**
     * Hiding clears focus first so the focus can move elsewhere before the view is gone.
     */
    private void setDownloadVisible(boolean visible){
        if(visible){
            downloadLayout.requestFocus();
            downloadLayout.setVisibility(View.VISIBLE);
        }else{
            downloadLayout.clearFocus();
            downloadLayout.setVisibility(View.GONE);
        }
    }

    // True when the push directory already holds a received apk file
    private boolean hasLocalApk(){
        boolean result=false;
        // getPushDir also creates the directory when absent, so this check can leave an empty push
        // folder behind.
        File root=new File(getPushDir());
        LogUtil.debug(TAG,"firstView  root "+root.getAbsolutePath()+"    "+root.exists());
        // listFiles returns null if the path is not a readable directory: then no apk is there
        File[] files=root.listFiles();
        if(files!=null)
            for(File file:files){
                LogUtil.debug(TAG,"firstView  "+file.getAbsolutePath());
                // The match is a substring test on the whole path, so "/x/push/a.apk" and
                // "/x/push/a.apk.part" both count as an apk.
                if(file.isFile()&&file.getAbsolutePath().contains(".apk")) {
                    LogUtil.debug(TAG,"firstView  apk "+file.getAbsolutePath());
                    result = true;
                    break;
                }
            }
        return result;
    }

    /**
     * API 23 and above always use filesDir/push, e.g. ".../files/push"; older versions use
     * "teldenexStore/push" on external storage only when it is mounted and isBoxDevice is false,
     * otherwise the same internal folder.
     */
    public String getPushDir(){
        File pushFile=null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            pushFile=new File(RemoteInstallActivity.this.getFilesDir()+"/push");
            // A missing directory is created and its permissions set through AppHelper; an
            // existing directory is returned untouched.
            if(!pushFile.exists()||pushFile.isFile()){
                pushFile.mkdirs();
                AppHelper.setFilePermissions(pushFile.getAbsolutePath());
            }
            return pushFile.getAbsolutePath();
        }else{
            String sdcardPath=null;
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if(AppHelper.isBoxDevice()||sdcardPath==null){
                pushFile=new File(RemoteInstallActivity.this.getFilesDir()+"/push");
                if(!pushFile.exists()||pushFile.isFile()){
                    pushFile.mkdirs();
                    AppHelper.setFilePermissions(pushFile.getAbsolutePath());
                }
            }else{
                pushFile = new File(sdcardPath+"/teldenexStore/push");
                if(!pushFile.exists()||pushFile.isFile()){
                    pushFile.mkdirs();
                    AppHelper.setFilePermissions(pushFile.getAbsolutePath());
                }
            }
            return pushFile.getAbsolutePath();
        }
    }


    /**
     * The cast to LocalBinder holds only because TuisongService runs in this process and returns
     * that binder type.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TuisongService.LocalBinder binder = (TuisongService.LocalBinder) service;
            tuisongService = binder.getService();
            tuisongService.registerPushListener(pushListener);
        }
    };


    /**
     * Message codes sent by pushListener; handler reacts only to progressMessage and
     * finishMessage, the rest are dropped.
     */
    private final int stopMessage=1;
    private final int startMessage=2;
    private final int pushMessage=3;
    private final int progressMessage=4;
    private final int finishMessage=5;

    /**
     * Each callback only posts to handler, so view changes happen on the UI thread whichever
     * thread the service calls from.
     */
    private OnPushListener pushListener=new OnPushListener() {
        @Override
        public void onStop(String account, int status) {
            handler.sendEmptyMessage(stopMessage);
        }

        @Override
        public void onStart(String ip, int port, int status) {
            handler.sendEmptyMessage(startMessage);
        }

        @Override
        public void onPush(String filePath, Map<String, String> params, int status) {
            handler.sendEmptyMessage(pushMessage);
        }

        @Override
        public void onProgress(long read, long total) {
            // One message is sent per progress call, and each one hides the download entry again.
            handler.sendEmptyMessage(progressMessage);
        }

        @Override
        public void onFinish(int status) {
            // The push status travels in arg1 so handleMessage can compare it with
            // Constant.UPLOAD_SUCCESS.
            handler.obtainMessage(finishMessage, status, 0).sendToTarget();
        }
    };

    /**
     * This handler is created during field initialisation on the UI thread, so it uses that
     * thread's looper. While a push is in progress the download entry is hidden; when the push
     * finishes it is shown if the push succeeded or an apk was received before.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case progressMessage:
                    setDownloadVisible(false);
                    break;
                case finishMessage:
                    // A failed push still shows the entry when an earlier apk remains, e.g. status
                    // not UPLOAD_SUCCESS but a.apk present gives true.
                    setDownloadVisible(msg.arg1 == Constant.UPLOAD_SUCCESS || hasLocalApk());
                    break;
            }
        }
    };



    @Override
    public void onClick(View v) {
        // Only the download entry is handled; clicks on other views fall through with no effect.
        switch (v.getId()){
            case R.id.activity_remote_install_down_re:
                // Guards against a click arriving after the entry was hidden but while it still
                // held focus.
                if(downloadLayout!=null&&downloadLayout.getVisibility()==View.VISIBLE) {
                    MobclickAgent.onEvent(this, "6_Function", "远程列表");
                    startActivityForResult(new Intent(this, RemoteListActivity.class), 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 and result code 1 (the same value as RESULT_FIRST_USER) from
        // RemoteListActivity hide the entry; any other result leaves it as it was.
        if(requestCode==1&&resultCode==1){
            setDownloadVisible(false);
        }
    }
}
