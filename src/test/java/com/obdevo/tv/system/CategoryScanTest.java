package com.obdevo.tv.system;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.file.FileCategoryService;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.SortType;
import com.obdevo.tv.business.file.scan.MediaScanner;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A scan of the volume through BackgroundService fills the APK, video, image and music lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryScanTest {
    @Before
    public void setUp() {
        // the embedded HTTP server and its WeChat report are tested in FmNetHttpServerTest, not started here
        AppConfig.serverEnabled = false;
        AppConfig.weixinEnabled = false;
        ObdeVoAgent.getInstance().init(RuntimeEnvironment.getApplication());
        // every test has its own storage folder: read the volume list anew, as after a mount
        FileUtils.clearCache();
    }

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    /** What a category tile lists: APK and music files, video and image folders (buckets). */
    private static List<String> query(ScanType type) throws Exception {
        final List<String> names = new ArrayList<String>();
        final boolean[] done = {false};
        ResultCallback<List<FileItem>> callback = new ResultCallback<List<FileItem>>() {
                    @Override
                    public void onResult(List<FileItem> result) {
                        for (FileItem item : result) {
                            names.add(item.fileName);
                        }
                        done[0] = true;
                    }
                };
        if (type == ScanType.Video || type == ScanType.Image) {
            FileCategoryService.getInstance().loadAllCategory(type, SortType.name, null, callback);
        } else {
            FileCategoryService.getInstance().loadCategory(type, SortType.date, null, null, callback);
        }
        for (int i = 0; i < 3000 && !done[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return names;
    }

    @Test
    public void volumeScanFillsTheFourCategories() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "media/game.apk"), 2048);
        write(new File(root, "media/clip.mp4"), 204800);
        write(new File(root, "media/photo.jpg"), 204800);
        write(new File(root, "media/song.mp3"), 2048);
        write(new File(root, "media/notes.txt"), 2048);

        Intent scan = new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class);
        scan.putExtra("action", 3);
        scan.putExtra("scan_volume_path", root.getPath());
        Robolectric.buildService(BackgroundService.class, scan).create().startCommand(0, 1);
        for (int i = 0; i < 3000 && MediaScanner.getInstance().hasScanTask(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("[game.apk]", query(ScanType.Apk).toString());
        // video and image tiles list the folders (buckets) holding such files
        assertEquals("[MEDIA]", query(ScanType.Video).toString());
        assertEquals("[MEDIA]", query(ScanType.Image).toString());
        assertEquals("[song.mp3]", query(ScanType.Audio).toString());
    }
}
