package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;
import android.view.KeyEvent;

import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.view.info.CategoryType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The explorer lists a folder, hides dot files unless the setting says so, enters and leaves folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileBrowseTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        ObdeVoAgent.getInstance().init(RuntimeEnvironment.getApplication());
        dir = new File(Environment.getExternalStorageDirectory(), "browse");
        new File(dir, "sub").mkdirs();
        new File(dir, "sub/inner.txt").createNewFile();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "b.mp3").createNewFile();
        new File(dir, ".hidden").createNewFile();
        PreferenceStore.putInt("s_category", CategoryType.File.ordinal());
        PreferenceStore.putInt("s_f_m", 0);
        PreferenceStore.putString("s_exp_cur_file_path", dir.getPath());
    }

    @Test
    public void listsEntersAndShowsHiddenFilesPerSetting() throws Exception {
        AppSettings.setFileHintFlag(false);
        ActivityController<FileExplorerActivity> controller =
                Robolectric.buildActivity(FileExplorerActivity.class).setup();
        final FileExplorerActivity activity = controller.get();
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getCount() == 3;
            }
        });
        assertEquals(Arrays.asList("a.txt", "b.mp3", "sub"), FmTestSupport.names(activity.adapter));

        // into "sub" by a click on its tile, back to the folder with Back
        int sub = -1;
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (activity.adapter.getItem(i).fileName.equals("sub")) {
                sub = i;
            }
        }
        activity.gridView.performItemClick(null, sub, sub);
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FmTestSupport.names(activity.adapter).equals(Arrays.asList("inner.txt"));
            }
        });
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getCount() == 3;
            }
        });

        AppSettings.setFileHintFlag(true);
        controller.pause().resume();
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getCount() == 4;
            }
        });
        assertEquals(Arrays.asList(".hidden", "a.txt", "b.mp3", "sub"), FmTestSupport.names(activity.adapter));
    }
}
