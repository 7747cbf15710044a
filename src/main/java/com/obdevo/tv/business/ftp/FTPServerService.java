/*
 * Android service that hosts an FTP server on its own thread. onStart spawns that thread on run(),
 * which loads settings, binds a listening socket on the first of up to ten consecutive ports that
 * works, and takes the wifi and wake locks. It then shows a foreground notification and loops once
 * a second, restarting the WifiListener thread and, when proxyEnabled is set, a ProxyConnector
 * with backoff. onDestroy sets stopRequested, interrupts and joins the thread, then closes the
 * socket and releases resources. serverThread, port and the wifi lock are static, so they outlive
 * one service instance.
 */
package com.obdevo.tv.business.ftp;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.obdevo.tv.R;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.SwitchEvent;
import com.obdevo.tv.business.otto.SwitchState;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.NetworkUtil;
import com.obdevo.tv.view.MainActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FileOpener;
import unnamed.FtpLogger;
import unnamed.FtpSettings;
import unnamed.ProxyConnector;
import unnamed.ServerState;
import unnamed.SessionThread;
import unnamed.ThreadUtil;
import unnamed.WifiListener;

public class FTPServerService extends Service implements Runnable {

    /**
     * Starts from the portNum preference in loadSettings and is advanced by run when binding
     * fails, so getPort and the notification show the port actually bound.
     */
    protected static int port;

    /**
     * loadSettings always sets wifiEnabled true, proxyEnabled false and keepScreenOn false,
     * whatever is stored in the preferences.
     */
    protected static boolean wifiEnabled;
    protected static boolean proxyEnabled;
    /**
     * Static, so it survives service instances. While it is non-null, onStart refuses to start
     * another server. Only onDestroy clears it, and only after a successful join.
     */
    protected static Thread serverThread = null;
    protected static boolean keepScreenOn;
    protected static FtpLogger log = new FtpLogger(FTPServerService.class.getName());
    protected static WifiManager.WifiLock wifiLock = null;
    protected static List<String> messageLog = new ArrayList<String>();
    /**
     * Trimmed by addLogEntry to at most FtpSettings.getMaxLogSize() entries, dropping the oldest
     * first.
     */
    protected static List<String> recentLog = new ArrayList<String>();
    protected static int maxLogSize = FtpSettings.getDefaultMaxLogSize();

    private static SharedPreferences prefs = null;

    PowerManager.WakeLock wakeLock;
    protected ServerSocket listenSocket;
    /**
     * Set true by onDestroy to end the main loop in run. Both run, on exit, and onStart set it
     * back to false.
     */
    protected boolean stopRequested = false;
    protected FtpLogger logger = new FtpLogger(getClass().getName());
    
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mediaUnmountReceiver = new MediaUnmountReceiver(this);

    private WifiListener wifiListener = null;
    private ProxyConnector proxyConnector = null;

    /**
     * Modified only in registerSession, under synchronized(this). stopSessions iterates it under
     * the same lock.
     */
    private List<SessionThread> sessions = new ArrayList<SessionThread>();

    /**
     * Returns true whenever serverThread is set, alive or not; isAlive only chooses the log
     * message. If onDestroy could not join the thread, the reference stays set and this still
     * reports running.
     */
    public static boolean isServerRunning() {
        if (serverThread == null) {
            log.log(Log.DEBUG,
                    "Server is not running (null serverThread)");
            return false;
        } else {
            if (serverThread.isAlive())
                log
                        .log(Log.DEBUG,
                                "Server is alive");
            else
                log.log(Log.DEBUG, "serverThread non-null but !isAlive()");
            return true;
        }
    }
    
    /**
     * Appends the entry, then drops entries from the front until the size is within the limit.
     * With a limit of 3 and three stored entries, a fourth add removes the oldest. A limit of 0 or
     * less leaves the list empty after each call.
     */
    public static void addLogEntry(int level, String entry) {
    	recentLog.add(entry);
    	int maxLines = FtpSettings.getMaxLogSize();
    	while (recentLog.size() > maxLines) {
    		recentLog.remove(0);
    	}
    }
    
