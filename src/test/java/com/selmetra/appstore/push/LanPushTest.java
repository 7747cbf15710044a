package com.selmetra.appstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.RemoteInstallActivity;
import com.selmetra.appstore.RemoteListActivity;
import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.service.TuisongService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PushUrlDialog;

/** The push service starts the LAN server, an APK pushed through its upload page lands in the push folder and is listed. */
@RunWith(RobolectricTestRunner.class)
public class LanPushTest {

    @After
    public void stop() {
        PushLauncher.getInstance().stopService();
    }

    @Test
    public void pushedApkIsListed() throws Exception {
        TeldenexStoreApplication.channel = null;
        MainActivity.isRunning = false; // the store's main screen is not up: the service installs pushed APKs itself
        TuisongService service = Robolectric.buildService(TuisongService.class).create().get();
        // The screens bind the running service: Robolectric hands them its binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TuisongService.class), service.onBind(null));
        long end = System.currentTimeMillis() + 60000;
        while (TeldenexStoreApplication.channel == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RemoteInstallActivity screen = Robolectric.buildActivity(RemoteInstallActivity.class).setup().get();
        TextView address = (TextView) screen.findViewById(R.id.activity_remote_install_address);
        File pushed = new File(service.getPushDir(), "store.apk");

        // the test JVM's namespace gives the device the LAN address 192.0.2.10 (src/test/netns/bin/java)
        String ip = Utils.getLocalIPAddress();
        LaunchHelper helper = PushLauncher.getInstance().getLaunchHelpler();
        assertEquals("http://" + ip + ":" + helper.getPort(), address.getText().toString());
        android.view.View entry = screen.findViewById(R.id.activity_remote_install_down_re);
        assertEquals(android.view.View.GONE, entry.getVisibility());
        // Another client opens that address: the upload page's form posts back to it.
        Document page = Jsoup.connect(helper.getHttpAddress() + "/").get();
        FormElement form = (FormElement) page.selectFirst("form");
        assertEquals(helper.getHttpAddress() + "/", form.attr("action"));
        // Sent with no file chosen, the form is answered as failed and the entry stays hidden.
        assertTrue(form.submit().execute().body().contains("\"fail_id\":" + Constant.UPLOAD_FILE_NOT_FOUND));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(android.view.View.GONE, entry.getVisibility());
        Connection upload = form.submit();
        upload.data(form.selectFirst("input[type=file]").attr("name")).value("store.apk")
                .inputStream(new ByteArrayInputStream(PushServerTest.apkBytes()));
        upload.execute();
        assertTrue(pushed.isFile());
        // Progress hides the screen's entry to the pushed list, the finish shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(android.view.View.VISIBLE, entry.getVisibility());
        // The push window's bar filled as the body came in.
        ProgressBar bar = ReflectionHelpers.getField(service, "floatProgressBar");
        assertTrue(!bar.isIndeterminate() && bar.getMax() > 0);
        assertEquals(bar.getMax(), bar.getProgress());
        // The service hands the pushed APK to the installer.
        long until = System.currentTimeMillis() + 60000;
        Intent install = null;
        while (install == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());

        RemoteListActivity list = Robolectric.buildActivity(RemoteListActivity.class).setup().get();
        ListView apks = (ListView) list.findViewById(R.id.remote_list);
        assertEquals(1, apks.getAdapter().getCount());
        android.view.View row = apks.getAdapter().getView(0, null, apks);
        TextView name = (TextView) row.findViewById(R.id.item_remote_pkg);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith(screen.getString(R.string.app_name)));

        // Delete removes the file and the row.
        row.findViewById(R.id.item_remote_del_p).performClick();
        assertTrue(!pushed.exists());
        assertEquals(0, apks.getAdapter().getCount());
    }

    @Test
    public void destroyedPushServiceStopsItsServer() throws Exception {
        TeldenexStoreApplication.channel = null;
        org.robolectric.android.controller.ServiceController<TuisongService> service = Robolectric.buildService(TuisongService.class).create();
        long end = System.currentTimeMillis() + 60000;
        while (TeldenexStoreApplication.channel == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        LaunchHelper helper = PushLauncher.getInstance().getLaunchHelpler();
        new java.net.Socket(helper.getIp(), helper.getPort()).close();
        service.destroy();
        boolean refused = false;
        try {
            new java.net.Socket(helper.getIp(), helper.getPort()).close();
        } catch (java.net.ConnectException e) {
            refused = true;
        }
        assertTrue(refused);
    }

    @Test
    public void focusOnThePushDialogsNoPromptButtonLeavesYesAndNoUnselected() throws Exception {
        PushUrlDialog dialog = new PushUrlDialog(Robolectric.buildActivity(Activity.class).setup().get(), true, "push");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.dialog_update_text_noprompt).requestFocus());
        assertEquals(Color.WHITE, ((TextView) dialog.findViewById(R.id.dialog_update_text_yes)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) dialog.findViewById(R.id.dialog_update_text_cancel)).getCurrentTextColor());
    }

    /** Pushed files are listed newest first, however many there are. */
    @Test
    public void manyPushedFilesAreListedNewestFirst() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "push");
        dir.mkdirs();
        for (int i = 0; i < 40; i++) {
            File file = new File(dir, i + ".apk");
            Files.write(file.toPath(), new byte[] {1});
            file.setLastModified(1700000000000L + (i * 17 % 40) * 60000L);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                RuntimeEnvironment.getApplication(), TuisongService.class), Robolectric.buildService(TuisongService.class).get().onBind(null));
        RemoteListActivity list = Robolectric.buildActivity(RemoteListActivity.class).setup().get();
        ListView apks = (ListView) list.findViewById(R.id.remote_list);
        assertEquals(40, apks.getAdapter().getCount());
        String newer = "9";
        for (int i = 0; i < 40; i++) {
            TextView time = (TextView) apks.getAdapter().getView(i, null, apks).findViewById(R.id.item_remote_upload_time);
            assertTrue(time.getText() + " listed after " + newer, time.getText().toString().compareTo(newer) < 0);
            newer = time.getText().toString();
        }
        // A size in megabytes keeps its decimals.
        assertEquals("5.50MB", RemoteListActivity.formatSize(5767168L));
    }
}
