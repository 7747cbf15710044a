/*
 * Caches one file string per URL in the SQLite table webdata, through a single process-wide helper
 * returned by getInstance. insert replaces any earlier row for the same URL and query reads it
 * back, while clearFeedTable and reset empty or rebuild the table. Each method reopens the
 * database through the helper and keeps the handle in db, which closeDb later closes.
 */
package teldenex.appstore.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebDataSqlLiteHelp extends SQLiteOpenHelper {

	private static final String NAME = "webcache.db";
	private static final int DATABASE_VERSION = 1;

	public static final String SQL_CREATE_TVS = "CREATE TABLE if not exists webdata (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT ,file TEXT, apkid INTEGER)";

	private static final String TV_TABLE_NAME = "webdata";
	/**
	 * volatile so that the double-checked lock in getInstance hands other threads a fully built
	 * helper.
	 */
	private static volatile WebDataSqlLiteHelp mHelp = null;
	private SQLiteDatabase db = null;

	private WebDataSqlLiteHelp(Context context) {
		super(context, NAME, null, DATABASE_VERSION);
	}

	private WebDataSqlLiteHelp(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	public static WebDataSqlLiteHelp getInstance(Context con) {
		if (mHelp == null) {
			synchronized (WebDataSqlLiteHelp.class) {
				if (mHelp == null) {
					mHelp = new WebDataSqlLiteHelp(con);
				}
			}
		}
		return mHelp;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(SQL_CREATE_TVS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version change drops the table, so all cached entries are lost rather than migrated.
		db.execSQL("drop table if exists " + TV_TABLE_NAME);
		db.execSQL(SQL_CREATE_TVS);
	}

	/**
	 * Returns the file column of the first row whose url matches, or an empty string when no row
	 * matches.
	 */
	public String query(String url) {
		db = (SQLiteDatabase) getReadableDatabase();
		String selectSql = "SELECT file from " + TV_TABLE_NAME
				+ " where url = ?";
		Cursor resultList = db.rawQuery(selectSql,
				new String[] { String.valueOf(url) });
		String string = "";
		if (resultList.getCount() > 0) {
			resultList.moveToFirst();
			string = resultList.getString(0);
		}
		resultList.close();
		return string;
	}

	public synchronized void insert(String url, String content) {
		db = getWritableDatabase();
		// Deleting before inserting keeps one row per URL for rows added here. synchronized stops
		// two inserts for the same URL from both deleting and then both adding. The apkid column
		// is never filled.
		db.execSQL("DELETE FROM " + TV_TABLE_NAME + " WHERE url = ?", new Object[] { url });
		String sqlTvTable = "INSERT INTO " + TV_TABLE_NAME
				+ " ( url,file ) VALUES(?,?)";
		Object[] arges = { url, content };
		db.execSQL(sqlTvTable, arges);
	}

	public void clearFeedTable() {
		String sql = "DELETE FROM " + TV_TABLE_NAME + ";";
		db = getWritableDatabase();
		db.execSQL(sql);
		// Resetting the sqlite_sequence entry makes the next AUTOINCREMENT _id start from 1 again.
		revertSeq();
	}

	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 " + "where name='"
				+ TV_TABLE_NAME + "'";
		db = getWritableDatabase();
		db.execSQL(sql);
	}

	public void reset() {
		db = getWritableDatabase();
		// Reuses onUpgrade to drop and recreate the table; onUpgrade ignores the version
		// arguments.
		onUpgrade(db, 1, 1);
	}

	public void closeDb() {
		if (db != null) {
			db.close();
		}
		this.close();
	}
}
