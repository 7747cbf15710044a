/*
 * Manages app package downloads through one lazily created instance that holds a fixed pool of two
 * worker threads, a map from package name to the Future of each submitted DownThread, and a cursor
 * over in-progress rows from SqlLiteHelp. open(context) must run before any download, cancel or
 * query call, because init() creates the map, the database helper, the pool and the cursor.
 * newDownload picks a target directory, writes the item to the database and submits a DownThread.
 * The cancel methods delete the database row and cancel the stored Future. close() unregisters the
 * observer, closes the cursor and drops the shared instance, so the next getInstance() returns a
 * new instance that has not been opened.
 */
package teldenex.appstore.download;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Environment;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.util.Tools;

public class ForegroundThreadPool {
  private static final String TAG = ForegroundThreadPool.class.getSimpleName();

  private static ForegroundThreadPool sPushThreadPool = null;
  private Context mContext = null;
  private Cursor mPushInfoCursor;
  private MyDataSetObserver mDataSetObserver = new MyDataSetObserver();
  private boolean init = false;
  private static final int MAX_SIZE = 2;
  private IDownloadObserver mDownloadObserver = null;
  /**
   * Fixed-size pool of MAX_SIZE threads, so at most two DownThread tasks run at once and later
   * submissions wait in the pool's queue.
   */
  ThreadPoolExecutor pool;

  /**
   * Keyed by package name; submitting the same package again replaces the stored Future with the
   * newer one.
   */
  private ConcurrentHashMap<String, Future> futureMap;
  private SqlLiteHelp sqlLiteHelp;

  public boolean isInit() {
    return init;
  }

  /**
   * Runs when the cursor is requeried: it walks every row, reading column 2 as the package name
   * and column 10 as the progress, and swallows any exception.
   */
  private class MyDataSetObserver extends DataSetObserver {
    @Override
    public synchronized void onChanged() {
      try {
        mPushInfoCursor.moveToFirst();
        while (!mPushInfoCursor.isAfterLast()) {
          ApkInfoItem pushInfoExEntity = new ApkInfoItem();
          pushInfoExEntity.setPackageName(mPushInfoCursor.getString(2));
          pushInfoExEntity.setProgress(mPushInfoCursor.getInt(10));
          mPushInfoCursor.moveToNext();
        }
      } catch (Exception e) {
      }
    }

    @Override
    public void onInvalidated() {

    }
  }

  private ApkInfoItem composeDownload(Cursor pCursor) {
    ApkInfoItem downEntity = new ApkInfoItem();

    for (int i = 0; i < pCursor.getColumnCount(); i++) {

    }
    return downEntity;
  }

  private ForegroundThreadPool() {

  }

  /**
   * Creates the instance on first call; the instance cannot run downloads until open() has run
   * init().
   */
  public static ForegroundThreadPool getInstance() {
    if (sPushThreadPool == null) {
      sPushThreadPool = new ForegroundThreadPool();
    }
    return sPushThreadPool;
  }

  public void open(Context context) {
    mContext = context;
    init();
  }

  /**
   * requery() reloads the cursor, which notifies the registered observer, so onChanged walks the
   * refreshed rows.
   */
  public void reflushCursor() {
    if (mPushInfoCursor != null) {
      mPushInfoCursor.requery();
    }

  }

  /**
   * The helper is created before queryDowning() is called on it, and the observer is registered
   * only when that query returns a cursor.
   */
  private void init() {
    futureMap = new ConcurrentHashMap<String, Future>();
    sqlLiteHelp = SqlLiteHelp.getInstance(mContext);
    pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_SIZE);
    mPushInfoCursor = sqlLiteHelp.queryDowning();

    if (mPushInfoCursor != null) {
      mPushInfoCursor.registerDataSetObserver(mDataSetObserver);
    }

