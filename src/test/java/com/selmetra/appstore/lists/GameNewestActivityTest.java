package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetra.appstore.GameNewestActivity;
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
public class GameNewestActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void gameNewestListsTheGamesNewestFirstOnOnePage() throws Exception {
        GameNewestActivity activity = Robolectric.buildActivity(GameNewestActivity.class).setup().get();
        final ViewGroup wheel = activity.findViewById(R.id.activty_newest_wheel_linear);
        Wait.until(() -> wheel.getChildCount() == 1);
        GridView grid = (GridView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Pixel Fighter", "Chess Master", "Road Racer"), names);
        assertEquals("1/1页", ((TextView) activity.findViewById(R.id.activty_newest_page)).getText().toString());
    }
}
