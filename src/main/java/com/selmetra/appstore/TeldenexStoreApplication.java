package com.selmetra.appstore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.service.CheckAppUpdateService;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;

import unnamed.AppDownloader;
import unnamed.GlobalConfig;
import unnamed.ImageConfigs;
import unnamed.PageListener;
import unnamed.ScreenUtil;

/**
 * application类
 *
 */
public class TeldenexStoreApplication extends Application {
    public static ArrayList<ApkInfoItem> apkInfoList;
    public static String channel;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** Text scale of the 1280 dp design (ScreenUtil.getDesignScale()). */
    public static float scale;
    /** Installed apps with a newer version in the catalogue, set by MainActivity. */
    public static ArrayList<ApkInfoItem> updateApkList;

    /**
     * Set only at the end of initSdks, so getInstance returns null to anything running earlier in
     * onCreate.
     */
    private static TeldenexStoreApplication instance = null;
    private static Context appContext;
    private Handler handler = null;
    private PageListener callback = null;

    public static TeldenexStoreApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public PageListener getCallback() {
        return callback;
    }

    public void setCallback(PageListener callback) {
        this.callback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initSdks();
        // reports the installed apps once (first start) and offers their updates
        startService(new Intent(this, CheckAppUpdateService.class));
    }

    // 初始化第三方sdk
    private void initSdks() {
        // 获取应用程序的上下文
        appContext = getApplicationContext();

        // 初始化多分辨率适配工具类
        ScreenUtil.initMetrics(this);

        // Installed before the rest of setup so errors routed through ErrorPlugins during
        // initialization are also swallowed.
        initErrorHandler();

        // umeng打包channel名称
        try {
            // metaData is null when the manifest declares no meta-data, and getString would then
            // throw a NullPointerException, which this catch does not handle.
            GlobalConfig.channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString ( "UMENG_CHANNEL" );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 获取屏幕分辨率
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        // 获取屏幕像素密度
        density = ScreenUtil.getDensity();
        scale = ScreenUtil.getDesignScale();

        // 初始化Fresco
        Fresco.initialize ( this, ImageConfigs.getImagePipelineConfig ( this ) );

        // 获取应用下载器单例对象
        AppDownloader downloader = AppDownloader.getInstance();
        // 初始化app下载器
        if (!downloader.isInitialized()) {
            // The check keeps a second onCreate call in the same process from initializing the
            // downloader twice.
            downloader.init(this);
        }

        instance = this;
    }

    private void initErrorHandler() {
        // The consumer drops every throwable without logging, so errors sent here leave no trace.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // 忽略未处理的异常，避免崩溃
            }
        });

    }
}
