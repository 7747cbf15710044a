/*
 * Keeps a capped history of saved video entries in a single SQLite table, reached through a lazily
 * created process-wide helper. saveVideo either replaces a row by id (forced) or removes any entry
 * with the same title and tag, evicts one row once 24 or more are stored, and then appends.
 * getAllVideos reads every row and reverses the result so the most recently inserted row comes
 * first. Each method fetches the writable database again and stores it in the shared field.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmetra.appstore.bean.VideoAllInfo;

import java.util.ArrayList;

public class VideoHistoryDatabase extends SQLiteOpenHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile VideoHistoryDatabase instance = null;

    private SQLiteDatabase database;

    /**
     * The first caller's context builds the singleton; contexts passed later are ignored.
     */
    public static VideoHistoryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoHistoryDatabase.class) {
                if (instance == null) {
                    instance = new VideoHistoryDatabase(context);
                }
            }
        }
        return instance;
    }

    private VideoHistoryDatabase(Context context) {
        super(context, "VideoHistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists nativecols (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,linkData TEXT,image TEXT,appName TEXT,packageName" +
                " TEXT,appInfoUrl TEXT,tagName TEXT,icon TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored entry is lost on upgrade.
        db.execSQL("drop table if exists nativecols");
        db.execSQL("CREATE TABLE if not exists nativecols (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,linkData TEXT,image TEXT,appName TEXT,packageName" +
                " TEXT,appInfoUrl TEXT,tagName TEXT,icon TEXT)");
    }

    //获取最早一条数据的ID
    private String getLastId() {
        // Evicts whichever row the unordered query returns first. It is called only from saveVideo
        // when at least 24 rows exist, so the cursor has a first row; on an empty table getInt
        // would throw.
        database = getWritableDatabase();
        String lastId = "-1";
        String sql = "SELECT * FROM " + "nativecols";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            lastId = "" + cursor.getInt(0);
            cursor.close();
        } else
            cursor.close();
        return lastId;
    }

    /**
     * 保存收藏信息
     */
    public void saveVideo(VideoAllInfo notifyData, boolean isDel) {
        // The forced path skips the size check, so forced saves can take the table past 24 rows.
        if (isDel) {//强制执行
            if (hasId(notifyData.id)) {
                //如果数据库里面存在 先删除已改变的
                deleteById(notifyData.id);
            }
            //再执行插入
            insertVideo(notifyData);
        } else {
            //非强制保存
            deleteByTitleAndTag(notifyData.title, notifyData.tagName);//根据标题和标签把重复的删除然后重新插入变成最新的
            // Example: 24 rows left after removing duplicates become 23 after one eviction and 24
            // again after the insert; 23 rows simply grow to 24.
            if (getCount() >= 24) {//数据比原定的大 就要先删除较早之前的
                deleteById(getLastId());
            }
            insertVideo(notifyData);
        }
    }


    /**
     * The id is not inserted, so AUTOINCREMENT gives every save a new, higher _id; a re-saved
     * entry therefore moves to the newest end of the list.
     */
    public void insertVideo(VideoAllInfo item) {
        database = getWritableDatabase();
        Object[] object = new Object[]{item.title, item.linkData, item.image, item.appName
                , item.packageName, item.appInfoUrl, item.tagName, item.icon};
        String sql = "INSERT INTO " + "nativecols" + " (title,linkData,image,appName,packageName,appInfoUrl,tagName,icon) VALUES(?,?,?,?,?,?,?,?)";
        database.execSQL(sql,
                object);
    }

    /**
     * 根据ID删除数据
     */
    public void deleteById(String id) {
        database = getWritableDatabase();
        String sql = "DELETE FROM " + "nativecols" + " WHERE _id = ?";
        database.execSQL(sql, new Object[]{id});
    }

    public void deleteByTitleAndTag(String title, String tag) {
        database = getWritableDatabase();
        String sql = "DELETE FROM " + "nativecols" + " WHERE title = ? and tagName = ?";
        database.execSQL(sql, new Object[]{title, tag});
    }


    /**
     * 获取本地数据库的数据条数
     */
    public int getCount() {
        database = getWritableDatabase();
        int count = 0;
        String sql = "SELECT _id FROM " + "nativecols";
        Cursor cursor = database.rawQuery(sql, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 是否存在跟ID相同的数据
     */
    public boolean hasId(String id) {
        database = getWritableDatabase();
        int count = 0;
        String sql = "SELECT _id FROM " + "nativecols" + " WHERE _id = ?";
        // String.valueOf turns a null id into the text "null", which matches no integer _id.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        count = cursor.getCount();
        cursor.close();

        if (count == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Column indexes 0 to 8 follow the CREATE TABLE order, so adding or reordering columns breaks
     * these reads. On an empty table moveToFirst fails, isAfterLast is true and an empty list is
     * returned.
     */
    public ArrayList<VideoAllInfo> getAllVideos() {
        database = getWritableDatabase();
        ArrayList<VideoAllInfo> nativeColBeen = new ArrayList<>();
        String sql = "SELECT * FROM " + "nativecols";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            VideoAllInfo item = new VideoAllInfo();
            item.id = "" + cursor.getInt(0);
            item.title = cursor.getString(1);
            item.linkData = cursor.getString(2);
            item.image = cursor.getString(3);
            item.appName = cursor.getString(4);
            item.packageName = cursor.getString(5);
            item.appInfoUrl = cursor.getString(6);
            item.tagName = cursor.getString(7);
            item.icon = cursor.getString(8);
            nativeColBeen.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        ArrayList<VideoAllInfo> arr = new ArrayList<>();
        // Reversing the query order puts the last row returned first, so the newest entries lead
        // the list.
        for (int i = nativeColBeen.size() - 1; i >= 0; i--) {
            arr.add(nativeColBeen.get(i));
        }
        return arr;

    }

}