    public static void resetState() {
    	ServerState.reset();
    }
    
    public static void onStatusChanged(boolean isServerRunning, String infoMsg) {}
    
    public static int getPort() {
    	return port;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        logger.log(Log.DEBUG, "SwiFTP server created");
        
        // Initialises FileOpener with the application context, rather than the service itself,
        // only if it has no context yet.
        if (FileOpener.getContext() == null) {
        	Context ctx = getApplicationContext();
        	if (ctx != null) {
        		FileOpener.init(ctx);
        	}
        }
 
        IntentFilter unmountFilter = new IntentFilter();
        unmountFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file data URI, and an IntentFilter without a data scheme
        // matches only intents that have no data, so the receiver needs this scheme to fire.
        unmountFilter.addDataScheme("file");
        registerReceiver(mediaUnmountReceiver, unmountFilter);
        
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Cleared on each start, so an earlier stop request does not end a new loop at once.
        stopRequested = false;
        
        // If a previous server thread is still set, gives up at once without starting. The
        // calling thread is not blocked.
        if (serverThread != null) {
            logger.log(Log.WARN,
                    "Won't start, server thread exists");
            logger.log(Log.ERROR,
                    "Server thread already exists");
            return;
        }
        logger.log(Log.DEBUG, "Creating server thread");
        // The thread runs this service's run(), which holds the whole server lifecycle.
        serverThread = new Thread(this);
        serverThread.start();
        
    }

    @Override
    public void onDestroy() {
        logger.log(Log.INFO, "onDestroy() Stopping server");
        // Set before the interrupt: the interrupt wakes the loop's one-second sleep, and the loop
        // then sees the flag and exits.
        stopRequested = true;
        // With no server thread, the method returns here, before the socket, lock, notification
        // and receiver cleanup below.
        if (serverThread == null) {
            logger.log(Log.WARN,
                    "Stopping with null serverThread");
            return;
        } else {
            // We must interrupt first, then join the thread
            serverThread.interrupt();

            try {
                serverThread.join(10000); // wait 10 sec for server thread to
                // finish
            } catch (InterruptedException e) {
            }

            // A thread that is still alive stays in serverThread, so the next onStart refuses to
            // start.
            if (serverThread.isAlive()) {
                logger.log(Log.WARN,
                        "Server thread failed to exit");
                // it may still exit eventually since stopRequested stays set
            } else {
                logger.debug("serverThread join()ed ok");
                serverThread = null;
            }
        }
        try {
            // Closed after the join attempt. The same socket object was handed to WifiListener in
            // run.
            if (listenSocket != null) {
                logger.log(Log.INFO,
                        "Closing listenSocket");
                listenSocket.close();
            }
        } catch (IOException ignored) {
        }
        ServerState.reset();

        // The wifi lock is static and may already be null here, because run releases it on exit
        // and releaseWifiLock clears the field.
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }

