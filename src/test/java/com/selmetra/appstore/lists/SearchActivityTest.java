package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.SearchActivity;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    /** Names on every result page, page by page. */
    static List<String> shown(ViewGroup pages) {
        List<String> names = new ArrayList<>();
        for (int p = 0; p < pages.getChildCount(); p++) {
            GridView grid = (GridView) pages.getChildAt(p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_name))
                        .getText().toString());
            }
        }
        return names;
    }

    @Test
    public void typedLettersFindTheMatchingAppsAndAnEmptyQueryKeepsTheList() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup pages = activity.findViewById(R.id.activity_search_scrollview);
        // before typing: the hot list, most downloaded first, six apps a page
        Wait.until(() -> pages.getChildCount() == 2);
        assertEquals(Arrays.asList("Star Live", "Movie Box", "Road Racer", "Quick Cleaner", "Chess Master",
                "Kid Songs", "Pixel Fighter", "Weather Now"), shown(pages));

        // letter by letter, each answer shown before the next key (name or package contains them)
        activity.findViewById(R.id.activity_search_r).performClick();
        Wait.until(() -> pages.getChildCount() == 1 && shown(pages).size() == 6);
        activity.findViewById(R.id.activity_search_a).performClick();
        Wait.until(() -> pages.getChildCount() == 1 && shown(pages).size() == 1);
        assertEquals("RA", ((TextView) activity.findViewById(R.id.activity_search_text)).getText().toString());
        assertEquals(Arrays.asList("Road Racer"), shown(pages));

        // nothing matches: the empty notice
        activity.findViewById(R.id.activity_search_q).performClick();
        Wait.until(() -> activity.findViewById(R.id.search_activity_eampty).getVisibility() == View.VISIBLE);

        // clearing sends no request and leaves the last list
        String before = StandInServer.lastRequest("slug=search");
        activity.findViewById(R.id.activity_search_clear).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.activity_search_text)).getText().toString());
        assertEquals(before, StandInServer.lastRequest("slug=search"));
    }

    @Test
    public void anOlderSearchAnsweredLastLeavesTheNewestResults() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup pages = activity.findViewById(R.id.activity_search_scrollview);
        Wait.until(() -> pages.getChildCount() == 2);
        // "R" typed (press 1), then "RA" (press 2); the answer for "RA" comes first, the one for "R" after it
        Field query = SearchActivity.class.getDeclaredField("query");
        Field presses = SearchActivity.class.getDeclaredField("keyPressCount");
        Constructor<?> search = Class.forName(SearchActivity.class.getName() + "$SearchQueryThread")
                .getDeclaredConstructor(SearchActivity.class);
        query.setAccessible(true);
        presses.setAccessible(true);
        search.setAccessible(true);
        query.set(activity, "R");
        presses.set(activity, 1);
        Runnable older = (Runnable) search.newInstance(activity);
        query.set(activity, "RA");
        presses.set(activity, 2);
        ((Runnable) search.newInstance(activity)).run();
        older.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList("Road Racer"), shown(pages));
    }

    @Test
    public void twoInstallsAtOnceDrawEachResultPageOnce() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup pages = activity.findViewById(R.id.activity_search_scrollview);
        Wait.until(() -> pages.getChildCount() == 2);
        for (String pkg : new String[] {"a.b", "c.d"}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getChildCount());
    }
}
