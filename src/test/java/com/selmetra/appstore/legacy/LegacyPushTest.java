package com.selmetra.appstore.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.help.PushThreadPool;
import com.selmetra.appstore.preload.StoreApplication;
import com.selmetra.appstore.view.PushSpecialDialog;
import com.selmetra.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Pushes reach this box only for its own android id; a mounted SD card is announced. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPushTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static void bind(Application app, String user, String androidId) {
        app.sendBroadcast(new Intent("com.android.pushname").putExtra("name", user).putExtra("androidId", androidId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushForThisDeviceIsTakenOneForAnotherDeviceIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushThreadPool pool = PushThreadPool.getInstance();
        pool.open(host, StoreApplication.userName);

        bind(app, "bob", "tv-0002");
        LegacyInterfaceTest.waitFor(() -> StandInServer.lastRequest("ukey=tv-0002") != null);
        assertNotNull(StandInServer.lastRequest("ukey=tv-0002"));
        Thread.sleep(300);
        assertTrue(pool.getDownloadPush().isEmpty());

        bind(app, "alice", "tv-0001");
        LegacyInterfaceTest.waitFor(() -> !pool.getDownloadPush().isEmpty());
        List<PushInfo> pushes = pool.getDownloadPush();
        assertEquals(1, pushes.size());
        assertEquals("Weather Now", pushes.get(0).getApkName());
        assertEquals("tv-0001", pushes.get(0).getAndroidId());

        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote, no touch
        PushSpecialDialog dialog = new PushSpecialDialog(host, com.selmetra.appstore.R.style.dialog);
        dialog.setPushThreadPool(pool);
        dialog.setHandler(new Handler(Looper.getMainLooper()));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = dialog.findViewById(com.selmetra.appstore.R.id.push_dialog_text_pushbegin);
        tab.requestFocus(); // the remote's focus on the first tab
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(com.selmetra.appstore.R.id.push_dialog_listview_downloadlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Weather Now", ((TextView) row.findViewById(com.selmetra.appstore.R.id.push_item_text_title)).getText().toString());
    }

    /** Newer and older lists that the pool's thread delivers reach the push dialog's lists through the main thread only. */
    @Test
    public void listsFromThePoolThreadAreTakenOnTheMainThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushThreadPool pool = PushThreadPool.getInstance();
        pool.open(host, null);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        PushSpecialDialog dialog = new PushSpecialDialog(host, com.selmetra.appstore.R.style.dialog);
        dialog.setPushThreadPool(pool);
        dialog.setHandler(new Handler(Looper.getMainLooper()));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(com.selmetra.appstore.R.id.push_dialog_text_pushbegin).requestFocus(); // the remote's focus on the first tab
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(com.selmetra.appstore.R.id.push_dialog_listview_downloadlist);
        PushThreadPool.OnPushListener listener = ReflectionHelpers.getField(pool, "mPushListener");
        ListView done = dialog.findViewById(com.selmetra.appstore.R.id.push_dialog_listview_completelist);
        Thread poolThread = new Thread(() -> {
            listener.onUpdateNewer(Arrays.asList(new PushInfo(), new PushInfo()));
            listener.onUpdateOlder(Arrays.asList(new PushInfo()));
        });
        poolThread.start();
        poolThread.join();
        // until the main thread runs, lists and adapters agree on the rows (a layout pass in between would throw)
        assertEquals(list.getCount(), list.getAdapter().getCount());
        assertEquals(done.getCount(), done.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, done.getAdapter().getCount());
    }

    /** The binding service's answer came without a name, then a box name arrives. */
    @Test
    public void pushNameWithoutANameThenWithOne() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.pushname").putExtra("androidId", "tv-0001"));
        shadowOf(Looper.getMainLooper()).idle();
        bind(app, "alice", "tv-0001");
        assertEquals("alice", StoreApplication.userName);
    }

    @Test
    public void mountedSdCardIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///mnt/sdcard/external_sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.selmetra.appstore.R.string.sdcard_connect), ShadowToast.getTextOfLatestToast());
    }
}
