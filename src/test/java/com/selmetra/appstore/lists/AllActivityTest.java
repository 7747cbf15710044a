package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.AllActivity;
import com.selmetra.appstore.DetailActivity;
import com.selmetra.appstore.R;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    private static String nameAt(RecyclerView grid, int i) {
        return ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.grid_item_name)).getText().toString();
    }

    @Test
    public void categoryGridShowsTheCategoryAndSwitchesSortAndCategory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllActivity.class)
                .putExtra("allkind", "游戏")
                .putExtra("allselect", 0)
                .putStringArrayListExtra("alltypes", new ArrayList<>(Arrays.asList("动作", "棋牌")))
                .putStringArrayListExtra("allurls", new ArrayList<>(Arrays.asList("", "")));
        AllActivity activity = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.all_page_right_recycler);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        grid.measure(0, 0);
        grid.layout(0, 0, 1920, 1080);
        // hot sort: most downloads first
        assertEquals("Road Racer", nameAt(grid, 0));
        assertEquals("Pixel Fighter", nameAt(grid, 1));
        assertEquals("1/1行", ((TextView) activity.findViewById(R.id.all_page_page)).getText().toString());

        // newest sort
        activity.findViewById(R.id.newest_rl).performClick();
        Wait.until(() -> StandInServer.lastRequest("sort_type=new") != null && grid.getAdapter().getItemCount() == 2
                && grid.findViewHolderForAdapterPosition(0) != null && "Pixel Fighter".equals(nameAt(grid, 0)));

        // another category from the left list (item 0 is the search entry)
        final RecyclerView left = activity.findViewById(R.id.all_page_left_recycler);
        left.measure(0, 0);
        left.layout(0, 0, 300, 1080);
        // a focused but unselected category keeps its dimmed name readable: the focus mark is a ring, open in the middle
        View category = left.findViewHolderForAdapterPosition(2).itemView;
        category.requestFocus();
        assertTrue(category.isFocused() && ((GradientDrawable) category.getBackground()).getColor() == null);
        left.findViewHolderForAdapterPosition(2).itemView.performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null
                && "Chess Master".equals(nameAt(grid, 0)));

        // an app opens its detail page
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.demo.chess", next.getStringExtra("pkg"));
    }

    @Test
    public void sortTabOnACategoryShownAgainSortsThatCategory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllActivity.class)
                .putExtra("allkind", "游戏")
                .putExtra("allselect", 0)
                .putStringArrayListExtra("alltypes", new ArrayList<>(Arrays.asList("动作", "棋牌")))
                .putStringArrayListExtra("allurls", new ArrayList<>(Arrays.asList("", "")));
        AllActivity activity = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.all_page_right_recycler);
        final RecyclerView left = activity.findViewById(R.id.all_page_left_recycler);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        left.measure(0, 0);
        left.layout(0, 0, 300, 1080);
        left.findViewHolderForAdapterPosition(2).itemView.performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 1);
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.newest_rl).performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(0) != null
                && "Pixel Fighter".equals(nameAt(grid, 0)));
    }

    @Test
    public void downOnTheLastRowLoadsTheNextPageUntilTheWholeCategoryIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllActivity.class)
                .putExtra("allkind", "全部应用")
                .putExtra("allselect", 0)
                .putStringArrayListExtra("alltypes", new ArrayList<>(Arrays.asList("全部")))
                .putStringArrayListExtra("allurls", new ArrayList<>(Arrays.asList("")));
        AllActivity activity = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.all_page_right_recycler);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        // the row count comes from the server's total, not from the first page
        assertEquals("1/3行", ((TextView) activity.findViewById(R.id.all_page_page)).getText().toString());
        // the row counter stands apart from the title
        View top = activity.findViewById(R.id.all_page_top_re);
        top.measure(0, 0);
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
        assertTrue(activity.findViewById(R.id.all_page_page).getLeft() > activity.findViewById(R.id.all_page_type_name).getRight());
        assertEquals(6, NewestActivityTest.names(grid).size());

        // DOWN on the last app of the last row asks for the next page
        grid.findViewHolderForAdapterPosition(5).itemView.requestFocus();
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));
        Wait.until(() -> grid.getAdapter().getItemCount() == 8);
        assertNotNull(StandInServer.lastRequest("page=2"));
        assertEquals(Arrays.asList("Star Live", "Movie Box", "Road Racer", "Quick Cleaner", "Chess Master",
                "Kid Songs", "Pixel Fighter", "Weather Now"), NewestActivityTest.names(grid));
    }
}
