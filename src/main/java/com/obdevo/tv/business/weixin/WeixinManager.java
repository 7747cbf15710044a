/*
 * Registers this device's address with a remote service and turns incoming handler paths into app
 * launches or installs. fetchDeviceInfo queues a tagged task whose DeviceInfoProvider calls
 * uploadDeviceInfo, which builds a DeviceInfo from the local IP, HttpServer port, model and Wi-Fi
 * SSID, stores it in deviceInfo and sends it as a GET query; DeviceUploadCallback then checks the
 * reply through isUploadSuccess. The handle methods strip their path prefix, parse query pairs or
 * JSON, and use ensureInstalled to either confirm the target package or start its install or
 * download. They then launch it and answer with an HttpResult whose JSON WxResInfo carries a
 * result code.
 */
package com.obdevo.tv.business.weixin;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.bean.weixin.DeviceInfo;
import com.obdevo.tv.bean.weixin.PlayInfo;
import com.obdevo.tv.bean.weixin.WxExtraInfo;
import com.obdevo.tv.bean.weixin.WxIntentData;
import com.obdevo.tv.bean.weixin.WxResInfo;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.apk.ApkManager;
import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadQueue;
import com.obdevo.tv.business.file.FileOpener;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.server.HttpServer;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.DeviceIdUtils;
import com.obdevo.tv.utils.NetworkUtil;
import com.obdevo.tv.utils.PackageUtils;
import com.obdevo.tv.utils.http.HttpDownloader;
import com.obdevo.tv.utils.http.base.client.HttpMethod;
import com.obdevo.tv.utils.http.base.client.url.UrlParams;
import com.obdevo.tv.utils.http.base.AsyncHttpResponse;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

import java.util.List;

import unnamed.HttpResult;

public class WeixinManager extends TaskRunner {
    private static final String TAG = "WeiXinBusiness";

    /**
     * The URL already ends with '?', so uploadDeviceInfo appends its query string directly.
     */
    private static final String WX_DEVICE_UPDATE_URL =
            "http://wechat.acmeplayer.example/weiphp/addon/AcmeWeiVideo/AcmeWeiVideo/save.html?";
    private static final String WX_DEVICE_ID_PREFIX = "acmeplayer_";
    private static final String WX_PLAY_HANDLER = "/wx_play";
    private static final String WX_INTENT_HANDLER = "/wx_intent";
    private static final String WX_APK_HANDLER = "/wx_apk";
    private static final String MOLITV_PACKAGE_NAME = "com.molitv.android";
    /**
     * Tag shared by executeTagged and isTaskRunning, so a fetch requested while one is running is
     * skipped.
     */
    private static final int TASK_FETCH_DEVICE_INFO = 1;

    /**
     * Eagerly built shared instance; building it registers it with EventPoster.
     */
    private static final WeixinManager instance = new WeixinManager();

    /**
     * Last DeviceInfo built by uploadDeviceInfo, assigned before the request is sent;
     * package-private so DeviceInfoProvider can return it. Null until a build first succeeds.
     */
    DeviceInfo deviceInfo;

    public WeixinManager() {
        EventPoster.register(this);
    }

    public static WeixinManager getInstance() {
        return instance;
    }

    /**
     * In both early returns below the callback is never invoked, so callers get no result when
     * uploading is disabled or a fetch is already under way.
     */
    public void fetchDeviceInfo(boolean needInvalidate, ResultCallback<DeviceInfo> callback) {
        // 没有打开上传
        if (!AppConfig.UPLOAD_ENABLED) {
            return;
        }

        // 已经在上传了
        if (isTaskRunning(TASK_FETCH_DEVICE_INFO)) {
            return;
        }

        executeTagged(new DeviceInfoProvider(this), callback, TASK_FETCH_DEVICE_INFO, true);
    }

    /**
     * Synchronized so concurrent calls do not interleave building and assigning deviceInfo. It
     * returns without uploading when the local HttpServer is not running, because the advertised
     * address includes that server's port.
     */
    final synchronized void uploadDeviceInfo() {
        if (!HttpServer.getInstance().isRunning()) {
            Log.e(TAG, "Server not start!");
            return;
        }

        DeviceInfo deviceInfo = buildDeviceInfo();
        if (deviceInfo == null) {
            return;
        }

        // Stored before the request, so deviceInfo holds the attempted data even when the upload
        // later fails.
        this.deviceInfo = deviceInfo;

        HttpDownloader downloader = new HttpDownloader();

        String url = WX_DEVICE_UPDATE_URL +
                String.format("id=%s&ip=%s&name=%s&wifi=%s",
                Uri.encode(deviceInfo.getId()),
                deviceInfo.getIp(),
                Uri.encode(deviceInfo.getName()),
                Uri.encode(deviceInfo.getWifi()));

        downloader.request(HttpMethod.GET, url,
                new DeviceUploadCallback(this, deviceInfo));
    }