        hideNotification();
        
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mediaUnmountReceiver);

        logger.debug("FTPServerService.onDestroy() finished");
    }

    /**
     * Reads portNum from the service's shared preferences, falling back to DEFAULT_PORT when the
     * value is missing or stored as 0. It then fixes the three flags and returns true in every
     * case.
     */
    private boolean loadSettings() {
        logger.log(Log.DEBUG, "Loading settings");
        prefs = getSharedPreferences(FtpSettings.getPrefsName(), FtpSettings.getPrefsMode());
        int portNum = prefs.getInt("portNum", FtpSettings.DEFAULT_PORT);
        port = portNum;
        if (port == 0) {
            port = FtpSettings.DEFAULT_PORT;
        }
        logger.log(Log.DEBUG, "Using port " + port);
        proxyEnabled = false;
        wifiEnabled = true;
        keepScreenOn = false;

        return true;
    }

    /**
     * 监听端口
     */
    void openListenSocket() throws IOException {
    	listenSocket = new ServerSocket();
        // setReuseAddress must be called before bind to take effect. It lets the port be bound
        // again while an earlier connection on it is still in TIME_WAIT.
        listenSocket.setReuseAddress(true);
        // Listens on all local addresses. A port outside 0 to 65535 makes InetSocketAddress throw
        // IllegalArgumentException, which tryBindPort does not catch.
        listenSocket.bind(new InetSocketAddress(port));
    }

    /**
     * 设置通知
     */
    private void showNotification() {
        int icon = R.drawable.xbfile_notification;
        String tickerText = this.getString(R.string.xbfile_notif_server_starting);
        long when = System.currentTimeMillis();

        String title = this.getString(R.string.xbfile_notif_title);

        String itemText = "";
        InetAddress addr = null;
		try {
			addr = NetworkUtil.getLocalIpv4Address();
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
        if (addr != null) {
        itemText = "ftp://" +
                addr.getHostAddress() +
                (getPort() == 21 ? "" : (":" + getPort()));
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // MainActivity receives the extra TAB set to 2 when the notification is tapped.
        notificationIntent.putExtra("TAB", 2);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new Notification.Builder(getApplicationContext()).setSmallIcon(icon)
                .setTicker(tickerText).setWhen(when).setContentTitle(title).setContentText(itemText)
                .setContentIntent(contentIntent).build();
        // An ongoing notification cannot be swiped away. It stays until hideNotification calls
        // stopForeground(true), which removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        startForeground(123453, notification);

        logger.debug("Notication setup done");
        
        
    }

    private void hideNotification() {
    	
        stopForeground(true);
        logger.debug("Cleared notification");
        
    }

    /**
     * 返回端口监听是否成功
     */
    private boolean tryBindPort() {
		// Returns false only for an IOException, such as the port being in use; run then tries the
		// next port.
		try {
			openListenSocket();
			return true;
		} catch (java.io.IOException e) {
			logger.log(Log.WARN,
					"Error opening port, check your network connection.");
		}
		
		return false;
	}

    @Override
    /**
     * 整个FTP服务的主要工作流程
     */
    public void run() {

        ServerState.reset();
        logger.log(Log.DEBUG, "Server thread running");
        if (!loadSettings()) {
            stopServer();
            return;
        }

        // 监听端口.
        //尝试 10 次之后，如果仍无法连接则返回
        if (wifiEnabled) {
        	int attempts = 0;
        	boolean success = false;
        	// The listen socket is opened only in this wifiEnabled branch. At most ten ports are
        	// tried, starting at the configured one. port is advanced only after failures 1 to 9,
        	// so starting from 2121 it tries 2121 to 2130, and if all fail, port is left at 2130.
        	while (attempts++ < 10) {
        		boolean result = tryBindPort();
        		if (result) {
        			success = true;
        			break;
        		} else if (attempts < 10) {
        			port ++;
        		}
        	}
        	
        	// stopServer stops the service and releases the locks; this thread then returns
        	// without entering the loop.
        	if (!success) {
        		//端口已使用
				stopServer();
            	return;
			}
        	
        	//获取wifi锁
            acquireWifiLock();
        }

        // Grab the wake lock
        acquireWakeLock();

        logger.log(Log.INFO, "SwiFTP server ready");
        //服务就绪，弹出通知
        showNotification();
        
        // Zero makes the first proxy start immediate, since the current time is far more than 5 s
        // past it.
        long proxyLastStartTime = 0;
        int numProxyQuickFailures = 0;

        // Main listener loop
        //主循环工作流程，通过stopRequested控制服务的停止和开启
        ServerState.reset();
        while (!stopRequested) {

            // 网络操作
            if (wifiEnabled) {
                // 检查网络监听线程是否存在
                if (wifiListener != null) {
                    // Check if wifi thread has unexpectedly exited
                    //检查网络监听线程是否还活着
                    if (!wifiListener.isAlive()) {
                        // A dead listener is joined, which returns at once, and cleared. A new one
                        // is then built on the same listenSocket in the same pass, so a listener
                        // that exits is replaced within about a second.
                        logger.log(Log.DEBUG, "Joining crashed wifiListener thread");
                        try {
							wifiListener.join();
						} catch (InterruptedException e) {
						}
                        wifiListener = null;
                    }
                }
                // 如果线程不存在，则重新实例化一个线程
                if (wifiListener == null) {
                    wifiListener = new WifiListener(listenSocket, this);
                    wifiListener.start();
                }
            }

            // 代理连接
            //如果该功能开启
            if (proxyEnabled) {
            	//有相同的操作步骤
                if (proxyConnector != null) {
                    // 检查线程是否存在
                    if (!proxyConnector.isAlive()) {
                        // Probably was never able to start up or died for some reason
                        // 表示之前出现异常，那线程是不存在的
                        logger.log(Log.DEBUG, "Joining crashed proxy connector");
                        try {
							proxyConnector.join();
						} catch (InterruptedException e) {
						}
                        // A connector that died within 3 s of its start counts as a quick failure.
                        // One that lived longer resets the count to zero.
                        proxyConnector = null;
                        // 如果上次代理的开始时间点o间隔小于 3 秒，就把 numProxyQuickFailures 加 1
                        if (new Date().getTime() - proxyLastStartTime < 3000) {
                            logger.log(Log.DEBUG, "Incrementing proxy start failures");
                            numProxyQuickFailures++;
                        } else {
                            logger.log(Log.DEBUG, "Resetting proxy start failures");
                            numProxyQuickFailures = 0;
                        }
                    }
                }
                if (proxyConnector == null) {
                    long currTime = new Date().getTime();
                    boolean bootstrapOk = false;
                    // With fewer than 3 consecutive quick failures, a new connector may start once
                    // 5 s have passed since the last start; from the third on, it must wait 30 s.
                    // For example, three connectors each dying after 1 s raise the count to 3, so
                    // the fourth starts only 30 s after the third.
                    if (numProxyQuickFailures < 3) {
                        // 没有三次快失败
                        // Give 5 sec wait time between socket start attempts
                        // 如果当前的时间戳和上次启动 proxy 操作的时间戳之差大于 5 秒
                        if (currTime - proxyLastStartTime > 5000) {
                            bootstrapOk = true;
                        }
                    } else {
                        // 发生了三次快失败
                        // Start thread, but after minimum interval.
                        if (currTime - proxyLastStartTime > 30000) {
                            bootstrapOk = true;
                        }
                    }
                    //如果条件符合，则发出实例化一个 ProxyConnector 的信号
                    if (bootstrapOk) {
                        logger.log(Log.DEBUG, "Spawning ProxyConnector");
                        proxyConnector = new ProxyConnector(this);
                        proxyConnector.start();
                        // Recorded as the last start time, which both the quick-failure test and
                        // the backoff use.
                        proxyLastStartTime = currTime;
                    }
                }
            }
            //以上是网络流程
            //主线程睡眠1秒钟
            try {
				// The one-second pause sets the polling rate. An interrupt from onDestroy ends the
				// sleep early and is only logged; the while condition then decides whether to
				// exit.
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				logger.log(Log.DEBUG, "Thread interrupted");
			}
        }
        //关闭整个服务的资源
        stopSessions();
        // After sessions are stopped, the proxy and listener threads are stopped, then the
        // notification and both locks are released. serverThread itself is cleared by onDestroy,
        // not here.
        if (proxyConnector != null) {
            proxyConnector.stopConnector();
            proxyConnector = null;
        }
        if (wifiListener != null) {
            wifiListener.stopListening();
            wifiListener = null;
        }

        stopRequested = false;
        logger.log(Log.DEBUG,
                "Exiting cleanly, returning from run()");

        hideNotification();
        
        releaseWakeLock();
        releaseWifiLock();

    }

    private void stopSessions() {
        logger.warn("Terminating " + sessions.size()
        		+  " session thread(s)");
        // Holds the same lock as registerSession, so the list cannot change during the loop. Each
        // session is asked to stop and then released, but the list itself is not cleared.
        synchronized (this) {
            for (SessionThread sessionThread : sessions) {
                if (sessionThread != null) {
                    sessionThread.requestStop();
                    sessionThread.release();
                }
            }
        }
    }

    // ==== Code to handle user-initiated events ====
    /** Called when the user wants to stop the running server */
    public void stopServer() {
    	// Stops the service through the application context, which leads to onDestroy, and posts
    	// SwitchEvent OFF. The releases here repeat those in onDestroy and run, and both release
    	// methods check for a null lock.
    	Context ctx = getApplicationContext();
    	Intent intent = new Intent(ctx, FTPServerService.class);
    	ctx.stopService(intent);
    	EventPoster.postEvent(new SwitchEvent(SwitchState.OFF));
    	releaseWifiLock();
        releaseWakeLock();
        hideNotification();
    }

    /** 获取 手机锁 */
    private void acquireWakeLock() {
        // Created once and then reused. FULL_WAKE_LOCK keeps the screen on, while
        // PARTIAL_WAKE_LOCK keeps only the CPU awake. Because the lock is not reference-counted,
        // one release undoes any number of acquire calls.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (keepScreenOn) {
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "SwiFTP");
            } else {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SwiFTP");
            }
            wakeLock.setReferenceCounted(false);
        }
        logger.debug("Acquiring wake lock");
        wakeLock.acquire();
    }

    /** releaseWakeLock */
    private void releaseWakeLock() {
        logger.debug("Releasing wake lock");
        // Clearing the field makes the next acquire build a fresh lock, which reads keepScreenOn
        // again.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
            logger.debug("Finished releasing wake lock");
        } else {
            logger.warn("Couldn't release null wake lock");
        }
    }

    /** get WifiLock */
    private void acquireWifiLock() {
        logger.debug("Taking wifi lock");
        // The wifi lock is static, so all instances share it. Like the wake lock, it is not
        // reference-counted.
        if (wifiLock == null) {
            WifiManager manager =  (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiLock = manager.createWifiLock("SwiFTP");
            wifiLock.setReferenceCounted(false);
        }
        wifiLock.acquire();
    }

    /** releaseWifiLock */
    private void releaseWifiLock() {
        logger.debug("Releasing wifi lock");
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    // ==== Code to handle session registration/unregistration ====

    public void registerSession(SessionThread newSession) {
        // Holds the service lock while pruning and adding, so stopSessions never iterates a list
        // that is changing.
        synchronized (this) {
            List<SessionThread> toDelete = new ArrayList<SessionThread>();
            for (SessionThread session : sessions) {
                // Only sessions that have ended are removed, and join on a dead thread returns at
                // once. If the join is interrupted, the session stays in the list and is tried
                // again on the next registration.
                if (!session.isAlive()) {
                    logger.log(Log.DEBUG,
                            "Cleaning up finished session...");
                    try {
                        session.join();
                        logger.log(Log.DEBUG,
                                "Thread joined");
                        toDelete.add(session);
                        session.release();
                    } catch (InterruptedException e) {
                        logger.log(Log.DEBUG,
                                "Interrupted while joining");
                    }
                }
            }
            // Removal happens in a second loop because removing from the list inside the for-each
            // would throw ConcurrentModificationException.
            for (SessionThread removeThread : toDelete) {
                sessions.remove(removeThread);
            }
            // The new session is added without a duplicate check.
            sessions.add(newSession);
        }
        logger.debug("Registered session thread");
    }
}
