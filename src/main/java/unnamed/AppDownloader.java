/*
 * Manages app package downloads through one shared instance. init stores a Context and builds the
 * shared state: a two-thread pool, a map of task futures keyed by package name, and a database
 * cursor with an observer. init must run before the download calls. startDownload picks a target
 * directory, saves the item to the download database and submits a DownloadThread to the pool.
 * Pause, suspend and restart rewrite the item's database row with state codes, and installApk
 * passes a file to AppHelper according to the install_type setting.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Environment;
import android.widget.Toast;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class AppDownloader {
    private static final String TAG = AppDownloader.class.getSimpleName();

    private Context context = null;
    private DownloadDbHelper dbHelper;
    private Cursor cursor;
    private CursorObserver observer = new CursorObserver();
    ThreadPoolExecutor executor;
    private ConcurrentMap<String, Future> futures;
    private static AppDownloader instance = null;
    private boolean initialized = false;
    private DownloadListener listener = null;

    private AppDownloader()
    {

    }
    public boolean isInitialized() {
        return initialized;
    }
    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static AppDownloader getInstance() {
        if (instance == null) {
            instance = new AppDownloader();
        }
        return instance;
    }
    /**
     * Each call rebuilds the pool, task map and cursor through setUp, replacing any earlier
     * references.
     */
    public void init(Context context) {
        this.context = context;
        setUp();
    }

    /**
     * Re-runs the cursor's query, which notifies registered DataSetObservers such as
     * CursorObserver; does nothing before init or when no cursor was obtained.
     */
    public void refresh() {
        if (cursor != null) {
            cursor.requery();
        }
    }
    private void setUp() {
        futures = new ConcurrentHashMap<String, Future>();
        dbHelper = DownloadDbHelper.getInstance(context);
        // With a fixed pool of two threads, at most two downloads run at once and later
        // submissions wait in the queue.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
        cursor = dbHelper.getDownloadedCursor();

        // The observer is registered only when the helper actually returned a cursor.
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
        initialized = true;
    }

    /**
     * Only forgets the future; a running task is not cancelled.
     */
    public void removeTask(final String uri) {
        if (futures != null) {
            futures.remove(uri);
        }
    }

    /**
     * Cancels each tracked task with interruption, then empties the map.
     */
    public void cancelAll() {
        for (String key : futures.keySet()) {
            if (futures.containsKey(key)) {
                futures.get(key).cancel(true);
            }
        }
        futures.clear();
    }

    /**
     * Synchronized so concurrent starts do not interleave directory creation and map updates.
     */
    public synchronized void startDownload(ApkInfoItem item) {

        String sdcard = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        File dir;
        // Box devices, or devices without mounted external storage, download into the app's
        // private files/download folder.
        if (AppHelper.isBoxDevice() || sdcard == null) {
            dir = new File(context.getFilesDir() + "/download");
            if (!dir.exists() || dir.isFile()) {
                dir.mkdirs();
                // Permissions are applied only when the folder is created here.
                AppHelper.setFilePermissions(dir.getAbsolutePath());
            }
        } else {
            dir = new File(sdcard + "/teldenexStore");//main dir
            if (!dir.exists() || dir.isFile()) {
                dir.mkdirs();
                AppHelper.setFilePermissions(dir.getAbsolutePath());
            }

            dir = new File(sdcard + "/teldenexStore/download");
            if (!dir.exists() || dir.isFile()) {
                dir.mkdirs();
                AppHelper.setFilePermissions(dir.getAbsolutePath());
            }
        }

        // A package name p gives the path <dir>/p.apk.
        String fileName = dir.getAbsolutePath() + '/' + item.getPackageName() + ".apk";
        // A package name whose canonical path leaves dir, such as one containing "../", ends the
        // call without saving or submitting anything.
        if (!isWithinDir(dir, fileName)) {
            return;
        }
        item.setFile(fileName);
        // State 1 is the same code that resumeDownload and restartDownload write to the database.
        item.setState(1);

        File file = new File(fileName);
        if (!file.exists()) {
            // probe that the target location is writable, else fall back to internal storage
            try {
                file.createNewFile();
                file.delete();
            } catch (Exception e) {
                // The fallback goes to the root of the private files directory, not its download
                // subfolder.
                String tmpFileName = new File(context.getFilesDir().toString()).getAbsolutePath() + '/' + item.getPackageName()+ ".apk";
                if (!isWithinDir(context.getFilesDir(), tmpFileName)) {
                    return;
                }
                item.setFile(tmpFileName);
            }
        }
        // The item is saved with its final file path and state before the task is submitted.
        dbHelper.saveApkInfo(item);

        Future future = executor.submit(new DownloadThread(item, context));
        // A second start for the same package overwrites the entry, so the earlier future is no
        // longer tracked.
        futures.put(item.getPackageName(), future);
    }

    private static boolean isWithinDir(File dir, String fileName) {
        try {
            // The trailing separator stops a sibling such as "download2" from matching the prefix
            // "download"; an IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return new File(fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the item's existing file path, resets the stored progress to 0 under state 1, and
     * resubmits the task.
     */
    public synchronized void resumeDownload(ApkInfoItem item) {
        dbHelper.updateProgress(1, 0, item.getPackageName());
        Future future = executor.submit(new DownloadThread(item, context));
        futures.put(item.getPackageName(), future);
    }

    /**
     * Deletes the row, marks the first matching item in the global list with state 5 and progress
     * 0, then interrupts its task; the future stays in the map.
     */
    public void pauseDownload(final String pkgurl) {
        dbHelper.deleteDownload(pkgurl);
        if (TeldenexStoreApplication.apkInfoList!=null) {
            for (int i=0;i<TeldenexStoreApplication.apkInfoList.size();++i) {
                ApkInfoItem item = TeldenexStoreApplication.apkInfoList.get(i);
                if (pkgurl.equals(item.getPackageName())) {
                    item.setState(5);
                    item.setProgress(0);
                    break;
                }
            }
        }

        if (futures.containsKey(pkgurl)) {
            futures.get(pkgurl).cancel(true);
        }
    }

    /**
     * Rebuilds the row from the item, then writes state 8 while keeping its current progress; no
     * task is cancelled.
     */
    public void suspendDownload(ApkInfoItem item) {
        final String pkgurl = item.getPackageName();

        dbHelper.deleteDownload(pkgurl);
        dbHelper.saveApkInfo(item);
        dbHelper.updateProgress(8, item.getProgress(), pkgurl);

    }

    /**
     * Rebuilds the row with state 1 and progress 0; no task is submitted here.
     */
    public void restartDownload(ApkInfoItem item) {
        final String pkgurl = item.getPackageName();

        dbHelper.deleteDownload(pkgurl);
        dbHelper.saveApkInfo(item);
        dbHelper.updateProgress(1, 0, pkgurl);
    }


    class CursorObserver extends DataSetObserver {
        private CursorObserver() {
        }

        @Override
        public synchronized void onChanged() {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ApkInfoItem item = new ApkInfoItem();
                    item.setPackageName(cursor.getString(2));
                    item.setProgress(cursor.getInt(10));
                    cursor.moveToNext();

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onInvalidated() {

        }
    }

    /**
     * An interrupt during the 10 ms pause is printed and the install continues.
     */
    public void installApk(final ApkInfoItem item,final Context context) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The toast is shown only for a name that is non-null, non-empty and not the text "null".
        if (item.getName()!= null && !item.getName().equals("null")  && item.getName().length()!=0) {
            Toast.makeText(context, item.getName() + context.getString(R.string.installing), Toast.LENGTH_LONG).show();
        }

        // An install_type of 0 selects the adb install path; any other value selects the normal
        // installer.
        if (AppHelper.getSetting("install_type", context)==0) {
            AppHelper.installApkViaAdb(item,context);
        } else {
            AppHelper.installApk(item,context);
        }

    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }
    /**
     * Returns -1 when no row exists or the stored state is -1.
     */
    public int getDownloadState(String pkgname) {
        if (dbHelper.exists(pkgname)) {
           final int state = dbHelper.getDownloadState(pkgname);
           if (state != -1) return state;
        }

        return -1;
    }
    public int getProgress(String pkgname) {
        return dbHelper.getProgress(pkgname);
    }

    public void setListener(DownloadListener listener) {
        this.listener =  listener;
    }

    public DownloadListener getListener() {
        return this.listener;
    }

}
