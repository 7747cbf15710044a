package com.selmetra.appstore.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.RaltaTec.test.AppService;
import com.RaltaTec.test.MainActivity;
import com.selmetra.appstore.preload.StoreApplication;
import com.selmetra.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The binding service's binding, permission and payment requests, answered by the stand-in: refused; and its test screen. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBindingTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static Intent broadcast(Application app, String action) {
        Intent last = null; // the newest answer: the app may have broadcast the same action while it started
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void bindingPermissionAndPaymentAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app asked for the binding by MAC address on start
        assertEquals("com.RaltaTec.test.AppServiceForMac",
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent start = new Intent(app, AppService.class).putExtra("androidID", "tv-0001").putExtra("key", "K1");
        Robolectric.buildService(AppService.class, start).create().startCommand(0, 1);
        LegacyInterfaceTest.waitFor(() -> StoreApplication.ts.getName() != null);
        assertEquals("", broadcast(app, "com.android.pushname").getStringExtra("name"));
        assertEquals("", StoreApplication.ts.getName()); // no user bound to this box

        StoreApplication.ts.getAppPermission("6");
        LegacyInterfaceTest.waitFor(() -> broadcast(app, "com.guozitv.server.getpermissionforapp") != null);
        assertFalse(broadcast(app, "com.guozitv.server.getpermissionforapp").getBooleanExtra("returnvalue", true));

        StoreApplication.ts.takeOffBlance("6", "1");
        LegacyInterfaceTest.waitFor(() -> broadcast(app, "com.guozitv.server.takeoffblance") != null);
        assertEquals("payfail", broadcast(app, "com.guozitv.server.takeoffblance").getStringExtra("returnvalue"));
    }

    @Test
    public void testScreensOptionsMenuIsMadeFromAMenuResource() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
    }
}
