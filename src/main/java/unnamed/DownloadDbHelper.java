/*
 * Stores download records keyed by package name, plus a separate list of local app packages, in
 * one SQLite database reached through a single shared instance from getInstance. Each method
 * fetches a fresh handle from the helper into the shared database field, which closeDb later
 * closes. download_state holds integer codes: getDownloadedCursor treats 2 as finished, pauseAll
 * turns 1 and 2 into 7, and getDownloadState reports 3 when no row exists. Writers are
 * synchronized on the instance; the readers are not.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmetra.appstore.bean.ApkInfoItem;

import java.util.ArrayList;

public class DownloadDbHelper extends SQLiteOpenHelper {
	private static final String logTag = DownloadDbHelper.class.getSimpleName();
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DownloadDbHelper instance = null;

	/**
	 * Holds whichever handle the last call fetched; every method overwrites it before use.
	 */
	private SQLiteDatabase database;

	/**
	 * Raising this number runs onUpgrade on existing installs, which drops both tables and their
	 * rows.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static final String DATABASE_NAME = "kantvapp.db";

	/**
	 * Column order matters: getApkInfo reads by index (name 1, pkg 2, url 3, iconurl 6,
	 * download_state 9, progress 10, file 11), so adding or moving columns shifts those reads.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE if not exists download (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "name TEXT,pkg TEXT,url TEXT ,vername TEXT ,vercode TEXT ,iconurl TEXT,iconfile TEXT,apkid INTEGER, download_state INTEGER, progress INTEGER, file TEXT "
			+ ")";

	private static final String LOCAL_APP_DATABASE_CREATE = "CREATE TABLE if not exists localapp (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "pkg TEXT,url TEXT ,vername TEXT "
			+ ")";

	private DownloadDbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only the context given on the first call is used; contexts passed on later calls are
	 * ignored.
	 */
	public static DownloadDbHelper getInstance(Context context){
		if (instance == null){
			synchronized (DownloadDbHelper.class){
				if (instance == null){
					instance = new DownloadDbHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(LOCAL_APP_DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade keeps no data: both tables are dropped and recreated empty, whatever the old
		// version.
		db.execSQL("drop table if exists download");
		db.execSQL("drop table if exists localapp");
		db.execSQL(DATABASE_CREATE);
		db.execSQL(LOCAL_APP_DATABASE_CREATE);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getDownloadedCursor() {
		database = getReadableDatabase();
		return database.rawQuery("SELECT * from download where download_state = 2", null);
	}

	public Cursor getAllDownloadsCursor() {
		database = getReadableDatabase();
		return database.rawQuery("SELECT * from download", null);
	}

	public synchronized void updateProgress(int state,int progress,String pkg) {
		// skipped only while both the download and the update are stopped
		if ( DownloadThread.stopRequested && UpdateManager.downloadCancelled) {
			return ;
		}
		database = getWritableDatabase();
		// state and progress are ints joined into the SQL text, while pkg is bound. For example,
		// state 1 and progress 40 give "update download set download_state = 1 ,progress = 40
		// where pkg = ?". String.valueOf turns a null pkg into the text "null".
		String sql = "update download set download_state = "+state+" ,progress = " +progress+" where pkg = ?";
		try {
			database.execSQL(sql, new Object[]{String.valueOf(pkg)});
		} catch (android.database.SQLException e) {
			e.printStackTrace();
			LogUtil.error(logTag, "更新下载进度失败,"+e.getMessage());
		}
	}
	
	public synchronized void updateState(int state,String pkg) {
		database = getWritableDatabase();
		String sql = "update download set download_state = "+state+" where pkg = ?";
		database.execSQL(sql, new Object[]{String.valueOf(pkg)});
	}

	public void pauseAll() {
		database = getWritableDatabase();
		// A single statement moves every row in state 1 or 2 to 7, for all packages at once.
		String sql = "update download set download_state = 7 where download_state = 2 or download_state = 1";
		database.execSQL(sql);
	}

	public boolean exists(String pkg){
		database = getWritableDatabase();
		String sql = "select * from download where pkg = ?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(pkg)});
		boolean result;
		if (c != null && c.getCount() > 0) {
			c.close();
			result = true;
		} else {
			c.close(); 
			result = false;
		}
		return result;
	}

	public synchronized void deleteDownload(String pkg) {
		database = getWritableDatabase();
		String sql = "delete from download where pkg = ?";
		database.execSQL(sql, new Object[]{String.valueOf(pkg)});
	}
	
	public int getDownloadState(final String pkg) {
		// 3 is the answer when no row exists for pkg.
		int state = 3;
		database = getReadableDatabase();
		String sql = "SELECT download_state FROM download where pkg = ?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(pkg)});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			state = c.getInt(0);
			c.close(); 
		} else {
			c.close(); 
		}
		return state;
	}

	public int getProgress(final String pkg) {
		// -1 means no row exists; a stored progress is whatever updateProgress or saveApkInfo last
		// wrote.
		int state = -1;
		database = getReadableDatabase();
		String sql = "SELECT progress FROM download where pkg = ?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(pkg)});
		if (c != null && c.getCount() > 0) {
                        LogUtil.info(logTag,"smalls ---resultList.getCount()" + c.getCount());
			c.moveToFirst();
			state = c.getInt(0);
			c.close();
		} else {
			c.close();
		}
		return state;
	}

	public ApkInfoItem getApkInfo(String pkg) {
		// When no row matches, a blank item is returned rather than null, so callers cannot tell a
		// missing record from a row with default values by null alone.
		ApkInfoItem item = new ApkInfoItem();

		database = getWritableDatabase();
		String sql = "select * from download where pkg = ?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(pkg)});
		if (c != null && c.getCount() > 0) {  
			if (c.moveToFirst()) {  
				item.setName(c.getString(1));
				item.setPackageName(c.getString(2));
				item.setState(c.getInt(9));
				item.setProgress(c.getInt(10));
				item.setFile(c.getString(11));
				item.setIconUrl(c.getString(6));
				item.setUrl(c.getString(3));
				// Score is fixed at 6 for every item read here; vername, vercode, apkid and
				// iconfile are not read back.
				item.setScore(6);
			}
			c.close(); 
		} else {
			c.close(); 
		}
		return item;
	}
	
	public synchronized void saveApkInfo(ApkInfoItem item) {
		database = getWritableDatabase();
		String sql = "select * from download where pkg = ?";
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(item.getPackageName())});
		// For an existing row only state, progress and file are rewritten; name, url, apkid and
		// icon keep their first-saved values.
		if (c != null && c.getCount() > 0) {
			c.close(); 
			// file is bound through String.valueOf, so a null file is stored as the text "null" on
			// this path, but as SQL NULL by the insert below.
			sql = "update download set download_state = "+item.getState()+" ,progress = " +item.getProgress()+" ,file = ? where pkg = ?";
			database.execSQL(sql, new Object[]{String.valueOf(item.getFile()), String.valueOf(item.getPackageName())});
		} else {
			if (c!=null){
				c.close();
			}
			// The array order must match the column list in the INSERT; vername, vercode and
			// iconfile are left NULL.
			Object[] objects = new Object[8];
			objects[0] = item.getName();
			objects[1] = item.getPackageName();
			objects[2] = item.getUrl();
			objects[3] = item.getApkid();
			objects[4] = item.getState();
			objects[5] = item.getProgress();
			objects[6] = item.getFile();
			objects[7] = item.getIconUrl();
			try {
				database.execSQL(
						"INSERT INTO download ( name,pkg,url,apkid,download_state,progress,file ,iconurl ) VALUES(?,?,?,?,?,?,?,?)",
						objects);
			} catch (SQLiteFullException e) {
				e.printStackTrace();
				ToastUtils.showToast("磁盘已满,请清理内存");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast("请清理内存后重试");
			}

		}
	}

        /**
         * The localapp table has no unique constraint on pkg, so adding the same package twice
         * stores two rows; removeLocalApp deletes every row for that pkg.
         */
        public synchronized void addLocalApp(String pkg) {
		database = getWritableDatabase();
		Object[] objects = new Object[1];
		objects[0] = pkg;
		database.execSQL("INSERT INTO localapp ( pkg ) VALUES(?)", objects);
	}

        public synchronized void removeLocalApp(String pkg) {
		database = getWritableDatabase();
		String sql = " delete from localapp where pkg = ?";
		database.execSQL(sql, new Object[]{String.valueOf(pkg)});
	}

        /**
         * Returns an empty list when the table is empty, with one entry per row, so duplicates
         * repeat.
         */
        public ArrayList<String> getLocalAppPackages() {
		ArrayList<String> ret = new ArrayList<String>();
		database = getWritableDatabase();
		Cursor c = database.rawQuery(" select pkg from localapp", null);
		while (c.moveToNext()) {
			ret.add( c.getString(0));
		}
		c.close();
		return ret;
	}

	/**
	 * Closes the last fetched handle and then the helper itself; later calls reopen through
	 * getReadableDatabase or getWritableDatabase.
	 */
	public void closeDb() {
		if (database != null) {
			database.close();
		}
		this.close();
	}
	
}
