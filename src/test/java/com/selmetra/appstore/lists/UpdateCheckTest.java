package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.UpdateManagerActivity;
import com.selmetra.appstore.service.CheckAppUpdateService;
import com.selmetra.standin.StandInServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Wait.freshDownloads();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the number keeps to one line
    public void updateCheckListsExactlyTheInstalledAppsWithANewerVersion() throws Exception {
        Packages.install("com.demo.chess", "Chess Master", 15, 1000);    // same as the catalogue
        Packages.install("com.demo.racer", "Road Racer", 1, 1000);       // catalogue has 3
        Packages.install("com.demo.weather", "Weather Now", 9, 1000);    // newer than the catalogue's 7
        Packages.install("com.demo.cleaner", "Quick Cleaner", 39, 1000); // catalogue has 40
        Packages.install("org.other.app", "Other", 1, 1000);             // not in the catalogue

        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(CheckAppUpdateService.class).create();
        Wait.until(() -> TeldenexStoreApplication.apkInfoList != null && ShadowDialog.getLatestDialog() != null);

        // The notice says "2款应用更新" on one line; its 升级 button lies inside it and has the focus.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        View decor = notice.getWindow().getDecorView();
        TextView number = notice.findViewById(R.id.dialog_update_service_number);
        TextView button = notice.findViewById(R.id.dialog_update_service_button);
        assertEquals("2款应用更新", number.getText().toString());
        assertTrue(number.getLineCount() == 1 && button.getLineCount() == 1 && button.isFocused());
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(button.getHeight() == button.getLayoutParams().height
                && at[0] + button.getWidth() <= decor.getWidth() && at[1] + button.getHeight() <= decor.getHeight());

        UpdateManagerActivity activity = Robolectric.buildActivity(UpdateManagerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.app_update_manager_rlv);
        grid.measure(0, 0);
        grid.layout(0, 0, 1920, 1080);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.update_grid_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Quick Cleaner", "Road Racer"), names);
    }
}
