package com.selmetra.appstore.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Record of the apps a user has bought (appid, appname, appurl, username, imageurl).
 */
public class AccountBuySQLiteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "accountbuy.db";
	private static final String TABLE = "accountbuy";

	public AccountBuySQLiteHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT,"
				+ " appname TEXT, appurl TEXT, username TEXT, imageurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert(TABLE, null, values);
		db.close();
		return id;
	}

	/** Whether this user has bought this app. */
	public boolean checkApp(String appId, String userName) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE, null, "appid=? AND username=?",
				new String[] {String.valueOf(appId), String.valueOf(userName)}, null, null, null);
		boolean found = c.getCount() > 0;
		c.close();
		db.close();
		return found;
	}
}
