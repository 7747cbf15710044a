package com.selmetra.appstore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.CacheCleaner;
import unnamed.CleanDialog;
import unnamed.SettingDialog;
import unnamed.StartPageDialog;
import unnamed.UpdateDetailDialog;
import unnamed.UpdateProgressDialog;

/** Settings (start page), clean, self-update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCleanUpdateTest {

    @After
    public void tearDown() {
        HomeTestSupport.releaseAll();
    }

    @Test
    public void chosenStartPageIsSavedAndUsedOnTheNextStart() {
        MainActivity main = HomeTestSupport.startMain();
        main.findViewById(R.id.setting_re).performClick();
        SettingDialog settings = showing(SettingDialog.class);
        settings.findViewById(R.id.startpage_setting_type_re).performClick();
        StartPageDialog options = showing(StartPageDialog.class);
        assertEquals("My apps", ((TextView) options.findViewById(R.id.text_01)).getText().toString());
        options.findViewById(R.id.set_01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getSharedPreferences("kantvstore", Context.MODE_PRIVATE).getInt("defaultPage", -1));
        assertEquals("My apps", ((TextView) settings.findViewById(R.id.startpage_set_text)).getText().toString());
        HomeTestSupport.releaseAll();

        MainActivity next = HomeTestSupport.startMain();
        Fragment apps = next.getSupportFragmentManager().findFragmentByTag("APP");
        assertNotNull(apps);
        assertFalse(apps.isHidden());
        assertEquals(View.GONE, next.findViewById(R.id.main_bottom_relative).getVisibility());
    }

    @Test
    @Config(shadows = ShadowMemoryActivityManager.class)
    public void cleanMeasuresTheLeftoverPackagesAndDeletesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "com.demo.old.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.demo.player", 4242, null);
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(processes);
        MainActivity main = HomeTestSupport.startMain();
        main.findViewById(R.id.clean_re).performClick();
        CleanDialog clean = showing(CleanDialog.class);
        TextView title = clean.findViewById(R.id.clean_dialog_result_title_text);
        for (int i = 0; i < 600 && !"立即清理".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("立即清理", title.getText().toString());
        assertTrue(apk.exists());
        TextView found = clean.findViewById(R.id.clean_dialog_app_package_result);
        assertEquals("3.0M", found.getText().toString());
        // the process's 2048 kB of private dirty memory count as 2 MB
        assertEquals("2.0M", ((TextView) clean.findViewById(R.id.clean_dialog_memory_result)).getText().toString());

        clean.findViewById(R.id.clean_dialog_result_re).performClick();
        for (int i = 0; i < 600 && !"完成清理".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("完成清理", title.getText().toString());
        assertFalse(apk.exists());
    }

    @Test
    public void cleanListsOnlyThePackagesAmongTheStoredFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "com.demo.left.apk");
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1024]);
        }
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write(new byte[1024]);
        }
        MainActivity main = HomeTestSupport.startMain();
        CacheCleaner.scanApkFiles(main, false);
        assertTrue(CacheCleaner.apkFiles.contains(apk));
        for (File file : CacheCleaner.apkFiles) {
            assertTrue(file.getName(), file.getName().endsWith(".apk"));
        }
        assertTrue(notes.exists());
    }

    @Test
    public void newerVersionInTheStandInShowsTheUpdateDialog() {
        HomeTestSupport.startMain();
        UpdateDetailDialog dialog = waitShowing(UpdateDetailDialog.class);
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_update_titlebar_text)).getText().toString().contains("App Store"));

        // "update" downloads the stand-in's APK behind the progress dialog and hands it to the installer
        dialog.findViewById(R.id.dialog_update_text_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog);
        Intent[] install = new Intent[1];
        HomeTestSupport.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 60000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void sameVersionAsTheStandInShowsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 504;
        HomeTestSupport.startMain();
        assertEquals(null, waitShowing(UpdateDetailDialog.class));
    }

    private static <T extends Dialog> T waitShowing(Class<T> type) {
        T[] found = (T[]) new Dialog[1];
        HomeTestSupport.waitFor(() -> (found[0] = find(type)) != null, 60000);
        return found[0];
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T dialog = find(type);
        assertNotNull(type.getSimpleName() + " showing", dialog);
        return dialog;
    }

    private static <T extends Dialog> T find(Class<T> type) {
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                last = type.cast(dialog);
            }
        }
        return last;
    }
}
