package com.obdevo.tv.business.server;

import android.util.Log;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.weixin.WeixinManager;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.http.HttpDownloader;
import com.obdevo.tv.utils.http.base.HttpResponse;
import com.obdevo.tv.utils.http.base.client.HttpMethod;

import unnamed.ye;
import unnamed.yf;
import unnamed.HttpResult;
import unnamed.yi;

/**
 * Http server, used to response smb file access request and weixin request.
 */
public class HttpServer implements yf {

    boolean running;

    private static HttpServer instance = new HttpServer();

    public static HttpServer getInstance() {
        return instance;
    }

    //http server handlers that manage the requests.
    private yi handlers = new yi();
    private int port = 48888;
    private ServerThread serverThread;

    public String getUrl() {
        return "http://" + handlers.a(0).b() + ":" + handlers.a(0).c();
    }


    public yi getHandlers() {
        return handlers;
    }

    public int getPort() {
        return port;
    }


    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Stops server.
     */
    public synchronized void stop() {
        try {
            if (null != serverThread) {
                serverThread.interrupt();
                serverThread = null;
            }
            running = false;
            yi httpHandlers = getHandlers();
            httpHandlers.d();
            httpHandlers.a();
            httpHandlers.clear();
        } catch (Throwable e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Start server.
     *
     * @return Return false if already running.
     */
    public synchronized boolean start() {
        boolean result = false;
        if (null == serverThread) {
            serverThread = new ServerThread(this);
            serverThread.start();
            result = true;
        }
        return result;
    }

    public synchronized void restart() {
        stop();
        start();
    }

    public boolean checkHealth() {
        if (running) {
            try {
                HttpDownloader getter = new HttpDownloader();
                HttpResponse result = getter.request(HttpMethod.GET, this.getUrl() + "/check");
                if (result != null && result.getStatusCode() == 200) {
                    return true;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return false;
    }

    @Override
    public void a(ye session) {
        HttpResult result = null;
        try {
            String uri = session.B();
            Log.e("Server", "request " + uri);
            if (uri.startsWith("/smb")) {
                //smb file request.
                result = SmbFileServer.getInstance().openSmbRequest(uri);
                if (result != null) {
                    session.a(result);
                } else {
                    session.I();
                }
            } else if (uri.startsWith("/wx_play")) {
                // weixin play
                if (AppConfig.weixinEnabled) {
                    UmengReporter.onKeyValueEvent("weixin", "invoke", "PLAY");
                    WeixinManager.getInstance().handlePlay(uri);
                    session.I();
                } else {
                    // unknown request.
                    session.J();
                }
            } else if (uri.startsWith("/wx_apk")) {
                //weixin apk install
                if (AppConfig.weixinEnabled) {
                    UmengReporter.onKeyValueEvent("weixin", "invoke", "APK");
                    result = WeixinManager.getInstance().handleApkInstall(uri);
                    if (result != null) {
                        session.a(result);
                    } else {
                        session.I();
                    }
                } else {
                    // unknown request.
                    session.J();
                }
            } else if (uri.startsWith("/wx_intent")) {
                //weixin send intent
                if (AppConfig.weixinEnabled) {
                    UmengReporter.onKeyValueEvent("weixin", "invoke", "INTENT2");
                    final String method = session.z();
                    if ("POST".equals(method)) {
                        result = WeixinManager.getInstance().handleIntentBytes(session.h());
                    } else {
                        result = WeixinManager.getInstance().handleIntentUrl(uri);
                    }
                    if (result != null) {
                        session.a(result);
                    } else {
                        session.I();
                    }
                } else {
                    // unknown request.
                    session.J();
                }

            } else if (uri.startsWith("/check")) {
                //check health.
                if (AppConfig.weixinEnabled) {
                    session.I();
                } else {
                    session.J();
                }
            } else {
                // unknown request.
                session.J();
            }
        } catch (Throwable e) {
            session.I();
            ExceptionLogger.logException(e);
        } finally {
            try {
                if (null != result && null != result.j()) {
                    result.j().close();
                }
                if (null != session.j()) {
                    session.j().close();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Returns true if server is running, false otherwise.
     *
     * @return True if server is running, false otherwise.
     */
    public synchronized boolean isRunning() {
        return running;
    }


}
