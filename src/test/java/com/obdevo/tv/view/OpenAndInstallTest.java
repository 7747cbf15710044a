package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.dao.CommonDbHelper;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.view.dialog.ChooserDialog;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** A click on an APK sends the install intent; a text file opens through the app chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenAndInstallTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        AppConfig.silentInstallEnabled = false; // a TV without root installs through the installer
        ObdeVoAgent.getInstance().init(RuntimeEnvironment.getApplication());
        dir = new File(Environment.getExternalStorageDirectory(), "open");
        dir.mkdirs();
        for (String name : new String[] {"game.apk", "notes.txt"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(new byte[100]);
            out.close();
        }
        // two text viewers on the device
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String pkg : new String[] {"org.example.reader", "org.example.notes"}) {
            ComponentName viewer = new ComponentName(pkg, pkg + ".ViewActivity");
            pm.addActivityIfNotPresent(viewer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            pm.addIntentFilterForActivity(viewer, filter);
        }
        PreferenceStore.putInt("s_category", CategoryType.File.ordinal());
        PreferenceStore.putInt("s_f_m", SelectionMode.Normal.ordinal());
        PreferenceStore.putString("s_exp_cur_file_path", dir.getPath());
    }

    private static int position(FileExplorerActivity activity, String name) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (activity.adapter.getItem(i).fileName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void apkInstallsAndTextOpensWithChooser() throws Exception {
        final FileExplorerActivity activity =
                Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getCount() == 2;
            }
        });

        int apk = position(activity, "game.apk");
        activity.gridView.performItemClick(null, apk, apk);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(dir, "game.apk").getPath(), install.getData().getPath());

        int txt = position(activity, "notes.txt");
        activity.gridView.performItemClick(null, txt, txt);
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ChooserDialog;
            }
        });
        ChooserDialog chooser = (ChooserDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
    }

    @Test
    public void textWhoseRememberedAppIsGoneAsksForTheType() throws Exception {
        Dao<RelateInfoBean, ?> dao = CommonDbHelper.getInstance().getDao(RelateInfoBean.class);
        RelateInfoBean gone = new RelateInfoBean(); // chosen as default once, uninstalled since
        gone.setMime("text/plain");
        gone.setScheme("file");
        gone.setPackageName("org.example.gone");
        gone.setClassName("org.example.gone.ViewActivity");
        dao.create(gone);
        final FileExplorerActivity activity =
                Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getCount() == 2;
            }
        });
        int txt = position(activity, "notes.txt");
        activity.gridView.performItemClick(null, txt, txt);
        dao.delete(gone);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void mp4TypeKeepsItsOwnMimeBesideMpeg() {
        assertEquals("video/mp4", MediaTypes.getMimeType(MediaTypes.TYPE_MP4));
        assertEquals("video/mpeg", MediaTypes.getTypeByPath("/a/b.mpg").mimeType);
    }
}
