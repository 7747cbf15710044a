package com.obdevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.TaskSource;
import com.obdevo.tv.business.file.interfaces.BaseDao;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.InstallEvent;
import com.obdevo.tv.business.otto.IntValueEvent;
import com.obdevo.tv.system.receiver.PackageReceiver;
import com.obdevo.tv.dao.CategoryDbHelper;
import com.obdevo.tv.utils.CommandResult;
import com.obdevo.tv.utils.ShellExecutor;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Rules the file manager rests on: event bus, task runner, category rows. */
@RunWith(RobolectricTestRunner.class)
// a plain application: these rules need none of the store's start-up
@Config(application = android.app.Application.class)
public class FmCoreRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // what ObdeVoAgent.init does for the host
        AppInitializer.appContext = RuntimeEnvironment.getApplication();
    }

    public static class Listener {
        final List<Integer> values = new ArrayList<Integer>();

        @Subscribe
        public void onEvent(IntValueEvent event) {
            values.add(event.getValue());
        }
    }

    @Test
    public void postedEventsReachRegisteredSubscribersOnly() {
        Listener listener = new Listener();
        EventPoster.register(listener);
        EventPoster.post(new IntValueEvent(3));
        EventPoster.produce(listener); // unregisters
        EventPoster.post(new IntValueEvent(4));
        assertEquals(1, listener.values.size());
        assertEquals(3, (int) listener.values.get(0));
    }

    public static class InstallListener {
        final List<String> events = new ArrayList<String>();

        @Subscribe
        public void onEvent(InstallEvent event) {
            events.add(event.action + " " + event.name);
        }
    }

    @Test
    public void packageBroadcastsBecomeInstallEvents() {
        InstallListener listener = new InstallListener();
        EventPoster.register(listener);
        PackageReceiver receiver = new PackageReceiver();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game"));
        Intent updated = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.game"));
        updated.putExtra(Intent.EXTRA_REPLACING, true);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.old"));
        for (Intent intent : new Intent[] {added, updated, removed}) {
            receiver.onReceive(AppInitializer.appContext, intent);
        }
        EventPoster.produce(listener);
        assertEquals("[Install org.example.game, UnInstall org.example.old]", listener.events.toString());
    }

    @Test
    public void resultComesOnMainThreadAndCancelledTaskIsDropped() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        final List<Object> results = new ArrayList<Object>();
        final List<Boolean> onMain = new ArrayList<Boolean>();
        TaskRunner runner = new TaskRunner();
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                results.add(result);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        runner.executeTagged(new TaskSource() {
            @Override
            public Object produce() {
                try {
                    gate.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return "first";
            }
        }, callback, 1, true);
        assertTrue(runner.isTaskRunning(1));
        runner.cancelTask(1);
        runner.executeTagged(new TaskSource() {
            @Override
            public Object produce() {
                return "second";
            }
        }, callback, 2, false);
        gate.countDown();
        for (int i = 0; i < 3000 && runner.hasTasks(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(runner.hasTasks());
        assertEquals(1, results.size());
        assertEquals("second", results.get(0));
        assertTrue(onMain.get(0));
    }

    @Test
    public void categoryRowsKeepPathsRelativeToTheirVolume() throws Exception {
        File volume = tmp.newFolder("usb");
        String base = volume.getPath();
        CategoryDbHelper helper = CategoryDbHelper.getInstance(base);
        BaseDao<VideoFileBean, Integer> dao = helper.getVideoDao();
        VideoFileBean bean = new VideoFileBean();
        bean.setFileName("a.mp4");
        bean.setFilePath(base + "/movies/a.mp4");
        bean.setThumbPath(base + "/.xbfile_po/.thumbnails/x.jpg");
        dao.insert(bean);

        assertEquals("movies/a.mp4",
                dao.getDao().queryForAll().get(0).getFilePath());
        List<VideoFileBean> rows = dao.queryByField("file_path", base + "/movies/a.mp4");
        assertEquals(1, rows.size());
        assertEquals(base + "/movies/a.mp4", rows.get(0).getFilePath());
        assertTrue(new File(base, ".xbfile_po/category.db").exists());
        CategoryDbHelper.releaseInstance(base);
    }

    @Test
    public void commandWithMoreOutputThanAPipeHoldsStillReturns() throws Exception {
        // 100,000 bytes, more than a pipe buffer holds
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<CommandResult> run = pool.submit(new Callable<CommandResult>() {
            @Override
            public CommandResult call() {
                return ShellExecutor.execCommand("yes | head -n 50000", false, true);
            }
        });
        CommandResult result = run.get(60, TimeUnit.SECONDS);
        pool.shutdownNow();
        assertEquals(0, result.exitCode);
        assertEquals(50000, result.output.length());
    }
}
