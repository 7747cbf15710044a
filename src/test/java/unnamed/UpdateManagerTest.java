package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UpdateManager.getInstance().release();
    }

    private void setInstalledVersion(int versionCode) throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void checkAndWait() throws InterruptedException {
        UpdateManager manager = UpdateManager.getInstance();
        manager.init(activity, true);
        manager.checkUpdate();
        for (int i = 0; i < 1200 && StandInServer.lastRequest("/api/store/update") == null; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionInCatalogueShowsUpdateDialog() throws Exception {
        setInstalledVersion(503);
        checkAndWait();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDetailDialog);
        assertTrue(dialog.isShowing());
        String details = ((TextView) dialog.findViewById(R.id.update_details)).getText().toString();
        assertTrue(details, details.contains("1.Faster lists and fixes."));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        setInstalledVersion(504);
        checkAndWait();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
