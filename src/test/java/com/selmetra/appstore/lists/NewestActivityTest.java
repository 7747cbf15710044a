package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selmetra.appstore.NewestActivity;
import com.selmetra.appstore.R;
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
public class NewestActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    static List<String> names(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1920, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.grid_item_name))
                    .getText().toString());
        }
        return names;
    }

    @Test
    public void newestListsAllAppsByUpdateDateAndSwitchesCategory() throws Exception {
        NewestActivity activity = Robolectric.buildActivity(NewestActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.newest_right);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Pixel Fighter", "Quick Cleaner", "Movie Box", "Chess Master", "Road Racer",
                "Star Live", "Kid Songs", "Weather Now"), names(grid));

        // the game category of the type list: its games, newest first
        RecyclerView types = activity.findViewById(R.id.newest_left);
        types.measure(0, 0);
        types.layout(0, 0, 300, 1080);
        assertEquals("游戏 (3)", ((TextView) types.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.all_page_item_name)).getText().toString());
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Pixel Fighter", "Chess Master", "Road Racer"), names(grid));

        // 工具 is both a tab and one of its categories: the entry lists the whole tab
        assertEquals("工具 (2)", ((TextView) types.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.all_page_item_name)).getText().toString());
        types.findViewHolderForAdapterPosition(4).itemView.performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Quick Cleaner", "Weather Now"), names(grid));
    }
}
