package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.TestActivity;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.RecommendBean;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ResponseParser;
import unnamed.DownloadDbHelper;
import unnamed.GlobalConfig;
import unnamed.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        Wait.freshDownloads();
    }

    @Test
    public void mustInstallListDownloadsTheAppsAndIsMarkedShown() throws Exception {
        // the list MainActivity hands over: the stand-in's must-install topic
        RecommendBean bean = RequestManager.getInstance().getApiService()
                .getRecommend("heji", "zhuangji", "yes", GlobalConfig.channel).blockingFirst();
        List<ApkInfoItem> list = ResponseParser.getRecommendApps(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("recommendList", new ArrayList<>(list));
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

        GridView grid = activity.findViewById(R.id.recommed_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.first_recommed_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Quick Cleaner", "Star Live", "Weather Now", "Chess Master"), names);

        activity.findViewById(R.id.button1).performClick();
        final DownloadDbHelper db = DownloadDbHelper.getInstance(activity);
        Wait.until(() -> db.getDownloadState("com.demo.cleaner") == 4 && db.getDownloadState("com.demo.chess") == 4);
        // what landed is the APK itself (a zip), and picking the app hands it to the installer
        byte[] apk = Files.readAllBytes(new File(db.getApkInfo("com.demo.cleaner").getFile()).toPath());
        assertEquals("PK", new String(apk, 0, 2, StandardCharsets.ISO_8859_1));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        SharedPreferences prefs = activity.getSharedPreferences("firstRecommend", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("firststart", true));
        assertFalse(prefs.getBoolean("isFirst", true));
    }

    @Test
    public void longListOutlastsALeaveAndReturn() throws Exception {
        RecommendBean bean = RequestManager.getInstance().getApiService()
                .getRecommend("heji", "zhuangji", "yes", GlobalConfig.channel).blockingFirst();
        ArrayList<ApkInfoItem> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.addAll(ResponseParser.getRecommendApps(bean)); // 16 apps: more rows than the grid shows
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("recommendList", list);
        // on the return onResume looks at every app's row
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().pause().resume().get();
        GridView grid = activity.findViewById(R.id.recommed_gridview);
        assertTrue(grid.getChildCount() > 0 && grid.getChildCount() < list.size());
    }
}
