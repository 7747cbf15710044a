package com.selmetra.appstore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CleanDialog;
import unnamed.SettingDialog;
import unnamed.SystemAppDialog;

/** The bottom bar's buttons and the Menu key. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @After
    public void tearDown() {
        HomeTestSupport.releaseAll();
    }

    @Test
    public void eachBottomButtonOpensItsScreenOrDialog() {
        MainActivity main = HomeTestSupport.startMain();
        assertEquals("com.selmetra.appstore.SearchActivity", clickAndGetStarted(main, R.id.search_re));
        assertEquals("com.selmetra.appstore.DownloadManagerActivity", clickAndGetStarted(main, R.id.down_re));
        assertEquals("com.selmetra.appstore.UserManagerActivity", clickAndGetStarted(main, R.id.user_re));
        assertEquals("com.selmetra.appstore.RemoteInstallActivity", clickAndGetStarted(main, R.id.push_re));
        assertEquals("com.obdevo.tv.view.StartupActivity", clickAndGetStarted(main, R.id.file_re));

        main.findViewById(R.id.setting_re).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowing(SettingDialog.class);

        main.findViewById(R.id.clean_re).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowing(CleanDialog.class);
    }

    @Test
    public void menuKeyOpensTheQuickAppDialog() {
        MainActivity main = HomeTestSupport.startMain();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertShowing(SystemAppDialog.class);
    }

    private static String clickAndGetStarted(MainActivity main, int id) {
        HomeTestSupport.drainStarted(main);
        main.findViewById(id).performClick();
        return HomeTestSupport.nextStarted(main).getComponent().getClassName();
    }

    private static void assertShowing(Class<? extends Dialog> type) {
        boolean showing = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing |= type.isInstance(dialog) && dialog.isShowing();
        }
        assertTrue(type.getSimpleName() + " showing", showing);
    }
}
