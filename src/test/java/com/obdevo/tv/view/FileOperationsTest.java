package com.obdevo.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.tv.ObdeVoAgent;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.ProgressDialog;
import com.obdevo.tv.view.dialog.TextInputDialog;
import com.obdevo.tv.view.dialog.TextInputValidator;
import com.obdevo.tv.view.helper.FileInteractionHub;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Copy, cut/paste, rename, delete, new folder and unzip from the explorer, on real files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileOperationsTest {
    private File dir;
    private FileExplorerActivity activity;
    private FileInteractionHub hub;

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Before
    public void setUp() throws Exception {
        ObdeVoAgent.getInstance().init(RuntimeEnvironment.getApplication());
        dir = new File(Environment.getExternalStorageDirectory(), "ops");
        write(new File(dir, "a.txt"), "alpha");
        write(new File(dir, "src/b.txt"), "beta");
        new File(dir, "dst").mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")));
        zip.putNextEntry(new ZipEntry("x.txt"));
        zip.write("x".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("d/y.txt"));
        zip.write("y".getBytes("UTF-8"));
        zip.close();
        PreferenceStore.putInt("s_category", CategoryType.File.ordinal());
        PreferenceStore.putInt("s_f_m", SelectionMode.Normal.ordinal());
        PreferenceStore.putString("s_exp_cur_file_path", dir.getPath());
    }

    private int position(String name) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (activity.adapter.getItem(i).fileName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void showing(final String... names) throws Exception {
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String name : names) {
                    if (position(name) < 0) {
                        return false;
                    }
                }
                return activity.adapter.getCount() == names.length;
            }
        });
    }

    private void showingEmpty() throws Exception {
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.obdevo.tv.R.id.explorer_empty).getVisibility()
                        == android.view.View.VISIBLE;
            }
        });
    }

    private void click(String name) {
        int pos = position(name);
        activity.gridView.performItemClick(null, pos, pos);
    }

    private void select(String name) {
        hub.selectItem(position(name));
    }

    private void toast(final int res) throws Exception {
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(res)
                        .equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    @Test
    public void copyCutRenameDeleteNewFolderUnzip() throws Exception {
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        hub = activity.explorerHelper;
        showing("a.txt", "src", "dst", "pack.zip");

        // copy a.txt into dst
        select("a.txt");
        hub.copySelected();
        click("dst");
        showingEmpty();
        assertTrue(hub.pasteFiles());
        toast(com.obdevo.tv.R.string.xbfile_tip_paste_success);
        showing("a.txt");
        assertTrue(new File(dir, "a.txt").exists());

        // cut the src folder into dst
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        showing("a.txt", "src", "dst", "pack.zip");
        select("src");
        hub.cutSelected();
        click("dst");
        showing("a.txt");
        assertTrue(hub.pasteFiles());
        toast(com.obdevo.tv.R.string.xbfile_tip_paste_success);
        showing("a.txt", "src");
        assertTrue(new File(dir, "dst/src/b.txt").exists());
        assertFalse(new File(dir, "src").exists());

        // rename dst/a.txt to c.txt, then delete it
        select("a.txt");
        assertTrue(hub.renameFile("c.txt"));
        toast(com.obdevo.tv.R.string.xbfile_tip_rename_success);
        showing("c.txt", "src");
        select("c.txt");
        hub.deleteSelected();
        toast(com.obdevo.tv.R.string.xbfile_tip_delete_success);
        showing("src");
        assertFalse(new File(dir, "dst/c.txt").exists());

        // new folder
        hub.createNewFolder();
        String folder = RuntimeEnvironment.getApplication()
                .getString(com.obdevo.tv.R.string.xbfile_operation_new_folder_name);
        showing("src", folder);
        assertTrue(new File(dir, "dst/" + folder).isDirectory());

        // unzip by a click on the archive: the files land in a folder named after it
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        showing("a.txt", "dst", "pack.zip");
        click("pack.zip");
        FmTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ConfirmDialog;
            }
        });
        assertTrue(new File(dir, "pack/x.txt").isFile());
        assertTrue(new File(dir, "pack/d/y.txt").isFile());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void copyIntoAFolderThatIsGoneReportsTheError() throws Exception {
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        hub = activity.explorerHelper;
        showing("a.txt", "src", "dst", "pack.zip");
        select("a.txt");
        hub.copySelected();
        click("dst");
        showingEmpty();
        // the target folder disappears (a plain file takes its name) before the paste
        new File(dir, "dst").delete();
        write(new File(dir, "dst"), "not a folder");
        assertTrue(hub.pasteFiles());
        toast(com.obdevo.tv.R.string.xbfile_tip_paste_failure);
        assertEquals("not a folder".length(), new File(dir, "dst").length());
    }

    @Test
    public void progressPercentGoesToItsOwnTextAndKeepsTheMessage() {
        ProgressDialog dialog = new ProgressDialog(RuntimeEnvironment.getApplication());
        dialog.setMessage("copying a.txt");
        dialog.setProgressValue(30);
        ShadowLooper.idleMainLooper();
        assertEquals("copying a.txt", dialog.getMessageText());
        assertEquals("30%", ((TextView) dialog.findViewById(com.obdevo.tv.R.id.progress_text))
                .getText().toString());
    }

    @Test
    public void renameDialogStaysOpenWhileTheNameIsRejected() {
        // the name a.txt is taken; c.txt is free
        TextInputDialog dialog = new TextInputDialog(RuntimeEnvironment.getApplication(),
                "Rename", "New name", "a.txt", new TextInputValidator() {
                    @Override
                    public boolean validate(String text) {
                        return "c.txt".equals(text);
                    }
                });
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(com.obdevo.tv.R.id.text)).setText("c.txt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
