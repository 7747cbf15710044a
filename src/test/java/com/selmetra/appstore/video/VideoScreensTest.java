package com.selmetra.appstore.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetra.appstore.AllVideoActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.VideoHistoryActivity;
import com.selmetra.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MenuAppDialog;
import unnamed.VideoHistoryDatabase;

/** S20: video category grid, play on the chosen player, history. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @BeforeClass
    public static void server() {
        StandInTest.start();
    }

    static String title(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.film_grid_item_name_text)).getText().toString();
    }

    @Test
    public void categoryGridPlaysOnChosenPlayerAndKeepsHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInTest.installPlayer(context, "com.demo.moviebox", "myvst.intent.action.MediaDetail");
        Intent intent = new Intent(context, AllVideoActivity.class)
                .putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("电影", "电视剧")))
                .putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(
                        StandInServer.STORE + "api/video/interface?mod=videolist&type=电影",
                        StandInServer.STORE + "api/video/interface?mod=videolist&type=电视剧")))
                .putExtra("allkind", "全部影音");
        AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class, intent).setup().visible().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.all_video_page_right_recycler);
        StandInTest.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);

        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.all_video_page_left_recycler);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Ocean Journey", title(grid, 0));
        assertEquals("Mountain Song", title(grid, 1));

        // Play "Ocean Journey": the source dialog offers its three players; the third is the vst one.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        MenuAppDialog dialog = (MenuAppDialog) ShadowDialog.getLatestDialog();
        StandInTest.waitFor(() -> dialog.findViewById(R.id.app_item_gridview) != null);
        GridView sources = (GridView) dialog.findViewById(R.id.app_item_gridview);
        assertEquals(3, sources.getAdapter().getCount());
        sources.performItemClick(null, 2, 2);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertNotNull(play);
        assertEquals("myvst.intent.action.MediaDetail", play.getAction());
        assertEquals("vst://play/1", play.getStringExtra("uuid"));
        final VideoHistoryDatabase history = VideoHistoryDatabase.getInstance(context);
        StandInTest.waitFor(() -> history.getCount() == 1);
        assertEquals("Ocean Journey", history.getAllVideos().get(0).title);

        // The history screen lists it; playing it again from there keeps one row.
        VideoHistoryActivity historyScreen = Robolectric.buildActivity(VideoHistoryActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) historyScreen.findViewById(R.id.media_view);
        StandInTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ocean Journey", ((TextView) item.findViewById(R.id.film_grid_item_name_text)).getText().toString());
        item.performClick();
        assertEquals("myvst.intent.action.MediaDetail", shadowOf(historyScreen).getNextStartedActivity().getAction());
        StandInTest.waitFor(() -> history.getCount() == 1);
    }
}
