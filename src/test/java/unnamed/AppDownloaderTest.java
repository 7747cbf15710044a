package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {

    private Application app;
    private DownloadDbHelper db;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        db = DownloadDbHelper.getInstance(app);
    }

    private ApkInfoItem item(String pkg) {
        ApkInfoItem item = new ApkInfoItem();
        item.setName(pkg);
        item.setPackageName(pkg);
        item.setUrl(StandInServer.STORE + "apk/" + pkg + ".apk");
        return item;
    }

    private int waitForEnd(String pkg) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            int state = db.getDownloadState(pkg);
            if (state == 4 || state == 5) {
                return state;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return db.getDownloadState(pkg);
    }

    @Test
    public void downloadLandsInListAsFinishedApk() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        AppDownloader downloader = AppDownloader.getInstance();
        downloader.setListener(new DownloadListener() {
            @Override
            public void onItemUpdated(ApkInfoItem info) {
                progress.add(info.getProgress());
            }

            @Override
            public void onItemRemoved(String packagename) {
            }
        });

        downloader.startDownload(item("com.demo.chess"));

        assertEquals(4, waitForEnd("com.demo.chess"));
        assertEquals(100, downloader.getProgress("com.demo.chess"));
        ApkInfoItem saved = db.getApkInfo("com.demo.chess");
        assertEquals(new File("stubs/apk/com.demo.chess.apk").length(), new File(saved.getFile()).length());
        // the installer may read the APK, but no other app may replace it before the install
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(saved.getFile()).toPath())));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // no main screen running: the finished APK is announced for the push/install path
        boolean announced = false;
        for (long end = System.currentTimeMillis() + 60000; !announced && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                announced |= "com.selmetra.appstore.download.tuisong".equals(intent.getAction())
                        && "com.demo.chess".equals(((ApkInfoItem) intent.getSerializableExtra("apk")).getPackageName());
            }
        }
        assertTrue(announced);
        downloader.setListener(null);
    }

    @Test
    public void missingApkEndsAsFailed() throws Exception {
        AppDownloader.getInstance().startDownload(item("com.demo.nosuchapp"));

        assertEquals(5, waitForEnd("com.demo.nosuchapp"));
        assertEquals(0, new File(db.getApkInfo("com.demo.nosuchapp").getFile()).length());
    }
}
