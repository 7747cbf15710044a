package com.selmetra.appstore.lists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetra.appstore.DownloadManagerActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.service.DownloadService;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppDownloader;
import unnamed.DownloadDbHelper;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    private DownloadDbHelper db;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Wait.freshDownloads();
        db = DownloadDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ApkInfoItem app(String name, String pkg) {
        ApkInfoItem item = new ApkInfoItem();
        item.setName(name);
        item.setPackageName(pkg);
        item.setUrl(StandInServer.STORE + "apk/" + pkg + ".apk");
        return item;
    }

    private static View row(DownloadManagerActivity activity, int i) {
        ListView list = activity.findViewById(R.id.downApk_list);
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] served(String pkg) throws Exception {
        try (InputStream in = new URL(StandInServer.STORE + "apk/" + pkg + ".apk").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadFromTheServiceRunsToDoneIsListedAndGoesToTheInstaller() throws Exception {
        // DownloadService takes the app in its "downloadinfo" extra
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("downloadinfo", app("Chess Master", "com.demo.chess"));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Wait.until(() -> db.getDownloadState("com.demo.chess") == 4);
        assertArrayEquals(served("com.demo.chess"), java.nio.file.Files.readAllBytes(
                new File(db.getApkInfo("com.demo.chess").getFile()).toPath()));

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View row = row(activity, 0);
        assertEquals(Arrays.asList("Chess Master", "100%", "安装"), Arrays.asList(text(row, R.id.download_manager_item_list_name),
                text(row, R.id.download_manager_item_percent), text(row, R.id.item_download_install)));

        row.findViewById(R.id.item_download_install_p).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("Chess Master is being installed", ShadowToast.getTextOfLatestToast());

        // delete all: the list empties, the records and the files go
        File apk = new File(db.getApkInfo("com.demo.chess").getFile());
        activity.findViewById(R.id.activity_downoad_manager_delete_rel).performClick();
        assertEquals(0, ((ListView) activity.findViewById(R.id.downApk_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_downoad_manager_eampty).getVisibility());
        assertFalse(db.exists("com.demo.chess"));
        assertFalse(apk.exists());
    }

    @Test
    public void resumedDownloadContinuesFromTheWrittenSize() throws Exception {
        byte[] apk = served("com.demo.racer");
        ApkInfoItem item = app("Road Racer", "com.demo.racer");
        // a download paused after 300 bytes: the row as AppDownloader keeps it, the partial file
        AppDownloader downloader = AppDownloader.getInstance();
        downloader.startDownload(item);
        Wait.until(() -> db.getDownloadState("com.demo.racer") == 4);
        try (FileOutputStream out = new FileOutputStream(item.getFile())) {
            out.write(apk, 0, 300);
        }
        item.setProgress(41);
        downloader.suspendDownload(item);

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View row = row(activity, 0);
        assertEquals("继续", text(row, R.id.item_download_install));
        assertEquals("41%", text(row, R.id.download_manager_item_percent));
        row.findViewById(R.id.item_download_install_p).performClick();
        Wait.until(() -> db.getDownloadState("com.demo.racer") == 4);
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new File(item.getFile()).toPath()));
    }

    @Test
    public void failedRowDownloadsAgainOnItsButton() throws Exception {
        ApkInfoItem item = app("Road Racer", "com.demo.racer");
        item.setFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.demo.racer.apk").getPath());
        AppDownloader.getInstance().restartDownload(item);
        db.updateProgress(5, 0, "com.demo.racer"); // a download that failed
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View row = row(activity, 0);
        assertEquals("重新下载", text(row, R.id.item_download_install));
        row.findViewById(R.id.item_download_install_p).performClick();
        Wait.until(() -> db.getDownloadState("com.demo.racer") == 4);
    }

    @Test
    public void apkKeptInTheAppsOwnFilesGoesToTheInstaller() throws Exception {
        // where AppDownloader keeps an APK when the download folder cannot be written
        ApkInfoItem item = app("Road Racer", "com.demo.racer");
        item.setFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.demo.racer.apk").getPath());
        AppDownloader.getInstance().restartDownload(item);
        AppDownloader.getInstance().resumeDownload(item);
        Wait.until(() -> db.getDownloadState("com.demo.racer") == 4);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        row(activity, 0).findViewById(R.id.item_download_install_p).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void missingApkIsShownAsFailed() throws Exception {
        ApkInfoItem item = app("Gone App", "com.demo.gone");
        AppDownloader downloader = AppDownloader.getInstance();
        downloader.startDownload(item);
        Wait.until(() -> db.getDownloadState("com.demo.gone") == 5);
        downloader.suspendDownload(item);

        // continued while the list is open, the failure shows at once
        DownloadManagerActivity open = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = open.findViewById(R.id.downApk_list);
        Wait.until(() -> list.getChildCount() == 1);
        View shown = list.getChildAt(0);
        assertEquals("继续", text(shown, R.id.item_download_install));
        shown.findViewById(R.id.item_download_install_p).performClick();
        Wait.until(() -> "重新下载".equals(text(shown, R.id.item_download_install)));

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View row = row(activity, 0);
        assertEquals("重新下载", text(row, R.id.item_download_install));

        // delete: the row, its record and its file go
        row.findViewById(R.id.item_download_del_p).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_downoad_manager_eampty).getVisibility());
        assertFalse(db.exists("com.demo.gone"));
        assertFalse(new File(item.getFile()).exists());
    }

    @Test
    public void rowsThatEndWhileTheListIsOpenAreRedrawnWithTheirDeleteButton() throws Exception {
        // three queued rows (取消, no 删除), newest first: two that download, then one whose APK is missing
        for (String pkg : new String[]{"com.demo.gone", "com.demo.racer", "com.demo.chess"}) {
            ApkInfoItem item = app(pkg, pkg);
            item.setFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk").getPath());
            AppDownloader.getInstance().restartDownload(item);
        }
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.downApk_list);
        Wait.until(() -> list.getChildCount() == 3);
        for (int i = 0; i < 2; i++) {
            ApkInfoItem item = (ApkInfoItem) list.getAdapter().getItem(i);
            AppDownloader.getInstance().resumeDownload(item);
            Wait.until(() -> db.getDownloadState(item.getPackageName()) == 4);
        }
        AppDownloader.getInstance().resumeDownload((ApkInfoItem) list.getAdapter().getItem(2));
        Wait.until(() -> "重新下载".equals(text(list.getChildAt(2), R.id.item_download_install)));
        assertEquals(Arrays.asList("100%", "100%"), Arrays.asList(text(list.getChildAt(0), R.id.download_manager_item_percent),
                text(list.getChildAt(1), R.id.download_manager_item_percent)));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.item_download_del_p).getVisibility());
        }
    }

    @Test
    public void failureOfARowOffScreenIsLeftToTheList() throws Exception {
        // nine paused rows, newest first: the first saved, whose APK is missing, is the last row
        for (int i = 0; i < 9; i++) {
            ApkInfoItem item = app("App " + i, i == 0 ? "com.demo.gone" : "com.demo.row" + i);
            item.setFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), item.getPackageName() + ".apk").getPath());
            AppDownloader.getInstance().suspendDownload(item);
        }
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.downApk_list);
        Wait.until(() -> list.getChildCount() > 0);
        assertTrue(list.getLastVisiblePosition() < 8);
        AtomicBoolean failed = new AtomicBoolean(); // registered after the list's own receiver, so called after it
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failed.set(true);
            }
        }, new IntentFilter("com.selmetra.appstore.download.failed"));

        AppDownloader.getInstance().resumeDownload((ApkInfoItem) list.getAdapter().getItem(8));
        Wait.until(failed::get);
        assertEquals("重新下载", text(row(activity, 8), R.id.item_download_install));
    }
}
