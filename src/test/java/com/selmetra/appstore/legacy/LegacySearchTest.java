package com.selmetra.appstore.legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetra.appstore.AppInstall;
import com.selmetra.appstore.AppMore;
import com.selmetra.appstore.AppSearch;
import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.entity.CategoryInfo;
import com.selmetra.appstore.view.GalleryFlowAdapter;
import com.selmetra.appstore.R;
import com.selmetra.appstore.view.ListViewAdapter;
import com.selmetra.appstore.preload.StoreApplication;

import com.selmetra.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A legacy category page lists its apps; the legacy search lists the hot apps, then those for the typed letters. */
@RunWith(RobolectricTestRunner.class)
public class LegacySearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static String row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(i, null, list)).getText().toString();
    }

    private static int apps(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((ListViewAdapter) adapter).getCount();
    }

    @Test
    public void morePageListsTheAppsOfItsCategory() throws Exception {
        CategoryInfo games = new CategoryInfo("棋牌", StandInServer.LEGACY + "xml.php?type=6");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMore.class).putExtra("AppHome", games);
        ActivityController<AppMore> page = Robolectric.buildActivity(AppMore.class, intent).setup();
        AppMore more = page.get();
        Gallery gallery = more.findViewById(R.id.appmore_gallery_apps);
        LegacyInterfaceTest.waitFor(() -> gallery.getAdapter() != null);
        GalleryFlowAdapter adapter = (GalleryFlowAdapter) gallery.getAdapter();
        assertEquals(1, adapter.getTruthCount());
        assertEquals("Chess Master", ((AppInfo) adapter.getItemContent(0)).getAppName());
        assertEquals("棋牌", ((TextView) more.findViewById(R.id.appmore_text_typetitle)).getText().toString());

        // leaving the page lets go of its title bar clock's settings observer
        page.pause().stop().destroy();
        assertEquals(0, shadowOf(more.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void typedLettersListTheMatchingApps() throws Exception {
        AppSearch search = Robolectric.buildActivity(AppSearch.class).setup().get();
        ListView list = search.findViewById(R.id.appsearch_list_searchresult);
        LegacyInterfaceTest.waitFor(() -> apps(list) == 8);
        assertEquals(8, apps(list));

        search.findViewById(R.id.key_C).performClick();
        LegacyInterfaceTest.waitFor(() -> apps(list) == 3); // Quick Cleaner, Chess Master, Road Racer
        assertEquals(3, apps(list));
        search.findViewById(R.id.key_H).performClick();
        assertEquals("CH", ((TextView) search.findViewById(R.id.appsearch_text_searchbox)).getText().toString());
        LegacyInterfaceTest.waitFor(() -> apps(list) == 1);
        assertEquals(1, apps(list));
        assertEquals("1.Chess Master", row(list, 0));
        assertEquals("1个", ((TextView) search.findViewById(R.id.appsearch_text_searchresult)).getText().toString());

        // the result opens its install page (nothing else has opened the legacy download pool yet)
        LegacyInterfaceTest.allowExampleHosts();
        list.performItemClick(null, 0, 0);
        AppInstall page = Robolectric.buildActivity(AppInstall.class, shadowOf(search).getNextStartedActivity()).setup().get();
        TextView download = page.findViewById(R.id.appinstall_text_download);
        LegacyInterfaceTest.waitFor(() -> download.isEnabled());
        assertEquals("Chess Master", ((TextView) page.findViewById(R.id.appinstall_text_appname)).getText().toString());
        assertEquals(page.getString(R.string.download), download.getText().toString());
    }
}
