package com.selmetra.appstore.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmetra.appstore.AllVideoActivity;
import com.selmetra.appstore.DetailActivity;
import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.MoreVideoActivity;
import com.selmetra.appstore.MovieRankActivity;
import com.selmetra.appstore.RecommendVideoActivity;
import com.selmetra.appstore.VideoSearchActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.VideoHistoryActivity;
import com.selmetra.appstore.view.VideoZhuanRelativeLayout;
import com.selmetra.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MenuAppDialog;
import unnamed.VideoHistoryDatabase;

/** Video category grid, play on the chosen player, history. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @BeforeClass
    public static void server() {
        VideoTestSupport.start();
    }

    static String title(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.film_grid_item_name_text)).getText().toString();
    }

    /** The views (header: back, title, row counter) each have their own place on the screen. */
    static void apart(View screen, int... ids) {
        Rect[] rects = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = screen.findViewById(ids[i]);
            int[] xy = new int[2];
            view.getLocationInWindow(xy);
            rects[i] = new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
            assertFalse(rects[i].isEmpty());
            for (int j = 0; j < i; j++) {
                assertFalse(Rect.intersects(rects[i], rects[j]));
            }
        }
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start's screen
    public void categoryGridPlaysOnChosenPlayerAndKeepsHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoTestSupport.installPlayer(context, "com.demo.moviebox", "myvst.intent.action.MediaDetail");
        Intent intent = new Intent(context, AllVideoActivity.class)
                .putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("电影", "电视剧")))
                .putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(
                        StandInServer.STORE + "api/video/interface?mod=videolist&type=电影",
                        StandInServer.STORE + "api/video/interface?mod=videolist&type=电视剧")))
                .putExtra("allkind", "全部影音");
        AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class, intent).setup().visible().get();
        assertNull(activity.getActionBar()); // full screen, no title bar above the content
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.all_video_page_right_recycler);
        VideoTestSupport.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);

        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.all_video_page_left_recycler);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Ocean Journey", title(grid, 0));
        assertEquals("Mountain Song", title(grid, 1));
        apart(activity.getWindow().getDecorView(), R.id.all_video_page_top_re, R.id.all_video_page_type_name, R.id.all_video_page);
        // The focused film's focus image shows below its poster and under its name (drawn first): it washes over neither.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        at(grid, 0).requestFocus();
        View hover = at(grid, 0).findViewById(R.id.film_grid_item_hover);
        assertTrue(hover.getBackground() != null && ((ViewGroup) at(grid, 0)).indexOfChild(hover) == 0);
        apart(at(grid, 0), R.id.film_grid_item_inside_image, R.id.film_grid_item_hover);

        // Play "Ocean Journey": the source dialog offers its three players; the third is the vst one.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        MenuAppDialog dialog = (MenuAppDialog) ShadowDialog.getLatestDialog();
        VideoTestSupport.waitFor(() -> dialog.findViewById(R.id.app_item_gridview) != null);
        GridView sources = (GridView) dialog.findViewById(R.id.app_item_gridview);
        assertEquals(3, sources.getAdapter().getCount());
        sources.performItemClick(null, 2, 2);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertNotNull(play);
        assertEquals("myvst.intent.action.MediaDetail", play.getAction());
        assertEquals("vst://play/1", play.getStringExtra("uuid"));
        final VideoHistoryDatabase history = VideoHistoryDatabase.getInstance(context);
        VideoTestSupport.waitFor(() -> history.getCount() == 1);
        assertEquals("Ocean Journey", history.getAllVideos().get(0).title);

        // The history screen lists it; playing it again from there keeps one row.
        VideoHistoryActivity historyScreen = Robolectric.buildActivity(VideoHistoryActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) historyScreen.findViewById(R.id.media_view);
        VideoTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ocean Journey", ((TextView) item.findViewById(R.id.film_grid_item_name_text)).getText().toString());
        item.performClick();
        assertEquals("myvst.intent.action.MediaDetail", shadowOf(historyScreen).getNextStartedActivity().getAction());
        VideoTestSupport.waitFor(() -> history.getCount() == 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Where the view lies in the layout that holds the frame (before the focus scaling). */
    static Rect in(View frame, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) frame.getParent()).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    static View at(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start's screen
    public void topicListOpensTopicWithItsVideos() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreVideoActivity.class)
                .putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("专题")))
                .putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(
                        StandInServer.STORE + "api/video/interface?mod=subjects")))
                .putExtra("allkind", "影音专题");
        MoreVideoActivity topics = Robolectric.buildActivity(MoreVideoActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) topics.findViewById(R.id.right_medias);
        VideoTestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        apart(topics.getWindow().getDecorView(), R.id.back, R.id.activty_newest_type_name, R.id.all_video_page);

        at(list, 0).performClick();
        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(RecommendVideoActivity.class.getName(), open.getComponent().getClassName());
        RecommendVideoActivity topic = Robolectric.buildActivity(RecommendVideoActivity.class, open).setup().visible().get();
        final ViewGroup gallery = (ViewGroup) topic.findViewById(R.id.activity_recommend_mygallery);
        VideoTestSupport.waitFor(() -> gallery.getChildCount() == 2);
        VideoZhuanRelativeLayout item = (VideoZhuanRelativeLayout) gallery.getChildAt(1);
        TextView name = (TextView) item.getChildAt(2);
        assertEquals("Mountain Song", name.getText().toString());
        assertTrue(item.getWidth() > 0 && item.getInsideImage().getWidth() > 0 && name.getWidth() > 0 && name.getHeight() > 0);
        // The focused first video: its frame shows around its image and leaves its name on the topic.
        ImageView hover = topic.findViewById(R.id.activity_recommend_hover);
        VideoTestSupport.waitFor(hover::isShown);
        VideoZhuanRelativeLayout first = (VideoZhuanRelativeLayout) gallery.getChildAt(0);
        Rect frame = new Rect(((InsetDrawable) hover.getDrawable()).getDrawable().getBounds());
        frame.offset((int) hover.getX(), (int) hover.getY());
        assertTrue(first.isFocused() && frame.contains(in(hover, first.getInsideImage()))
                && frame.bottom <= in(hover, first).bottom - first.getChildAt(2).getHeight());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start's screen
    public void topicShownOpensWhileTheNextListLoads() throws Exception {
        String url = StandInServer.STORE + "api/video/interface?mod=subjects";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreVideoActivity.class)
                .putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("专题", "热门")))
                .putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(url, url)))
                .putExtra("allkind", "影音专题");
        MoreVideoActivity topics = Robolectric.buildActivity(MoreVideoActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) topics.findViewById(R.id.right_medias);
        final RecyclerView kinds = (RecyclerView) topics.findViewById(R.id.left_type);
        VideoTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && kinds.findViewHolderForAdapterPosition(1) != null);
        at(kinds, 1).performClick(); // the second list is asked for; the first still shows
        at(list, 0).performClick();
        assertEquals(RecommendVideoActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-hdpi") // a 1920x1080 TV screen, the design's size
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured
    public void movieRankListsEachKindByHeat() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        MovieRankActivity rank = Robolectric.buildActivity(MovieRankActivity.class).setup().visible().get();
        final ViewGroup series = (ViewGroup) rank.findViewById(R.id.activty_rank_video_listview);
        VideoTestSupport.waitFor(() -> series.getChildCount() > 0);
        // the first focused row shows the focus frame at once, at the row's size
        View frame = rank.findViewById(R.id.activty_rank_hover);
        assertTrue(frame.getVisibility() == View.VISIBLE && frame.getWidth() == series.getChildAt(0).getWidth()
                && frame.getHeight() == series.getChildAt(0).getHeight());
        assertEquals("电视剧排行", text(rank.getWindow().getDecorView(), R.id.text1));
        assertEquals("City Lights", text(series.getChildAt(0), R.id.rank_list_name));
        assertEquals("Space Story", text(series.getChildAt(1), R.id.rank_list_name));
        ViewGroup movies = (ViewGroup) rank.findViewById(R.id.activty_rank_game_listview);
        assertEquals("电影排行", text(rank.getWindow().getDecorView(), R.id.text2));
        assertEquals("Ocean Journey", text(movies.getChildAt(0), R.id.rank_list_name));
        assertEquals("Mountain Song", text(movies.getChildAt(1), R.id.rank_list_name));

        // The movie column's footer opens the whole video list on movies (MainActivity holds the kinds).
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("defaultpage", -1)).setup().get();
        VideoTestSupport.waitFor(() -> ReflectionHelpers.getField(main, "aggregationData") != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forget what MainActivity started by itself
        }
        View more = movies.getChildAt(movies.getChildCount() - 1);
        assertEquals("更多电影", text(more, R.id.tv_foot_more));
        more.performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        EventBus.getDefault().unregister(main); // never destroyed: its onDestroy ends the process
        assertEquals(AllVideoActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("电影", all.getStringArrayListExtra("alltypes").get(all.getIntExtra("allselect", -1)));

        // Each list in its own column, at the x its tag gives the focus frame, its footer not cut off;
        // the first head not cut to another head's width.
        for (ViewGroup list : Arrays.asList(series, movies, (ViewGroup) rank.findViewById(R.id.activty_rank_software_listview))) {
            int[] at = new int[2];
            list.getLocationInWindow(at);
            assertEquals((float) list.getTag(), at[0], 1f);
            assertTrue(list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
        }
        View head = rank.findViewById(R.id.text1);
        assertTrue(head.getRight() <= ((View) head.getParent()).getWidth());
    }

    @Test
    public void searchShowsVideosForTypedLetters() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class).setup().visible().get();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_medias);
        VideoTestSupport.waitFor(() -> results.getAdapter() != null && results.findViewHolderForAdapterPosition(0) != null);
        View hot = at(results, 0); // the hot list: each entry's name lies inside the entry
        assertTrue(hot.findViewById(R.id.text).getBottom() <= hot.getHeight());
        assertTrue(((TextView) ((ViewGroup) search.findViewById(R.id.activity_search_o)).getChildAt(0)).getTextSize() >= 24);
        // the focused key shows its colour behind its label, the others nothing
        search.findViewById(R.id.activity_search_o).requestFocus();
        View labelO = ((ViewGroup) search.findViewById(R.id.activity_search_o)).getChildAt(0);
        View labelC = ((ViewGroup) search.findViewById(R.id.activity_search_c)).getChildAt(0);
        assertTrue(labelO.getBackground().getCurrent().getOpacity() != PixelFormat.TRANSPARENT
                && labelC.getBackground().getCurrent().getOpacity() == PixelFormat.TRANSPARENT);
        search.findViewById(R.id.activity_search_o).performClick();
        VideoTestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        search.findViewById(R.id.activity_search_c).performClick();
        assertEquals("OC", text(search.getWindow().getDecorView(), R.id.activity_search_text).toUpperCase());
        VideoTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 1 && results.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Ocean Journey", text(at(results, 0), R.id.text));
    }

    @Test
    public void playerNotInstalledOpensItsDetailPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVideoActivity.class)
                .putStringArrayListExtra("alltypes", new ArrayList<String>(Arrays.asList("综艺")))
                .putStringArrayListExtra("allurls", new ArrayList<String>(Arrays.asList(
                        StandInServer.STORE + "api/video/interface?mod=videolist&type=综艺")))
                .putExtra("allkind", "全部影音");
        AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class, intent).setup().visible().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.all_video_page_right_recycler);
        VideoTestSupport.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Kitchen Friends", title(grid, 0));
        at(grid, 0).performClick();
        MenuAppDialog dialog = (MenuAppDialog) ShadowDialog.getLatestDialog();
        VideoTestSupport.waitFor(() -> dialog.findViewById(R.id.app_item_gridview) != null);
        ((GridView) dialog.findViewById(R.id.app_item_gridview)).performItemClick(null, 0, 0);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.demo.starlive", detail.getStringExtra("pkg"));
    }

    @Test
    public void emptyHistoryInvitesToWatch() throws Exception {
        final VideoHistoryActivity history = Robolectric.buildActivity(VideoHistoryActivity.class).setup().visible().get();
        final View empty = history.findViewById(R.id.view_empty);
        VideoTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        history.findViewById(R.id.tv_watch).performClick();
        assertEquals(true, history.isFinishing());
    }
}
