package com.obdevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.business.download.DownloadService;
import com.obdevo.tv.business.server.HttpServer;
import com.obdevo.tv.business.weixin.WeixinManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.selmetra.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP server routes and WeChat report + queued APK download, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FmNetHttpServerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.appContext = app;
        StandInServer.start(); // up before any HTTP server start: its WeChat report follows two seconds later
        FmNetTestSupport.wifiOnLoopback(app);
        // the shipped switches (other tests may have turned them off), and no server left running
        AppConfig.serverEnabled = true;
        AppConfig.weixinEnabled = true;
        HttpServer.getInstance().stop();
        // a report task of an earlier test whose end on the main thread was dropped with that test's looper
        // would keep this one from reporting (tag 1: WeixinManager's device report), as a fresh process has none
        WeixinManager.getInstance().cancelTask(1);
    }

    @After
    public void tearDown() {
        HttpServer.getInstance().stop();
        AppConfig.silentInstallEnabled = true;
    }

    private static String[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int code = c.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        if (in != null) {
            in.transferTo(out);
        }
        return new String[]{String.valueOf(code), out.toString("UTF-8")};
    }

    private String startServer() throws Exception {
        Robolectric.buildService(BackgroundService.class, new Intent().putExtra("action", 21)).create().startCommand(0, 1);
        FmNetTestSupport.await(60000, () -> HttpServer.getInstance().isRunning());
        return HttpServer.getInstance().getUrl();
    }

    @Test
    public void checkApkAndIntentRoutesAnswer() throws Exception {
        String base = startServer();
        assertTrue(base.startsWith("http://127.0.0.1:4888"));
        assertEquals("200", get(base + "/check")[0]);
        assertEquals("404", get(base + "/nothing")[0]);

        // an installed app asked for by WeChat is launched
        PackageInfo chess = new PackageInfo();
        chess.packageName = "com.demo.chess";
        shadowOf(app.getPackageManager()).installPackage(chess);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.demo.chess");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher,
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "com.demo.chess";
                    activityInfo.name = "com.demo.chess.Main";
                }});
        // the system announces it (PackageReceiver keeps the installed-app list in step)
        new com.obdevo.tv.system.receiver.PackageReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.chess")));
        FmNetTestSupport.await(60000, () -> InstalledAppManager.getInstance().isInstalled("com.demo.chess"));
        String[] apk = get(base + "/wx_apk?p=com.demo.chess&p_n=Chess&p_u=" + Uri.encode(StandInServer.STORE + "apk/com.demo.chess.apk"));
        assertEquals("200", apk[0]);
        assertEquals("{\"ret\":true,\"code\":\"0\"}", apk[1]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.demo.chess", started.getComponent().getPackageName());

        // no package named: refused
        assertEquals("{\"ret\":false,\"code\":\"-1\"}", get(base + "/wx_apk?p_n=Nothing")[1]);

        // an intent sent by WeChat (POST body) is started with its extras
        HttpURLConnection post = (HttpURLConnection) new URL(base + "/wx_intent").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"pack\":\"com.demo.chess\",\"act\":\"com.demo.chess.Main\","
                + "\"values\":[{\"name\":\"level\",\"type\":0,\"value\":\"3\"}]}").getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        assertEquals("{\"ret\":true,\"code\":\"1\"}", new String(post.getInputStream().readAllBytes(), "UTF-8"));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.demo.chess.Main", sent.getComponent().getClassName());
        assertEquals(3, sent.getIntExtra("level", 0));
    }

    @Test
    public void deviceIsReportedAndAQueuedApkDownloadIsInstalled() throws Exception {
        StandInServer.start();
        // every device has an ANDROID_ID; the report's id is derived from it
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppConfig.silentInstallEnabled = false; // no root installer here: the system installer is asked
        String base = startServer();

        // two seconds after the server starts, the device reports itself to the WeChat service
        String report = FmNetTestSupport.await(60000, () -> StandInServer.lastRequest("save.html"));
        assertTrue(report, report.contains("id=acmeplayer_"));
        assertTrue(report, report.contains("ip=" + base.substring("http://".length())));
        // the service takes it, as its id and address are there
        FmNetTestSupport.await(60000, () -> ShadowLog.getLogsForTag("WeiXinBusiness").stream()
                .anyMatch(l -> l.msg.equals("Request wx device update success!")));

        String url = StandInServer.STORE + "apk/com.demo.racer.apk";
        String[] apk = get(base + "/wx_apk?p=com.demo.racer&p_n=Racer&p_u=" + Uri.encode(url));
        assertEquals("{\"ret\":true,\"code\":\"2\"}", apk[1]);

        // the queue asks DownloadService to fetch it; run that service with the intent it got
        Intent download = FmNetTestSupport.await(60000, () -> nextService(DownloadService.class));
        assertEquals(url, download.getStringExtra("down_url"));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 2);

        Intent install = FmNetTestSupport.await(60000, () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        String path = install.getData().getPath();
        assertTrue(path, path.endsWith("/ess/" + com.obdevo.tv.utils.HashUtils.hash(url) + ".apk"));
        assertTrue(new java.io.File(path).length() > 0);
    }

    private Intent nextService(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
