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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import unnamed.AppMenuDialog;
import unnamed.AppPageFragment;
import unnamed.SystemAppDialog;
import unnamed.ToolsDialog;

/** The home tab, the other content tabs and my apps: tiles open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start's 1920x1080 TV (ScreenUtil keeps the first test's screen)
public class TabTilesTest {
    private static final String PACKAGE = "com.selmetra.appstore.";

    @After
    public void tearDown() {
        HomeTestSupport.releaseAll();
    }

    @Test
    public void contentTabsTilesOpenTheirScreens() {
        MainActivity main = HomeTestSupport.startMain();
        // home (the start page)
        assertEquals(PACKAGE + "RankActivity", click(main, R.id.home_linear_up_rank).getComponent().getClassName());
        assertEquals(PACKAGE + "NewestActivity", click(main, R.id.home_linear_up_newest).getComponent().getClassName());
        assertEquals(PACKAGE + "UpdateManagerActivity", click(main, R.id.home_linear_up_update).getComponent().getClassName());
        assertApp(click(main, R.id.home_linear_big1));

        openTab(main, R.id.main_top_type_video_re);
        assertEquals(PACKAGE + "AllActivity", click(main, R.id.video_linear_type1).getComponent().getClassName());
        assertApp(click(main, R.id.video_linear_big1));

        openTab(main, R.id.main_top_type_game_re);
        assertEquals(PACKAGE + "GameRankActivity", click(main, R.id.game_linear_up_rank).getComponent().getClassName());
        assertEquals(PACKAGE + "NewestActivity", click(main, R.id.game_linear_up_new).getComponent().getClassName());
        // the category tiles name their games (手柄 and 遥控器 in the code)
        assertEquals("Gamepad", ((TextView) ((ViewGroup) main.findViewById(R.id.game_linear_up_type1)).getChildAt(0)).getText().toString());
        assertEquals("Remote", ((TextView) ((ViewGroup) main.findViewById(R.id.game_linear_up_type2)).getChildAt(0)).getText().toString());
        assertApp(click(main, R.id.game_linear_big1));

        openTab(main, R.id.main_top_type_education_re);
        assertEquals(PACKAGE + "AllActivity", click(main, R.id.education_linear_type1).getComponent().getClassName());
        assertApp(click(main, R.id.education_linear_big1));

        openTab(main, R.id.main_top_type_tool_re);
        assertEquals(PACKAGE + "AllActivity", click(main, R.id.tool_linear_type1).getComponent().getClassName());
        assertApp(click(main, R.id.tool_linear_big1));

        openTab(main, R.id.main_top_type_aggregation_re);
        assertEquals(PACKAGE + "VideoHistoryActivity", click(main, R.id.aggregation_linear_up_history).getComponent().getClassName());
        assertEquals(PACKAGE + "MovieRankActivity", click(main, R.id.aggregation_linear_up_search).getComponent().getClassName());
        assertEquals(PACKAGE + "AllVideoActivity", click(main, R.id.aggregation_linear_up_video).getComponent().getClassName());
    }

    @Test
    public void rowsLayOutEveryColumnAndHomePagesOntoTheLargestTile() {
        MainActivity main = HomeTestSupport.startMain();
        assertColumnsLaidOut(main, R.id.home_page_wheel_linear);
        assertOnScreen(main, R.id.home_linear_big1, R.id.home_linear_bigest, R.id.home_linear_zhuanti3);

        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        main.findViewById(R.id.home_linear_big3).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(main.findViewById(R.id.home_linear_bigest).isFocused());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_linear_bigest_hover).getVisibility());
        assertOnScreen(main, R.id.home_linear_bigest, R.id.home_linear_zhuanti1, R.id.home_linear_zhuanti2,
                R.id.home_linear_zhuanti3, R.id.home_linear_zhuanti4, R.id.home_linear_zhuanti5, R.id.home_linear_zhuanti6);
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(main.findViewById(R.id.home_linear_big3).isFocused());
        assertOnScreen(main, R.id.home_linear_up_rank, R.id.home_linear_big1, R.id.home_linear_big3);

        int[][] tabs = {{R.id.main_top_type_video_re, R.id.video_page_wheel_linear},
                {R.id.main_top_type_game_re, R.id.game_page_wheel_linear},
                {R.id.main_top_type_education_re, R.id.education_page_wheel_linear},
                {R.id.main_top_type_tool_re, R.id.tool_page_wheel_linear},
                {R.id.main_top_type_aggregation_re, R.id.aggregation_page_wheel_linear}};
        for (int[] tab : tabs) {
            openTab(main, tab[0]);
            assertColumnsLaidOut(main, tab[1]);
        }
    }

    @Test
    public void rightFromTheLastVideoTileOpensTheGameTabOnItsFirstTile() {
        MainActivity main = HomeTestSupport.startMain();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        openTab(main, R.id.main_top_type_video_re); // the bar: 聚合, Home, 视频, 游戏, 教育, 工具
        main.findViewById(R.id.video_linear_small5).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("GAME").isVisible());
        assertTrue(main.findViewById(R.id.game_linear_big1).isFocused());
    }

    @Test
    public void leftAndRightIntoEachPageFocusATileOnScreen() {
        MainActivity main = HomeTestSupport.startMain();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // 聚合 to 工具: left column (LEFT leaves), right column (LEFT lands), the tile RIGHT lands on
        int[][] pages = {
                {R.id.aggregation_linear_up_big, R.id.aggregation_linear_up1, 0},
                {R.id.home_linear_up_rank, R.id.home_linear_zhuanti4, R.id.home_linear_big1},
                {R.id.video_linear_type1, R.id.video_linear_small5, R.id.video_linear_big1},
                {R.id.game_linear_up_rank, R.id.game_linear_zhuanti1, R.id.game_linear_big1},
                {R.id.education_linear_type1, R.id.education_linear_small5, R.id.education_linear_big1},
                {R.id.tool_linear_type1, 0, R.id.tool_linear_big1}};
        openTab(main, R.id.main_top_type_tool_re);
        for (int i = pages.length - 1; i > 0; i--) {
            main.findViewById(pages[i][0]).requestFocus();
            key(main, KeyEvent.KEYCODE_DPAD_LEFT);
            assertTrue(main.findViewById(pages[i - 1][1]).isFocused());
            assertOnScreen(main, pages[i - 1][1]);
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(main.findViewById(pages[i][2]).isFocused());
            assertOnScreen(main, pages[i][2]);
            main.findViewById(pages[i][0]).requestFocus();
            key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // 聚合's tiles stand as its chain reads: LEFT from up1 lands on video2, left of up1's column; RIGHT goes back
        View up1 = main.findViewById(R.id.aggregation_linear_up1), video2 = main.findViewById(R.id.aggregation_linear_video2);
        up1.requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(video2.isFocused() && ((View) video2.getParent().getParent()).getRight() <= ((View) up1.getParent().getParent()).getLeft());
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(up1.isFocused());
        // no user apps installed: LEFT from 聚合's left column ends on My apps' first side button, and keys move on
        main.findViewById(R.id.aggregation_linear_up_big).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(main.findViewById(R.id.app_update_re).isFocused());
        // its focus mark is a ring with no fill: the word "Updates" stays uncovered
        View mark = main.findViewById(R.id.app_update_hover);
        assertTrue(mark.isShown() && ((GradientDrawable) mark.getBackground()).getColor() == null);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(main.findViewById(R.id.app_side).hasFocus() && !main.findViewById(R.id.app_update_re).isFocused());
    }

    /** Every column of the wheel's page layout is measured with a width. */
    private static void assertColumnsLaidOut(MainActivity main, int wheelId) {
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(wheelId)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View column = row.getChildAt(i);
            assertTrue(main.getResources().getResourceEntryName(wheelId) + " column " + i,
                    !(column instanceof ViewGroup) || column.getWidth() > 0);
        }
    }

    private static void assertOnScreen(MainActivity main, int... ids) {
        for (int id : ids) {
            View view = main.findViewById(id);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(main.getResources().getResourceEntryName(id) + " at " + at[0],
                    view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= 1920);
        }
    }

    private static void key(MainActivity main, int code) {
        // through the window, as the remote's key comes: unhandled arrows move the focus
        ViewRootImpl root = main.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // a tab move is posted 50 ms on
        HomeTestSupport.waitFor(() -> false, 300);
        // a frame: the row takes its page's scroll when drawn (computeScroll)
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void myAppsButtonsOpenTheirScreensAndDialogs() {
        MainActivity main = HomeTestSupport.startMain();
        openTab(main, R.id.main_top_type_app_re);
        assertEquals(PACKAGE + "UpdateManagerActivity", click(main, R.id.app_update_re).getComponent().getClassName());
        assertEquals(PACKAGE + "UninstallActivity", click(main, R.id.app_uninstall_re).getComponent().getClassName());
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
        AppPageFragment page = (AppPageFragment) main.getSupportFragmentManager().findFragmentByTag("APP");
        HomeTestSupport.waitFor(() -> page.gridView.getAdapter() != null && page.gridView.getAdapter().getCount() > 0);
        // LEFT from 聚合's left column opens My apps with its item focused
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        openTab(main, R.id.main_top_type_aggregation_re);
        main.findViewById(R.id.aggregation_linear_up_big).requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        View[] item = new View[1];
        HomeTestSupport.waitFor(() -> (item[0] = findItem(page.gridView, "Weather")) != null, 60000);
        assertTrue("Weather listed", item[0] != null);
        assertTrue(item[0].isFocused());
        ImageView frame = item[0].findViewById(R.id.grid_image_bg); // the focused item's ring
        assertTrue(frame.isShown() && frame.getDrawable() != null);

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
        return HomeTestSupport.nextStarted(main);
    }

    /** A recommended tile opens the app's detail page, or its topic page. */
    private static void assertApp(Intent intent) {
        String name = intent.getComponent().getClassName();
        assertTrue(name, name.equals(PACKAGE + "DetailActivity") || name.equals(PACKAGE + "RecommendActivity"));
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
