/*
 * Runs a background Android service that starts a push server and turns its callbacks into
 * downloads, install broadcasts, analytics events and a floating progress overlay. onCreate builds
 * the overlay views, then a worker thread initializes the downloader, registers the install
 * receiver and starts the push launcher with a listener. That listener stores progress in the
 * shared ProgressState and posts messages to messageHandler, which does the view work on the
 * thread that constructed the service. Bound clients reach the instance through LocalBinder and
 * may register one OnPushListener, which gets each callback before the service's own handling.
 */
package com.selmetra.appstore.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.RemoteInstallActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.push.LaunchHelper;
import com.selmetra.appstore.push.OnPushListener;
import com.selmetra.appstore.push.PushLauncher;
import com.selmetra.appstore.push.httpserver.HttpServices;
import com.selmetra.appstore.view.LoadProgressBarView;
import com.selmetra.appstore.view.LoadTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppDownloader;
import unnamed.AppHelper;
import unnamed.GlobalConfig;
import unnamed.LogUtil;
import unnamed.ScreenUtil;

public class TuisongService extends Service {
    private static final String TAG = TuisongService.class.getSimpleName();

    /**
     * Returned from every onBind; getService hands bound clients this very instance, so binding
     * only works within the same process.
     */
    private LocalBinder binder = new LocalBinder();
    /**
     * At most one external listener; registerPushListener replaces any earlier one and
     * clearPushListener sets it back to null.
     */
    private OnPushListener pushListener = null;
    /**
     * Assigned only in startPushServer on the worker thread, so it stays null until that thread
     * runs; the download path checks for that.
     */
    private AppDownloader downloader;

    /**
     * Message codes for messageHandler: download and info messages carry a HashMap in obj, while
     * progress and finish messages carry nothing and read progressState instead.
     */
    private final int msgPushDownload = 0x003;
    private final int msgPushInfo = 0x004;
    private final int msgProgress = 0x005;
    private final int msgFinish = 0x006;

    private WindowManager windowManager;
    private WindowManager.LayoutParams floatLayoutParams;
    private NumberFormat percentFormat;
    private ProgressState progressState;
    private View floatView;
    private LoadTextView floatText;
    private LoadProgressBarView floatProgressBar;

    /**
     * Each apk that the receiver handles is appended here before its install starts.
     */
    private ArrayList<ApkInfoItem> pendingApks = new ArrayList<ApkInfoItem>();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.debug(TAG, "onRebind");

        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        // Must run before the push server starts, because onProgress writes into progressState and
        // percentFormat, which initFloatView creates.
        initFloatView();