    /**
     * Treats response.result as a JSON string; a failed cast or parse, a null result, or ret false
     * all give false, with exceptions only logged.
     */
    boolean isUploadSuccess(AsyncHttpResponse<Object> response) {
        try {
            WxResInfo reInfo = new Gson().fromJson((String) response.result,
                    WxResInfo.class);
            if (reInfo != null && reInfo.ret) {
                return true;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return false;
    }

    /**
     * A null return makes uploadDeviceInfo skip the upload and keep the previous deviceInfo.
     */
    private DeviceInfo buildDeviceInfo() {
        String ip = NetworkUtil.getIpAddress();
        if (TextUtils.isEmpty(ip)) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setId(WX_DEVICE_ID_PREFIX + DeviceIdUtils.getDeviceId());
        deviceInfo.setIp(ip + ":" + HttpServer.getInstance().getPort());
        deviceInfo.setName(Build.MODEL);
        deviceInfo.setWifi(NetworkUtil.getWifiSsid());

        return deviceInfo;
    }

    /**
     * Expects the url to start with /wx_play plus one separator character, so /wx_play?v_u=a&p=b
     * leaves v_u=a&p=b; a url shorter than that throws. parsePlayInfo returns a PlayInfo each
     * time, so a parsed request yields true whether or not the app was installed.
     */
    public boolean handlePlay(String url) {
        String index = url.substring(WX_PLAY_HANDLER.length() + 1);
        PlayInfo info = parsePlayInfo(index);
        if (info != null) {
            // When the package is missing, ensureInstalled starts an install or download and
            // returns false, so nothing is launched yet.
            if (ensureInstalled(info.getPackageName(), info.getDownUrl(), info.getAppName())) {
                launchMolitv(info.getPackageName(), info.getPlayId());
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Decodes the body with the platform default charset. Returns null for a null body, JSON that
     * does not parse, or an exception while launching, e.g. a bad number in an extra. Codes: "1"
     * launched, "-1" launchIntent returned false, "2" target not yet installed.
     */
    public HttpResult handleIntentBytes(byte[] result) {
        HttpResult response = null;

        if (result != null) {
            try {
                WxIntentData data = parseIntentData(new String(result));

                if (data != null) {
                    // 确定目标应用已经安装
                    if (ensureInstalled(data.pack, data.packUrl, data.packName)) {
                        // 启动目标应用
                        if (launchIntent(data)) {
                            response = buildResponse(new WxResInfo(true, "1"));
                        } else {
                            response = buildResponse(new WxResInfo(false, "-1"));
                        }
                    } else {
                        response = buildResponse(new WxResInfo(false, "2"));
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        return response;
    }

    /**
     * The status is 200 in every case; the outcome is carried only in the JSON body.
     */
    private HttpResult buildResponse(WxResInfo info) {
        HttpResult response = new HttpResult();
        response.setStatusCode(HttpStatus.SC_OK);
        response.setBody(new Gson().toJson(info));
        return response;
    }

    /**
     * Expects /wx_intent?json= followed by percent-encoded JSON and skips those 16 characters
     * without checking them. There is no try/catch here, so exceptions thrown by launchIntent
     * reach the caller.
     */
    public HttpResult handleIntentUrl(String url) {
        HttpResult response = null;

        String content = url.substring(WX_INTENT_HANDLER.length() +
                "?json=".length());
        WxIntentData data = parseIntentData(Uri.decode(content));

        if (data != null) {
            // 确定目标应用已经安装
            if (ensureInstalled(data.pack, data.packUrl, data.packName)) {
                // 启动目标应用
                if (launchIntent(data)) {
                    response = buildResponse(new WxResInfo(true, "1"));
                } else {
                    response = buildResponse(new WxResInfo(false, "-1"));
                }
            } else {
                response = buildResponse(new WxResInfo(false, "2"));
            }
        }

        return response;
    }

    /**
     * Builds an explicit or implicit Intent from the parsed request and starts it from the
     * application context; true means a start was attempted, since a failure from startActivity is
     * logged and still returns true.
     */
    private boolean launchIntent(WxIntentData data) {

        if (data == null) {
            return false;
        }

        Intent intent = new Intent();
        // 设置动作
        if (TextUtils.isEmpty(data.action)) {
            // With no action given, the intent defaults to ACTION_MAIN.
            intent.setAction(Intent.ACTION_MAIN);
        } else {
            intent.setAction(data.action);
        }
        // 包名和act名都不为空时设置组件
        if (!(TextUtils.isEmpty(data.pack) || TextUtils.isEmpty(data.act))) {
            intent.setComponent(new ComponentName(data.pack, data.act));
        }
        // 设置flag
        if (data.flag == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            // Clears the URI permission-grant bits, so the request cannot make this app pass its
            // own URI access to the started activity.
            intent.setFlags(data.flag & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        }
        // 设置uri
        if (!TextUtils.isEmpty(data.data)) {
            intent.setData(Uri.parse(data.data));
        }
        // 设置type
        if (!TextUtils.isEmpty(data.type)) {
            intent.setType(data.type);
        }
        // 设置Values
        for (WxExtraInfo extraInfo : data.values) {
            if (extraInfo.type == 1) {
                intent.putExtra(extraInfo.name, extraInfo.value);
            } else if (extraInfo.type == 2) {
                intent.putExtra(extraInfo.name, Long.parseLong(extraInfo.value));
            } else if (extraInfo.type == 3) {
                intent.putExtra(extraInfo.name, Double.parseDouble(extraInfo.value));
            } else if (extraInfo.type == 4) {
                intent.putExtra(extraInfo.name, Float.parseFloat(extraInfo.value));
            } else if (extraInfo.type == 0) {
                intent.putExtra(extraInfo.name, Integer.parseInt(extraInfo.value));
            }
        }

        // An intent resolving to one of this app's own activities is refused with false, which
        // callers report as "-1".
        ComponentName target = intent.resolveActivity(AppInitializer.appContext.getPackageManager());
        if (target != null && AppInitializer.appContext.getPackageName().equals(target.getPackageName())) {
            return false;
        }

        try {
            AppInitializer.appContext.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return true;
    }

    /**
     * Returns null for empty content or malformed JSON, logging any Gson error.
     */
    private WxIntentData parseIntentData(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                return new Gson().fromJson(content, WxIntentData.class);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        return null;
    }

    /**
     * Returns a PlayInfo in every case, even when none of the keys appear. Unknown keys are
     * ignored and a repeated key keeps its last value. Keys: v_u play id, p package, p_u download
     * URL, p_i icon URL, p_n app name.
     */
    private PlayInfo parsePlayInfo(String params) {
        List<NameValuePair> pairList = UrlParams.parse(params);

        PlayInfo info = new PlayInfo();

        for (NameValuePair pair : pairList) {
            if (pair.getName().equals("v_u")) {
                info.setPlayId(Uri.decode(pair.getValue()));
            } else if (pair.getName().equals("p")) {
                info.setPackageName(Uri.decode(pair.getValue()));
            } else if (pair.getName().equals("p_u")) {
                info.setDownUrl(Uri.decode(pair.getValue()));
            } else if (pair.getName().equals("p_i")) {
                // 图片地址
                info.setIconUrl(Uri.decode(pair.getValue()));
            } else if (pair.getName().equals("p_n")) {
                // 应用名
                info.setAppName(Uri.decode(pair.getValue()));
            }
        }

        return info;
    }

    /**
     * Acts only for the Molitv package, passing playId in the "value" extra; for any other package
     * nothing is launched, though handlePlay still returns true.
     */
    private void launchMolitv(String packageName, String playId) {
        if (packageName.equals(MOLITV_PACKAGE_NAME)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(MOLITV_PACKAGE_NAME,
                    "com.molitv.android.activity.LauncherActivity"));
            intent.putExtra("appName", "acmeplayer");
            intent.putExtra("type", 1);
            intent.putExtra("value", playId);
            intent.putExtra("isRoot", 1);
            try {
                AppInitializer.appContext.startActivity(intent);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Returns true only when the package is already installed. Otherwise it opens the installer
     * for an APK already downloaded from downloadUrl or queues that download, and returns false so
     * callers do not launch yet; an empty package name is only logged.
     */
    private boolean ensureInstalled(String packageName,
                                    String downloadUrl, String appName) {

        boolean result = false;

        // 确定目标应用已经安装
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "checkInstall packageName is null");
        } else {
            if (!InstalledAppManager.getInstance().isInstalled(packageName)) {
                if (DownloadManager.getInstance().isDownloaded(downloadUrl)) {
                    FileOpener.installApk(ApkManager.getInstance()
                            .getDownloadMessage(downloadUrl));
                } else {
                    // 下载并安装
                    DownloadQueue.getInstance()
                            .addDownload(downloadUrl, appName);
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Strips the prefix plus one separator character, as handlePlay does. Unlike ensureInstalled,
     * it launches an app that is already installed. Codes: "0" installed and launched, "1"
     * installer opened for a downloaded APK, "2" download queued, "-1" no package name.
     */
    public HttpResult handleApkInstall(String uri) {
        String content = uri.substring(WX_APK_HANDLER.length() + 1);
        PlayInfo info = parsePlayInfo(content);

        HttpResult response = null;

        if (info != null) {
            String packageName = info.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                Log.e(TAG, "checkInstall packageName is null");
                response = buildResponse(new WxResInfo(false, "-1"));
            } else {
                if (InstalledAppManager.getInstance().isInstalled(packageName)) {
                    PackageUtils.launchApp(packageName);
                    response = buildResponse(new WxResInfo(true, "0"));
                } else if (DownloadManager.getInstance().isDownloaded(info.getDownUrl())) {
                    FileOpener.installApk(ApkManager.getInstance()
                            .getDownloadMessage(info.getDownUrl()));

                    response = buildResponse(new WxResInfo(true, "1"));
                } else {
                    // 下载并安装
                    DownloadQueue.getInstance().addDownload(info.getDownUrl(),
                            info.getAppName());

                    response = buildResponse(new WxResInfo(true, "2"));
                }
            }
        } else {
            response = buildResponse(new WxResInfo(false, "-1"));
        }

        return response;
    }
}
