package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.R;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.view.dialog.UsbDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A USB mount shows the USB dialog; turning it off in the settings holds after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsAndUsbTest {
    private Application app;

    @Before
    public void setUp() {
        AppConfig.serverEnabled = false; // the HTTP server is tested in FmNetHttpServerTest
        app = RuntimeEnvironment.getApplication();
        ObdeVoAgent.getInstance().init(app);
        AppSettings.setDialogFlag(true);
        // BackgroundService registers the storage receiver
        Robolectric.buildService(BackgroundService.class).create();
    }

    private void mount(String path) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        ShadowLooper.idleMainLooper();
    }

    private String toggleText(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.toggle_text_show_usb_dialog)).getText().toString();
    }

    @Test
    public void mountShowsUsbDialogUntilTheSettingIsTurnedOff() {
        mount("/mnt/usb_storage");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UsbDialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.xbfile_str_usb_path) + "/mnt/usb_storage",
                ((TextView) dialog.findViewById(R.id.device_text)).getText().toString());
        // "All files" opens the file manager on the new volume
        dialog.findViewById(R.id.all_btn).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("File", open.getStringExtra("open"));
        assertEquals("/mnt/usb_storage", open.getStringExtra("path"));

        ActivityController<SettingActivity> settings =
                Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(app.getString(R.string.xbfile_toggle_button_on), toggleText(settings.get()));
        settings.get().findViewById(R.id.setting_show_usb_dialog).performClick();
        settings.pause().stop().destroy();

        SettingActivity restarted = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.xbfile_toggle_button_off), toggleText(restarted));
        Dialog before = ShadowDialog.getLatestDialog();
        mount("/mnt/usb_storage2");
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
