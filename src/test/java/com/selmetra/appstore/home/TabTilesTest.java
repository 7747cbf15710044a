package com.selmetra.appstore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppMenuDialog;
import unnamed.AppPageFragment;
import unnamed.SystemAppDialog;
import unnamed.ToolsDialog;

/** S3 home tab, S4 the other content tabs, S5 my apps: tiles open their screens. */
@RunWith(RobolectricTestRunner.class)
public class TabTilesTest {
    private static final String P = "com.selmetra.appstore.";

    @After
    public void tearDown() {
        HomeTestSupport.releaseAll();
    }

    @Test
    public void contentTabsTilesOpenTheirScreens() {
        MainActivity main = HomeTestSupport.startMain();
        // home (the start page)
        assertEquals(P + "RankActivity", click(main, R.id.home_linear_up_rank).getComponent().getClassName());
        assertEquals(P + "NewestActivity", click(main, R.id.home_linear_up_newest).getComponent().getClassName());
        assertEquals(P + "UpdateManagerActivity", click(main, R.id.home_linear_up_update).getComponent().getClassName());
        assertApp(click(main, R.id.home_linear_big1));

        openTab(main, R.id.main_top_type_video_re);
        assertEquals(P + "AllActivity", click(main, R.id.video_linear_type1).getComponent().getClassName());
        assertApp(click(main, R.id.video_linear_big1));

        openTab(main, R.id.main_top_type_game_re);
        assertEquals(P + "GameRankActivity", click(main, R.id.game_linear_up_rank).getComponent().getClassName());
        assertEquals(P + "NewestActivity", click(main, R.id.game_linear_up_new).getComponent().getClassName());
        assertApp(click(main, R.id.game_linear_big1));

        openTab(main, R.id.main_top_type_education_re);
        assertEquals(P + "AllActivity", click(main, R.id.education_linear_type1).getComponent().getClassName());
        assertApp(click(main, R.id.education_linear_big1));

        openTab(main, R.id.main_top_type_tool_re);
        assertEquals(P + "AllActivity", click(main, R.id.tool_linear_type1).getComponent().getClassName());
        assertApp(click(main, R.id.tool_linear_big1));

        openTab(main, R.id.main_top_type_aggregation_re);
        assertEquals(P + "VideoHistoryActivity", click(main, R.id.aggregation_linear_up_history).getComponent().getClassName());
        assertEquals(P + "MovieRankActivity", click(main, R.id.aggregation_linear_up_search).getComponent().getClassName());
        assertEquals(P + "AllVideoActivity", click(main, R.id.aggregation_linear_up_video).getComponent().getClassName());
    }

    @Test
    public void myAppsButtonsOpenTheirScreensAndDialogs() {
        MainActivity main = HomeTestSupport.startMain();
        openTab(main, R.id.main_top_type_app_re);
        assertEquals(P + "UpdateManagerActivity", click(main, R.id.app_update_re).getComponent().getClassName());
        assertEquals(P + "UninstallActivity", click(main, R.id.app_uninstall_re).getComponent().getClassName());
        click(main, R.id.app_tool_re);
        assertTrue(showing(ToolsDialog.class));
        click(main, R.id.app_sys_app_re);
        assertTrue(showing(SystemAppDialog.class));
    }

    @Test
    public void myAppsListsTheInstalledAppsAndOpensThem() {
        String pkg = "com.demo.weather";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = "Weather";
        app.sourceDir = "/data/app/" + pkg + "/base.apk";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.versionName = "1.2";
        info.applicationInfo = app;
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);

        MainActivity main = HomeTestSupport.startMain();
        openTab(main, R.id.main_top_type_app_re);
        AppPageFragment page = (AppPageFragment) main.getSupportFragmentManager().findFragmentByTag("APP");
        View[] item = new View[1];
        HomeTestSupport.waitFor(() -> (item[0] = findItem(page.gridView, "Weather")) != null, 60000);
        assertTrue("Weather listed", item[0] != null);

        HomeTestSupport.drainStarted(main);
        item[0].performClick();
        Intent started = HomeTestSupport.nextStarted(main);
        assertEquals(launcher, started.getComponent());

        // a long press opens the app's menu (update, uninstall, pin)
        item[0].performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(AppMenuDialog.class));
    }

    private static View findItem(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.local_grid_item_name);
            if (label != null && name.contentEquals(label.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static void openTab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        HomeTestSupport.waitFor(() -> false, 300);
    }

    private static Intent click(MainActivity main, int id) {
        HomeTestSupport.drainStarted(main);
        View view = main.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = HomeTestSupport.nextStarted(main);
        return intent;
    }

    /** A recommended tile opens the app's detail page, or its topic page. */
    private static void assertApp(Intent intent) {
        String name = intent.getComponent().getClassName();
        assertTrue(name, name.equals(P + "DetailActivity") || name.equals(P + "RecommendActivity"));
    }

    private static boolean showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
