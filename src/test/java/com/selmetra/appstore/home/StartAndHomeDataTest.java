package com.selmetra.appstore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.StartActivity;
import com.selmetra.appstore.view.ImageViewRelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.ConfirmDialog;
import unnamed.HomePageFragment;

/** The launch and the home screen's data. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeDataTest {

    @After
    public void tearDown() {
        HomeTestSupport.releaseAll();
    }

    @Test
    public void splashForwardsToMainAndClosesWhenTheHomeIsReady() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = HomeTestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());

        HomeTestSupport.startMain();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void defaultPage100OpensSearchAndBackTwiceLeavesTheSplash() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class,
                new Intent().putExtra("defaultpage", 100)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.selmetra.appstore.SearchActivity",
                HomeTestSupport.nextStarted(splash).getComponent().getClassName());

        pressBack(splash);
        assertFalse(splash.isFinishing());
        pressBack(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsComeFromTheStandInAndAreCachedForNextTime() {
        MainActivity main = HomeTestSupport.startMain();
        assertEquals("视频", text(main, R.id.main_top_type_video));
        assertEquals("游戏", text(main, R.id.main_top_type_game));
        assertEquals("教育", text(main, R.id.main_top_type_education));
        assertEquals("工具", text(main, R.id.main_top_type_tool));
        assertEquals("聚合", text(main, R.id.main_top_type_aggregation));
        // the start page is the home tab, filled with the recommended tiles
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HOME") instanceof HomePageFragment);
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_load_bg).getVisibility());
        int[] tiles = {R.id.home_linear_big1, R.id.home_linear_big2, R.id.home_linear_big3, R.id.home_linear_small1,
                R.id.home_linear_small2, R.id.home_linear_small3, R.id.home_linear_bigest, R.id.home_linear_zhuanti1,
                R.id.home_linear_zhuanti2, R.id.home_linear_zhuanti3, R.id.home_linear_zhuanti4,
                R.id.home_linear_zhuanti5, R.id.home_linear_zhuanti6};
        for (int id : tiles) { // every slot shows an entry's image
            assertNotNull(main.getResources().getResourceEntryName(id),
                    ((ImageViewRelativeLayout) main.findViewById(id)).getInsideImage().getController());
        }

        assertTrue(new File(main.getFilesDir(), "mxstore.txt").length() > 0);
        String etag = PreferenceManager.getDefaultSharedPreferences(main).getString("Etag", "");
        assertFalse(etag.isEmpty());
    }

    @Test
    public void offlineStartBuildsTheTabsFromTheCachedFile() throws Exception {
        HomeTestSupport.startMain();
        HomeTestSupport.releaseAll();

        HomeTestSupport.withUnreachableServer(() -> {
            MainActivity second = HomeTestSupport.startMain();
            assertEquals("视频", text(second, R.id.main_top_type_video));
            assertTrue(second.getSupportFragmentManager().findFragmentByTag("HOME") instanceof HomePageFragment);
        });
    }

    @Test
    public void withoutNetworkTheNetworkDialogShowsAndNothingLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HOME"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_load_bg).getVisibility());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void pressBack(StartActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
