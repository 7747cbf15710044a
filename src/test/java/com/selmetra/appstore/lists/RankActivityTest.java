package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmetra.appstore.DetailActivity;
import com.selmetra.appstore.GameRankActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.RankActivity;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rank screens: three columns, each ordered as the stand-in computes them from the catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-hdpi") // a 1920x1080 TV screen, the design's size
public class RankActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** Names of the rows of one rank column (the last child is the "more" footer). */
    static List<String> names(ViewGroup column) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView name = column.getChildAt(i).findViewById(R.id.rank_list_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void rankListsVideoGameAndOtherAppsByDownloads() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        final ViewGroup video = activity.findViewById(R.id.activty_rank_video_listview);
        final ViewGroup game = activity.findViewById(R.id.activty_rank_game_listview);
        final ViewGroup soft = activity.findViewById(R.id.activty_rank_software_listview);
        Wait.until(() -> video.getChildCount() > 1);
        // the focus frame (first row's and the others') is a ring: no fill over the focused row's name
        ImageView frame = activity.findViewById(R.id.activty_rank_hover);
        for (int row = 0; row < 2; row++) {
            game.getChildAt(row).requestFocus();
            assertNull(((GradientDrawable) frame.getDrawable()).getColor());
        }
        assertEquals(Arrays.asList("Star Live", "Movie Box"), names(video));
        assertEquals(Arrays.asList("Road Racer", "Chess Master", "Pixel Fighter"), names(game));
        assertEquals(Arrays.asList("Quick Cleaner", "Kid Songs", "Weather Now"), names(soft));

        // each list lies in its own column, left to right, at the x its tag gives the focus frame
        int right = 0;
        for (ViewGroup list : Arrays.asList(video, game, soft)) {
            int[] at = new int[2];
            list.getLocationInWindow(at);
            assertEquals((float) list.getTag(), at[0], 1f);
            assertTrue(at[0] >= right);
            right = at[0] + list.getWidth();
        }
        // each head (image and name) stands over its own list
        int[] heads = {R.id.image1, R.id.text1, R.id.image2, R.id.text2, R.id.image3, R.id.text3};
        for (int i = 0; i < heads.length; i++) {
            View head = activity.findViewById(heads[i]);
            ViewGroup list = Arrays.asList(video, game, soft).get(i / 2);
            int[] at = new int[2];
            int[] column = new int[2];
            head.getLocationInWindow(at);
            list.getLocationInWindow(column);
            assertTrue(at[0] >= column[0] && at[0] + head.getWidth() <= column[0] + list.getWidth()
                    && at[1] + head.getHeight() <= column[1]);
        }

        // a row opens the app's detail page
        game.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.demo.chess", next.getStringExtra("pkg"));
    }

    @Test
    public void gameRankListsHotBestAndNewGames() throws Exception {
        GameRankActivity activity = Robolectric.buildActivity(GameRankActivity.class).setup().get();
        final ViewGroup first = activity.findViewById(R.id.activty_rank_video_listview);
        final ViewGroup second = activity.findViewById(R.id.activty_rank_game_listview);
        final ViewGroup third = activity.findViewById(R.id.activty_rank_software_listview);
        Wait.until(() -> first.getChildCount() > 1);
        assertEquals(Arrays.asList("Road Racer", "Chess Master", "Pixel Fighter"), names(first));
        assertEquals(Arrays.asList("Chess Master", "Road Racer", "Pixel Fighter"), names(second));
        assertEquals(Arrays.asList("Pixel Fighter", "Chess Master", "Road Racer"), names(third));
    }
}