        new Thread(new Runnable() {
            @Override
            public void run() {
                startPushServer();
            }
        }).start();
    }

    /**
     * Sleeps the calling thread; zero or negative values return at once, and an interrupt is
     * printed and swallowed, so the sleep may end early.
     */
    public void pause(int ms) {
        if (ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The launcher is stopped before the overlay is removed and the receiver unregistered.
        PushLauncher.getInstance().stopService();
        releaseFloatView();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Start requests are deliberately ignored; all setup happens in onCreate.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the service;
     * every overlay change goes through it, not through the push callbacks directly.
     */
    Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgPushDownload:
                    // Keys read here come from the push map: url, name, icon, packages (the
                    // package name) and apkid.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    final String url = map.get("url");
                    final String name = map.get("name");
                    final String icon = map.get("icon");
                    final String packageName = map.get("packages");
                    final String apkid = map.get("apkid");

                    // A missing or empty url drops the request without any feedback.
                    if (url != null && url.length() > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Looper.prepare lets showToast create a Toast on this new thread;
                                // Looper.loop below then keeps the thread serving that looper
                                // after the download has been handed off.
                                Looper.prepare();

                                ApkInfoItem item = new ApkInfoItem();
                                item.setPackageName(packageName);
                                // Assumes url already has a query string, so with channel X,
                                // ...?id=7 becomes ...?id=7&channel=X.
                                item.setUrl(url + "&channel=" + GlobalConfig.channel);
                                item.setIconUrl(icon);
                                item.setName(name);
                                // apkid must be a decimal integer; anything else throws
                                // NumberFormatException on this thread before the toast or
                                // download.
                                item.setApkid(Integer.parseInt(apkid));

                                pause(10);
                                TuisongService.this.showToast(name + "正在下载...");
                                if (downloader != null) {
                                    downloader.startDownload(item);
                                }

                                Looper.loop();
                            }
                        }).start();
                    }
                    break;
                case msgPushInfo:
                    HashMap<String, String> pushDataMap = (HashMap<String, String>) msg.obj;

                    if (pushDataMap != null) {
                        Intent intent = null;
                        // A running MainActivity gets the compelet action; otherwise the tuisong
                        // action is sent, which this service's own receiver answers by installing
                        // the apk.
                        if (MainActivity.isRunning) {
                            LogUtil.debug(TAG, "un 1");
                            intent = new Intent("com.selmetra.appstore.download.compelet");
                        } else {
                            LogUtil.debug(TAG, "un 2");
                            intent = new Intent("com.selmetra.appstore.download.tuisong");
                        }

                        ApkInfoItem item = new ApkInfoItem();
                        item.setFile(pushDataMap.get("filePath"));
                        item.setPackageName(pushDataMap.get("packageName"));
                        intent.putExtra("apk", item);
                        sendBroadcast(intent);

                        // These keys are removed so that only the remaining entries reach the
                        // analytics event; this changes the same map object the external listener
                        // was given in onPush.
                        pushDataMap.remove("versionName");
                        pushDataMap.remove("fileName");
                        pushDataMap.remove("filePath");
                        pushDataMap.remove("iconPath");
                        MobclickAgent.onEvent(TuisongService.this, "4_Push", pushDataMap);
                    }
                    break;
                case msgProgress:
                    // Reaching max hides the overlay, any other value shows it; for example 512 of
                    // 1024 shows it with 50 as text.
                    if (progressState.progress == progressState.max) {
                        hideFloatView();
                    } else {
                        showFloatView();
                    }

                    // The bar's maximum is reset only when it differs, so repeated progress
                    // messages just move the bar.
                    if (floatProgressBar.getMax() != progressState.max) {
                        floatProgressBar.setMax(progressState.max);
                    }

                    floatProgressBar.setProgress(progressState.progress);
                    floatText.setText(progressState.percentText + "%");
                    break;
                case msgFinish:
                    hideFloatView();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Order matters: the downloader is ready and the receiver registered before the launcher can
     * deliver pushes that rely on them.
     */
    private void startPushServer() {
        downloader = AppDownloader.getInstance();
        downloader.init(this);

        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("com.selmetra.appstore.download.tuisong");
        registerReceiver(receiver, intFilter);

        PushLauncher.getInstance().startService(new LaunchHelper(getPushDir(), 12345, new OnPushListener() {

            @Override
            public void onStart(String ip, int port, int retCode) {
                LogUtil.debug(TAG, "ts onStart");
                if (pushListener != null) {
                    pushListener.onStart(ip, port, retCode);
                }
                // The port is stored globally and reported through HttpServices on its own thread,
                // so this callback does not wait for it.
                AppHelper.adbStatus = port;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        HttpServices.sendIPport(AppHelper.adbStatus);
                    }
                }).start();

                // Code 0 stores the ip in TeldenexStoreApplication.channel and codes 1 to 3 store
                // a localized error text; any other code leaves it unchanged, yet the
                // runServiceAction broadcast is sent in every case.
                switch (retCode) {
                    case 0:
                        TeldenexStoreApplication.channel = ip;
                        break;
                    case 1:
                        TeldenexStoreApplication.channel = getResources().getString(R.string.param_error);
                        break;
                    case 2:
                        TeldenexStoreApplication.channel = getResources().getString(R.string.get_ip_failed);
                        break;
                    case 3:
                        TeldenexStoreApplication.channel = getResources().getString(R.string.port_exit);
                        break;

                }
                sendBroadcast(new Intent(RemoteInstallActivity.runServiceAction));
            }

            @Override
            public void onStop(String ip, int retCode) {
                LogUtil.debug(TAG, "ts onStop");
                if (pushListener != null) {
                    pushListener.onStop(ip, retCode);
                }
            }

            @Override
            public void onPush(String packageName, Map<String, String> map, int retCode) {
                LogUtil.debug(TAG, "ts onPush");
                if (pushListener != null) {
                    pushListener.onPush(packageName, map, retCode);
                }

                // A map with a type key is a download request: a running MainActivity receives it
                // via setPushData and a broadcast, otherwise the service downloads it itself. Maps
                // without type describe a received file and go down the info path.
                if (map.containsKey("type")) {
                    if (MainActivity.isRunning) {
                        Intent intent = new Intent("com.selmetra.appstore.download.tuisong.down");
                        MainActivity.setPushData(map);
                        sendBroadcast(intent);
                    } else {
                        Message msg = TuisongService.this.messageHandler.obtainMessage(msgPushDownload);
                        msg.obj = map;
                        TuisongService.this.messageHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = TuisongService.this.messageHandler.obtainMessage(msgPushInfo);
                    msg.obj = map;
                    TuisongService.this.messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onProgress(long total, long max) {
                LogUtil.debug(TAG, "ts onProgress");
                if (pushListener != null) {
                    pushListener.onProgress(total, max);
                }

                // Both longs are cast to int, so sizes above Integer.MAX_VALUE wrap around.
                progressState.progress = (int) total;
                progressState.max = (int) max;

                // Percent is computed in float and formatted with at most one fraction digit: 300
                // of 1200 gives 25, and 1 of 3 gives 33.3 (decimal separator per default locale).
                progressState.percentText = percentFormat.format((((float) total / max)*100));

                messageHandler.sendEmptyMessage(msgProgress);
            }

            @Override
            public void onFinish(int retCode) {
                if (pushListener != null) {
                    pushListener.onFinish(retCode);
                }

                // The overlay is hidden whatever retCode is.
                messageHandler.sendEmptyMessage(msgFinish);
            }
        }, this));
    }

    /**
     * On API 23 and above the directory is always filesDir/push; below that, box devices or a
     * missing external storage also use filesDir/push, and otherwise teldenexStore/push on
     * external storage. A directory is created and given permissions only when it is absent or the
     * path is a file.
     */
    public String getPushDir() {
        String pushDir = null;
        if (Build.VERSION.SDK_INT >= 23) {
            File dir = new File(this.getFilesDir() + "/push");

            if (!dir.exists() || dir.isFile()) {
                dir.mkdirs();
                AppHelper.setFilePermissions(dir.getAbsolutePath());
            }
            pushDir = dir.getAbsolutePath();
        } else {

            String sdDir = null;
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            File dir = null;

            if (AppHelper.isBoxDevice() || sdDir == null) {
                dir = new File(this.getFilesDir() + "/push");

                if (!dir.exists() || dir.isFile()) {
                    dir.mkdirs();
                    AppHelper.setFilePermissions(dir.getAbsolutePath());
                }
            } else {
                dir = new File(sdDir + "/teldenexStore/push");

                if (!dir.exists() || dir.isFile()) {
                    dir.mkdirs();
                    AppHelper.setFilePermissions(dir.getAbsolutePath());
                }
            }

            pushDir = dir.getAbsolutePath();
        }
        return pushDir;
    }

    /**
     * Builds a custom bottom toast whose sizes and offset are scaled through ScreenUtil; it needs
     * a thread with a Looper, which is why the download thread prepares one first.
     */
    public void showToast(String msg) {
        LinearLayout view = new LinearLayout(this);

        TextView textView = new TextView(this);
        textView.setText(msg);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.toast_bg);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(397f),
                (int) ScreenUtil.scaleHeight(103));

        view.addView(textView, layoutParams);

        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.scaleHeight(90));
        toast.setView(view);
        toast.show();
    }

    public void registerPushListener(OnPushListener listener) {
        this.pushListener = listener;
    }

    public void clearPushListener() {
        this.pushListener = null;
    }

    /**
     * Gives bound clients the outer service so they can call registerPushListener and
     * clearPushListener directly.
     */
    public class LocalBinder extends Binder {
        public TuisongService getService() {
            return TuisongService.this;
        }
    }

    private boolean initialized = false;

    /**
     * Builds the overlay but does not attach it; showFloatView adds it later. FLAG_NOT_FOCUSABLE
     * keeps key input going to the window underneath.
     */
    private void initFloatView() {
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        floatLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);

        percentFormat = NumberFormat.getInstance();
        // 设置保留的小数位数
        percentFormat.setMaximumFractionDigits(1);

        progressState = new ProgressState();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        floatView = inflater.inflate(R.layout.float_progress, null);
        floatText = (LoadTextView) floatView.findViewById(R.id.float_p);

        floatProgressBar = (LoadProgressBarView) floatView.findViewById(R.id.float_progressbar);

        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatLayoutParams.width = (int) ScreenUtil.scaleWidth(326f);
        floatLayoutParams.height = (int) ScreenUtil.scaleHeight(96f);
        floatLayoutParams.gravity = Gravity.TOP;
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.x = (int) ScreenUtil.scaleWidth(730);
        floatLayoutParams.y = (int) ScreenUtil.scaleHeight(40);
    }

    /**
     * Guards against adding the view twice or removing it when it is not attached, either of which
     * WindowManager rejects.
     */
    private boolean floatViewShown = false;

    private void releaseFloatView() {
        // Hiding must come first, since hideFloatView needs windowManager and floatView, which are
        // nulled just after.
        hideFloatView();

        windowManager = null;
        floatLayoutParams = null;
        percentFormat = null;
        progressState = null;
        floatView = null;
        floatText = null;
        floatProgressBar = null;
    }

    private void showFloatView() {
        if (!floatViewShown) {
            if (windowManager != null && floatView != null && floatLayoutParams != null) {
                windowManager.addView(floatView, floatLayoutParams);
                floatViewShown = true;
            }
        }
    }

    private void hideFloatView() {
        if (floatViewShown) {
            if (windowManager != null && floatView != null && floatLayoutParams != null) {
                // Any removal exception is printed and swallowed, and the flag is still cleared so
                // a later show can add the view again.
                try {
                    windowManager.removeView(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                floatViewShown = false;
            }
        }
    }

    /**
     * Written by onProgress and read by the msgProgress case; percentText starts at 0 before any
     * progress arrives.
     */
    final class ProgressState {
        public int progress;
        public int max;
        public String percentText = "0";
    }

    /**
     * For the tuisong action, reads the serialized ApkInfoItem, queues it, starts installation and
     * records a download event by name; any exception, such as a missing action or item, is
     * printed and swallowed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String action = intent.getAction();
                if (action.equals("com.selmetra.appstore.download.tuisong")) {
                    ApkInfoItem item = (ApkInfoItem) intent.getSerializableExtra("apk");
                    pendingApks.add(item);

                    RemoteInstallActivity.installApk(item, TuisongService.this);

                    MobclickAgent.onEvent(TuisongService.this, "4_Download", item.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
}
