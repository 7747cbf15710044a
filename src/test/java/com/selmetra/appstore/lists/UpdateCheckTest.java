package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.UpdateManagerActivity;
import com.selmetra.appstore.service.CheckAppUpdateService;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void updateCheckListsExactlyTheInstalledAppsWithANewerVersion() throws Exception {
        Packages.install("com.demo.chess", "Chess Master", 15, 1000);    // same as the catalogue
        Packages.install("com.demo.racer", "Road Racer", 1, 1000);       // catalogue has 3
        Packages.install("com.demo.weather", "Weather Now", 9, 1000);    // newer than the catalogue's 7
        Packages.install("com.demo.cleaner", "Quick Cleaner", 39, 1000); // catalogue has 40
        Packages.install("org.other.app", "Other", 1, 1000);             // not in the catalogue

        Robolectric.buildService(CheckAppUpdateService.class).create();
        Wait.until(() -> TeldenexStoreApplication.apkInfoList != null);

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
