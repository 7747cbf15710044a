package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obdevo.tv.ObdeVoAgent;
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

/** F1: StartupActivity routes by the "open" and "path" extras. */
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
    public void routesToHomeVolumesOrExplorer() {
        assertEquals(MainActivity.class.getName(), route(null, null).getComponent().getClassName());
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
