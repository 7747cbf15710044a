package com.selmetra.appstore.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selmetra.appstore.AppInstall;
import com.selmetra.appstore.R;
import com.selmetra.appstore.help.DownloadManager;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.help.LocalThreadPool;
import com.selmetra.appstore.view.UserBindingDialog;
import com.selmetra.appstore.preload.StoreApplication;

import org.apache.commons.validator.routines.DomainValidator;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The interface broadcast opens the app page with the app from the legacy server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyInterfaceTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The download table is a process singleton: each test starts with a fresh one, as a fresh process would. */
    @Before
    public void freshDownloadTable() throws Exception {
        Field helper = DownloadManager.class.getDeclaredField("sDbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** The reserved *.example names stand in for the real hosts: let the URL check know them. */
    static void allowExampleHosts() {
        try {
            DomainValidator.updateTLDOverride(DomainValidator.ArrayType.GENERIC_PLUS, new String[] {"example"});
        } catch (IllegalStateException alreadyInUse) {
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interfaceBroadcastOpensAppInstallWithThatApp() throws Exception {
        allowExampleHosts();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("appstore.interface.download").putExtra("appid", "6"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AppInstall.class.getName(), started.getComponent().getClassName());
        assertEquals("6", started.getStringExtra("appid"));

        AppInstall page = Robolectric.buildActivity(AppInstall.class, started).setup().get();
        TextView name = page.findViewById(R.id.appinstall_text_appname);
        waitFor(() -> name.getText().toString().equals("Chess Master"));
        assertEquals("Chess Master", name.getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.appinstall_text_appownner)).getText().toString().contains("Board Games Co"));
        // its price in the catalogue makes it a paid app
        assertTrue(((TextView) page.findViewById(R.id.appinstall_text_apptype)).getText().toString()
                .endsWith(page.getString(R.string.appType_buy)));
        assertEquals(page.getString(R.string.download),
                ((TextView) page.findViewById(R.id.appinstall_text_download)).getText().toString());
    }

    /** The page shows the catalogue's download count (26000) as it is. */
    @Test
    public void appPageShowsTheDownloadCount() throws Exception {
        allowExampleHosts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInstall.class).putExtra("appid", "6");
        AppInstall page = Robolectric.buildActivity(AppInstall.class, intent).setup().get();
        TextView name = page.findViewById(R.id.appinstall_text_appname);
        waitFor(() -> name.getText().toString().equals("Chess Master"));
        assertEquals(page.getString(R.string.appDownNum) + "2.60" + page.getString(R.string.times_wan),
                ((TextView) page.findViewById(R.id.appinstall_text_appdownnum)).getText().toString());
    }

    /** What a bound, permitted box gets: the binding service's "downloadok" starts the download. */
    @Test
    public void permittedDownloadLandsAndOffersInstall() throws Exception {
        allowExampleHosts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInstall.class).putExtra("appid", "3");
        AppInstall page = Robolectric.buildActivity(AppInstall.class, intent).setup().get();
        TextView download = page.findViewById(R.id.appinstall_text_download);
        waitFor(() -> download.isEnabled());

        page.sendBroadcast(new Intent("com.guozitv.server.download.permission").putExtra("id", "3").putExtra("returnvalue", "downloadok"));
        waitFor(() -> download.getText().toString().equals(page.getString(R.string.install)));
        assertEquals(page.getString(R.string.install), download.getText().toString());
        Cursor rows = new DownloadManager(page.getContentResolver(), page.getPackageName()).query(new DownloadManager.Query());
        assertTrue(rows.moveToFirst());
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, rows.getInt(rows.getColumnIndexOrThrow("status")));
        assertTrue(new java.io.File(java.net.URI.create(rows.getString(rows.getColumnIndexOrThrow("local_uri")))).length() > 0);
        rows.close();
    }

    /** A pause and resume before the running thread reads on leaves that one thread to finish the file. */
    @Test
    public void quickPauseAndResumeKeepsOneThreadPerRow() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2000);
            ex.getResponseBody().write(new byte[1000]);
            ex.getResponseBody().flush();
            try {
                held.await();
            } catch (InterruptedException e) {
            }
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
        long id = manager.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk"))
                .setDestinationInInternalDir(app.getFilesDir().getPath(), "held.apk"));
        Supplier<Cursor> row = () -> manager.query(new DownloadManager.Query());
        waitFor(() -> { Cursor c = row.get(); c.moveToFirst(); long n = c.getLong(c.getColumnIndexOrThrow("bytes_so_far")); c.close(); return n > 0; });

        manager.peause(id);
        manager.resume(id);
        List<Thread> threads = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("download-" + id)) {
                threads.add(t);
            }
        }
        held.countDown();
        for (Thread t : threads) {
            t.join(20000);
        }
        server.stop(0);
        assertEquals(1, threads.size());
        Cursor c = row.get();
        assertTrue(c.moveToFirst());
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, c.getInt(c.getColumnIndexOrThrow("status")));
        c.close();
        assertEquals(2000, new java.io.File(app.getFilesDir(), "held.apk").length());
    }

    @Test
    public void downloadIsRefusedWhileTheBoxIsNotBound() throws Exception {
        allowExampleHosts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInstall.class).putExtra("appid", "6");
        AppInstall page = Robolectric.buildActivity(AppInstall.class, intent).setup().get();
        TextView download = page.findViewById(R.id.appinstall_text_download);
        waitFor(() -> download.isEnabled());

        download.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserBindingDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserBindingDialog);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_user_binding_title)).getText().toString().contains("account.example"));
        Cursor rows = new DownloadManager(page.getContentResolver(), page.getPackageName()).query(new DownloadManager.Query());
        assertEquals(0, rows.getCount());
        rows.close();
        assertNull(LocalThreadPool.getInstance().getPushInfo("6"));
        assertEquals(page.getString(R.string.download), download.getText().toString());
    }

    /** The page's image loader: a view given a cached image keeps it when the load it had pending comes in later. */
    @Test
    public void aCachedImageIsNotOverwrittenByTheViewsOlderLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageFetcher fetcher = new ImageFetcher(app, 64, 64);
        fetcher.addImageCache(new ImageCache.ImageCacheParams(app, "shots"));
        ImageView cached = new ImageView(app), view = new ImageView(app), last = new ImageView(app);
        fetcher.loadImage(StandInServer.STORE + "img/shot_6a.png", cached);
        waitFor(() -> cached.getDrawable() != null);

        fetcher.loadImage(StandInServer.STORE + "img/shot_6b.png", view); // pending when the view is given the cached one
        fetcher.loadImage(StandInServer.STORE + "img/shot_6a.png", view);
        fetcher.loadImage(StandInServer.STORE + "img/shot_3a.png", last); // the loads run in turn: this one ends after it
        waitFor(() -> last.getDrawable() != null);
        assertSame(((BitmapDrawable) cached.getDrawable()).getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
