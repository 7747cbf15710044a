package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Window;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.R;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.view.component.RoundProgressBar;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** StartupActivity routes by the "open" and "path" extras; home shows volumes and category tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupRoutingTest {
    @Before
    public void setUp() {
        // the host (store) initialises the file manager before starting it
        ObdeVoAgent.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private Intent route(String open, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
        if (open != null) {
            intent.putExtra("open", open);
        }
        if (path != null) {
            intent.putExtra("path", path);
        }
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, intent).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsVolumeUsageAndOpensCategories() throws Exception {
        FileUtils.clearCache(); // this test's storage folder is the internal volume
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // full screen under its own header: no store title bar above it
        assertNull(home.getActionBar());
        assertTrue(home.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        final LinearLayout volumes = (LinearLayout) home.findViewById(R.id.all_volume);
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return volumes.getChildCount() > 0;
            }
        });
        TextView name = (TextView) volumes.getChildAt(0).findViewById(R.id.item_volume_name);
        assertEquals(home.getString(R.string.xbfile_str_item_volume_name), name.getText().toString());

        home.findViewById(R.id.video).performClick();
        assertEquals(FileExplorerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CategoryType.Video.ordinal(), PreferenceStore.getInt("s_category", -1));
        home.findViewById(R.id.all).performClick();
        assertEquals(VolumeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the volume list shows the internal volume with its usage ring
        final VolumeActivity volumeList = Robolectric.buildActivity(VolumeActivity.class).setup().get();
        final LinearLayout area = (LinearLayout) volumeList.findViewById(R.id.volume_area);
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return area.getChildCount() > 0;
            }
        });
        assertEquals(RoundProgressBar.class, area.getChildAt(0).findViewById(R.id.item_volume_bar).getClass());
    }

    @Test
    public void routesToHomeVolumesOrExplorer() {
        assertEquals(MainActivity.class.getName(), route(null, null).getComponent().getClassName());
        // an "open" that names no screen goes home too, instead of a blank screen
        assertEquals(MainActivity.class.getName(), route("Settings", null).getComponent().getClassName());
        assertEquals(VolumeActivity.class.getName(), route("File", null).getComponent().getClassName());

        Intent explorer = route("File", "/sdcard/Movies");
        assertEquals(FileExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals(CategoryType.File.ordinal(), PreferenceStore.getInt("s_category", -1));
        assertEquals(SelectionMode.Normal.ordinal(), PreferenceStore.getInt("s_f_m", -1));
        assertEquals("/sdcard/Movies", PreferenceStore.getString("s_exp_cur_file_path", null));

        Intent apk = route("Apk", null);
        assertEquals(FileExplorerActivity.class.getName(), apk.getComponent().getClassName());
        assertEquals(CategoryType.Apk.ordinal(), PreferenceStore.getInt("s_category", -1));
        assertEquals(SelectionMode.Open.ordinal(), PreferenceStore.getInt("s_f_m", -1));
    }
}