    init = true;
  }

  public void removeFuture(String packageName) {
    if (futureMap != null) {
      futureMap.remove(packageName);
    }
  }

  /**
   * Iterates over a snapshot array of the keys, so concurrent removals do not disturb the loop,
   * and keys already removed are skipped; each remaining Future is cancelled with interruption
   * before the map is emptied.
   */
  public void removeAllFuture() {
    String key = null;
    for (Object o : futureMap.keySet().toArray()) {
      key = (String) o;
      if (futureMap.containsKey(key)) {
        futureMap.get(key).cancel(true);
      }
    }
    futureMap.clear();
  }

  /**
   * Uses <external>/teldenexStore/download when external storage is mounted and Tools.checkMeizu()
   * is false, creating the parent first; otherwise it uses <filesDir>/download. For example,
   * package a.b becomes .../download/a.b.apk.
   */
  public synchronized void newDownload(ApkInfoItem appInfo) {
    File file = null;
    String evnPath = null;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      evnPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    if (!Tools.checkMeizu() && evnPath != null) {
      file = new File(evnPath + "/teldenexStore");
      // A directory is created when the path is missing or when a plain file sits at that path.
      if (!file.exists() || file.isFile()) {
        file.mkdirs();
        Tools.chmodPath(file.getAbsolutePath());
      }

      file = new File(evnPath + "/teldenexStore/download");
      if (!file.exists() || file.isFile()) {
        file.mkdirs();
        Tools.chmodPath(file.getAbsolutePath());
      }
    } else {
      file = new File(mContext.getFilesDir() + "/download");
      if (!file.exists() || file.isFile()) {
        file.mkdirs();
        Tools.chmodPath(file.getAbsolutePath());
      }
    }

    appInfo.setFile(file.getAbsolutePath() + "/" + appInfo.getPackageName() + ".apk");
    appInfo.setState(1);

    File apkFile = new File(appInfo.getFile());
    // Creates and then deletes an empty file to check that the directory is writable; if creation
    // throws, the target falls back to the root of the app files directory rather than its
    // download subfolder.
    if (!apkFile.exists()) {
      try {
        apkFile.createNewFile();
        apkFile.delete();
      } catch (Exception e) {
        file = new File(mContext.getFilesDir().toString());
        appInfo.setFile(file.getAbsolutePath() + "/" + appInfo.getPackageName() + ".apk");
      }
    }

    // The row is written before the task is submitted, and the Future is kept under the package
    // name so cancelDowning and removeAllFuture can reach it.
    sqlLiteHelp.insert(appInfo);
    futureMap.put(appInfo.getPackageName(), pool.submit(new DownThread(appInfo, mContext)));
  }

  /**
   * Resets the stored state to 1 and the progress to 0, then submits a new task that uses the file
   * path already held in appInfo.
   */
  public synchronized void restartDownload(ApkInfoItem appInfo) {
    sqlLiteHelp.updateStateProgress(1, 0, appInfo.getPackageName());
    futureMap.put(appInfo.getPackageName(), pool.submit(new DownThread(appInfo, mContext)));
  }

  /**
   * Deletes the row, sets state 5 and progress 0 on only the first matching entry of the shared
   * update list, then cancels the task with interruption; the Future stays in the map until
   * removeFuture is called.
   */
  public void cancelDowning(String packageName) {
    sqlLiteHelp.deleteDown(packageName);
    if (TeldenexStoreApplication.updateInfoList != null) {
      for (int i = 0; i < TeldenexStoreApplication.updateInfoList.size(); i++) {
        ApkInfoItem info = TeldenexStoreApplication.updateInfoList.get(i);
        if (packageName.equals(info.getPackageName())) {
          info.setState(5);
          info.setProgress(0);
          break;
        }
      }
    }

    if (futureMap.containsKey(packageName)) {
      futureMap.get(packageName).cancel(true);
    }
  }

  /**
   * Replaces the row by deleting and reinserting it, then forces state 1 and progress 0; no task
   * is submitted or cancelled.
   */
  public void cancelApk(ApkInfoItem ApkInfo) {
    sqlLiteHelp.deleteDown(ApkInfo.getPackageName());
    sqlLiteHelp.insert(ApkInfo);
    sqlLiteHelp.updateStateProgress(1, 0, ApkInfo.getPackageName());
  }

  public void install(ApkInfoItem pushInfo, Context con) {
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // The toast shows only when the name is non-null, non-empty and not the literal text "null".
    if (pushInfo.getName() != null
        && !pushInfo.getName().equals("null")
        && pushInfo.getName().length() != 0) {
      Toast.makeText(con, pushInfo.getName() + con.getString(R.string.installing),
          Toast.LENGTH_LONG).show();
    }

    // An install_type of 0 from preferences selects specInstall; any other value selects
    // normalInstall.
    int install_type = Tools.readSp("install_type", con);
    if (install_type == 0) {
      Tools.specInstall(pushInfo, con);
    } else {
      Tools.normalInstall(pushInfo, con);
    }
  }

  public void cancelShow() {
    if (mDownloadObserver != null) {
      mDownloadObserver = null;
    }
  }

  public void close() {
    cancelShow();

    // The observer is unregistered before the cursor is closed, and a cursor that is already
    // closed is left alone.
    if (mPushInfoCursor != null && !mPushInfoCursor.isClosed()) {
      mPushInfoCursor.unregisterDataSetObserver(mDataSetObserver);
      mPushInfoCursor.close();
    }

    mDataSetObserver = null;
    mPushInfoCursor = null;
    init = false;
    sPushThreadPool = null;
    mContext = null;
  }

  private void closeCursor(Cursor cursor) {
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Returns -1 both when no row exists and when the stored progress is -1, so callers cannot tell
   * these cases apart.
   */
  public int queryDowning(String packageName) {
    if (sqlLiteHelp.hasDown(packageName)) {
      int progress = sqlLiteHelp.checkDownloadProgress(packageName);
      if (progress != -1) {
        return progress;
      }
    }
    return -1;
  }

  public int queryDownStatus(String packageName) {
    return sqlLiteHelp.checkDownloadState(packageName);
  }

  /**
   * Only one observer is held at a time; cancelShow() clears it.
   */
  public void setDownloadObserver(IDownloadObserver observer) {
    mDownloadObserver = observer;
  }

  public IDownloadObserver getDownloadObserver() {
    return mDownloadObserver;
  }
}
