/*
 * Caches text replies keyed by URL in a single SQLite table, reached through a lazily created
 * singleton. Writing through putCache leaves at most one row per URL, and getCache returns that
 * text or "" when none is stored. clearAll empties the table and resets its AUTOINCREMENT counter.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebCacheDatabase extends SQLiteOpenHelper {
    private static volatile WebCacheDatabase instance = null;

    private SQLiteDatabase database;

    public static WebCacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WebCacheDatabase.class) {
                if (instance == null) {
                    instance = new WebCacheDatabase(context);
                }
            }
        }
        return instance;
    }

    private WebCacheDatabase(Context context) {
        super(context, "webcache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableWebData = "CREATE TABLE if not exists webdata (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT ,file TEXT, apkid INTEGER)";
        db.execSQL(tableWebData);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropTable = "drop table if exists webdata";
        String tableWebData = "CREATE TABLE if not exists webdata (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT ,file TEXT, apkid INTEGER)";
        db.execSQL(dropTable);
        db.execSQL(tableWebData);
    }

    /** The cached reply for url, or "" when none is stored. */
    public String getCache(String url) {
        database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT file from webdata where url = ?", new String[]{url});
        String cached = "";
        if (cursor.moveToFirst()) {
            cached = cursor.getString(0);
        }
        cursor.close();
        return cached;
    }

    /**
     * synchronized keeps another putCache call on this instance from interleaving between the
     * delete and the insert.
     */
    public synchronized void putCache(String url, String content) {
        database = getWritableDatabase();
        // Removing the old row first keeps one row per URL, so getCache never has to choose
        // between copies written this way.
        database.execSQL("DELETE FROM webdata WHERE url = ?", new Object[]{url});
        database.execSQL("INSERT INTO webdata ( url,file ) VALUES(?,?)", new Object[]{url, content});
    }

    public void clearAll() {
        database = getWritableDatabase();
        database.execSQL("DELETE FROM " + "webdata" + ";");
        resetSequence();
    }

    private void resetSequence() {
        database = getWritableDatabase();
        // Resetting the sqlite_sequence row makes the next inserted _id start from 1 again.
        database.execSQL("update sqlite_sequence set seq=0 where name='webdata'");
    }

    /**
     * Closes the last handle and the helper; the getters call getReadableDatabase or
     * getWritableDatabase again, which reopens it.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
        this.close();
    }
}
