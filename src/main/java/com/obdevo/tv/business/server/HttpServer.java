/*
 * Singleton HTTP endpoint that serves SMB file requests and Weixin play, APK, intent and
 * health-check requests. start spawns a ServerThread, which binds a listener, registers this
 * object as the session handler and then sets running. stop interrupts that thread and tears down
 * every listener, so restart rebuilds everything from scratch. handle dispatches each session by
 * URI prefix and closes the result body and the request stream afterwards. start, stop, restart
 * and isRunning share this object's monitor, while checkHealth probes the server over real HTTP.
 */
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

import unnamed.HttpSession;
import unnamed.HttpSessionHandler;
import unnamed.HttpResult;
import unnamed.HttpListeners;

/**
 * Http server, used to response smb file access request and weixin request.
 */
public class HttpServer implements HttpSessionHandler {

    boolean running;

    private static HttpServer instance = new HttpServer();

    public static HttpServer getInstance() {
        return instance;
    }

    //http server handlers that manage the requests.
    private HttpListeners handlers = new HttpListeners();
    /**
     * Starting port for the bind. ServerThread writes back each port it tries, so this keeps the
     * last port tried across restarts.
     */
    private int port = 48888;
    private ServerThread serverThread;

    public String getUrl() {
        // Built from listener 0's host and port, so it gives a usable URL only after ServerThread
        // has added a listener. It reflects the port that actually bound.
        return "http://" + handlers.getListener(0).getHost() + ":" + handlers.getListener(0).getPort();
    }


    public HttpListeners getHandlers() {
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
        // Every Throwable is logged and swallowed, so restart always goes on to start. Clearing
        // serverThread lets the next start create a fresh thread.
        try {
            if (null != serverThread) {
                serverThread.interrupt();
                serverThread = null;
            }
            running = false;
            HttpListeners httpHandlers = getHandlers();
            httpHandlers.stopAll();
            httpHandlers.clearHandler();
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
        // True only means a new ServerThread was launched. Binding happens asynchronously, so
        // running may still be false, or may never become true, when this returns.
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
        // Skips the network probe when running is false. The probe hits this server's own /check
        // route, which answers OK only when Weixin is enabled, so with Weixin disabled this
        // reports unhealthy. A null response, any status other than 200, or an exception also
        // yields false.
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
    public void handle(HttpSession session) {
        HttpResult result = null;
        try {
            // Routes by URI prefix. For example, a GET of /wx_intent?x goes to handleIntentUrl,
            // and a POST to the same path goes to handleIntentBytes with the request body. Because
            // startsWith is used, extra characters after a prefix still match.
            String uri = session.getUri();
            Log.e("Server", "request " + uri);
            if (uri.startsWith("/smb")) {
                //smb file request.
                result = SmbFileServer.getInstance().openSmbRequest(uri);
                // A null result from a handler is still answered with a plain OK reply; the APK
                // and intent routes below do the same.
                if (result != null) {
                    session.send(result);
                } else {
                    session.sendOk();
                }
            } else if (uri.startsWith("/wx_play")) {
                // weixin play
                if (AppConfig.weixinEnabled) {
                    UmengReporter.onKeyValueEvent("weixin", "invoke", "PLAY");
                    WeixinManager.getInstance().handlePlay(uri);
                    session.sendOk();
                } else {
                    // unknown request.
                    session.sendNotFound();
                }
            } else if (uri.startsWith("/wx_apk")) {
                //weixin apk install
                if (AppConfig.weixinEnabled) {
                    UmengReporter.onKeyValueEvent("weixin", "invoke", "APK");
                    result = WeixinManager.getInstance().handleApkInstall(uri);
                    if (result != null) {
                        session.send(result);
                    } else {
                        session.sendOk();
                    }
                } else {
                    // unknown request.
                    session.sendNotFound();
                }
            } else if (uri.startsWith("/wx_intent")) {
                //weixin send intent
                if (AppConfig.weixinEnabled) {
                    UmengReporter.onKeyValueEvent("weixin", "invoke", "INTENT2");
                    final String method = session.getMethod();
                    if ("POST".equals(method)) {
                        result = WeixinManager.getInstance().handleIntentBytes(session.getBody());
                    } else {
                        result = WeixinManager.getInstance().handleIntentUrl(uri);
                    }
                    if (result != null) {
                        session.send(result);
                    } else {
                        session.sendOk();
                    }
                } else {
                    // unknown request.
                    session.sendNotFound();
                }

            } else if (uri.startsWith("/check")) {
                //check health.
                if (AppConfig.weixinEnabled) {
                    session.sendOk();
                } else {
                    session.sendNotFound();
                }
            } else {
                // unknown request.
                session.sendNotFound();
            }
        } catch (Throwable e) {
            // A failing request is still answered with OK rather than an error status, and the
            // throwable is then logged.
            session.sendOk();
            ExceptionLogger.logException(e);
        } finally {
            try {
                // Runs on every path, including errors, so the result body stream and the request
                // input stream are closed after the reply. Close failures are only logged.
                if (null != result && null != result.getBody()) {
                    result.getBody().close();
                }
                if (null != session.getInputStream()) {
                    session.getInputStream().close();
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
